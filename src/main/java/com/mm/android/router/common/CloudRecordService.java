/*
 * Declares cloud-record download management: start downloads for a batch of records under one
 * orderId and secret, look up tasks for records, delete a task, check for running tasks, and
 * clear.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolved through "/playModule/provider/CloudRecordDownloadProvider". downloadRecords takes an
 * ArrayList, not any List.
 */
public interface CloudRecordService extends ProviderContract {
    void deleteDownloadTask(DownloadTask record);

    boolean hasRunningTask();

    void clear();

    boolean hasDownloadTask(RecordInfo record);

    List<DownloadTask> downloadRecords(ArrayList<RecordInfo> records, String orderId, String secret);

    List<DownloadTask> getDownloadTasks(List<RecordInfo> records);
}
