package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the wait while the device connects to the cloud, and its binding to the account.
 */
public interface SelectContract {
    interface View2 extends BaseView<Presenter> {
        boolean isActive();

        void showMessage(int messageId);

        /**
         * Seconds the wait may take.
         */
        void updateCountdown(int seconds);

        void updateMiddleTime(int middleTime);

        /**
         * The device is online: it is bound next.
         */
        void showBindingAccount();

        void onDeviceAddSuccess();

        /**
         * The device did not come online.
         */
        void onCloudConnectTimeout();

        void showBoundByOther();

        void showRegCodeInput();

        void showPasswordSetup();

        /**
         * Shows the error tip of this code.
         */
        void openSettingsPageForResult(int requestCode);

        void goBack();

        void goNextStep();

        void finishActivity();

        void openWifiSettings();

        void onHelpClick();

        void startConnecting();

        void stopPolling();
    }

    interface Presenter {
        void bindDevice();

        /**
         * Asks the cloud for the device until it answers.
         */
        void queryDeviceInfo();

        void stopPolling();

        void stopTasks();

        boolean isWifiOfflineMode();

        void enterWifiOfflineMode();

        void exitWifiOfflineMode();

        void recordConnectStartTime();

        void reportConnectTime();
    }
}
