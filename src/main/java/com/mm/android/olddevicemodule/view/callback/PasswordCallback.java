package com.mm.android.olddevicemodule.view.callback;

/**
 * Password prompt before a disk format, as DeviceFormatPresenter drives it.
 */
public interface PasswordCallback {
    void showDeviceName(String name);

    String getPassword();

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showToast(String message);

    void goBack();
}
