package com.mm.android.devicecontrol;

import android.content.Context;

import com.mm.android.logic.record.RecordManager;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;
import com.mm.android.provider.record.EntityListView;

import java.util.List;

/**
 * Keeps no state of its own. Every call is forwarded to the RecordManager singleton, so all
 * instances share the same list of download tasks.
 */
public class EntityStoreImpl implements EntityListView {
    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public void setEntities(List<DownloadTask> entities) {
        RecordManager.getInstance().setEntities(entities);
    }

    @Override
    public void addEntity(DownloadTask entity) {
        RecordManager.getInstance().addEntity(entity);
    }

    @Override
    public void replaceEntities(List<DownloadTask> entities) {
        RecordManager.getInstance().replaceEntities(entities);
    }

    @Override
    public List<DownloadTask> getEntities() {
        return RecordManager.getInstance().getEntities();
    }

    @Override
    public DownloadTask getEntity(long entity) {
        // The long argument is passed to RecordManager.getEntity as the lookup key.
        return RecordManager.getInstance().getEntity(entity);
    }

    @Override
    public void removeEntity(DownloadTask entity) {
        RecordManager.getInstance().removeEntity(entity);
    }

    @Override
    public void clearEntities() {
        RecordManager.getInstance().clearEntities();
    }

    @Override
    public void loadEntities(RecordListener<DownloadTask> callback) {
        RecordManager.getInstance().loadEntities(callback);
    }

    @Override
    public void refreshEntities(RecordListener<DownloadTask> callback) {
        RecordManager.getInstance().refreshEntities(callback);
    }
}
