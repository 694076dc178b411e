package com.mm.android.mobilecommon.jsbridge;

/**
 * Sends a handler's answer back to the page.
 */
public interface BridgeCallback {

    void onCallBack(String data);

    void onCallback(String data);
}
