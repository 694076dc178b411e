/*
 * Contract for the password of one chosen Wi-Fi network: the presenter is given the network and
 * whether it is secured, checks the input, gives password, name and connection state, and handles
 * next and back.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.olddevicemodule.entity.WlanInfo;

public interface WlanContract {
    interface View2 extends BaseView<Presenter> {
        boolean isSecure();

        void onNext();

        String getSsid();
    }

    interface Presenter {
        void setWlan(WlanInfo wlan);

        void setSecure(boolean secure);

        void onNext();

        void onBack();

        boolean isValid();

        String getPassword();

        String getWlanSsid();

        boolean isConnected();
    }
}
