/*
 * Any player event exposes an EventID used for dispatch.
 */
package com.lorreno.videoview;

public interface PlayerEvent
{
    public EventID getEventID();
}
