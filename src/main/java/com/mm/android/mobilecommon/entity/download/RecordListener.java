package com.mm.android.mobilecommon.entity.download;

import java.util.List;

/**
 * Told when records are added to the record store.
 */
public interface RecordListener<T> {

    void onTasksReceived(List<T> records);

    default void onRecordsInserted(List<T> records) {
        onTasksReceived(records);
    }
}
