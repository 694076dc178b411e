/*
 * Contract for editing time periods: the presenter reads the intent, saves slices and classifies a
 * slice list into a period mode. The view gets the saved slices back or is told to close.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodSettingContract {

    interface PeriodSettingPresenter extends Presenter {

        void dispatchIntentData(Intent intent);

        void savePeriods(List<TimeSlice> slices);

        /**
         * Derives a mode from the given slices; it does not save them.
         */
        DeviceConstant.PeriodSettingMode getPeriodMode(List<TimeSlice> slices);
    }

    interface PeriodSettingView extends BaseView {
        /**
         * Receives the slices that were saved, so the caller can pass them on.
         */
        void onSaveSuccess(List<TimeSlice> slices);
        void closePage();
    }

}
