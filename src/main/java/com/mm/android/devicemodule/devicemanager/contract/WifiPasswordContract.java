/*
 * Contract for entering a Wi-Fi password: the presenter reads the intent, provides the SSID and
 * any saved password, keeps whether the password is shown, and connects. The view exposes the
 * typed password and its visibility, and receives the current Wi-Fi info once connected.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;

public interface WifiPasswordContract {

    interface WifiPasswordPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        String getSsid();

        /**
         * The password last saved for this SSID, or an empty string.
         */
        String getSavedPassword();

        /**
         * Whether the password was shown last time, for restoring the page's toggle.
         */
        boolean isSavedPasswordShown();

        void savePasswordState();

        void connectWifi();
    }

    interface WifiPasswordView extends BaseView {
        String getPassword();

        boolean isPasswordShown();

        void onWifiConnected(CurWifiInfo info);
    }
}
