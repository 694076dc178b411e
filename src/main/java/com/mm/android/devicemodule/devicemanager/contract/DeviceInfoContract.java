/*
 * Contract for the device info page, built on the channel base contract and adding device-level
 * actions: reading the device, checking and changing cloud storage, deleting an owned device and
 * removing a shared one. The view adds nothing of its own.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceInfoContract {

    interface DeviceInfoPresenter extends ChannelBaseContract.ChannelBasePresenter {
        DHDevice getDevice();

        boolean hasCloudStorage();

        /**
         * deleteCloudRecords also clears the device's cloud videos.
         */
        void deleteDevice(boolean deleteCloudRecords);

        /**
         * Takes no options, unlike deleteDevice.
         */
        void removeSharedDevice();

        void updateCloudStorage(boolean on);

        void removeCloudStorage();
    }

    /**
     * Adds nothing to ChannelBaseView.
     */
    interface DeviceInfoView extends ChannelBaseContract.ChannelBaseView {

    }
}
