package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface ChannelDetailContract {
    /**
     * Adds channel state, save and reset on top of the channel base presenter.
     */
    interface ChannelDetailPresenter extends ChannelBaseContract.ChannelBasePresenter {
        boolean isOn();

        void save();

        DHChannel getChannel();

        void setEnabled(boolean enabled);

        void reset();
    }

    interface ChannelDetailView extends ChannelBaseContract.ChannelBaseView {
    }

}
