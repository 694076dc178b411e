package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

/**
 * The download state of a record changed.
 */
public class RecordDownloadEvent {

    private DownloadTask task;

    public RecordDownloadEvent(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }
}
