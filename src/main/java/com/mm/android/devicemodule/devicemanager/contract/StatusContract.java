package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface StatusContract {
    /**
     * Connecting, online, warning, recording and visible are separate booleans; nothing in this
     * contract keeps them from being true together.
     */
    interface StatusPresenter extends Presenter {
        boolean isConnecting();

        boolean isOnline();

        void start();

        boolean isWarning();

        void setActive(boolean active);

        void refresh();

        boolean isVisible();

        void init();

        boolean isRecording();

        void setMuted(boolean muted);

        void stop();
    }

    /**
     * Warnings and hints each have a show and a hide call, while the connection states have show
     * calls only.
     */
    interface StatusView extends BaseView {
        void setStatusVisible(boolean visible);

        void showOfflineStatus();

        void showWarning();

        void showConnecting();

        void showRetry();

        void showSettings();

        void showOnlineStatus();

        void setSubtitle(String subtitle);

        void hideWarning();

        void showDisconnected();

        void showHint();

        void hideHint();

        void setStatusText(String text);

        void setSubtitleVisible(boolean visible);

        void showConnected();

        void showLoading();
    }

}
