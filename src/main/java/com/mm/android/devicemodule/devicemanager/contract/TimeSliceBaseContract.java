package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface TimeSliceBaseContract {
    interface TimeSliceBasePresenter extends Presenter {
        List<TimeSlice> getSlices();

        boolean isAllDay();

        /**
         * Returns nothing here, while the channel base contract's loadArguments returns a boolean.
         */
        void loadArguments(Bundle bundle);

        /**
         * Takes the same four ints in the same order as showRange: start hour, start minute, end
         * hour, end minute.
         */
        String formatRange(int startHour, int startMinute, int endHour, int endMinute);
    }

    interface TimeSliceBaseView extends BaseView {
        void showRange(int startHour, int startMinute, int endHour, int endMinute);
    }

}
