/*
 * Builds a row of equal-width day labels that ends at today's midnight and tracks which label is
 * selected. refresh fills dateList and the child views in the same order, so child i always shows
 * date i. A tap selects that label and then calls the listener if one is set. setNumberPager
 * rebuilds everything for a new count.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Strip of the last days, oldest on the left and today on the right. Tapping a day selects it and
 * tells the listener its index and date.
 */
public class MessageDateView extends LinearLayout {

    public interface OnDayChangeListener {
        void onDayChanged(int index, Date date);
    }

    /**
     * Seven days are shown until setNumberPager changes the count.
     */
    private int dayCount = 7;
    private int selectedIndex;
    private final List<Date> dateList = new ArrayList<>();
    private OnDayChangeListener dayChangeListener;

    public MessageDateView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    /**
     * Sets how many days the strip shows and rebuilds it, keeping today selected.
     */
    public void setNumberPager(int count) {
        this.dayCount = count;
        refresh();
    }

    /**
     * Returns the list itself, which each refresh clears and refills.
     */
    public List<Date> getDateList() {
        return dateList;
    }

    /**
     * Rebuilds the days up to today and selects today. Returns today's index.
     */
    public int refresh() {
        dateList.clear();
        removeAllViews();
        // The time is cleared to midnight, then the date steps back by dayCount minus one days so
        // the last label lands on today. For example, with seven days the first date is six days
        // ago and index 6 is today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1 - dayCount);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        for (int i = 0; i < dayCount; i++) {
            final int index = i;
            Date date = calendar.getTime();
            dateList.add(date);
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            dayView.setText(format.format(date));
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date is read from dateList when the label is tapped, using the index
                    // captured when the label was built.
                    selectDay(index);
                    if (dayChangeListener != null) {
                        dayChangeListener.onDayChanged(index, dateList.get(index));
                    }
                }
            });
            // A zero width with weight 1 shares the row equally among the day labels.
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // With a count of 0 no labels are built, so -1 is selected and returned.
        selectDay(dayCount - 1);
        return selectedIndex;
    }

    private void selectDay(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
