/*
 * Contract for device Wi-Fi: the presenter reads the intent, scans networks, and exposes the
 * device, the current Wi-Fi and a network by position. The view shows the current network, the
 * list, scan state and loading.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.List;

public interface WifiContract {

    interface WifiPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        /**
         * The position is an index into the list given to showWifiList.
         */
        WifiInfo getWifi(int position);

        void scanWifi();

        CurWifiInfo getCurrentWifi();

        DHDevice getDevice();
    }

    interface WifiView extends BaseView {
        void showCurrentWifi(CurWifiInfo curWifiInfo);
        void showWifiList(List<WifiInfo> list);
        /**
         * Scanning and enabled are separate flags, so the scan control can be disabled when no
         * scan is running.
         */
        void setScanState(boolean isScanning, boolean isEnabled);
        void showLoading();
    }
}
