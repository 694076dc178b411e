package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface SingleConfigContract {
    interface DeviceSettingPresenter extends Presenter {
        void dispatchIntentData(Intent intent);
    }

    /**
     * A page that shows one setting's current value and lets the user pick another.
     */
    interface DeviceSettingView extends BaseView {
        void showLoading(boolean loading);

        /**
         * Shows the value in force.
         */
        void setHintName(String text);

        void dismissDialog();

        void showLoadFailed();

        void finishPage();

        void setItemClickable(boolean enabled);
    }

}
