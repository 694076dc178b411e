/*
 * Holds one reading of a camera's siren and light state through plain accessors. toString lists
 * every field, for logging.
 */
package com.mm.android.mobilecommon.entity;

/**
 * Siren and light state of a sound-and-light camera. countDownTime is the remaining siren time
 * in seconds at clientLocalTime (epoch milliseconds).
 */
public class SoundCameraStatusInfo extends DataInfo {

    private String deviceId;
    /**
     * This value is the remaining time only at clientLocalTime, so later readers must subtract the
     * elapsed seconds. For example, 30 at time T means that at T plus 12000 ms there are 30 − 12 =
     * 18 seconds left.
     */
    private int countDownTime;
    private long clientLocalTime;
    private boolean whiteLightOn;
    private boolean searchLightOn;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public long getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    public boolean isWhiteLightOn() {
        return whiteLightOn;
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        this.whiteLightOn = whiteLightOn;
    }

    public boolean isSearchLightOn() {
        return searchLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        this.searchLightOn = searchLightOn;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null deviceId prints as "null" instead of throwing.
        return "SoundCameraStatusInfo{deviceId=" + deviceId + ", countDownTime=" + countDownTime
                + ", clientLocalTime=" + clientLocalTime + ", whiteLightOn=" + whiteLightOn
                + ", searchLightOn=" + searchLightOn + "}";
    }
}
