/*
 * Holds one door lock key with plain accessors: an id and name, a DevKeyType kind, and two flags
 * that start false, hijackAlarm and manager; nothing here validates the combination.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A key of a door lock device; manager keys belong to the lock's administrators.
 */
public class DevKeyInfo extends DataInfo {

    /**
     * Unlike UnlockRecordInfo.KeyType, this set has no snapkey constant, so a snap key cannot be
     * described by this class.
     */
    public enum DevKeyType {
        password,
        card,
        fingerPrint,
        face
    }

    private String keyId;
    private String name;
    private DevKeyType type;
    /**
     * Primitive flag; an absent value reads as false.
     */
    private boolean hijackAlarm;
    private boolean manager;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DevKeyType getType() {
        return type;
    }

    public void setType(DevKeyType type) {
        this.type = type;
    }

    public boolean isHijackAlarm() {
        return hijackAlarm;
    }

    public void setHijackAlarm(boolean hijackAlarm) {
        this.hijackAlarm = hijackAlarm;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
