/*
 * Contract for showing the network record of a device found on the LAN, with back and next; the
 * presenter starts and gives a name.
 */
package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

public interface DeviceInfoContract {

    interface View2 extends BaseView<Presenter>{

        void showDeviceInfo(DEVICE_NET_INFO_EX deviceInfo);

        void onBack();

        void onNext();
    }

    interface Presenter{

        void start();

        String getName();
    }
}
