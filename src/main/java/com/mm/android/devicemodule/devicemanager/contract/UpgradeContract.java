package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;

public interface UpgradeContract {
    /**
     * Online state and the upgrade permission are separate booleans; nothing here keeps both from
     * being false at once.
     */
    interface UpgradePresenter extends Presenter {

        boolean isOnline();

        boolean isUpgradeAllowed();

        void release();

        void releaseModel();

        String getDeviceId();

        void checkBatteryState();

        String getApId();

        /**
         * Unlike the other getters, formatVersion takes a string argument.
         */
        String formatVersion(String currentVersion);

        void startUpgrade();

        void skipVersion();

        void downloadUpgrade();

        void checkUpgrade();

        String getChannelCode();

        void showVersion();
    }

    interface UpgradeView extends BaseView {
        void showUpgradeStatus(UpgradeStatusInfo statusInfo);

        void setUpgradeStarted(boolean started);

        void returnUpgradeInfo(String upgradeInfo);

        void showUpgradeConfirmDialog();

        void showUpgradeInfo(UpgradeInfo upgradeInfo);

        void showCurrentVersion(String version);

        void showLowBatteryDialog();
    }

}
