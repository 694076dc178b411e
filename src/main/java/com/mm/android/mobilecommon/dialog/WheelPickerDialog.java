/*
 * Shows a full-width dialog anchored to the bottom, holding a single non-cyclic wheel of strings,
 * a title, a unit label, and cancel and confirm buttons. newInstance stores the title, unit, items
 * and starting index in the arguments; bindViews reads them when the view is created and
 * configures the WheelPicker. The confirm button runs the listener given to setOnConfirmListener,
 * which must be set before the view is created. The caller reads the choice through
 * getSelectedPosition, and the dialog does not close itself on confirm.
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
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.WheelPicker;

import java.util.ArrayList;

/**
 * 描述：通用的滚轮弹窗。
 */
public class WheelPickerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener{
    private WheelPicker<String> wheelPicker;

    /**
     * Read once in bindViews, so a listener set after the view is created never reaches the
     * button.
     */
    private View.OnClickListener confirmListener;

    public static WheelPickerDialog newInstance(String title, String unitOfValue, ArrayList<String> selectData, int selectedPosition) {
        WheelPickerDialog dialog = new WheelPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString(WheelPickerDialog.WHEEL_PICKER_TITLE, title);
        bundle.putStringArrayList(WheelPickerDialog.WHEEL_PICKER_DIALOG_DATA, selectData);
        bundle.putInt(WheelPickerDialog.WHEEL_PICKER_DIALOG_SELECTED_POSITION, selectedPosition);
        bundle.putString(WheelPickerDialog.WHEEL_PICKER_DIALOG_SELECTED_UNIT, unitOfValue);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_common_single_wheel_picker_dialog, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A touch outside the window closes the dialog.
        getDialog().setCanceledOnTouchOutside(true);

        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets the layout's own background and shape show.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 底部显示
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Wires the buttons first, so they work even when arguments or data are missing, then
     * configures the title and wheel from the arguments.
     */
    private void bindViews(View view){
        TextView tvTitle = (TextView) view.findViewById(R.id.center_title);
        wheelPicker = (WheelPicker<String>) view.findViewById(R.id.wheel_vertical_view);
        View cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View ownBtn = view.findViewById(R.id.confirm_btn);
        // Attaches whatever confirmListener holds now, including null when no listener was set
        // yet.
        ownBtn.setOnClickListener(confirmListener);

        Bundle arguments = getArguments();
        // Without arguments, the title and wheel stay as laid out.
        if(arguments == null){
            return;
        }

        ArrayList<String> selectedData =arguments.getStringArrayList(WHEEL_PICKER_DIALOG_DATA);
        // Missing keys fall back to index 0 and an empty unit label.
        int selectedPosition = arguments.getInt(WHEEL_PICKER_DIALOG_SELECTED_POSITION, 0);
        String selectedUnit = arguments.getString(WHEEL_PICKER_DIALOG_SELECTED_UNIT, "");

        // With no items, the method returns before the title is set, so the title is left as laid
        // out too.
        if(selectedData == null || selectedData.isEmpty()){
            return;
        }

        String title = arguments.getString(WHEEL_PICKER_TITLE, "");
        tvTitle.setText(title);
        wheelPicker.setIndicatorText(selectedUnit);
        wheelPicker.setCyclic(false);
        wheelPicker.setDataList(selectedData);
        wheelPicker.setCurrentPosition(selectedPosition, false);
    }

    public void setOnConfirmListener(View.OnClickListener listener){
        this.confirmListener = listener;
    }

    /**
     * wheelPicker is bound in onCreateView, so this must only be called after the view exists.
     */
    public int getSelectedPosition(){
        return wheelPicker.getCurrentPosition();
    }

    /**
     * Bundle keys shared by newInstance and bindViews; changing one breaks the pairing.
     */
    private static final String WHEEL_PICKER_DIALOG_SELECTED_UNIT = "SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE";
    private static final String WHEEL_PICKER_DIALOG_SELECTED_POSITION = "SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX";
    private static final String WHEEL_PICKER_DIALOG_DATA = "SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA";
    private static final String WHEEL_PICKER_TITLE = "SINGLE_WHEEL_PICKER_DIALOG_TITLE";

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) dismisses. Every path returns false, so
        // the event is never marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
            return false;
        }
        return false;
    }
}
