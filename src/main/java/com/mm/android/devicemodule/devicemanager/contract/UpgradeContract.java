package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;

public interface UpgradeContract {
    /**
     * Upgrading and finished are separate booleans; nothing here keeps both from being false at
     * once.
     */
    interface UpgradePresenter extends Presenter {

        boolean isFinished();

        boolean isUpgrading();

        void release();

        void resume();

        String getProgressText();

        void pause();

        String getFileName();

        /**
         * Unlike the other getters, getVersion takes a string argument.
         */
        String getVersion(String value);

        void start();

        void cancel();

        void retry();

        void check();

        String getStatusText();
    }

    interface UpgradeView extends BaseView {
        void showStatus(UpgradeStatusInfo statusInfo);

        void setLoading(boolean loading);

        void setVersionText(String text);

        void showDone();

        void showInfo(UpgradeInfo upgradeInfo);

        void showMessage(String message);

        void showIdle();
    }

}
