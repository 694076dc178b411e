/*
 * Exposes the record download manager to other modules as a routed CloudRecordService provider.
 * Each operation looks up the manager again and forwards its arguments unchanged. It returns
 * whatever the manager returns, so all task state lives in the manager.
 */
package com.mm.android.playmodule.downloadmanager.facade;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.CloudRecordService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless; every call fetches the RecordDownloadManager singleton built on the application context,
 * so callers never hold a manager reference.
 */
@Route(path = "/playModule/provider/CloudRecordDownloadProvider")
public class DownloadManagerFacade implements CloudRecordService {

    private RecordDownloadManager getManager() {
        return RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
    }

    @Override
    public void init(Context context) {
        // The context argument is ignored in favour of the application context from the app
        // provider. The returned instance is discarded, so this call only makes sure the singleton
        // is obtained before later operations.
        RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
    }

    @Override
    public void release() {
        getManager().release();
    }

    @Override
    public List<DownloadTask> downloadRecords(ArrayList<RecordInfo> list, String channelId, String urlId) {
        // The list of tasks is built entirely by the manager for this batch. The channel and URL
        // ids pass through as given.
        return getManager().downloadRecords(list,channelId,urlId);
    }

    @Override
    public boolean hasDownloadTask(RecordInfo info) {
        // Returns true only when the manager finds a task for this record; a null lookup means
        // there is no task.
        return getManager().getTask(info) != null;
    }

    @Override
    public List<DownloadTask> getDownloadTasks(List<RecordInfo> list) {
        return getManager().getTasks(list);
    }

    @Override
    public void deleteDownloadTask(DownloadTask downloadTask) {
        getManager().delete(downloadTask);
    }

    @Override
    public boolean hasRunningTask() {
        return getManager().hasRunningTask();
    }

    @Override
    public void clear() {
        // This delegates to clearAll, which is separate from release above; what each one removes
        // is decided inside the manager.
        getManager().clearAll();
    }
}
