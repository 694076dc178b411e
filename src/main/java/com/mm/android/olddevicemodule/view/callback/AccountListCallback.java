/*
 * Declares the view side of an add-account screen: one getter hands the typed account to the
 * caller, and every other method pushes state back, such as the confirm control, keyboard,
 * dialogs, toasts and account list.
 */
package com.mm.android.olddevicemodule.view.callback;

import java.util.ArrayList;

import com.mm.android.olddevicemodule.entity.SharedAccount;

/**
 * Screen for adding a shared account, as ShareAccountPresenter drives it.
 */
public interface AccountListCallback {
    String getInputAccount();

    void setConfirmEnabled(boolean enabled);

    void hideSoftKeyboard();

    void showConfirmDialog(String message);

    void showAlertDialog(String message, int tag);

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showToast(String message);

    void showErrorToast(int messageId, int errorCode);

    /**
     * Takes an ArrayList rather than a List, so callers must pass that concrete type.
     */
    void refreshAccountList(ArrayList<SharedAccount> accounts);

    void closePage();
}
