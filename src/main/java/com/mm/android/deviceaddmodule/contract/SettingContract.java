package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for loading a device that is added again (to give it a new network) before its network
 * setup starts.
 */
public interface SettingContract {
    interface View extends BaseView<Presenter> {
        boolean isActive();

        void showLoading();

        void hideLoading();

        void showError(int errorId);

        void closeActivity();
    }

    interface Presenter {
        void addWifiDevice(String deviceSn, String modelName, String imei);

        void clearCache();
    }
}
