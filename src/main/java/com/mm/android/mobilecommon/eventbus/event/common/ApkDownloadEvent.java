package com.mm.android.mobilecommon.eventbus.event.common;

/**
 * Asks for the app package at the given address to be downloaded.
 */
public class ApkDownloadEvent {

    public final String url;

    public ApkDownloadEvent(String url) {
        this.url = url;
    }
}
