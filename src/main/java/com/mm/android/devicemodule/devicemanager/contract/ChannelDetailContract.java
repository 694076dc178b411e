package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface ChannelDetailContract {
    /**
     * Adds the channel, its storage and its deletion on top of the channel base presenter.
     */
    interface ChannelDetailPresenter extends ChannelBaseContract.ChannelBasePresenter {
        DHChannel getChannel();

        boolean hasCloudStorage();

        /**
         * deleteCloudRecords also clears the device's cloud videos.
         */
        void deleteDevice(boolean deleteCloudRecords);

        void removeSharedDevice();

        /**
         * Reads the channel again from the cloud.
         */
        void refreshChannel();

        void setRecordEnable(boolean isChecked);

        void updateStorage();

        void wakeUpDevice();
    }

    interface ChannelDetailView extends ChannelBaseContract.ChannelBaseView {
    }

}
