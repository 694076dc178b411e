package com.mm.android.mobilecommon.base.callback;

/**
 * Shows and hides a blocking progress dialog whose content is the given layout.
 */
public interface ProgressCallback {

    void showProgress(int layoutId);

    void dismissProgress();
}
