package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHAp;

public interface ApInfoContract {
    /**
     * Inherits readArguments, getDeviceId and refreshChannel from the channel base presenter.
     */
    interface ApInfoPresenter extends ChannelBaseContract.ChannelBasePresenter {
        DHAp getApInfo();

        void deleteDevice();

        /**
         * Removes a shared accessory from this account only.
         */
        void removeDevice();
    }

    interface ApInfoView extends ChannelBaseContract.ChannelBaseView {
    }

}
