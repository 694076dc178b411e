package com.mm.android.mobilecommon.eventbus.event;

/**
 * An event named by an id.
 */
public class Event {

    private int eventId;

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
