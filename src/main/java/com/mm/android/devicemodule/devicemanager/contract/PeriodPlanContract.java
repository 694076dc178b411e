package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodPlanContract {
    interface PeriodPlanPresenter extends TimeSliceBaseContract.TimeSliceBasePresenter {
        void initData(Bundle bundle);

        /**
         * Takes a Period value, while editPeriod and deletePeriod take an index into that day's
         * slices.
         */
        void setPeriod(InterfaceConstant.Period period);

        /**
         * Returns "TIME_VALIDITY_MAX" when the day is full.
         */
        String addPeriod();

        void editPeriod(int index);

        void deletePeriod(int index);
    }

    /**
     * Nested interfaces of an interface are public already; the modifier changes nothing.
     */
    public interface PeriodPlanView extends TimeSliceBaseContract.TimeSliceBaseView {
        void showSlices(InterfaceConstant.Period period, List<TimeSlice> slices);
    }
}
