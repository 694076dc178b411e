package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceDetailContract {
    interface DeviceDetailPresenter extends Presenter {
        /**
         * Looks the device up in the cache by the device_id argument.
         */
        void handleArguments(Bundle bundle);

        DHDevice getDevice();

        void release();
    }

    /**
     * The voice interaction page: the state of its switch and the result of changing it.
     */
    interface DeviceDetailView extends BaseView {
        void showSwitchState(boolean on);

        void setSpeechEnableResult(boolean on);
    }

}
