/*
 * Classifies a week of time slices into a period-setting mode and hands intent data to a
 * readIntent hook. For each day, getPeriodMode builds that day's begin-end strings in list order.
 * It then compares each day with Monday and, for weekend days, with Saturday.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the week-plan editors. Subclasses read their ids in readIntent and send the edited
 * periods in savePeriods. getPeriodMode tells which editor fits the periods: common when every day
 * has the same periods, work when the workdays share one set and the weekend another, custom
 * otherwise.
 */
public abstract class TimeSliceBasePresenter<T extends PeriodSettingContract.PeriodSettingView> extends BasePresenter<T> implements PeriodSettingContract.PeriodSettingPresenter {

    public TimeSliceBasePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // super.dispatchIntentData is not called, so only readIntent sees the intent.
        readIntent(intent);
    }

    public void readIntent(Intent intent) {
    }

    @Override
    public abstract void savePeriods(List<TimeSlice> timeSlices);

    @Override
    public DeviceConstant.PeriodSettingMode getPeriodMode(List<TimeSlice> timeSlices) {
        // Days are compared as ordered lists, so the same ranges in a different order count as
        // different. Example: weekdays each hold one range A-B and both weekend days hold none.
        // common fails at Saturday, but work holds because each weekend day equals Saturday, so
        // the result is work.
        List<String> monday = rangesOf(timeSlices, InterfaceConstant.Period.Monday);
        List<String> saturday = rangesOf(timeSlices, InterfaceConstant.Period.Saturday);
        boolean common = true;
        boolean work = true;
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            List<String> ranges = rangesOf(timeSlices, period);
            boolean weekend = period == InterfaceConstant.Period.Saturday || period == InterfaceConstant.Period.Sunday;
            // common and work start true and can only turn false. A null or empty list therefore
            // gives common. For work, Sunday must match Saturday.
            common = common && ranges.equals(monday);
            work = work && ranges.equals(weekend ? saturday : monday);
        }
        if (common) {
            return DeviceConstant.PeriodSettingMode.common;
        }
        return work ? DeviceConstant.PeriodSettingMode.work : DeviceConstant.PeriodSettingMode.custom;
    }

    private static List<String> rangesOf(List<TimeSlice> timeSlices, InterfaceConstant.Period period) {
        List<String> ranges = new ArrayList<>();
        if (timeSlices == null) {
            return ranges;
        }
        for (TimeSlice slice : timeSlices) {
            // Period names are matched ignoring case. A slice whose period matches no Period value
            // is skipped.
            if (period.name().equalsIgnoreCase(slice.getPeriod())) {
                // Duplicate slices are kept, so a repeated range makes that day unequal to a day
                // without the repeat.
                ranges.add(slice.getBeginTime() + "-" + slice.getEndTime());
            }
        }
        return ranges;
    }
}
