package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract of the add-device activity: the presenter reads how the add was opened and picks, step
 * by step, the page that fits the device being added; the view opens it.
 */
public interface DeviceNetContract {
    interface View2 extends BaseView<Presenter> {
        void setTitle(int titleId);

        void goScanPage();

        /**
         * Pairing with a hub.
         */
        void goCallHeadPage(String callHeadSn, String callHeadCode);

        /**
         * isComplete: the device is in the account already; else it was just bound.
         */
        void goDeviceBindPage(boolean isComplete);

        void goCloudConnectPage();

        /**
         * An accessory: the user picks its gateway; selectGateway selects the one the add began
         * from.
         */
        void goGatewayPage(boolean selectGateway);

        void goNetConfigPage(boolean isConfigIot);

        void goDeviceLoginPage();

        void goWiredConfigPage();

        void goWifiConfigPage();

        void goSoftApConfigPage();

        /**
         * A device added again for a new network: it is loaded first.
         */
        void goResultPage(String deviceSn, String modelName, String imei);

        void goErrorTipPage(String errorCode);

        void goDeviceInitPage(DEVICE_NET_INFO_EX deviceInfo);

        void goSecCodePage();

        void completeAction(boolean isPositive);
    }

    interface Presenter {
        /**
         * Starts a new add from the extras the activity was opened with.
         */
        void dispatchIntentData(Intent intent);

        /**
         * Searches the LAN for devices while the add is open.
         */
        void startSearch();

        /**
         * Opens the page the device being added needs next.
         */
        void dispatchPageNavigation();

        void startWiredConfig();

        void startWifiConfig();

        void startSoftApConfig();

        void setCurTitleMode(String titleMode);

        String getCurTitleMode();

        boolean isShareEnable();

        void shareDevice();

        void stopAddDevice();

        void completeAction(boolean isPositive);

        void recycle();
    }
}
