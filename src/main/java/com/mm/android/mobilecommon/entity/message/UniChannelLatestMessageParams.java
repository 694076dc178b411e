/*
 * A request holder that pairs one device id with two id lists, one for channels and one for
 * accessories. The getters carry a "List" suffix while the setters do not.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the latest messages of the given channels and accessories of one device.
 */
public class UniChannelLatestMessageParams extends BaseDeviceLite {

    private String deviceId;
    /**
     * Both lists start empty. The setters store the passed list itself and the getters return it
     * uncopied, so callers can add ids directly.
     */
    private List<String> channelIds = new ArrayList<>();
    private List<String> apIds = new ArrayList<>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIdList() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getApIdList() {
        return apIds;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds;
    }
}
