package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ChannelBaseContract {
    interface ChannelBasePresenter extends Presenter {
        /**
         * Returns a boolean, unlike the loadArguments of the time-slice and detail contracts, so
         * callers get a result back.
         */
        boolean loadArguments(Bundle bundle);

        void setNames(String first, String second);

        String getTitle();
    }

    interface ChannelBaseView extends BaseView {
        @Override
        void onDestroy();

        void init();

        @Override
        void onResume();
    }

}
