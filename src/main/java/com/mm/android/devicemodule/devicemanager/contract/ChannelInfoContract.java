/*
 * Narrows the channel base contract for a channel info page by adding only a DHChannel getter;
 * every other call is inherited.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface ChannelInfoContract {
    interface ChannelInfoPresenter extends ChannelBaseContract.ChannelBasePresenter {
        DHChannel getChannel();
    }

    interface ChannelInfoView extends ChannelBaseContract.ChannelBaseView {
    }

}
