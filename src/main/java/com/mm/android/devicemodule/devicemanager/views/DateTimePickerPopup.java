/*
 * Shows a bottom-anchored popup with a date picker (year hidden) and a 24-hour time picker, and
 * reports the chosen month, day, hour and minute as a "MM-dd HH:mm" string. The constructor does
 * all the work in a fixed order: initViews inflates the layout and parses the initial string into
 * the month, day, hour and minute fields, initPickers seeds both pickers from those fields, and
 * showPopup displays the window at once. A single Date shared by both picker callbacks holds the
 * current choice, and selectedTime is re-formatted from it on every change. The listener hears
 * each change as it happens, then gets selectedTime on confirm or initialTime on cancel.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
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

import com.mm.android.devicemodule.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * des:Popup对话框, 提供日期和时间选择功能
 */

public class DateTimePickerPopup implements View.OnClickListener {

    /**
     * Nulled only by dismissPopup; the confirm and cancel buttons dismiss the window but keep the
     * reference.
     */
    private PopupWindow popupWindow = null;
    private Activity activity;
    /**
     * The string passed in, which is also sent back to the listener when cancel is pressed.
     */
    private String initialTime;
    /**
     * Latest choice in MM-dd HH:mm form, rewritten by both picker callbacks and sent on confirm.
     */
    private String selectedTime;

    /**
     * The month is 1-based, as parsed from the input text; it is shifted down by one wherever Date
     * or DatePicker need a 0-based month.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;

    private View contentView;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView titleView;

    /**
     * May be null, since notifyListener checks before calling; it can only be set after the popup
     * is already on screen, because the constructor shows it.
     */
    private OnDateTimeSelectedListener listener;

    /**
     * 构造一个时间选择batch 对话框, 这个对话框使用DatePicker和TimePicker, 显示的时间不应该带有年
     *
     * @param activity    {@link Activity}
     * @param initialTime 初始化选中时间
     */
    public DateTimePickerPopup(Activity activity, String initialTime) {
        this.activity = activity;
        this.initialTime = initialTime;
        // Order matters: initPickers reads the fields that parseTime fills inside initViews and
        // uses the picker views found there, and showPopup needs contentView.
        initViews();
        initPickers();
        showPopup();
    }

    public void setListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflated with no parent, so the popup window supplies the size instead of a container.
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_date_period_select, null);
        TextView confirm = (TextView) contentView.findViewById(R.id.dialog_date_confirm);
        confirm.setOnClickListener(this);
        TextView cancel = (TextView) contentView.findViewById(R.id.dialog_date_cancel);
        cancel.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.dialog_date_center_tv);
        datePicker = (DatePicker) contentView.findViewById(R.id.dialog_date_picker);
        timePicker = (TimePicker) contentView.findViewById(R.id.dialog_time_picker);
        // Throws if initialTime is null or not shaped like MM-dd HH:mm, before any window is
        // created.
        parseTime(initialTime);
        setupPickers();
    }

    private void setupPickers() {
        hideYearPicker(datePicker);
        timePicker.setIs24HourView(true);
        // Both pickers are FrameLayout subclasses; this only gives their inner NumberPicker
        // columns wrap-content size and 10 px side margins.
        hideNumberPickers((FrameLayout) datePicker);
        hideNumberPickers(timePicker);
    }

    private void showPopup() {
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Outside touches do not close the window; it closes through the buttons or dismissPopup.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.device_base_pop_style);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the bottom of the activity's decor view and spans the full width.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Does nothing if the window is already gone; clearing the reference makes later calls and
     * isPopupShowing see no window.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * On Lollipop and later it looks up the framework's "year" view id inside the picker and hides
     * that view; if the id or view is not found, the field stays null and the method returns with
     * the year still visible. On older versions it reads a private spinner field by reflection
     * instead, and a missing field or denied access is printed and ignored.
     */
    private void hideYearPicker(DatePicker datePicker) {
        Class clazz = datePicker.getClass();
        Field datePickerDelegate = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int id = Resources.getSystem().getIdentifier("year", "id", "android");
                if (id != 0) {
                    View yearSpinner = datePicker.findViewById(id);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                datePickerDelegate = clazz.getDeclaredField("mYearSpinner");
            } else {
                datePickerDelegate = clazz.getDeclaredField("mYearPicker");
            }

            if (datePickerDelegate == null) {
                return;
            }
            datePickerDelegate.setAccessible(true);
            View yearLayout = (View) datePickerDelegate.get(datePicker);
            yearLayout.setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles every NumberPicker returned by findNumberPickers; no picker's visibility changes.
     */
    private void hideNumberPickers(FrameLayout layout) {
        List<NumberPicker> pList = findNumberPickers(layout);
        for (NumberPicker np : pList) {
            styleNumberPicker(np);
        }
    }

    private void styleNumberPicker(NumberPicker np) {
        // Wrap-content size with 10 px left and right margins, built as LinearLayout params
        // because the pickers are found inside LinearLayouts.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }

    /**
     * 递归查询ViewGroup中的NumberPicker
     *
     * @param view 需要递归的ViewGroup
     * @return NumberPicker的集合
     */
    private List<NumberPicker> findNumberPickers(ViewGroup view) {
        // Collects direct NumberPicker children. For a LinearLayout child it recurses, and the
        // first such child that yields any pickers is returned alone, dropping pickers gathered at
        // this level. Other ViewGroup types are not searched, and a null view gives an empty list.
        List<NumberPicker> pList = new ArrayList<>();
        if (view == null) {
            return pList;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof NumberPicker) {
                pList.add((NumberPicker) child);
            } else if (child instanceof LinearLayout) {
                List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                if (result.size() > 0) {
                    return result;
                }
            }
        }
        return pList;
    }

    private void initPickers() {
        // The year is the current year; only the month and day come from the input.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final Date date = new Date();
        // The day is set to 1 before the month so a long current day cannot roll over: if today is
        // the 31st, setting the month to 1 (February) first would spill into March, while day 1,
        // then February, then day 15 gives February 15.
        date.setDate(1);
        date.setMonth(month - 1);
        date.setDate(day);
        date.setHours(hour);
        date.setMinutes(minute);
        // Example: 3 March 08:05 formats as "03-03 08:05", the same shape that parseTime accepts.
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        selectedTime = format.format(date);
        // DatePicker months are 0-based, hence month - 1.
        datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same reset-to-1 step as above; the year argument is ignored, so the date keeps
                // the current year.
                date.setDate(1);
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                selectedTime = format.format(date);
                // The listener hears each intermediate change, not only the confirmed value.
                notifyListener(selectedTime);
            }
        });
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Here minute is the callback parameter, which shadows the field; the field keeps
                // its initial value.
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                selectedTime = format.format(date);
                notifyListener(selectedTime);
            }
        });
    }

    /**
     * parse time to {@link #month}, {@link #day}, {@link #hour}, {@link #minute}
     *
     * @param time format: [MM-dd HH:mm]
     */
    private void parseTime(String time) {
        // Example: "03-15 08:05" splits into "03-15" and "08:05", giving month 3, day 15, hour 8,
        // minute 5. Input lacking the space, dash or colon throws ArrayIndexOutOfBoundsException,
        // and non-digit parts throw NumberFormatException.
        String[] strs = time.split(" ");
        String[] dateStrs = strs[0].split("-");
        String[] timeStrs = strs[1].split(":");
        month = Integer.parseInt(dateStrs[0]);
        day = Integer.parseInt(dateStrs[1]);
        hour = Integer.parseInt(timeStrs[0]);
        minute = Integer.parseInt(timeStrs[1]);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Both buttons dismiss first. With a listener set, confirm then sends selectedTime and
        // cancel sends initialTime, so a listener that followed the live changes is told to return
        // to the starting value.
        if (vId == R.id.dialog_date_confirm) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            notifyListener(selectedTime);
        } else if (vId == R.id.dialog_date_cancel) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            notifyListener(initialTime);
        }
    }

    /**
     * 设置标题
     *
     * @param resId resource Id of string
     */
    public void setTitle(int resId) {
        // Null only if the inflated layout lacks the title view.
        if (titleView == null) {
            return;
        }
        String name = activity.getString(resId);
        titleView.setText(name);
    }

    private void notifyListener(String time) {
        if (listener != null) {
            listener.onSelected(time);
        }
    }

    /**
     * Receives strings in MM-dd HH:mm form, both on every picker change and on confirm or cancel.
     */
    public interface OnDateTimeSelectedListener {
        void onSelected(String time);
    }
}
