/*
 * Pairs an accessory id with its signal level through plain accessors.
 */
package com.mm.android.mobilecommon.entity;

/**
 * The signal level (0 weak ... 5 strong) of an accessory.
 */
public class SignalStrengthInfo extends DataInfo {

    private String accessoryId;
    /**
     * setIntensity does not clamp, so a value outside 0 to 5 is stored as given.
     */
    private int intensity;

    public String getAccessoryId() {
        return accessoryId;
    }

    public void setAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
