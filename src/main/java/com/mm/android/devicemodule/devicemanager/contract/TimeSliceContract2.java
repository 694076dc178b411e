package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface TimeSliceContract2 {
    interface TimeSliceView extends TimeSliceBaseContract.TimeSliceBaseView {
        void updateSlices(List<TimeSlice> slices);

        void showSlices(List<TimeSlice> slices);
    }

    /**
     * Extends the base time-slice contract, so getSlices, isAllDay, loadArguments and formatRange
     * are inherited.
     */
    interface TimeSlicePresenter extends TimeSliceBaseContract.TimeSliceBasePresenter {
        /**
         * The boolean flag comes before the index in both slice calls; keep that order in any new
         * ones.
         */
        void setSlice(boolean flag, int index);

        void removeSlice(boolean flag, int index);

        String formatTime(boolean flag);
    }

}
