package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the steps of the hotspot setup guide. The presenter shows one step's text and
 * picture and opens the phone's Wi-Fi settings after the last one.
 */
public interface ConfigContract {
    interface View2 extends BaseView<Presenter> {
        Context getContext();

        /**
         * The model has no guide.
         */
        void showNoGuide();

        void showResetIntroduction(String introduction);

        void showStepImage(String imageUrl);

        void showStepText(String text);

        void openWifiSettingsApi26();

        void openWifiSettingsPreApi26();
    }

    interface Presenter {
        boolean isLastStep();

        void openWifiSettings();
    }
}
