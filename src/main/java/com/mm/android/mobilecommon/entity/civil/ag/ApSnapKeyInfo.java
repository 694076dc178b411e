/*
 * Plain bean for one snap key: a string id, a numeric record id, the key text, its status and
 * three times. The status is an enum, but the times are separate longs and no method ties a time
 * to a status. Whoever fills the object must keep them consistent.
 */
package com.mm.android.mobilecommon.entity.civil.ag;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A snap key (one-time password) of an accessory door lock. The times are epoch milliseconds.
 */
public class ApSnapKeyInfo extends DataInfo {

    /**
     * status is null until set, and it can hold only Unused, Used or Expired.
     */
    public enum SnapKeyStatus {
        Unused,
        Used,
        Expired
    }

    /**
     * id is a string and recordId a long; they are separate fields, and neither is derived from
     * the other.
     */
    private String id;
    private long recordId;
    private String snapKey;
    private SnapKeyStatus status;
    private long unUsedTime;
    private long usedTime;
    private long expiredTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getSnapKey() {
        return snapKey;
    }

    public void setSnapKey(String snapKey) {
        this.snapKey = snapKey;
    }

    public SnapKeyStatus getStatus() {
        return status;
    }

    public void setStatus(SnapKeyStatus status) {
        this.status = status;
    }

    public long getUnUsedTime() {
        return unUsedTime;
    }

    public void setUnUsedTime(long unUsedTime) {
        this.unUsedTime = unUsedTime;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
