package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;

/**
 * The view and the presenter both declare setEnabled, so a change to what that call means has to
 * be made on both sides.
 */
public interface CruiseContract {
    interface CruiseView extends BaseView {
        void setEnabled(boolean enabled);

        void hideLoading();

        void showError();

        void showContent();

        void setConfig(CruiseConfig config);

        void showEmpty();

        void showLoading();
    }

    interface CruisePresenter extends Presenter {
        boolean canAdd();

        void init();

        void setEnabled(boolean enabled);

        boolean hasConfigs();

        void setChannelIndex(int index);

        int getConfigCount();

        /**
         * onResult takes the same three arguments as an Activity result callback, so the view can
         * pass them on unchanged.
         */
        void onResult(int requestCode, int resultCode, Intent data);

        void removeConfig(int position);

        ArrayList<CruiseConfig> getConfigs();

        DHChannel getChannel();
    }

}
