package com.mm.android.olddevicemodule.view.callback;

/**
 * Per-channel cloud storage list, as SettingsPresenter drives it.
 */
public interface ProgressCallback {
    void showLoading();

    void hideLoading();

    void showError(int errorCode);

    void onSaveSuccess();

    void goBack();
}
