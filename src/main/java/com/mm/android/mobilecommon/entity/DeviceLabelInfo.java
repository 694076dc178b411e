package com.mm.android.mobilecommon.entity;

/**
 * The label of a device: its id, type, and the encrypted security code and IMEI. Converted from
 * the server reply by JSON, so the field names are those of the reply.
 */
public class DeviceLabelInfo extends DataInfo {

    private String deviceId;
    private String type;
    private String code;
    private String imei;

    public String getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getImei() {
        return imei;
    }
}
