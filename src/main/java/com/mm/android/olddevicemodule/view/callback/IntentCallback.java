/*
 * Declares the view calls for a share list: loading and toast feedback, a cancel-share prompt,
 * list refresh, and opening the add screen with deviceSn and the current accounts. It also hands a
 * result Intent back before the page finishes.
 */
package com.mm.android.olddevicemodule.view.callback;

import android.content.Intent;

import com.mm.android.olddevicemodule.entity.SharedAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the accounts a device is shared with, as SharedAccountPresenter drives it.
 */
public interface IntentCallback {
    void showLoading(String message);

    void hideLoading();

    void showToast(String message);

    void showErrorToast(int messageId, int errorCode);

    void showCancelShareConfirm(String message);

    void refreshAccounts(List<SharedAccount> accounts);

    void openAddShare(String deviceSn, ArrayList<SharedAccount> accounts);

    void setShareResult(Intent intent);

    void finishPage();
}
