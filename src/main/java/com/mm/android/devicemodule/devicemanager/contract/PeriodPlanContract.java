package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodPlanContract {
    interface PeriodPlanPresenter extends TimeSliceBaseContract.TimeSliceBasePresenter {
        /**
         * Takes a Period value, while selectPeriod and removePeriod take an index.
         */
        void setPeriod(InterfaceConstant.Period period);

        void selectPeriod(int index);

        String getTitle();

        void removePeriod(int index);
    }

    /**
     * Nested interfaces of an interface are public already; the modifier changes nothing.
     */
    public interface PeriodPlanView extends TimeSliceBaseContract.TimeSliceBaseView {
        void showPeriods(List<InterfaceConstant.Period> periods);

        void showSlices(InterfaceConstant.Period period, List<TimeSlice> slices);
    }
}
