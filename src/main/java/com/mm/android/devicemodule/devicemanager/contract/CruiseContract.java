/*
 * Declares a channel's cruise settings page. The presenter loads the channel from an Intent,
 * refreshes and returns the cruise configs, and changes the enable state, mode and stay time. The
 * view shows one CruiseConfig and has tips for too few collection points, no cruises and an
 * invalid stay time.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;

public interface CruiseContract {
    interface CruiseView extends BaseView {
        void showCruiseConfig(CruiseConfig config);

        void setSettingsEnabled(boolean enabled);

        void refreshCompleted();

        void showCollectionPointsLackTip();

        void showEmptyCruisesTip();

        void showStayTimeInvalidTip();

        void onChannelMissing();
    }

    interface CruisePresenter extends Presenter {
        void loadChannel(Intent intent);

        DHChannel getChannelInfo();

        void refreshCruises();

        ArrayList<CruiseConfig> getCruiseConfigs();

        void setCruiseEnabled(boolean enabled);

        /**
         * 0 cruises over the panorama, 1 over the collection points.
         */
        void setMode(int mode);

        int getStayTime();

        void setStayTime(int stayTime);

        /**
         * These two boolean checks are available to the view before it picks a collection-point
         * tip.
         */
        boolean hasCollectionPoint();

        boolean hasEnoughCollectionNames();

        /**
         * Takes the same three arguments as an Activity result callback, so the view can pass them
         * on unchanged.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
