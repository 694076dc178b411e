package com.mm.android.playmodule.alarmrecord.event;

import java.util.Calendar;

/**
 * Posted between the record query pages: id names the action (a calendar sync or the title tap),
 * calendar the day it concerns (may be null).
 */
public class RecordEvent {

    private final int id;
    private final Calendar calendar;

    public RecordEvent(int id, Calendar calendar) {
        this.id = id;
        this.calendar = calendar;
    }

    public int getId() {
        return id;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
