package com.mm.android.olddevicemodule.view.callback;

import android.app.Activity;

/**
 * Device settings hub, as DeviceSettingsHubPresenter drives it. openEditPage takes the dialog tag
 * (203 video settings, 205 device info).
 */
public interface SettingsCallback {
    void showProgressDialog(int messageId, boolean cancelable);

    void dismissProgressDialog();

    void hideLoading();

    void showToast(String message);

    void showErrorToast(String message, int errorCode);

    void showDeleteDialog(int id);

    void showConfirmDialog(int messageId, int tag);

    void openEditPage(Activity activity, int tag);

    void showUpgradeChecking(boolean checking);

    void showUpgradeAvailable(boolean available);

    boolean isFlipSelected();

    void setFlipState(boolean flipped);

    void finishPage();
}
