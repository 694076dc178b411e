package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

/**
 * The cloud storage strategy of the channels in the request changed.
 */
public class CloudStorageUpdateEvent {

    public final ChannelRequest device;

    public CloudStorageUpdateEvent(ChannelRequest device) {
        this.device = device;
    }
}
