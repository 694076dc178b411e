/*
 * Declares the view calls for a network list: progress, refreshing, loading and failed states, the
 * list itself and the current network. It also opens a password screen for a Device and WlanInfo,
 * then reports the saved password.
 */
package com.mm.android.olddevicemodule.view.callback;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.entity.WlanInfo;

import java.util.List;

/**
 * Device Wi-Fi list, as WifiSettingsPresenter drives it.
 */
public interface WlanCallback {
    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showRefreshing();

    void showLoadingView();

    void showLoadFailedView();

    void showToast(String message);

    void showWlanList(List<WlanInfo> list);

    void showCurrentNetwork(String title, WlanInfo wlanInfo);

    void hideCurrentNetwork();

    void openWlanPassword(Device device, WlanInfo wlanInfo);

    void onPasswordSaved(String password);

    void goBack();
}
