package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Asks the device home to load its groups again.
 */
public class RefreshEvent extends BaseEvent {

    public RefreshEvent() {
        super("refresh");
    }
}
