package com.mm.android.olddevicemodule.view.callback;

/**
 * Time-range editor with open, save, close and reset actions. onRange takes the start and end as
 * long values.
 */
public interface TimeRangeCallback {
    void onTimeRangeSave();

    void onTimeRangeClose();

    void onTimeRangeOpen();

    void onTimeRangeReset();

    void setAllDay(boolean isAllDay);

    void setVisible(boolean visible);

    void setChecked(boolean checked);

    void onRange(long startTime, long endTime);

    void onTimeSelected(String timeText);

    boolean isAllDay();

    boolean isValid();

    void showTime(String timeText);
}
