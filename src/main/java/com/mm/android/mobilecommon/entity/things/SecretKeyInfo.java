/*
 * Holds one key's id, flags, contact text, kind and list of effect periods. The location and phone
 * getters turn null or empty values into "". clone copies the fields through Object.clone and then
 * gives the copy a new list of each period's own clone, so adding to or removing from one list
 * leaves the other unchanged. parseKeyType maps a type string to KeyType.
 */
package com.mm.android.mobilecommon.entity.things;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁的钥匙信息，包括密码
 */

public class SecretKeyInfo extends DataInfo implements Cloneable {
    private String keyId;
    private boolean bManager;
    private int effectTime;
    private boolean bHijackAlarm;
    private String location;
    private String phone;
    private String name;
    private KeyType type;
    /**
     * May be null; clone then leaves the copy's periods null as well.
     */
    private List<EffectPeriod> periods;

    public enum KeyType {
        /**
         * 密钥类型 (密码、卡片、指纹、随机码、面部识别)
         */
        password,card, fingerPrint, snapkey,face
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isbManager() {
        return bManager;
    }

    public void setbManager(boolean bManager) {
        this.bManager = bManager;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public boolean isbHijackAlarm() {
        return bHijackAlarm;
    }

    public void setbHijackAlarm(boolean bHijackAlarm) {
        this.bHijackAlarm = bHijackAlarm;
    }

    public String getLocation() {
        // Null and empty both read as "", so callers can show or concatenate the value without a
        // null check.
        if (TextUtils.isEmpty(location)) return "";
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone() {
        if (TextUtils.isEmpty(phone)) return "";
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public KeyType getType() {
        return type;
    }

    public void setType(KeyType type) {
        this.type = type;
    }

    public List<EffectPeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<EffectPeriod> periods) {
        this.periods = periods;
    }

    @Override
    public SecretKeyInfo clone() {

        SecretKeyInfo info = null;
        try {
            // Object.clone copies every field by reference, which would leave both objects sharing
            // one periods list; the loop below replaces that list.
            info = (SecretKeyInfo) super.clone();
            if (getPeriods() != null) {
                List<EffectPeriod> periods = new ArrayList<>();
                for (EffectPeriod period : getPeriods()) {
                    // A null element in the list throws NullPointerException here, because clone()
                    // is called on each entry.
                    periods.add(period.clone());
                }
                info.setPeriods(periods);
            }
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not throw here; if it did,
            // the method would return null.
            e.printStackTrace();
        }
        return info;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * typeStr must not be null, since a switch on a null String throws NullPointerException. Any
     * other string yields card.
     */
    public static KeyType parseKeyType(String typeStr) {
        // The switch is case-sensitive, so "Face" or "PASSWORD" fall through and keep this card
        // default.
        KeyType type = KeyType.card;
        switch (typeStr) {
            case "card":
                type = KeyType.card;
                break;
            case "password":
                type = KeyType.password;
                break;
            case "fingerPrint":
                type = KeyType.fingerPrint;
                break;
            case "snapkey":
                type = KeyType.snapkey;
                break;
            case "face":
                type = KeyType.face;
                break;
        }
        return type;
    }
}
