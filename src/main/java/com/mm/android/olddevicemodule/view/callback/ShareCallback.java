package com.mm.android.olddevicemodule.view.callback;

/**
 * Share flow callbacks. The URL, title and content are read back from the implementer.
 */
public interface ShareCallback {
    void onShare(int type, String url);

    void showShareUrl(String url);

    String getShareUrl();

    void setShareUrl(String url);

    String getShareTitle();

    String getShareContent();

    void onShareSuccess();

    void onShareError(String error);

    void onShareStart();

    void onShareEnd();
}
