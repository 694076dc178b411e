/*
 * A mutable holder for a video message: channel name, picture URL and a record object as public
 * fields, plus the device, channel, token, record id and region behind accessors.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * A video message: a short recording of a channel, played back from its record.
 */
public class VideoMessageInfo extends UniMessageInfo {

    public String mChannelName;
    public String mPicUrl;
    /**
     * The record object is created with the message, so it is non-null unless a caller reassigns
     * it. Nothing here copies recordId or region into it.
     */
    public RecordInfo mRecordInfo = new RecordInfo();

    private String deviceSnCode;
    /**
     * The channel index is stored as text, not as a number.
     */
    private String channeIndex;
    private String token;
    private long recordId;
    private String region;

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChanneIndex() {
        return channeIndex;
    }

    public void setChanneIndex(String channeIndex) {
        this.channeIndex = channeIndex;
    }

    /**
     * getPicUrl and setPicUrl wrap the public mPicUrl field, so direct field access and the
     * accessors always see the same value.
     */
    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
