package com.mm.android.playmodule.alarmrecord.event;

import java.util.Calendar;

/**
 * Asks the record query tab to switch to the page named by viewId, on the given day.
 */
public class RecordChangeEvent {

    private final int viewId;
    private final Calendar calendar;

    public RecordChangeEvent(int viewId, Calendar calendar) {
        this.viewId = viewId;
        this.calendar = calendar;
    }

    public int getViewId() {
        return viewId;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
