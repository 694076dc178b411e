package com.mm.android.mobilecommon.entity;

/**
 * Cloud storage of a channel. status: -1 none, 0 expired, 1 in use and recording, 2 in use
 * with recording off; expireTime in epoch milliseconds.
 */
public class CloudStorageInfo extends DataInfo {

    private String deviceId;
    private String channelId;
    private int status;
    private long expireTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
