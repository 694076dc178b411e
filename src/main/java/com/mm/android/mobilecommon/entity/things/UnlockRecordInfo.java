/*
 * Plain accessors over one unlock record; type stays null until set, and localTime is text that is
 * not parsed here.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * One unlocking of a lock: who (name), with which key type, at which local time.
 */
public class UnlockRecordInfo extends DataInfo {

    /**
     * Adds snapkey to the four kinds DevKeyInfo.DevKeyType lists, so a record can name a snap key
     * that a lock key list cannot.
     */
    public enum KeyType {
        password,
        card,
        fingerPrint,
        face,
        snapkey
    }

    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long recordId;
    private String name;
    private KeyType type;
    private String localTime;
    private String title;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KeyType getType() {
        return type;
    }

    public void setType(KeyType type) {
        this.type = type;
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
