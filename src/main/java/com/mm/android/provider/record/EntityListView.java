package com.mm.android.provider.record;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;

import java.util.List;

/**
 * Holds DownloadTask entities. Only addListener and removeListener take a RecordListener; the
 * other methods act or return directly.
 */
public interface EntityListView extends ProviderContract {
    void addListener(RecordListener<DownloadTask> callback);
    List<DownloadTask> getAllTasks();
    void insertAll(List<DownloadTask> entities);
    DownloadTask getDownloadTask(long id);
    void updateTask(DownloadTask entity);
    void deleteTask(DownloadTask entity);
    void clear();
    void removeListener(RecordListener<DownloadTask> callback);
    void deleteAll(List<DownloadTask> entities);
}
