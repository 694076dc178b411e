package com.mm.android.olddevicemodule.view.callback;

/**
 * Lifecycle of a tracked operation: start, progress updates, stop, then completion or error.
 */
public interface ProgressCallback {

    void onStart();

    void onProgress(int progress);

    void onStop();

    void onComplete();

    void onError();
}
