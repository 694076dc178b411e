package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the wait-for-connection step. The view reflects both the Wi-Fi state and the MAC
 * query state.
 */
public interface ConnectWaitContract {
    interface DeviceAddView extends BaseView<DeviceAddPresenter> {
        void onBack();

        void onNext();

        /**
         * wifiConnected and macQueried are set together in one call.
         */
        void setState(boolean wifiConnected, boolean macQueried);

        /**
         * Shows the SDK network record of the device that was found.
         */
        void showDeviceNetInfo(DEVICE_NET_INFO_EX netInfoEx);

        void setLoading(boolean loading);

        void showLoading();

        void hideLoading();

        void onRetry();

        void onFinish();
    }

    /**
     * Drives the wait through start and stop, and handles connect, skip, cancel and retry.
     */
    interface DeviceAddPresenter {
        void start();

        void stop();

        void onConnect();

        void onSkip();

        void onCancel();

        void onRetry();
    }
}
