package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for giving a device found on the LAN its first password.
 */
public interface ApContract {
    interface View extends BaseView<Presenter> {
        Context getContext();

        /**
         * The voice prompt played when the page opens.
         */
        int getTitleResId();

        String getPassword();

        /**
         * The device has its password.
         */
        void gotoNextStep();

        /**
         * The device needs no password; the flow goes on with its set-up.
         */
        void gotoSetTime();

        void gotoFailPage();
    }

    interface Presenter {
        /**
         * Gives the presenter the network record of the device to initialise.
         */
        void setDeviceInfo(DEVICE_NET_INFO_EX info);

        void initDeviceInfo();

        void start();

        void recycle();

        boolean isPasswordValid();

        void initDevice();
    }
}
