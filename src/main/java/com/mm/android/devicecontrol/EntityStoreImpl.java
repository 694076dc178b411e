/*
 * Forwards download-task storage calls, one to one, to the RecordManager singleton and keeps no
 * state of its own. Init and release do nothing. Listeners added here are registered on that
 * shared RecordManager.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.mm.android.logic.record.RecordManager;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;
import com.mm.android.provider.record.EntityListView;

import java.util.List;

@Route(path = "/apiModule/provider/DownloadDbProvider")
public class EntityStoreImpl implements EntityListView {
    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public void insertAll(List<DownloadTask> entities) {
        RecordManager.getInstance().insertAll(entities);
    }

    /**
     * An update is written through RecordManager.insert, the same call used for a single new task.
     */
    @Override
    public void updateTask(DownloadTask entity) {
        RecordManager.getInstance().insert(entity);
    }

    @Override
    public void deleteAll(List<DownloadTask> entities) {
        RecordManager.getInstance().deleteAll(entities);
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        return RecordManager.getInstance().queryAll();
    }

    @Override
    public DownloadTask getDownloadTask(long entity) {
        // The long argument is passed to RecordManager.queryById as the lookup key.
        return RecordManager.getInstance().queryById(entity);
    }

    @Override
    public void deleteTask(DownloadTask entity) {
        RecordManager.getInstance().delete(entity);
    }

    @Override
    public void clear() {
        RecordManager.getInstance().clear();
    }

    /**
     * removeListener must receive the same callback instance to undo this registration.
     */
    @Override
    public void addListener(RecordListener<DownloadTask> callback) {
        RecordManager.getInstance().addListener(callback);
    }

    @Override
    public void removeListener(RecordListener<DownloadTask> callback) {
        RecordManager.getInstance().removeListener(callback);
    }
}
