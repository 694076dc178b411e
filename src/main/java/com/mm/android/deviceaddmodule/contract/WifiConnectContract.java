package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.deviceaddmodule.scanresult.ScanResult;

/**
 * Contract for identifying the device by its QR code or its typed serial number and safety code.
 * The presenter reads the codes, asks the cloud about the device and picks the next page.
 */
public interface WifiConnectContract {
    interface View extends BaseView<Presenter> {
        /**
         * The device is in this account already.
         */
        void gotoDeviceBindPage();

        /**
         * The device is bound to another account.
         */
        void gotoErrorPage();

        /**
         * A box: its tip shows before the next step.
         */
        void onShowBoxTip();

        void gotoNextStep();

        /**
         * The cloud does not know the model: the user picks it.
         */
        void gotoScan();

        /**
         * The device is on the LAN and is checked there first.
         */
        void gotoSecurityCheck();

        void gotoTimeout();

        void gotoBack();

        void setLoading(boolean loading);
    }

    interface Presenter {
        void start();

        void release();

        /**
         * Reads a scanned or typed code (and the safety code, if any) into the device being added.
         */
        ScanResult parseScanResult(String content, String scCode);

        boolean isSnInvalid(String sn);

        boolean isScCodeInvalid(String scCode);

        boolean isSecurityCheckRequired();

        void queryDeviceInfo(String sn, String mode);
    }
}
