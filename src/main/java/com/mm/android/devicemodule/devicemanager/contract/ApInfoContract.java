package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHAp;

public interface ApInfoContract {
    /**
     * Inherits loadArguments, setNames and getTitle from the channel base presenter.
     */
    interface ApInfoPresenter extends ChannelBaseContract.ChannelBasePresenter {
        DHAp getAp();

        void save();

        void delete();
    }

    interface ApInfoView extends ChannelBaseContract.ChannelBaseView {
    }

}
