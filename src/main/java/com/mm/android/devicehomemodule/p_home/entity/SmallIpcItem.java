/*
 * List row of the TYPE_LEVEL_SMALL_IPC adapter type that pairs a device with one of its channels.
 * Both are plain fields with no checks, so either can be null until it is set.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SmallIpcItem implements MultiItemEntity {
    private DHDevice device;
    private DHChannel channel;

    public DHDevice getDevice() {
        return device;
    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    public DHChannel getChannel() {
        return channel;
    }

    public void setChannel(DHChannel channel) {
        this.channel = channel;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal();
    }
}
