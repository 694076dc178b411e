package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.olddevicemodule.entity.WlanInfo;

import java.util.List;

/**
 * Contract for the list of Wi-Fi networks the device sees.
 */
public interface WlanListContract {
    interface View extends BaseView<Presenter> {
        boolean isActive();

        Context getContext();

        void showLoading();

        void hideLoading();

        void showWifiList(List<WlanInfo> list);

        void hideEmptyState();

        /**
         * The device sees no network.
         */
        void showNoWifi();

        void showWifiListError();
    }

    interface Presenter {
        void loadWifiList();
    }
}
