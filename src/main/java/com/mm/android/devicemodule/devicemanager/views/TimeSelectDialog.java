/*
 * Builds its layout in code: an optional title, two 24-hour time pickers side by side, and cancel
 * and confirm buttons. The pickers start from the four time arguments. Cancel always dismisses.
 * Confirm reads both pickers and passes the four values, together with the dialog, to the
 * listener.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Picks a period of a day: a begin and an end time, 24-hour. The arguments BEGIN_HOUR,
 * BEGIN_MINUTE, END_HOUR and END_MINUTE set where the pickers start, and commonSelectDialogTitle the
 * title. Confirm hands the period to the listener, which decides whether to dismiss.
 */
public class TimeSelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    private PeriodSelectListener listener;
    private TimePicker beginPicker;
    private TimePicker endPicker;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When no arguments are set, an empty bundle is used, so getInt returns 0 for every time:
        // both pickers start at 0:00 and no title is shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        String title = args.getString("commonSelectDialogTitle");
        // The title view is only added when the argument exists, so a dialog without one starts
        // directly with the pickers.
        if (title != null) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }

        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        beginPicker = createPicker(args.getInt("BEGIN_HOUR"), args.getInt("BEGIN_MINUTE"));
        endPicker = createPicker(args.getInt("END_HOUR"), args.getInt("END_MINUTE"));
        // A width of 0 with weight 1 for each picker splits the row equally between begin and end.
        // The buttons below use the same split.
        pickers.addView(beginPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(endPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getActivity());
        cancel.setText(DeviceModuleResources.ResStrings.common_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(getActivity());
        confirm.setText(DeviceModuleResources.ResStrings.common_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener there is nothing to take the period, so confirm just closes
                // the dialog.
                if (listener == null) {
                    dismiss();
                    return;
                }
                // The values are passed on as picked, with no check here, so an end before the
                // begin still reaches the listener. The listener gets the dialog so it can leave
                // it open or dismiss it.
                listener.onPeriodSelected(beginPicker.getCurrentHour(), beginPicker.getCurrentMinute(),
                        endPicker.getCurrentHour(), endPicker.getCurrentMinute(), TimeSelectDialog.this);
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    private TimePicker createPicker(int hour, int minute) {
        TimePicker picker = new TimePicker(getActivity());
        // In 24-hour view the picker shows hours 0 to 23, the same range as the hour arguments and
        // as the values read back on confirm.
        picker.setIs24HourView(true);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        return picker;
    }
}
