package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for logging in to the device with its password, then binding it or going on with its
 * network setup.
 */
public interface ResultContract {
    interface LoginView extends BaseView<LoginPresenter> {
        boolean isActive();

        Context getContext();

        void showLoading();

        void hideLoading();

        void showMessage(int messageId);

        void showErrorMessage(String message);

        String getPassword();

        /**
         * The device is bound: the add goes on.
         */
        void onLoadStart();

        /**
         * The device is in this account already.
         */
        void finishActivity();

        void navigateToUserBindTip();

        /**
         * Shows the error tip of this code.
         */
        void navigateForResult(int requestCode);

        void showRegCodeInput();

        /**
         * Logged in to the device on its hotspot: it gets the Wi-Fi next.
         */
        void showPasswordSetup();

        /**
         * Logged in to the device on the LAN: it connects to the cloud next.
         */
        void showLoginPage();

        void navigateToDevIntroduction();

        void navigateToWifiPwdTip();

        void navigateToNotSupport5gTip();

        void navigateToWifiSettings();
    }

    interface LoginPresenter {
        void startLogin();
    }
}
