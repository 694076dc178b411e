package com.mm.android.playmodule.downloadmanager.facade;

/**
 * Runs the download of one task for the download manager.
 */
public interface IDownloadWorker {
    void start();

    void pause();

    void cancel();
}
