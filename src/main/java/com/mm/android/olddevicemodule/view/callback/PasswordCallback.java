package com.mm.android.olddevicemodule.view.callback;

/**
 * Password view: shows the value, a hint or an error, and reports submit and clear.
 */
public interface PasswordCallback {

    void showPassword(String password);
    void showPasswordHint(String hint);
    void showPasswordError(String error);

    void onSubmit();
    void onClear();

    String getPassword();
}
