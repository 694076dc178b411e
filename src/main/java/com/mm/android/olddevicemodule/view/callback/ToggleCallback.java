package com.mm.android.olddevicemodule.view.callback;

/**
 * Record encryption switch, as VideoEncryptionPresenter drives it.
 */
public interface ToggleCallback {
    void setEncryptionChecked(boolean checked);

    void goModifyPassword();

    void goForgetPassword();

    void showToast(int messageId);

    void finishPage();
}
