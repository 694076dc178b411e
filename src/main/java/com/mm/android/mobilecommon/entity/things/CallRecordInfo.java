/*
 * Holds one doorbell call record with plain accessors; status uses the CallStatus constants below
 * and stays null until set, and localTime is kept as unparsed text.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A call of a doorbell: answered or only rung, at which local time.
 */
public class CallRecordInfo extends DataInfo {

    public enum CallStatus {
        call,
        answer
    }

    /**
     * A primitive long, so an unset record id reads as 0.
     */
    private long callRecordId;
    private CallStatus status;
    /**
     * Text as given; not parsed into a date here.
     */
    private String localTime;
    private String title;

    public long getCallRecordId() {
        return callRecordId;
    }

    public void setCallRecordId(long callRecordId) {
        this.callRecordId = callRecordId;
    }

    public CallStatus getStatus() {
        return status;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
