/*
 * Declares the base info page of a device. The presenter initialises from an Intent, reports
 * capability flags and handles edits to the cover, name, password and label. The view has a setter
 * and a visibility toggle for each row. Data flows both ways, because the view also hands names
 * and its Activity back to the presenter.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceBaseInfoContract {
    /**
     * The info page of a device, channel or accessory: its data comes from the launching intent.
     */
    interface Presenter extends com.mm.android.mobilecommon.base.mvp.Presenter {
        void initData(Intent intent);

        DHDevice getDeviceInfo();

        String getCoverKey();

        void updateCover(String type, String picUrl);

        /**
         * Takes a support-library Fragment, so the caller passes its hosting page into the cover
         * change.
         */
        void modifyCover(Fragment fragment);

        /**
         * One method serves both device and channel names, told apart by the flag.
         */
        void modifyName(boolean isChannel);

        void modifyPassword();

        void modifyLabel();

        void copyDeviceSn();

        void openLogEntry();

        boolean supportLogSetting();

        boolean supportDeviceLog();

        void refreshTelephoneEntry();

        boolean supportsPhoneAlarm();

        boolean supportsMessageAlarm();
    }

    interface DeviceInfoView extends BaseView {
        Activity getSafeActivity();

        /**
         * The presenter reads the shown names back from the view.
         */
        String getDeviceName();

        String getChannelName();

        /**
         * Takes the image url together with a cover key string, the same kind of value that
         * getCoverKey returns.
         */
        void setCoverImage(String imageUrl, String coverKey);

        void setCoverVisible(boolean visible);

        void setDeviceName(String name);

        void setNameVisible(boolean visible);

        void setChannelName(String channelName);

        void setChannelVisible(boolean visible);

        void setDeviceModel(String model);

        void setModelVisible(boolean visible);

        void setDeviceSn(String sn);

        void setSnLayoutVisible(boolean visible);

        void setPairHub(boolean isPair, String displayName);

        void setLabelLayoutVisible(boolean visible);

        void setPasswordVisible(boolean visible);

        void setItemsClickable(boolean isClickable);

        void setLogVisible(boolean visible);

        /**
         * A log switch row changed its state.
         */
        void updateSwitchState(boolean checked);
    }
}
