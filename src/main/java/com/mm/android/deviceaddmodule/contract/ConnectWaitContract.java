package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the wait while the device joins the Wi-Fi it was given.
 */
public interface ConnectWaitContract {
    interface DeviceAddView extends BaseView<DeviceAddPresenter> {
        Context getContext();

        /**
         * The device showed up on the LAN.
         */
        void onDeviceFound(DEVICE_NET_INFO_EX netInfoEx);

        /**
         * The device showed up on the LAN without an account: it must be initialised first.
         */
        void onRetryConnect();

        void openWifiSettings();

        /**
         * Back to the Wi-Fi setup, because the password was wrong.
         */
        void onPopWifiPwd();

        void stopCountDown();

        void updateTipText(boolean isSoundWave, boolean isJIJIWave);

        void setWifiErrorVisible(boolean visible);

        void onConnectTimeout();

        void onFinish();

        /**
         * The device is online in the cloud.
         */
        void onNavigateSuccess();
    }

    interface DeviceAddPresenter {
        void start();

        void pause();

        void resume();

        void release();

        void stop();

        /**
         * The user says the Wi-Fi password was wrong.
         */
        void submit();
    }
}
