package com.mm.android.olddevicemodule.view.callback;

/**
 * Per-channel video flip list, as VideoInFlipPresenter drives it.
 */
public interface ChannelStateCallback {
    boolean isFlipEnabled(int channel);

    void updateFlipState(int channel, boolean flipped);

    void dismissProgressDialog();

    void showToast(String message);

    void showErrorToast(int messageId, int errorCode);
}
