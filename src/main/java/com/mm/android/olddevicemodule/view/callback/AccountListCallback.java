package com.mm.android.olddevicemodule.view.callback;

import com.mm.android.olddevicemodule.entity.SharedAccount;

import java.util.ArrayList;

/**
 * Implemented by the view that lists shared accounts; callers push the list and the loading, empty
 * and error states through it.
 */
public interface AccountListCallback {
    void clearAccounts();

    void showAccounts(ArrayList<SharedAccount> accounts);

    void showDeleteConfirm(String accountName);

    void showAccountName(String accountName);

    String getCurrentAccount();

    void showError(String message, int code);

    void showResult(int result, int code);

    void showLoading(boolean show);

    void showEmpty();

    void refresh();

    void showMessage(String message);
}
