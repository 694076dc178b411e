package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.entity.TimeZoneInfo;

public interface TimeZoneConfigContract {
    interface TimeZoneView extends BaseView {
        void showTimeZoneInfo(TimeZoneInfo info);

        void showLoadFailed();

        void exitPage();
    }

    /**
     * isWeekSpanTooShort only returns a verdict on two strings; saving takes the TimeZoneInfo
     * itself.
     */
    interface Presenter extends com.mm.android.mobilecommon.base.mvp.Presenter {
        void dispatchIntentData(Intent intent);

        String getDeviceId();

        void loadTimeZoneConfig();

        /**
         * Saves a summer time given by dates.
         */
        void saveDayTimeZone(TimeZoneInfo info);

        /**
         * Saves a summer time given by weeks.
         */
        void saveWeekTimeZone(TimeZoneInfo info);

        boolean isWeekSpanTooShort(String from, String to);
    }

}
