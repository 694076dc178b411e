/*
 * Shows a bottom popup with three wheels for month, week of month and weekday plus a 24-hour time
 * picker, and reports the choice to the listener as one string such as "Mar 2nd Sun 02:00". The
 * constructor builds the views, applies the initial string, and shows the popup at once. Every
 * wheel or time change reports the full current string. Confirm reports the current string and
 * cancel reports the initial string unchanged; both close the popup first.
 */
package com.mm.android.devicemodule.devicemanager.views;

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

import com.mm.android.devicemodule.R;

import java.util.Arrays;

/**
 * Picks a summer-time boundary given by week, such as "Mar 2nd Sun 02:00": month, week of the
 * month, weekday and time. Like DateTimePickerPopup, every change is reported at once; confirm
 * reports the selection and cancel the initial time.
 */
public class WeekTimePickerPopup implements View.OnClickListener {

    /**
     * A picker's value is the index into its array, and getSelectedTime reads the label back by
     * that index, so the tokens of an initial string must be spelled exactly as here to be found.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private Activity activity;
    /**
     * Kept as passed, null included, and handed back unchanged when cancel is tapped.
     */
    private String initialTime;
    private PopupWindow popupWindow;
    private TextView titleView;
    /**
     * onClick tells confirm from cancel by identity with this view; any other clicked view counts
     * as cancel.
     */
    private View confirmView;
    private NumberPicker monthPicker;
    private NumberPicker weekPicker;
    private NumberPicker dayPicker;
    private TimePicker timePicker;
    private OnSelectedListener listener;

    /**
     * @param initialTime format: [MMM Wth EEE HH:mm], e.g. "Nov 1st Sun 00:00"
     */
    public WeekTimePickerPopup(Activity activity, String initialTime) {
        this.activity = activity;
        this.initialTime = initialTime;
        // Views and initial values are set up before the popup is shown. Listener and title can
        // only be set after the constructor returns, so the initial values are never reported.
        initViews();
        showPopup();
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        titleView.setText(activity.getString(resId));
    }

    private void initViews() {
        monthPicker = createPicker(MONTHS);
        weekPicker = createPicker(WEEKS);
        dayPicker = createPicker(DAYS);
        timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);

        // Only a string of exactly four space-separated tokens is applied. Null or any other shape
        // leaves each wheel at index 0 ("Jan 1st Sun") and the time picker at its own default.
        String[] parts = initialTime == null ? new String[0] : initialTime.split(" ");
        if (parts.length == 4) {
            // An unknown token gives indexOf -1, which is clamped to 0, so "Foo" selects "Jan".
            monthPicker.setValue(Math.max(0, Arrays.asList(MONTHS).indexOf(parts[0])));
            weekPicker.setValue(Math.max(0, Arrays.asList(WEEKS).indexOf(parts[1])));
            dayPicker.setValue(Math.max(0, Arrays.asList(DAYS).indexOf(parts[2])));
            // "02:00" splits into "02" and "00", which parse to hour 2 and minute 0.
            String[] hm = parts[3].split(":");
            timePicker.setCurrentHour(Integer.parseInt(hm[0]));
            timePicker.setCurrentMinute(Integer.parseInt(hm[1]));
        }
        // One listener serves all three wheels; it ignores which wheel moved and reports the whole
        // selection again.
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
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Blocking descendant focus keeps the wheel's text field from taking focus, so values are
        // chosen by scrolling and not typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void showPopup() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(activity);
        cancel.setText(R.string.common_cancel);
        cancel.setOnClickListener(this);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(activity);
        confirm.setText(R.string.common_confirm);
        confirm.setOnClickListener(this);
        confirmView = confirm;
        bar.addView(cancel);
        // Width 0 with weight 1 lets the title take all remaining space, which pushes cancel to
        // the left edge and confirm to the right.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        content.addView(bar);

        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(monthPicker);
        pickers.addView(weekPicker);
        pickers.addView(dayPicker);
        pickers.addView(timePicker);
        content.addView(pickers);

        popupWindow = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.device_base_pop_style);
        // Anchored to the bottom of the activity's decor view, full width and as tall as its
        // content.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private String getSelectedTime() {
        // Month 2, week 1, day 0 at 2:05 gives "Mar 2nd Sun 02:05"; %02d pads hour and minute to
        // two digits.
        return String.format("%s %s %s %02d:%02d", MONTHS[monthPicker.getValue()], WEEKS[weekPicker.getValue()],
                DAYS[dayPicker.getValue()], timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }

    @Override
    public void onClick(View v) {
        dismissPopup();
        // The popup is closed before the listener runs, so a listener that opens another popup
        // does not find this one still showing.
        notifyListener(v == confirmView ? getSelectedTime() : initialTime);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Clearing the field makes isPopupShowing false afterwards and turns a second dismiss
            // into a no-op.
            popupWindow = null;
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void notifyListener(String time) {
        if (listener != null) {
            listener.onSelected(time);
        }
    }

    public interface OnSelectedListener {
        void onSelected(String time);
    }
}
