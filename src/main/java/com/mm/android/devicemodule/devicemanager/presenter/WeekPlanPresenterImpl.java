/*
 * Holds the editable list of one day's time slices behind the week plan screen and turns each user
 * action into a list change that is then shown on the view. initData keeps only Monday slices.
 * editPeriod and addPeriod set or clear selectedSlice and open the time picker. checkTimeValidity
 * then validates the picked range and either edits the selected slice or appends a new one.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.WeekPlanContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.helper.TimeHelper;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Edits one day's slices, stored as Monday, which getTimeSlices then copies to every period.
 */
public class WeekPlanPresenterImpl<T extends WeekPlanContract.WeekPlanView> extends BasePresenter<T> implements WeekPlanContract.WeekPlanPresenter {
    protected List<TimeSlice> timeSlices;
    protected TimeSlice selectedSlice;
    /**
     * Set by a valid time check or a delete and never cleared here; isModified reports it.
     */
    private boolean modified;

    public WeekPlanPresenterImpl(T view) {
        super(view);
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void initData(Bundle bundle) {
        List<TimeSlice> timeSliceList = null;
        if(bundle != null) {
            timeSliceList = (List<TimeSlice>) bundle.getSerializable("TIME_SLICES_LIST");
        }

        this.timeSlices = new ArrayList<>();
        if (timeSliceList != null) {
            for (TimeSlice slice : timeSliceList) {
                // Slices of other periods are dropped on load; they are rebuilt from the Monday
                // list by getTimeSlices.
                if (InterfaceConstant.Period.Monday.name().equalsIgnoreCase(slice.getPeriod())) {
                    timeSlices.add(slice);
                }
            }
        }
        viewRef.get().showTimeSlices(timeSlices);
    }

    @Override
    public List<TimeSlice> getTimeSlices() {
        // With N periods in the enum and k stored slices, the result holds N times k clones, each
        // relabelled with its period. Only clones are relabelled, so the stored Monday slices keep
        // their period.
        List<TimeSlice> list = new ArrayList<>();
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            List<TimeSlice> timeSlicesCopy = new ArrayList<>();
            for (TimeSlice ts : timeSlices) {
                timeSlicesCopy.add(ts.clone());
            }
            for (TimeSlice slice : timeSlicesCopy) {
                slice.setPeriod(period.name());
            }

            list.addAll(timeSlicesCopy);
        }
        return list;
    }

    @Override
    public String checkTimeValidity(int fromHour, int fromMinute, int toHour, int toMinute) {
        // Times are minutes after midnight. 08:00 to 08:10 gives 480 and 490, a gap of 10, which
        // is rejected as too short, so a slice must span at least 11 minutes. An end at or before
        // the start is rejected first. Nothing is marked modified unless both checks pass.
        int start = fromHour * 60 + fromMinute;
        int end = toHour * 60 + toMinute;
        if (end <= start) {
           return "TIME_VALIDITY_END_LESS_THAN_START";
        }
        if (end - start <= 10) {
            return "TIME_VALIDITY_END_TOO_LITTLE";
        }
        modified = true;
        String fromTime = TimeHelper.formatBeginTime(fromHour, fromMinute);
        String toTime = TimeHelper.formatEndTime(toHour, toMinute);
        // With nothing selected (initially or after addPeriod), a new Monday slice is appended.
        // Otherwise the selected slice is edited in place.
        if (selectedSlice == null) {
            selectedSlice = new TimeSlice(InterfaceConstant.Period.Monday.name(), fromTime, toTime);
            timeSlices.add(selectedSlice);
        } else {
            selectedSlice.setBeginTime(fromTime);
            selectedSlice.setEndTime(toTime);
        }

        viewRef.get().showTimeSlices(timeSlices);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void editPeriod(int position) {
        // position indexes the Monday list as last shown, and the picker is seeded with that
        // slice's begin and end hour and minute.
        selectedSlice = timeSlices.get(position);
        Calendar begin = TimeHelper.parseTime(selectedSlice.getBeginTime());
        Calendar end = TimeHelper.parseTime(selectedSlice.getEndTime());
        viewRef.get().showTimePicker(begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }

    @Override
    public String addPeriod() {
        // A day holds at most six slices; at six the picker is not opened and the current
        // selection is kept.
        if(timeSlices.size() >= 6) {
            return "TIME_VALIDITY_MAX";
        }

        // Clearing the selection makes the next checkTimeValidity append instead of edit.
        selectedSlice = null;
        viewRef.get().showTimePicker(0, 0, 0, 0);

        return "TIME_VALIDITY_OK";
    }

    @Override
    public void deletePeriod(int position) {
        modified = true;
        // Slices after the removed one shift down by one position, matching the list the view
        // receives next.
        timeSlices.remove(position);
        viewRef.get().showTimeSlices(timeSlices);
    }

    @Override
    public void release() {

    }
}
