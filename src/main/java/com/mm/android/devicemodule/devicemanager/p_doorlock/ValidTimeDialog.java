/*
 * Bottom dialog with a cyclic wheel for choosing a key's valid time from 1 to 90. It fills the
 * values, binds the views, sets up the wheel and starts on the STAY_TIME argument when arguments
 * are present. The wheel's changing listener keeps selectedIndex current, and confirming passes
 * the number at that index to the listener set through setListener. Cancel dismisses the dialog;
 * confirm does not dismiss it itself.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class ValidTimeDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    public TextView titleView;

    public TextView cancelButton;
    public TextView confirmButton;

    public AbstractWheel wheel;
    /**
     * Holds the strings "1" to "90"; index i holds i + 1.
     */
    private String[] timeValues;

    /**
     * Changed only by the wheel's changing listener; it starts at 0, which means "1".
     */
    private int selectedIndex = 0;

    private OnTimeSelectListener listener;

    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, DeviceModuleResources.Styles.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(DeviceModuleResources.LayoutRes.dialog_valid_time_select, container, false);
        initTimeValues();
        initViews(root);
        initWheel();
        return root;
    }

    private void initTimeValues() {
        // 90 entries, so index 0 is "1" and index 89 is "90".
        timeValues = new String[90];
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = String.valueOf(i + 1);
        }
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(DeviceModuleResources.IdRes2.title_name);
        titleView.setText(DeviceModuleResources.ResStrings.device_manager_key_valid_time);

        confirmButton = (TextView) view.findViewById(DeviceModuleResources.IdRes2.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });

        cancelButton = (TextView) view.findViewById(DeviceModuleResources.IdRes2.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });

        wheel = (AbstractWheel) view.findViewById(DeviceModuleResources.IdRes2.secornd_wheel);
    }

    private void initWheel() {
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(getActivity(),
                timeValues);
        adapter.setItemResource(DeviceModuleResources.LayoutRes.item_valid_time_list);
        adapter.setItemTextResource(DeviceModuleResources.IdRes2.text);
        wheel.setViewAdapter(adapter);
        // Cyclic, so scrolling past 90 wraps round to 1.
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());

        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });

        // With arguments but no STAY_TIME, 30 is used, which is index 29; with no arguments the
        // wheel's starting item is not set here.
        Bundle b = getArguments();
        if (b != null) {
            int selectedTime = b.getInt("STAY_TIME", 30);
            wheel.setCurrentItem(findTimeIndex(String.valueOf(selectedTime)));
        }
    }


    /**
     * Returns the index of the matching string, or 0 ("1") when nothing matches, for example 120.
     */
    private int findTimeIndex(String selectedTime) {
        for (int i = 0; i < timeValues.length; i++) {
            if (TextUtils.equals(timeValues[i], selectedTime)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside does not close the dialog; the window is full width, wraps its content
        // and sits at the bottom of the screen.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public void onConfirmClick(View view) {
        if (listener != null) {
            // Converts the selected string back to a number, e.g. index 29 gives 30; nothing is
            // sent if no listener has been set.
            listener.onSelected(Integer.parseInt(timeValues[selectedIndex]));
        }
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back key-down (repeat count 0) dismisses; state loss is allowed so this
        // can run after the state is saved.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        // Always returns false, so the key event is never marked as consumed.
        return false;

    }

    /**
     * Receives the chosen time as a plain number from 1 to 90.
     */
    interface OnTimeSelectListener {
        void onSelected(int time);
    }
}
