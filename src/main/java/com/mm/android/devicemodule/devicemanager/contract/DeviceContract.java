/*
 * Narrows the channel base contract for a device page by adding only a DHDevice getter; the view
 * adds nothing.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceContract {
    interface DevicePresenter extends ChannelBaseContract.ChannelBasePresenter {
        DHDevice getDevice();
    }

    interface DeviceView extends ChannelBaseContract.ChannelBaseView {
    }

}
