/*
 * Describes one lock key with its id, key value, name, status and four time strings, and orders
 * keys by time. compareTo picks a time per key through sortTime and sorts the newest first. The
 * time getters return an empty string in place of null or empty values, so callers and sortTime
 * never get null from them. toString reads the raw fields, so there an unset time prints as null.
 */
package com.mm.android.mobilecommon.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.Date;

public class SmartLockSnapKeyInfo extends DataInfo implements Comparable<SmartLockSnapKeyInfo> {
    private String keyId;

    private String snapKey;

    private String name;

    /**
     * A null status is not notUsed, so sortTime then uses utcTime.
     */
    private SnapKeyStatus status;

    private String createUtcTime;
    private String createLocalTime;
    private String localTime;
    private String utcTime; //使用或失效时间

    /**
     * The other key's time comes first in the compare, which sorts keys newest first. Example:
     * this key at 20200102T000000Z and the other at 20200101T000000Z gives Long.compare(earlier,
     * later) = -1, so this key comes first.
     */
    @Override
    public int compareTo(@NonNull SmartLockSnapKeyInfo anotherEvent) {
        if (anotherEvent == null) {
            return -1;
        }

        // Each key's own status chooses its field. A notUsed key is compared by createUtcTime and
        // any other status by utcTime.
        // A key whose time is empty or unreadable sorts last.
        return Long.compare(sortTime(anotherEvent), sortTime(this));

    }

    /**
     * Parses the chosen string with the pattern yyyyMMdd'T'HHmmss'Z'. A null parse result counts
     * as 0, the smallest sort time.
     */
    private static long sortTime(SmartLockSnapKeyInfo info) {
        String time = info.getStatus() == SnapKeyStatus.notUsed ? info.getCreateUtcTime() : info.getUtcTime();
        Date date = DateUtils.parseDate(time, "yyyyMMdd'T'HHmmss'Z'");
        return date == null ? 0 : date.getTime();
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
     * Returns an empty string when the stored value is null or empty. The other three time getters
     * do the same.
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

    public enum SnapKeyStatus {
        notUsed,
        bUsed,
        failed
    }
}
