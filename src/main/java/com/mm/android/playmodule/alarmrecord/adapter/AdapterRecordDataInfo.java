package com.mm.android.playmodule.alarmrecord.adapter;

import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * A record in the record grid together with the kind of list it came from and whether it is
 * already downloaded.
 */
public class AdapterRecordDataInfo {

    /**
     * The ordinals double as the grid's view types.
     */
    public enum AdapterRecordDataType {
        PublicCloudRecord,
        PrivateCloudRecord,
        LocalRecord
    }

    private AdapterRecordDataType type;
    private RecordInfo recordInfo;
    private boolean downloaded;

    public AdapterRecordDataType getType() {
        return type;
    }

    public void setType(AdapterRecordDataType type) {
        this.type = type;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void markDownloaded() {
        downloaded = true;
    }
}
