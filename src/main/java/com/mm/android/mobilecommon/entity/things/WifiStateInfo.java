/*
 * Holds the Wi-Fi link state of one channel with plain accessors; the signal is kept twice, as an
 * int level and as a strength string, and the class does not relate the two.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The Wi-Fi a channel is connected to: whether a link exists, its name, the signal level
 * and strength.
 */
public class WifiStateInfo extends DataInfo {

    /**
     * Channel number this state belongs to; an unset value reads as 0.
     */
    private int channelId;
    /**
     * Primitive flag, so an unset value reads as not linked.
     */
    private boolean linkEnable;
    private String SSID;
    private int intensity;
    private String sigStrength;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }
}
