/*
 * Holds one flat list of TimeSlice for all days, plus the day currently shown; the view always
 * receives only the slices whose period name matches that day. addPeriod clears selectedSlice and
 * opens an empty picker, while editPeriod selects a slice and opens the picker at its times.
 * checkTimeValidity then either appends a new slice or rewrites the selected one. modified records
 * any accepted time or deletion.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.PeriodPlanContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.helper.TimeHelper;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Edits each day's slices on its own (the custom mode of the period editor). At most six slices a
 * day; a range must exceed ten minutes.
 */
public class CustomModePresenter<T extends PeriodPlanContract.PeriodPlanView> extends BasePresenter<T> implements PeriodPlanContract.PeriodPlanPresenter {
    /**
     * Slices of every day are kept in insertion order; slicesOfDay filters this list on each use.
     */
    protected List<TimeSlice> timeSlices = new ArrayList<>();
    protected InterfaceConstant.Period period = InterfaceConstant.Period.Monday;
    protected TimeSlice selectedSlice;
    /**
     * Set by any accepted time or deletion and never cleared.
     */
    private boolean modified;

    public CustomModePresenter(T view) {
        super(view);
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            List<TimeSlice> list = (List<TimeSlice>) bundle.getSerializable("TIME_SLICES_LIST");
            if (list != null) {
                timeSlices.addAll(list);
            }
            // A missing key reads as 0, the first Period value; an out-of-range number keeps
            // Monday.
            int day = bundle.getInt("PERIOD_POS");
            if (day >= 0 && day < InterfaceConstant.Period.values().length) {
                period = InterfaceConstant.Period.values()[day];
            }
        }
        // Runs even without a bundle, so the view always receives an initial day.
        setPeriod(period);
    }

    @Override
    public void setPeriod(InterfaceConstant.Period period) {
        this.period = period;
        // Changing day clears the selection, so the next confirm adds a slice instead of rewriting
        // one from another day.
        selectedSlice = null;
        viewRef.get().showSlices(period, slicesOfDay());
    }

    private List<TimeSlice> slicesOfDay() {
        List<TimeSlice> slices = new ArrayList<>();
        for (TimeSlice slice : timeSlices) {
            // The enum name is compared without case against the slice's period string.
            if (period.name().equalsIgnoreCase(slice.getPeriod())) {
                slices.add(slice);
            }
        }
        return slices;
    }

    @Override
    public List<TimeSlice> getTimeSlices() {
        return timeSlices;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public String checkTimeValidity(int fromHour, int fromMinute, int toHour, int toMinute) {
        // Both times become minutes from midnight: 08:00 to 08:10 gives 480 and 490, a gap of 10,
        // which is rejected; 08:00 to 08:11 passes.
        int start = fromHour * 60 + fromMinute;
        int end = toHour * 60 + toMinute;
        if (end <= start) {
            return "TIME_VALIDITY_END_LESS_THAN_START";
        }
        if (end - start <= 10) {
            return "TIME_VALIDITY_END_TOO_LITTLE";
        }
        // The flag is set once the range is valid, before the slice is stored.
        modified = true;
        String fromTime = TimeHelper.formatBeginTime(fromHour, fromMinute);
        String toTime = TimeHelper.formatEndTime(toHour, toMinute);
        // A new slice becomes the selection, so confirming again edits it rather than adding a
        // second one.
        if (selectedSlice == null) {
            selectedSlice = new TimeSlice(period.name(), fromTime, toTime);
            timeSlices.add(selectedSlice);
        } else {
            selectedSlice.setBeginTime(fromTime);
            selectedSlice.setEndTime(toTime);
        }
        viewRef.get().showSlices(period, slicesOfDay());
        return "TIME_VALIDITY_OK";
    }

    @Override
    public String addPeriod() {
        // Only the current day is counted; with six slices the picker is not opened.
        if (slicesOfDay().size() >= 6) {
            return "TIME_VALIDITY_MAX";
        }
        selectedSlice = null;
        // A new slice starts the picker at 00:00 to 00:00.
        viewRef.get().showTimePicker(0, 0, 0, 0);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void editPeriod(int index) {
        // index is a position in the day's filtered list, not in timeSlices.
        selectedSlice = slicesOfDay().get(index);
        Calendar begin = TimeHelper.parseTime(selectedSlice.getBeginTime());
        Calendar end = TimeHelper.parseTime(selectedSlice.getEndTime());
        viewRef.get().showTimePicker(begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }

    @Override
    public void deletePeriod(int index) {
        modified = true;
        // The slice is looked up in the day's list and then removed from the full list by
        // equality.
        timeSlices.remove(slicesOfDay().get(index));
        viewRef.get().showSlices(period, slicesOfDay());
    }
}
