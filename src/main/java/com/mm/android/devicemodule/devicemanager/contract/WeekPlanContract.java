package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface WeekPlanContract {
    interface WeekPlanPresenter extends TimeSliceBaseContract.TimeSliceBasePresenter {
        /**
         * selectDay and clearDay take the same int day, so both must use one numbering.
         */
        void selectDay(int day);

        String getTitle();

        void clearDay(int day);
    }

    interface WeekPlanView extends TimeSliceBaseContract.TimeSliceBaseView {
        void showDays(List<TimeSlice> slices);
    }

}
