/*
 * A mutable holder for the client's push settings. Only status and receiveTime can be read back
 * through this class; the other settings have setters only.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The push settings of the client. status 1 means pushes are on; receiveTime holds the periods in
 * which pushes are received.
 */
public class UniPushConfigInfo extends DataInfo {

    /**
     * This defaults to 0 when unset, which does not mean pushes are on.
     */
    private int status;
    private String language;
    private String timeFormat;
    private String sound;
    private int timezoneOffset;
    /**
     * This starts as an empty list. The setter stores the given list itself, including null.
     */
    private List<String> receiveTime = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * language, timeFormat, sound and timezoneOffset have no getters in this class.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public List<String> getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }
}
