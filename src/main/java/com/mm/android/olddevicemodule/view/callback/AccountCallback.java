package com.mm.android.olddevicemodule.view.callback;

/**
 * Wi-Fi password screen as WlanEditPresenter drives it.
 */
public interface AccountCallback {
    void showProgressDialog(String message);

    void dismissProgressDialog();

    void onToast(String message);

    void onSaveStart();

    void onSaveSuccess(String password);

    String getPassword();

    void goBack();
}
