/*
 * Extends the time-slice base for a week plan page. The presenter adds setup from a Bundle and
 * adding, editing and deleting of slices by position. The view shows the slice list.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface WeekPlanContract {
    interface WeekPlanPresenter extends TimeSliceBaseContract.TimeSliceBasePresenter {
        void initData(Bundle bundle);

        /**
         * Returns "TIME_VALIDITY_MAX" when the day is full.
         */
        String addPeriod();

        void editPeriod(int position);

        void deletePeriod(int position);
    }

    interface WeekPlanView extends TimeSliceBaseContract.TimeSliceBaseView {
        void showTimeSlices(List<TimeSlice> slices);
    }

}
