/*
 * Plain bean for one unlock record, with getters and setters only. The key type reuses
 * DHDevice.KeyType, so renaming a constant there changes what this record can hold.
 */
package com.mm.android.mobilecommon.entity.civil.ag;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * One unlocking of an accessory lock: the key's name and type and the time (epoch
 * milliseconds).
 */
public class ApUnlockRecordInfo extends DataInfo {

    private long recordId;
    private String name;
    private DHDevice.KeyType type;
    /**
     * 0 until set; the value is stored with no conversion.
     */
    private long unlockTime;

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

    public DHDevice.KeyType getType() {
        return type;
    }

    public void setType(DHDevice.KeyType type) {
        this.type = type;
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(long unlockTime) {
        this.unlockTime = unlockTime;
    }
}
