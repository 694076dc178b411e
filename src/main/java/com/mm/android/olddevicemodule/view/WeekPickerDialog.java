/*
 * Builds its whole popup in code: three NumberPickers indexed into fixed English name arrays, plus
 * a 24-hour TimePicker, under a cancel/title/confirm bar. The popup is shown at the bottom of a
 * parent view. The initial text is parsed once in the constructor to preset the pickers. The text
 * sent on a change or on confirm is rebuilt from the current picker positions. The views must
 * exist before the popup window, which the constructor builds in that order, and showAt sets the
 * title each time the popup opens.
 */
package com.mm.android.olddevicemodule.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.olddevicemodule.R;

import java.util.Arrays;

/**
 * Popup for picking a summer time boundary by week, such as "Mar 2nd Sun 00:00": month, week of
 * the month, weekday and time. Mode 1 edits the start time and mode 2 the end time. As in
 * DateTimeRangePicker, every change and the confirm button report the selection; cancel reports
 * the initial value.
 */
public class WeekPickerDialog implements View.OnClickListener {

    /**
     * Receives the chosen text and the mode the dialog was opened with, so one listener can serve
     * both start and end.
     */
    interface OnWeekSetListener {
        void applyTimeText(String time, int type);
    }

    /**
     * Picker values are indices into these arrays, so their order fixes both what the pickers show
     * and the text produced.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private Activity activity;
    private String initialTime;
    private int selectionMode;
    private OnWeekSetListener listener;
    private PopupWindow popupWindow;
    private TextView titleText;
    private TextView confirmButton;
    private NumberPicker monthPicker;
    private NumberPicker weekPicker;
    private NumberPicker dayPicker;
    private TimePicker timePicker;

    public WeekPickerDialog(Activity activity, String startTime, String endTime, int mode) {
        this.activity = activity;
        this.selectionMode = mode;
        // Any mode other than 2 edits the start time.
        this.initialTime = mode == 2 ? endTime : startTime;
        initViews();
        initPopupWindow();
    }

    public void setListener(OnWeekSetListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        monthPicker = createPicker(MONTHS);
        weekPicker = createPicker(WEEKS);
        dayPicker = createPicker(DAYS);
        timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        // A text not in the "MMM Wth EEE HH:mm" form leaves the pickers at their first values.
        String[] parts = initialTime == null ? new String[0] : initialTime.trim().split(" ");
        if (parts.length == 4) {
            // indexOf returns -1 for an unknown name and Math.max turns that into 0; for example
            // "Xyz 2nd Sun 08:30" presets January.
            monthPicker.setValue(Math.max(0, Arrays.asList(MONTHS).indexOf(parts[0])));
            weekPicker.setValue(Math.max(0, Arrays.asList(WEEKS).indexOf(parts[1])));
            dayPicker.setValue(Math.max(0, Arrays.asList(DAYS).indexOf(parts[2])));
            String[] time = parts[3].split(":");
            timePicker.setCurrentHour(Integer.parseInt(time[0]));
            timePicker.setCurrentMinute(Integer.parseInt(time[1]));
        }
        // Listeners are attached only after the preset values, so setting the TimePicker from the
        // initial text doesn't report a change.
        NumberPicker.OnValueChangeListener valueListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyListener(getSelectedTime());
            }
        };
        monthPicker.setOnValueChangedListener(valueListener);
        weekPicker.setOnValueChangedListener(valueListener);
        dayPicker.setOnValueChangedListener(valueListener);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                notifyListener(getSelectedTime());
            }
        });
    }

    private NumberPicker createPicker(String[] values) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        // The range 0..length-1 matches setDisplayedValues, which needs one label per value.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void initPopupWindow() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = new TextView(activity);
        cancelButton.setText(R.string.common_cancel);
        cancelButton.setOnClickListener(this);
        titleText = new TextView(activity);
        titleText.setGravity(Gravity.CENTER);
        confirmButton = new TextView(activity);
        confirmButton.setText(R.string.common_confirm);
        confirmButton.setOnClickListener(this);
        bar.addView(cancelButton);
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmButton);
        content.addView(bar);
        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(monthPicker);
        pickers.addView(weekPicker);
        pickers.addView(dayPicker);
        pickers.addView(timePicker);
        content.addView(pickers);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        // Only the confirm and cancel buttons close the popup.
        popupWindow.setOutsideTouchable(false);
        // With the popup not focusable, key and back presses stay with the activity.
        popupWindow.setFocusable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.summer_date_select_animation);
    }

    /**
     * The title is set on each show from the mode: end-time text for mode 2, start-time text
     * otherwise.
     */
    public void showAt(View parent) {
        titleText.setText(activity.getString(selectionMode == 2 ? R.string.mobile_common_end_time
                : R.string.device_manager_start_time));
        // Anchored full width to the bottom edge of the window that holds parent.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void close() {
        // Does nothing unless the window is showing, so it can be called repeatedly.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isOpen() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Maps indices back to names and pads the time to two digits; month 11, week 4, day 6 at 23:05
     * gives "Dec Last Sat 23:05".
     */
    private String getSelectedTime() {
        return String.format("%s %s %s %02d:%02d", MONTHS[monthPicker.getValue()], WEEKS[weekPicker.getValue()],
                DAYS[dayPicker.getValue()], timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }

    @Override
    public void onClick(View v) {
        // Cancel hands back the text the popup was opened with, so the caller restores it.
        boolean showing = isOpen();
        // The showing state is read before close dismisses the popup, so a cancel on an already
        // closed popup reports nothing.
        close();
        // Confirm sends the picker text even if the popup was already closed.
        if (v == confirmButton) {
            notifyListener(getSelectedTime());
        } else if (showing) {
            notifyListener(initialTime);
        }
    }

    /**
     * Without a listener, changes and button presses are silently dropped.
     */
    private void notifyListener(String time) {
        if (listener != null) {
            listener.applyTimeText(time, selectionMode);
        }
    }
}
