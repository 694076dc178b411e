package com.mm.android.playmodule.alarmrecord.event;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

/**
 * Posted by the download manager when a record download starts.
 */
public class RecordDownloadStartedEvent {

    private final DownloadTask task;

    public RecordDownloadStartedEvent(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }
}
