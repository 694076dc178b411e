/*
 * Plain event that carries only an EventID, set either at construction or later through the
 * setter.
 */
package com.lorreno.videoview;

public class BaseEvent implements PlayerEvent {
    private EventID eventId;

    /**
     * Leaves the id null, which toString then prints as null.
     */
    BaseEvent() {

    }

    BaseEvent(EventID eventId) {
        this.eventId = eventId;
    }

    public void setEventId(EventID eventId) {
        this.eventId = eventId;
    }

    @Override
    public EventID getEventID() {
        return this.eventId;
    }

    @Override
    public String toString() {
        return "<EventID> : " + eventId;
    }
}
