package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the device network step, using the SDK's DEVICE_NET_INFO_EX record.
 */
public interface DeviceNetContract {
    interface View2 extends BaseView<Presenter> {
        void showDeviceNetInfo(DEVICE_NET_INFO_EX info);

        /**
         * Shows the name, serial number and model as separate strings.
         */
        void showDeviceInfo(String deviceName, String deviceSn, String deviceModel);

        /**
         * Shows the WLAN name and password to be sent to the device.
         */
        void showCredentials(String wlanName, String password);

        void setWifiChecked(boolean checked);

        void setLoading(boolean loading);

        void showError(String error);

        void setButtonEnabled(boolean enabled);

        void setTitle(int title);

        void onConnect();

        void onNext();

        void onSkip();

        void onCancel();

        void onFinish();

        void onBack();

        void onRetry();
    }

    /**
     * Drives the step through load, start and stop, and handles connect, skip, cancel and retry.
     */
    interface Presenter {
        void onLoad();

        void onStop();

        void onStart();

        void onNextStep();

        void onConnectDevice();

        void onSkipStep();

        void onCancelAdd();

        /**
         * Takes only the result intent, without request or result codes.
         */
        void onActivityResult(Intent data);

        void onPassword(String password);

        /**
         * Answers whether the step can go on to the next one.
         */
        boolean isReady();

        void onSwitch(boolean checked);

        void onRetryConnect();

        /**
         * Gives the SSID currently in use for this step.
         */
        String getSsid();
    }
}
