package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface WorkModeContract {
    interface TimeSliceView extends TimeSliceBaseContract.TimeSliceBaseView {
        void showMondaySlices(List<TimeSlice> slices);

        void showSaturdaySlices(List<TimeSlice> slices);
    }

    /**
     * Extends the base time-slice contract, so getTimeSlices, isModified and checkTimeValidity are
     * inherited.
     */
    interface TimeSlicePresenter extends TimeSliceBaseContract.TimeSliceBasePresenter {
        void dispatchBundleData(Bundle bundle);

        /**
         * Returns "TIME_VALIDITY_MAX" when the chosen list is full.
         */
        String addTimeSlice(boolean workday);

        void editTimeSlice(boolean workday, int position);

        void deleteTimeSlice(boolean workday, int position);
    }

}
