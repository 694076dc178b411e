package com.mm.android.provider.record;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;

import java.util.List;

/**
 * Holds DownloadTask entities. Only loadEntities and refreshEntities take a RecordListener; the
 * other methods act or return directly.
 */
public interface EntityListView extends ProviderContract {
    void loadEntities(RecordListener<DownloadTask> callback);
    List<DownloadTask> getEntities();
    void setEntities(List<DownloadTask> entities);
    DownloadTask getEntity(long id);
    void addEntity(DownloadTask entity);
    void removeEntity(DownloadTask entity);
    void clearEntities();
    void refreshEntities(RecordListener<DownloadTask> callback);
    void replaceEntities(List<DownloadTask> entities);
}
