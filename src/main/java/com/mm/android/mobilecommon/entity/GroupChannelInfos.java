package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.device.DHGroup;
import java.util.HashMap;

/**
 * The group of each channel and accessory, keyed by deviceId + "_" + channel or accessory id.
 */
public class GroupChannelInfos {

    private HashMap<String,DHGroup> channelInfo = new HashMap<>();
    private HashMap<String,DHGroup> apInfo = new HashMap<>();

    public HashMap<String,DHGroup> getChannelInfo() {
        return channelInfo;
    }

    public HashMap<String,DHGroup> getApInfo() {
        return apInfo;
    }

}
