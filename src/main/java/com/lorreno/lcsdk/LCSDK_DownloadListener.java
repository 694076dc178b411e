package com.lorreno.lcsdk;

/**
 * Callbacks of the downloads started through LCSDK_Download, by download id.
 */
public interface LCSDK_DownloadListener {

    void onDownloadReceiveData(int downloadId, int dataSize);

    /**
     * state 1 carries a code: "2" done, "0" failed, "11" stopped; state 99 carries an error code.
     */
    void onDownloadState(int downloadId, String code, int state);
}
