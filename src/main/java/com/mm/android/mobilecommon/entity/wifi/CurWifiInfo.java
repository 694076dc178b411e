/*
 * Plain holder for a device's current Wi-Fi link: each setter stores its argument unchanged and
 * each getter returns it, with no checks or conversion.
 */
package com.mm.android.mobilecommon.entity.wifi;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The Wi-Fi a device is connected to: whether a link exists, its name, signal level and
 * strength.
 */
public class CurWifiInfo extends DataInfo {

    /**
     * Defaults to false, so an object that was never filled reports no link.
     */
    private boolean linkEnable;
    private String SSID;
    /**
     * intensity and sigStrength are kept separately; nothing here derives one from the other.
     */
    private int intensity;
    private String sigStrength;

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

    public String getSigStrength() {
        return sigStrength;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }
}
