package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * Mobile network signal of a device: network type (DHDevice.SignalType), intensity level and
 * strength. Stored serialized in the DHDevice table, so it must stay Serializable.
 */
public class DHNetworkSignal implements Serializable {

    private String type;
    private String intensity;
    private String sigStrength;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getSigStrength() {
        return sigStrength;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }
}
