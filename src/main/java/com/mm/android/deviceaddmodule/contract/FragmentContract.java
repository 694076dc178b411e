package com.mm.android.deviceaddmodule.contract;

import android.support.v4.app.Fragment;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the error-tip screen. The view can be shown with a numeric code, a text code, or
 * title and message resources plus a video.
 */
public interface FragmentContract {
    interface ErrorTipView extends BaseView<ErrorTipPresenter> {
        /**
         * canRetry decides whether a retry is offered.
         */
        void showTip(int code, String description, boolean canRetry);

        void showTip(String code, String description, boolean canRetry);

        /**
         * title and message are resource ids, and video is passed as a string.
         */
        void showTip(int title, int message, String video, boolean canRetry);

        void onRetry();

        void onClose();

        /**
         * Gives the fragment that hosts the tip, for navigation.
         */
        Fragment getFragment();
    }

    interface ErrorTipPresenter {
        /**
         * Takes the id of the network error the tab refers to.
         */
        void onTab(int networkErrorId);

        boolean isActive();

        boolean isVisible();

        boolean isLoading();
    }
}
