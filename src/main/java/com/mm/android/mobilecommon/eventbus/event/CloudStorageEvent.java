package com.mm.android.mobilecommon.eventbus.event;

import java.util.List;

/**
 * Cloud storage was opened or its state reloaded; the list holds the loaded states, if any.
 */
public class CloudStorageEvent {

    public final List list;

    public CloudStorageEvent() {
        this(null);
    }

    public CloudStorageEvent(List list) {
        this.list = list;
    }
}
