/*
 * Declares a channel's defence settings page. The presenter reads its device from an Intent,
 * switches detection features one at a time and opens sub-pages for period, sensitivity and areas.
 * The view has a setter for each row's visibility, selection, loading spinner and label, so the
 * presenter can drive every row on its own. The view also answers two questions back: whether the
 * motion layout shows and whether an unsaved dialog should appear.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface ChannelSettingsContract {
    /**
     * The defence settings of a channel: each switch call asks for the new state, which the view
     * shows once the device accepted it.
     */
    interface ChannelSettingsPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        DHDevice getDevice();

        boolean supportsHumanDetect();

        void switchMotionDetect(boolean open);

        void switchAlarmPir(boolean open);

        void switchHumanDetect(boolean open);

        void switchSmartTrack(boolean open);

        void switchAutoZoom(boolean open);

        void gotoPeriodSetting();

        void gotoSensitivitySetting();

        void gotoAreaSetting();

        void gotoPirAreaSetting();

        /**
         * Takes the level as an int; the view side shows it through setSensitivityLevel.
         */
        void updateSensitivityLevel(int level);
    }

    interface ChannelSettingsView extends BaseView {
        void setControlsEnabled(boolean enabled);

        void setDefenceSwitchState(boolean isOpen);

        void setMotionLayoutVisible(boolean visible);

        boolean isMotionLayoutVisible();

        /**
         * True while the motion layout shows and motion detection is on.
         */
        boolean showUnsavedDialog();

        void setPirLayoutVisible(boolean visible);

        void setHumanDetectVisible(boolean visible);

        void setPeriodItemVisible(boolean visible);

        void setSensitivityItemVisible(boolean visible);

        void setAreaItemVisible(boolean visible);

        void setPirAreaItemVisible(boolean visible);

        void setHumanDetectSelected(boolean isOpen);

        void setPirSelected(boolean isOn);

        void setSensitivityLevel(int level);

        void setMotionLoading(boolean visible);

        void setHumanLoading(boolean visible);

        void setAutoZoomLoading(boolean visible);

        /**
         * The label setters take an Android string resource id, not text.
         */
        void setMotionPirNoArrowName(int resId);

        void setHumanSmartTrackNoArrowName(int resId);

        /**
         * Unlike the other loading setters, this one names its switch by a string instead of
         * having a method for each switch.
         */
        void setSwitchLoading(String switchName, boolean isLoading);

        void setMotionTitle(int resId);

        void setSensitivityNoArrowName(int resId);

        void setAutoZoomNoArrowName(int resId);

        void showDefaultPeriodTip();

        void setSmartTrackState(boolean isOpen);

        void setAutoZoomVisible(boolean isOpen);

        void setSmartTrackSelected(boolean isOpen);

        void setAutoZoomSelected(boolean isOpen);
    }

}
