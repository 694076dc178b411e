/*
 * Declares the shared base of the time-slice pages. The presenter holds the list of TimeSlice
 * entries, reports whether it was modified and checks a picked start and end time given as hours
 * and minutes. The view opens a time picker with the same four values.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface TimeSliceBaseContract {
    interface TimeSliceBasePresenter extends Presenter {
        List<TimeSlice> getTimeSlices();

        boolean isModified();

        /**
         * Saves the picked range and tells why it was refused: "TIME_VALIDITY_END_TOO_LITTLE",
         * "TIME_VALIDITY_END_LESS_THAN_START", or "TIME_VALIDITY_OK".
         */
        String checkTimeValidity(int startHour, int startMinute, int endHour, int endMinute);
    }

    interface TimeSliceBaseView extends BaseView {
        void showTimePicker(int startHour, int startMinute, int endHour, int endMinute);
    }

}
