package com.mm.android.deviceaddmodule.contract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

/**
 * Contract for the set-up step after binding: the device's name, time zone, summer time, motion
 * detection and arming, and the more-settings part.
 */
public interface AddStepContract {
    interface View2 extends BaseView<Presenter> {
        boolean isActive();

        Context getContext();

        void showLoading();

        void hideLoading();

        void showError(int errorId);

        String getDeviceName();

        void setDeviceName(String name);

        /**
         * Up to six names offered for the device.
         */
        void showRenameSuggestions(List<String> names);

        void showDeviceImage(String url);

        void setTimeZoneText(String text);

        void setDateTimeFromText(String text);

        void setDateTimeToText(String text);

        boolean isSummerTimeSwitchOn();

        /**
         * The summer time type (1 single, 2 multiple) that Next uploads.
         */
        void setNextStep(int step);

        void setArmSettingVisibility(int visible);

        boolean isMotionDetectSelected();

        void setBottomVisibility(boolean visibility);

        boolean isBottomVisible();

        void setMotionDetectVisibility(boolean visibility);

        void setModifyPwdVisibility(boolean visibility);

        void setMoreSettingsVisibility(boolean visibility);

        /**
         * The name is saved; isFromSetting skips the free cloud storage offer.
         */
        void onDeviceBound(boolean isFromSetting);
    }

    interface Presenter {
        void refreshSwitches();

        void setDefaultSummerTime();

        void openTimeSetting();

        void saveSummerTime();

        /**
         * Uploads summer time of this type and saves the name.
         */
        void uploadSummerTime(int type);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void refreshView(boolean summerTimeOn);

        void openDefenceSettings();
    }
}
