package com.mm.android.mobilecommon.eventbus.event;

/**
 * Closes the progress screen.
 */
public class FinishEvent extends BaseEvent {

    public FinishEvent() {
        super("finish");
    }
}
