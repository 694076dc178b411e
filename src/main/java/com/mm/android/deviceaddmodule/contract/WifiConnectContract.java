package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.deviceaddmodule.scanresult.ScanResult;

/**
 * Contract for connecting to Wi-Fi. The presenter checks the SSID and password, stores them and
 * builds a ScanResult from them.
 */
public interface WifiConnectContract {

    interface View2 extends BaseView<Presenter> {

        void setConnected(boolean isConnected);

        void onBack();

        void onNext();

        void showLoading();

        void hideLoading();

        void onRetry();

        void onSkip();

        void onCancel();

        void onFinish();
    }

    interface Presenter {

        /**
         * Each check takes one value and answers whether it is valid.
         */
        boolean isValidSsid(String ssid);

        boolean isValidPassword(String password);

        void start();

        void stop();

        void saveCredentials(String ssid, String password);

        /**
         * Builds the ScanResult for the given SSID and password.
         */
        ScanResult createScanResult(String ssid, String password);


    }
}
