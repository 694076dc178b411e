package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;
import java.util.List;

/**
 * A device as stored in the device list or in a group: its id and the ids of its channels and
 * accessories.
 */
public abstract class BaseDeviceLite implements Cloneable, Serializable {

    public abstract String getDeviceId();

    public abstract List<String> getApIdList();

    public abstract List<String> getChannelIdList();

    @Override
    public BaseDeviceLite clone() {
        try {
            return (BaseDeviceLite) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
