package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for looking for the device being added on the LAN.
 */
public interface NetInfoContract {
    interface View extends BaseView<Presenter> {
        Context getContext();

        /**
         * The device was not found in time.
         */
        void onFindDeviceFail();

        /**
         * The device was found without an account; it is initialised next.
         */
        void onDeviceInfoReceived(DEVICE_NET_INFO_EX deviceInfo);

        void gotoHelp();

        void setLoading(boolean loading);

        /**
         * The device was found and has its account; the add goes on.
         */
        void gotoBack();
    }

    interface Presenter {
        void startSearch();

        void stopSearch();
    }
}
