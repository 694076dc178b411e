package com.mm.android.mobilecommon.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.DateUtils;

public class SmartLockSnapKeyInfo extends DataInfo implements Comparable<SmartLockSnapKeyInfo> {
    private String keyId;

    private String snapKey;

    private String name;

    private SnapKeyStatus status;

    private String createUtcTime;
    private String createLocalTime;
    private String localTime;
    private String utcTime; //使用或失效时间

    @Override
    public int compareTo(@NonNull SmartLockSnapKeyInfo anotherEvent) {
        // A null argument sorts after this key.
        if (anotherEvent == null) {
            return -1;
        }

        // Only this key's status chooses the field. A notUsed key is compared by createUtcTime and
        // any other status by utcTime, on both sides.
        if (getStatus() == SnapKeyStatus.notUsed) {
            return DateUtils.parseDate(getCreateUtcTime(), "yyyyMMdd'T'HHmmss'Z'")
                    .getTime() <= DateUtils.parseDate(anotherEvent.getCreateUtcTime(), "yyyyMMdd'T'HHmmss'Z'")
                    .getTime() ? 1 : -1;
        } else {
            return DateUtils.parseDate(getUtcTime(), "yyyyMMdd'T'HHmmss'Z'")
                    .getTime() <= DateUtils.parseDate(anotherEvent.getUtcTime(), "yyyyMMdd'T'HHmmss'Z'")
                    .getTime() ? 1 : -1;
        }

    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSnapKey() {
        return snapKey;
    }

    public void setSnapKey(String snapKey) {
        this.snapKey = snapKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SnapKeyStatus getStatus() {
        return status;
    }

    public void setStatus(SnapKeyStatus status) {
        this.status = status;
    }

    /**
     * This getter and the other time getters return "" instead of null or empty input.
     */
    public String getCreateUtcTime() {
        return TextUtils.isEmpty(createUtcTime) ? "" : createUtcTime;
    }

    public void setCreateUtcTime(String createUtcTime) {
        this.createUtcTime = createUtcTime;
    }

    public String getCreateLocalTime() {
        return TextUtils.isEmpty(createLocalTime) ? "" : createLocalTime;
    }

    public void setCreateLocalTime(String createLocalTime) {
        this.createLocalTime = createLocalTime;
    }

    public String getLocalTime() {
        return TextUtils.isEmpty(localTime) ? "" : localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getUtcTime() {
        return TextUtils.isEmpty(utcTime) ? "" : utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public String toString() {
        return "SmartLockSnapKeyInfo{" +
                "keyId='" + keyId + '\'' +
                ", snapKey='" + snapKey + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", createUtcTime='" + createUtcTime + '\'' +
                ", createLocalTime='" + createLocalTime + '\'' +
                ", localTime='" + localTime + '\'' +
                ", utcTime='" + utcTime + '\'' +
                '}';
    }

    /**
     * notUsed is the only status sorted by creation time in compareTo.
     */
    public enum SnapKeyStatus {
        notUsed,
        bUsed,
        failed
    }
}
