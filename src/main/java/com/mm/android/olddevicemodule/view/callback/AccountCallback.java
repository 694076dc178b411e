package com.mm.android.olddevicemodule.view.callback;

/**
 * Shows the bound account's details and handles the unbind, logout and login actions.
 */
public interface AccountCallback {
    void showAccount(String accountName);
    void showEmail(String email);
    void showPhone(String phone);
    void onUnbind();
    void onLogout();
    void onLogin();
    String getAccount();
}
