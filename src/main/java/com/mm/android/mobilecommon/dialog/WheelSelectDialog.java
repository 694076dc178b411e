/*
 * Shows a bottom sheet with a vertical wheel for choosing one string, plus a title, a description,
 * and cancel and confirm controls. The arguments hold a TreeMap of entries, the starting index,
 * the title and the description; loadArguments turns the map's values into the wheel's item array
 * in key order. The wheel updates selectedIndex as it turns, and the confirm listener, set before
 * the view is made, reads the result through getSelectedIndex. Cancel, outside taps and the back
 * key close the sheet.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@Deprecated
public class WheelSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    private TextView titleView;
    private AbstractWheel wheelView;
    private TextView descriptionView;

    private TextView confirmButton;
    private View.OnClickListener confirmListener;
    private String[] items;
    /**
     * A position in the wheel, not a map key; it starts from the arguments and follows every wheel
     * change.
     */
    private int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_roll_select_dialog, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //点击外部可以取消
        getDialog().setCanceledOnTouchOutside(true);

        // A transparent background, full width, content height and bottom gravity together pin the
        // sheet to the bottom edge.
        Window window = getDialog().getWindow();
        if (window != null) {
            //背景设为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;//对话框位置在底部
            getDialog().getWindow().setAttributes(lp);
        }
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.center_title);
        wheelView = (AbstractWheel) view.findViewById(R.id.wheel_vertical_view);
        descriptionView = (TextView) view.findViewById(R.id.description);
        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        //set clickListener
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // confirmListener is read only here, so setConfirmListener must run before onCreateView;
        // the confirm button does not dismiss on its own.
        confirmButton.setOnClickListener(confirmListener);
        // deal with arguments
        loadArguments();
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        TreeMap<Integer, String> sourceInfoMap = (TreeMap<Integer, String>) arguments.getSerializable("commonSourceInfo");
        // -1 when missing; a -1 index, or a missing or empty map, stops setup and leaves title,
        // description and wheel without data.
        this.selectedIndex = arguments.getInt("commonCurrentSelectedIndex", -1);
        // deal with sourceMap
        String description = arguments.getString("commonSelectDialogDescription", "");
        if (sourceInfoMap == null || sourceInfoMap.size() == 0 || this.selectedIndex == -1) {
            return;
        }
        String title = arguments.getString("commonSelectDialogTitle", "");
        // TreeMap keys come out in ascending order, so item i is the value of the i-th smallest
        // key. For example, keys 5, 10 and 20 fill positions 0, 1 and 2, and a starting index of 1
        // selects the entry for key 10.
        List<Integer> keyList = new ArrayList<>(sourceInfoMap.keySet());
        this.items = new String[keyList.size()];
        for (int i = 0; i < keyList.size(); i++) {
            Integer integer = keyList.get(i);
            // A null value leaves its slot null.
            if (sourceInfoMap.get(integer) != null) {
                items[i] = sourceInfoMap.get(integer);
            }
        }
        // bindData
        titleView.setText(title);
        descriptionView.setText(description);
        setupWheel();
    }

    private void setupWheel() {
        wheelView.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), items, R.layout.wheel_text, R.id.text));
        // Non-cyclic, so scrolling stops at the first and last items.
        wheelView.setCyclic(false);
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        wheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Updated on each change, so getSelectedIndex returns the latest position as the
                // wheel moves.
                selectedIndex = newValue;
            }
        });
        wheelView.setCurrentItem(selectedIndex);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    @Override
    public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
        // Dismisses on the first back press only and ignores repeats; returning false leaves the
        // event unmarked as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
            return false;
        } else {
            return false; // 默认返回 false
        }
    }
}
