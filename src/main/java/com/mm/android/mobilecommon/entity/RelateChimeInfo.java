package com.mm.android.mobilecommon.entity;

/**
 * A chime linked to a doorbell. Converted from the server reply by JSON, so the field names are
 * those of the reply; doorbellId is set afterwards.
 */
public class RelateChimeInfo extends DataInfo {

    private String deviceId;
    private String bellName;
    private String doorbellId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getBellName() {
        return bellName;
    }

    public String getDoorbellId() {
        return doorbellId;
    }

    public void setDoorbellId(String doorbellId) {
        this.doorbellId = doorbellId;
    }
}
