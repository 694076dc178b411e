/*
 * Pairs one DHChannel with a list of UniAlarmMessageInfo as one row of a list with several row
 * types. getItemType reports the TYPE_LEVEL_CHANNEL view type, so the adapter picks the channel
 * layout.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

public class ChannelLevelItem implements MultiItemEntity {
    private DHChannel channel;
    /**
     * Null until setAlarmMessages is called; the setter keeps the caller's list itself, so later
     * changes to that list show here.
     */
    private List<UniAlarmMessageInfo> alarmMessages;

    public DHChannel getChannel() {
        return channel;
    }

    public void setChannel(DHChannel channel) {
        this.channel = channel;
    }

    public List<UniAlarmMessageInfo> getAlarmMessages() {
        return alarmMessages;
    }

    public void setAlarmMessages(List<UniAlarmMessageInfo> alarmMessages) {
        this.alarmMessages = alarmMessages;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal();
    }
}
