/*
 * Serializable value object for one Wi-Fi network: its name, signal value, password and three
 * integer security settings, reached only through getters and setters.
 */
package com.mm.android.olddevicemodule.entity;

import java.io.Serializable;

/**
 * A Wi-Fi network the device sees or is joined to.
 */
public class WlanInfo implements Serializable {
    /**
     * The two String fields start as empty strings rather than null, so a fresh instance can be
     * read without null checks; a setter can still store null.
     */
    private String wlanSSID = "";
    private int wlanQuality;
    private String wlanPassword = "";
    /**
     * The three int security fields start at 0, and no setter checks a range.
     */
    private int wlanAuthMode;
    private int wlanEncrAlgr;
    private int wlanEncry;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        this.wlanSSID = wlanSSID;
    }

    public int getWlanQuality() {
        return wlanQuality;
    }

    public void setWlanQuality(int wlanQuality) {
        this.wlanQuality = wlanQuality;
    }

    public String getWlanPassword() {
        return wlanPassword;
    }

    public void setWlanPassword(String wlanPassword) {
        this.wlanPassword = wlanPassword;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        this.wlanAuthMode = wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        this.wlanEncrAlgr = wlanEncrAlgr;
    }

    public int getWlanEncry() {
        return wlanEncry;
    }

    public void setWlanEncry(int wlanEncry) {
        this.wlanEncry = wlanEncry;
    }
}
