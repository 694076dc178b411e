package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface DeviceSettingContract2 {
    /**
     * Declares nothing beyond Presenter.
     */
    interface DeviceSettingPresenter extends Presenter {
    }

    /**
     * setLoading sits beside showLoading and hideLoading; both paths drive the loading state.
     */
    interface DeviceSettingView extends BaseView {
        void setLoading(boolean loading);

        void setTitle(String title);

        void showLoading();

        void setSwitchChecked(boolean checked);

        void hideLoading();

        void showError();
    }

}
