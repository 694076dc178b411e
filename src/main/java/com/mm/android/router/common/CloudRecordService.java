package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolved through "/playModule/provider/CloudRecordDownloadProvider". filterRecords takes an
 * ArrayList, not any List.
 */
public interface CloudRecordService extends ProviderContract {
    void addRecord(DownloadTask record);

    boolean isRecording();

    boolean hasRecord(RecordInfo record);

    List<DownloadTask> filterRecords(ArrayList<RecordInfo> records, String orderId, String secret);

    List<DownloadTask> mergeRecords(List<RecordInfo> records);
}
