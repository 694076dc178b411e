package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceInfoContract {

    interface DeviceInfoPresenter extends ChannelBaseContract.ChannelBasePresenter {
        DHDevice getDevice();

        void updateDevice(boolean needRefresh);

        boolean isOnline();

        void refresh();
    }

    /**
     * Adds nothing to ChannelBaseView; all display calls come from the base contract.
     */
    interface DeviceInfoView extends ChannelBaseContract.ChannelBaseView {

    }
}
