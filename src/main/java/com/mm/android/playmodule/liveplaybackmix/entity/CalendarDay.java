package com.mm.android.playmodule.liveplaybackmix.entity;

import java.util.Calendar;

/**
 * One cell of the record calendar: its date and a display state.
 */
public class CalendarDay {

    private int state;
    private Calendar calendar;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
