package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for joining a device's AP. The view gives the AP name and its security type.
 */
public interface ApContract {
    interface View2 extends BaseView<Presenter> {
        String getApName();

        /**
         * Returns the security type of the AP as an int.
         */
        int getSecurity();

        void onConnect();

        void onRetry();

        void onFinish();
    }

    interface Presenter {
        void start();

        void stop();

        void onResume();

        void onConnect();

        /**
         * Gives the presenter the network record of the device to join.
         */
        void setNetInfo(DEVICE_NET_INFO_EX info);

        boolean isConnected();
    }

}
