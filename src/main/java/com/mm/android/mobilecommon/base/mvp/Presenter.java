package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;

/**
 * Presenter of an MVP screen. The screen hands it the starting intent and releases it when the
 * screen goes away; a presenter overrides these steps under one of the names below, and each is
 * reached.
 */
public interface Presenter {

    default void dispatchIntentData(Intent intent) {
        handleIntent(intent);
    }

    default void handleIntent(Intent intent) {
    }

    default void unInit() {
        release();
        releaseRequests();
        onDestroy();
    }

    default void release() {
    }

    default void releaseRequests() {
    }

    default void onDestroy() {
    }
}
