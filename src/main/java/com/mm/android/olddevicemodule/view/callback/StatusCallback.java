package com.mm.android.olddevicemodule.view.callback;

/**
 * Device status updates, given as text, as online or offline events, or as a numeric status.
 */
public interface StatusCallback {
    void showStatus(String status);
    void onOnline();
    void onOffline();
    void onStatus(int status);
    void onUpdate();
}
