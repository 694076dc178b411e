package com.mm.android.playmodule.alarmrecord.event;

/**
 * Posted by the download manager when a record download fails.
 */
public class DownloadFailedEvent {
}
