/*
 * Shows a bottom popup with date and time spinners for picking either the start or the end of a
 * month-day-hour-minute range, and reports the choice through TimeSelectionListener. The
 * constructor parses both initial strings into int fields, wires the inflated views, seeds the
 * pickers from those ints and builds the popup, in that order, because seeding needs the parsed
 * values. Picker callbacks keep selectedStartTime and selectedEndTime current as "MM-dd HH:mm"
 * text. selectionMode (1 start, 2 end) decides which half showAt reveals and which string onClick
 * and the time callbacks hand to the listener.
 */
package com.mm.android.olddevicemodule.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.olddevicemodule.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimeRangePicker implements View.OnClickListener {
    
    /**
     * Receives a formatted "MM-dd HH:mm" string and the mode it belongs to, 1 for start and 2 for
     * end.
     */
    interface TimeSelectionListener {
        void onTimeSelected(String selectedTime, int type);
    }
    private Activity activity;
    private LayoutInflater layoutInflater = null;
    private PopupWindow popupWindow = null;
    private View dialogView;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView titleText;
    DatePicker fromDatePicker;
    TimePicker fromTimePicker;
    DatePicker toDatePicker;
    TimePicker toTimePicker;
    private LinearLayout fromDateTimeLayout;
    private LinearLayout toDateTimeLayout;
    /**
     * Current picks as "MM-dd HH:mm" text, rewritten by each picker callback; the initial strings
     * are kept apart so cancel can report them unchanged.
     */
    private String selectedStartTime;
    private String selectedEndTime;
    private String initialStartTime;
    private String initialEndTime;
    /**
     * 1 shows only the start pickers and 2 only the end pickers; any other value hides both and
     * makes the notify methods send nothing.
     */
    private int selectionMode;
    private TimeSelectionListener listener;

    /**
     * Filled by parseTimeRange from the initial strings; months are 1-based here and are converted
     * to 0-based for Date and DatePicker.
     */
    private int fromMonth;
    private int fromDay;
    private int fromHour;
    private int fromMinute;
    private int toMonth;
    private int toDay;
    private int toHour;
    private int toMinute;

    public DateTimeRangePicker(Activity activity, String startTime,
            String endTime, int mode) {
        this.activity = activity;
        initialStartTime = startTime;
        initialEndTime = endTime;
        selectionMode = mode;
        // initViews parses the strings before initDateTimePickers reads the parsed fields, so
        // these calls can't be reordered.
        initViews();
        initDateTimePickers();
        initPopupWindow();
    }

    public void setListener(TimeSelectionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        layoutInflater = activity.getLayoutInflater();
        dialogView = layoutInflater
                .inflate(R.layout.dialog_date_period, null);
        
        confirmButton = (TextView) dialogView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) dialogView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        titleText = (TextView) dialogView.findViewById(R.id.center);
        fromDatePicker = (DatePicker) dialogView
                .findViewById(R.id.from_date_picker);
        fromTimePicker = (TimePicker) dialogView
                .findViewById(R.id.from_time_picker);
        toDatePicker = (DatePicker) dialogView
                .findViewById(R.id.to_date_picker);
        toTimePicker = (TimePicker) dialogView
                .findViewById(R.id.to_time_picker);
        fromDateTimeLayout = (LinearLayout) dialogView
                .findViewById(R.id.from_date_time_Layout);
        toDateTimeLayout = (LinearLayout) dialogView
                .findViewById(R.id.to_date_time_Layout);
        parseTimeRange(initialStartTime, initialEndTime);
        configurePickers();
    }

    private void configurePickers() {
        hideYearSpinner(fromDatePicker);
        hideYearSpinner(toDatePicker);
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
        // DatePicker and TimePicker are both FrameLayout subclasses, so the same helper walks each
        // one for its NumberPicker columns.
        setPickerMarginsInLayout((FrameLayout) fromDatePicker);
        setPickerMarginsInLayout(fromTimePicker);
        setPickerMarginsInLayout((FrameLayout) toDatePicker);
        setPickerMarginsInLayout(toTimePicker);
    }

    private void initPopupWindow() {
        // Full screen width and as tall as its content; it is not focusable and outside taps do
        // not close it, leaving the buttons and close() to dismiss it.
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.summer_date_select_animation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    public void showAt(View parent) {
        // In any mode other than 1 or 2 both halves are hidden and the title keeps whatever text
        // the layout gave it.
        if (1 == selectionMode) {
            fromDateTimeLayout.setVisibility(View.VISIBLE);
            toDateTimeLayout.setVisibility(View.GONE);
            titleText.setText(activity.getString(R.string.device_manager_start_time));
        } else if (2 == selectionMode) {
            fromDateTimeLayout.setVisibility(View.GONE);
            toDateTimeLayout.setVisibility(View.VISIBLE);
            titleText.setText(activity.getString(R.string.mobile_common_end_time));
        } else {
            fromDateTimeLayout.setVisibility(View.GONE);
            toDateTimeLayout.setVisibility(View.GONE);
        }
        // Anchored to the bottom of the parent's window with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Also clears the popup, so isOpen reports false afterwards.
     */
    public void close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isOpen() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    // Hides the year column of the date picker, by view id on newer platforms and by reflection on older ones
    private void hideYearSpinner(DatePicker dp) {
        Class<?> dpClass = dp.getClass();
        Field field = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getIdentifier returns 0 when the platform has no id named "year", in which case
                // the year column stays visible.
                int numberPickerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (numberPickerId == 0) {
                    return;
                }
                final View view = dp.findViewById(numberPickerId);
                if (view == null) {
                    return;
                }
                view.setVisibility(View.GONE);
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Before Lollipop the spinner is a private DatePicker field whose name differs by
                // release; a missing field throws NoSuchFieldException, which is caught below and
                // leaves the year visible.
                field = dpClass.getDeclaredField("mYearSpinner");
            } else {
                field = dpClass.getDeclaredField("mYearPicker");
            }

            if (field == null) {
                return;
            }
            field.setAccessible(true);
            ((View) field.get(dp)).setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void setPickerMarginsInLayout(FrameLayout dp) {
        List<NumberPicker> pickers = findNumberPickers(dp);
        for (NumberPicker np : pickers) {
            setPickerMargins(np);
        }
    }

    private void setPickerMargins(NumberPicker picker) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 10 on each side with no density scaling, and fresh LinearLayout
        // params replace whatever the picker had.
        layoutParams.setMargins(10, 0, 10, 0);
        picker.setLayoutParams(layoutParams);
    }

    /**
     * Collects NumberPicker children of group, but returns as soon as a nested LinearLayout yields
     * any pickers, so that layout's columns are used instead of pickers found at this level; a
     * null or picker-free group gives an empty list.
     */
    private List<NumberPicker> findNumberPickers(ViewGroup group) {
        List<NumberPicker> pickers = new ArrayList<NumberPicker>();
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof NumberPicker) {
                    pickers.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers(
                            (ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return pickers;
    }

    private void initDateTimePickers() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        final Date fromDate = new Date();
        // Day is set to 1 before the month so the current day can't overflow: on the 31st,
        // setMonth(3) for April would roll into May 1 before setDate could fix it. The year is the
        // current one, taken from new Date().
        fromDate.setDate(1);
        fromDate.setMonth(fromMonth - 1);
        fromDate.setDate(fromDay);
        fromDate.setHours(fromHour);
        fromDate.setMinutes(fromMinute);
        final SimpleDateFormat fromFormat = DateUtils.getDateFormat("MM-dd HH:mm");
        // Example: start "03-15 08:30" gives month index 2, day 15, 08:30, which formats back to
        // "03-15 08:30".
        selectedStartTime = fromFormat.format(fromDate);
        // DatePicker months are 0-based, hence fromMonth - 1; the year column is hidden but still
        // set to the current year.
        fromDatePicker.init(currentYear, fromMonth - 1, fromDay,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the stored string changes here; the listener learns of a date
                        // change on confirm or when the time next changes.
                        fromDate.setDate(1);
                        fromDate.setMonth(monthOfYear);
                        fromDate.setDate(dayOfMonth);
                        String timeStr = fromFormat.format(fromDate);
                        selectedStartTime = timeStr;
                    }
                });
        fromTimePicker.setCurrentHour(fromHour);
        fromTimePicker.setCurrentMinute(fromMinute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                fromDate.setHours(hourOfDay);
                fromDate.setMinutes(minute);
                String timeStr = fromFormat.format(fromDate);
                selectedStartTime = timeStr;
                // A time change reports to the listener in the matching mode right away, without
                // waiting for confirm.
                notifyConfirmed();
            }
        });
        final Date toDate = new Date();
        // Same day-first order as the start date, for the same overflow reason.
        toDate.setDate(1);
        toDate.setMonth(toMonth - 1);
        toDate.setDate(toDay);
        toDate.setHours(toHour);
        toDate.setMinutes(toMinute);
        final SimpleDateFormat toFormat = DateUtils.getDateFormat("MM-dd HH:mm");
        selectedEndTime = toFormat.format(toDate);
        toDatePicker.init(currentYear, toMonth - 1, toDay,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDate.setDate(1);
                        toDate.setMonth(monthOfYear);
                        toDate.setDate(dayOfMonth);
                        String timeStr = toFormat.format(toDate);
                        selectedEndTime = timeStr;
                    }
                });
        toTimePicker.setCurrentHour(toHour);
        toTimePicker.setCurrentMinute(toMinute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                toDate.setHours(hourOfDay);
                toDate.setMinutes(minute);
                String timeStr = toFormat.format(toDate);
                selectedEndTime = timeStr;
                notifyConfirmed();
            }
        });
    }

    private void parseTimeRange(String startTimeStr, String endTimeStr) {
        // Each string must be "MM-dd HH:mm" with one space; for example "12-01 23:05" gives month
        // 12, day 1, hour 23, minute 5. A null string throws NullPointerException, a missing part
        // ArrayIndexOutOfBoundsException and non-digits NumberFormatException, all surfacing from
        // the constructor.
        String[] fromAll = startTimeStr.split(" ");
        String[] fromDate = fromAll[0].split("-");
        String[] fromTime = fromAll[1].split(":");
        fromMonth = Integer.parseInt(fromDate[0]);
        fromDay = Integer.parseInt(fromDate[1]);
        fromHour = Integer.parseInt(fromTime[0]);
        fromMinute = Integer.parseInt(fromTime[1]);
        String[] toAll = endTimeStr.split(" ");
        String[] toDate = toAll[0].split("-");
        String[] toTime = toAll[1].split(":");
        toMonth = Integer.parseInt(toDate[0]);
        toDay = Integer.parseInt(toDate[1]);
        toHour = Integer.parseInt(toTime[0]);
        toMinute = Integer.parseInt(toTime[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener both buttons just close the popup.
        if (id == R.id.confirm) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return;
            }
            // Dismiss first, then report the current pick for the active mode.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            notifyConfirmed();
        } else if (id == R.id.cancel) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return;
            }
            // Cancel reports the initial string so the caller can restore it, but only when the
            // popup was still showing.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                notifyCancelled();
            }
        }
    }

    /**
     * A mode other than 1 or 2, or a null listener, sends nothing.
     */
    private void notifyConfirmed() {
        if (selectionMode == 1
                && listener != null) {
            listener.onTimeSelected(selectedStartTime, 1);
        } else if (selectionMode == 2
                && listener != null) {
            listener.onTimeSelected(selectedEndTime, 2);
        }
    }

    private void notifyCancelled() {
        if (selectionMode == 1
                && listener != null) {
            listener.onTimeSelected(initialStartTime, 1);
        } else if (selectionMode == 2
                && listener != null) {
            listener.onTimeSelected(initialEndTime, 2);
        }
    }


}
