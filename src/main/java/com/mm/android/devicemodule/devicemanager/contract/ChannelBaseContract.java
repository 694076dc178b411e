package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ChannelBaseContract {
    interface ChannelBasePresenter extends Presenter {
        /**
         * Returns a boolean, so the page can close when the arguments name no device.
         */
        boolean readArguments(Bundle bundle);

        String getDeviceId();

        void refreshChannel(String deviceId, String channelId);
    }

    interface ChannelBaseView extends BaseView {
        void closeView();
    }

}
