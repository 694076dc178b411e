/*
 * Provides one process-wide entry point that forwards every record and listener call to a
 * RecordRepository, which is created as a DbRecordStore on first use. Both the manager and its
 * repository use double-checked locking on the RecordManager class with volatile fields.
 */
package com.mm.android.logic.record;

import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;

import java.util.List;

public class RecordManager {

    private static volatile RecordManager sRecordManager;

    public static RecordManager getInstance() {
        if (sRecordManager == null) {
            synchronized (RecordManager.class) {
                if (sRecordManager == null) {
                    sRecordManager = new RecordManager();
                }
            }
        }
        return sRecordManager;
    }

    private volatile RecordRepository repository = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * stores, which would split listeners between them.
     */
    private RecordRepository getRepository() {
        if (repository == null) {
            synchronized (RecordManager.class) {
                if (repository == null) {
                    repository = new DbRecordStore();
                }
            }
        }
        return repository;
    }

    public void insertAll(List<DownloadTask> lists) {
        getRepository().insertAll(lists);
    }

    public void insert(DownloadTask record) {
        getRepository().insert(record);
    }

    public void deleteAll(List<DownloadTask> list) {
        getRepository().deleteAll(list);
    }

    public List<DownloadTask> queryAll() {
        return getRepository().queryAll();
    }

    public DownloadTask queryById(long id) {
        return getRepository().queryById(id);
    }

    public void delete(DownloadTask record) {
        getRepository().delete(record);
    }

    public void clear() {
        getRepository().clear();
    }

    public void addListener(RecordListener<DownloadTask> listener) {
        getRepository().addListener(listener);
    }

    public void removeListener(RecordListener<DownloadTask> listener) {
        getRepository().removeListener(listener);
    }

}
