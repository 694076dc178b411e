package com.mm.android.playmodule.downloadmanager.facade;

import android.content.Context;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.CloudRecordService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless; every call fetches the DownloadManager2 singleton built on the application context,
 * so callers never hold a manager reference.
 */
public class DownloadManagerFacade implements CloudRecordService {

    private DownloadManager2 getManager() {
        return DownloadManager2.getInstance(ProviderLocator.getAppProvider().getAppContext());
    }

    @Override
    public void init(Context context) {
        // Only creates the singleton ahead of use, always from the application context rather than
        // the passed one.
        DownloadManager2.getInstance(ProviderLocator.getAppProvider().getAppContext());
    }

    @Override
    public void release() {
        getManager().release();
    }

    @Override
    public List<DownloadTask> filterRecords(ArrayList<RecordInfo> list, String channelId, String urlId) {
        return getManager().filterRecords(list,channelId,urlId);
    }

    @Override
    public boolean hasRecord(RecordInfo info) {
        return getManager().hasRecord(info);
    }

    @Override
    public List<DownloadTask> mergeRecords(List<RecordInfo> list) {
        return getManager().mergeRecords(list);
    }

    @Override
    public void addRecord(DownloadTask downloadTask) {
        getManager().addRecord(downloadTask);
    }

    @Override
    public boolean isRecording() {
        return getManager().isRecording();
    }
}
