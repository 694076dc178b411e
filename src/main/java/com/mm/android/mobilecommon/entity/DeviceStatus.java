/*
 * Keeps the zoom of one device channel, written through setters and read through getters whose
 * names differ from the fields.
 */
package com.mm.android.mobilecommon.entity;

/**
 * The zoom of a channel of a device.
 */
public class DeviceStatus extends DataInfo {

    private String deviceId;
    private int channelId;
    private double zoomFocus;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setZoomFocus(double zoomFocus) {
        this.zoomFocus = zoomFocus;
    }

    /**
     * Returns deviceId under the serial-code name; getChannelIndex and getZoomValue likewise read
     * channelId and zoomFocus.
     */
    public String getDeviceSnCode() {
        return deviceId;
    }
    public int getChannelIndex() {
        return channelId;
    }
    public double getZoomValue() {
        return zoomFocus;
    }
}
