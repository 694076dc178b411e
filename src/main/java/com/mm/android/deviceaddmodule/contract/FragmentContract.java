package com.mm.android.deviceaddmodule.contract;

import android.support.v4.app.Fragment;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the error-tip screen. The presenter picks the tip for an error code: a text from
 * the device's introduction with its picture, or one or two text resources.
 */
public interface FragmentContract {
    interface ErrorTipView extends BaseView<ErrorTipPresenter> {
        void showTip(String tipText, String imageUrl, boolean isCustomTip);

        /**
         * resId2 0 means no second line.
         */
        void showTip(int tipResId, int resId2, String imageUrl, boolean isCustomTip);

        void showTip(int tipResId, String imageUrl, boolean isCustomTip);

        void hideTipTexts();

        void hideHelpLayout();

        /**
         * Gives the fragment that hosts the tip, for navigation.
         */
        Fragment getFragment();
    }

    interface ErrorTipPresenter {
        void loadErrorTip(int errorCode);

        /**
         * The add cannot go on, so the title offers no more options.
         */
        boolean isBlankTitleMode();

        boolean shouldFinishActivity();

        boolean canPopBackStack();
    }
}
