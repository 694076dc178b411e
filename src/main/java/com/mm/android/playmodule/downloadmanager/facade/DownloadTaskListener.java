package com.mm.android.playmodule.downloadmanager.facade;

/**
 * Told by the download list whether it has become empty or filled again.
 */
public interface DownloadTaskListener {
    void onEmptyStateChanged(boolean empty);
}
