package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

/**
 * The share state of a channel changed.
 */
public class DeviceShareStateEvent {

    public final ChannelRequest.ChannelBean channel;

    public DeviceShareStateEvent(ChannelRequest.ChannelBean channel) {
        this.channel = channel;
    }
}
