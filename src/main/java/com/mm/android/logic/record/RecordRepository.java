/*
 * Contract for storing DownloadTask records and registering listeners for record changes;
 * RecordManager forwards to it and DbRecordStore implements it over the database.
 */
package com.mm.android.logic.record;

import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;

import java.util.List;

public interface RecordRepository {

    void addListener(RecordListener<DownloadTask> listener);

    void removeListener(RecordListener<DownloadTask> listener);

    void insertAll(List<DownloadTask> list);

    void insert(DownloadTask record);

    void deleteAll(List<DownloadTask> list);

    List<DownloadTask> queryAll();

    DownloadTask queryById(long id);

    void delete(DownloadTask record);

    void clear();

}
