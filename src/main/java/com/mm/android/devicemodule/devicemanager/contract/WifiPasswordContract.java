package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;

public interface WifiPasswordContract {

    interface WifiPasswordPresenter extends Presenter {
        String getPasswordText();

        boolean isValid();

        String getSsid();

        void save();

        void connect();
    }

    /**
     * The presenter reads password text and visibility from the view rather than getting them as
     * arguments.
     */
    interface WifiPasswordView extends BaseView {
        void showWifi(CurWifiInfo info);

        String getPassword();

        boolean isPasswordVisible();
    }
}
