package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the configuration screen. The view shows the Wi-Fi name, device name and password,
 * and the presenter checks and submits them.
 */
public interface ConfigContract {
    interface View2 extends BaseView<Presenter> {
        void showWifiName(String wifiName);

        void showDeviceName(String deviceName);

        void showPassword(String password);

        void onNext();

        void onBack();

        void showError();
    }

    interface Presenter {
        void submit();

        /**
         * Answers whether the current input may be submitted.
         */
        boolean isValid();
    }
}
