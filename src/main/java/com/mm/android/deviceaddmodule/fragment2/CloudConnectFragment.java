/*
 * Runs the cloud-connection step of adding a device: it starts the countdown and either binds the
 * device to the account at once or first queries device info. Presenter callbacks feed countdown
 * values into the view and navigate to the success page, back, or, on timeout, a page opened for
 * result.
 */
package com.mm.android.deviceaddmodule.fragment2;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.router.ProviderLocator;

public class CloudConnectFragment extends BaseConnectProcessFragment {

    public static CloudConnectFragment newInstance() {
        CloudConnectFragment fragment = new CloudConnectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the flag under "BaseCloudType"; the no-argument factory leaves the key absent, which
     * startConnecting reads as false.
     */
    public static CloudConnectFragment newInstance(boolean isDeviceAdd) {
        CloudConnectFragment fragment = new CloudConnectFragment();
        Bundle args = new Bundle();
        args.putBoolean("BaseCloudType", isDeviceAdd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHelpClick() {
        DeviceAddNavigator.gotoHelpPage(this);
    }

    @Override
    public void goNextStep() {
        // A timeout logs a statistics event, leaves offline Wi-Fi mode and opens the next page
        // with request code 6002.
        ProviderLocator.getStatisticsProvider().onEvent("J10_device_connecting_platform_timeout", "J10_device_connecting_platform_timeout");
        presenter.exitWifiOfflineMode();
        DeviceAddNavigator.navigateForResult(this, 6002);
    }

    @Override
    public void showBindingAccount() {
        // The tip text is switched before binding starts so the screen reflects the binding phase.
        tipText.setText(R.string.add_device_binding_to_account);
        presenter.bindDevice();
    }

    @Override
    public void updateCountdown(int seconds) {
        countDownView.setCountdownTime(seconds);
    }

    @Override
    public void updateMiddleTime(int middleTime) {
        countDownView.setMiddleTime(middleTime);
    }

    @Override
    public void goBack() {
        DeviceAddNavigator.goBack(this);
    }

    @Override
    public void onDeviceAddSuccess() {
        DeviceAddNavigator.gotoSuccessPage(this);
    }

    @Override
    public void startConnecting() {
        boolean isDeviceAdd = false;
        // Missing arguments or a missing key fall back to false, so the cloud query path runs.
        if (getArguments() != null && getArguments().containsKey("BaseCloudType")) {
            isDeviceAdd = getArguments().getBoolean("BaseCloudType");
        }

        // The countdown starts in both branches, so the timeout also covers the binding-only path.
        countDownView.startCountDown();
        // With BaseCloudType set, skip the cloud connection and go straight to binding
        if (isDeviceAdd) {
            showBindingAccount();
        } else {
            tipText.setText(R.string.add_device_connect_cloud_please_wait);

            // The connect start time is recorded just before the device-info query begins.
            presenter.recordConnectStartTime();
            presenter.queryDeviceInfo();
        }
    }

    @Override
    public void stopPolling() {
        presenter.stopPolling();
    }
}
