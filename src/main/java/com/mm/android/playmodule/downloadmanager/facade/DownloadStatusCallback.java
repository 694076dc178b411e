package com.mm.android.playmodule.downloadmanager.facade;

/**
 * Progress of one download task as the download manager reports it. The calls come from worker
 * threads.
 */
public interface DownloadStatusCallback {
    void onDownloadStart();

    void onDownloadProgress(long finishedSize, long totalSize, int percent);

    void onDownloadComplete();

    void onDownloadFail();

    void onDownloadError(int errorCode);

    void onDownloadCanceled();
}
