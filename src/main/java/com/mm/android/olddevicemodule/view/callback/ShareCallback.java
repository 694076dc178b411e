/*
 * Declares three password getters the caller reads, plus the keyboard, confirm, progress and error
 * calls it pushes back. showError comes both with and without a result code.
 */
package com.mm.android.olddevicemodule.view.callback;

/**
 * Device password form, as ModifyPasswordPresenter drives it.
 */
public interface ShareCallback {
    String getOldPassword();

    String getNewPassword();

    String getConfirmPassword();

    void hideKeyboard();

    void showConfirmDialog(String message);

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showError(int result, String message);

    void showError(String message);

    void goBack();
}
