/*
 * Holds the server's reply to a bind request as strings only, with a setter for each field. No
 * field is parsed or checked here, so counts such as recordSaveDays stay text.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The answer of the server to binding a device. serviceTime is the free cloud storage in days,
 * or "-1".
 */
public class AddDeviceResult extends DataInfo {

    /**
     * Kept as a string; nothing in this class converts it to an enum.
     */
    private String bindStatus;
    private String deviceName;
    private String userAccount;
    private String recordSaveDays;
    private String streamType;
    /**
     * Before use, "-1" must be told apart from a day count. Integer.parseInt throws on null or
     * non-numeric text.
     */
    private String serviceTime;

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getRecordSaveDays() {
        return recordSaveDays;
    }

    public void setRecordSaveDays(String recordSaveDays) {
        this.recordSaveDays = recordSaveDays;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
