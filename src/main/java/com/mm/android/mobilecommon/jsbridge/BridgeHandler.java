package com.mm.android.mobilecommon.jsbridge;

/**
 * Native handler of a call from the page: the page's data and the callback for the answer.
 * Implementers write it under one of these names; both are called.
 */
public interface BridgeHandler {

    default void handler(String data, BridgeCallback callback) {
    }

    default void handle(String data, BridgeCallback callback) {
    }
}
