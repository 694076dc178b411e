package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

/**
 * The share count of a channel changed. "0" means the channel is not shared. The old setting
 * screen reads the same values as channelInfo and shareStatus.
 */
public class DeviceStatusEvent extends BaseEvent {

    public final ChannelRequest.ChannelBean channel;
    public final String shareCount;
    public final ChannelRequest.ChannelBean channelInfo;
    public final String shareStatus;

    public DeviceStatusEvent(ChannelRequest.ChannelBean channel, String shareCount) {
        super("device_share_changed");
        this.channel = channel;
        this.shareCount = shareCount;
        this.channelInfo = channel;
        this.shareStatus = shareCount;
    }
}
