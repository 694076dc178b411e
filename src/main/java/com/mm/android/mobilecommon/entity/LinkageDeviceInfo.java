/*
 * Holds one channel row of the alarm linkage list: device and channel identifiers, a display name
 * and boolean state flags, each read and written through plain accessors. Nothing is computed or
 * checked here.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A channel that can be linked to an alarm, with its state in the linkage list.
 */
public class LinkageDeviceInfo extends DataInfo {

    private String deviceId;
    private String deviceUuid;
    private String channelId;
    private String channelUUid;
    private String name;
    /**
     * Each flag is false until set, and each is written with a setIsX method and read with an isX
     * method.
     */
    private boolean isOnLine;
    private boolean isLinkage;
    /**
     * isCurrentIndex and isLinkageMax are stored as given. No code here keeps a single row current
     * or counts the linked rows, so whatever builds the list must keep these flags consistent
     * across rows.
     */
    private boolean isCurrentIndex;
    private boolean isLinkageMax;
    private boolean isEnable;
    private boolean isPTZ;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelUUid(String channelUUid) {
        this.channelUUid = channelUUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(boolean isOnLine) {
        this.isOnLine = isOnLine;
    }

    public boolean isLinkage() {
        return isLinkage;
    }

    public void setIsLinkage(boolean isLinkage) {
        this.isLinkage = isLinkage;
    }

    public boolean isCurrentIndex() {
        return isCurrentIndex;
    }

    public void setIsCurrentIndex(boolean isCurrentIndex) {
        this.isCurrentIndex = isCurrentIndex;
    }

    public boolean isLinkageMax() {
        return isLinkageMax;
    }

    public void setIsLinkageMax(boolean isLinkageMax) {
        this.isLinkageMax = isLinkageMax;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean isPTZ() {
        return isPTZ;
    }

    public void setIsPTZ(boolean isPTZ) {
        this.isPTZ = isPTZ;
    }
}
