/*
 * Edits a weekly schedule held as two template lists: the Monday list stands for the weekdays and
 * the Saturday list for the weekend. dispatchBundleData must run first, because it builds both
 * lists from the "TIME_SLICES_LIST" bundle entry. addTimeSlice or editTimeSlice opens the time
 * picker and records which list and slice are in play. The picker's result comes back through
 * checkTimeValidity, which adds a new slice or edits the chosen one in place. getTimeSlices
 * expands the two templates into copies for every Period value.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.WorkModeContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.helper.TimeHelper;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 管理时间段 P
 */

public class WorkModePresenter<T extends WorkModeContract.TimeSliceView> extends BasePresenter<T> implements WorkModeContract.TimeSlicePresenter {

    /**
     * 星期一到星期五
     */
    protected List<TimeSlice> mondaySlices;

    /**
     * 星期六到星期日
     */
    protected List<TimeSlice> saturdaySlices;

    /**
     * 当前编辑的时间段
     */
    protected TimeSlice currentSlice;

    /**
     * Set by checkTimeValidity and deleteTimeSlice and never reset here.
     */
    private boolean modified;
    /**
     * Which list addTimeSlice targets: true for the Monday list, false for the Saturday list.
     */
    private boolean isMonday;
    /**
     * Which list the slice picked by editTimeSlice came from, used to refresh the right view after
     * saving.
     */
    private boolean editMonday;

    public WorkModePresenter(T view) {
        super(view);
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        List<TimeSlice> timeSlices = null;
        if (bundle != null) {
            // A null bundle or a missing key leaves both lists empty rather than null.
            timeSlices = (List<TimeSlice>) bundle.getSerializable("TIME_SLICES_LIST");
        }
        mondaySlices = new ArrayList<>();
        saturdaySlices = new ArrayList<>();
        if (null != timeSlices) {
            for (TimeSlice timeSlice : timeSlices) {
                // The match ignores case, and slices for any other period are dropped here;
                // getTimeSlices rebuilds those days from these two lists.
                if (InterfaceConstant.Period.Monday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    mondaySlices.add(timeSlice);
                }
                if (InterfaceConstant.Period.Saturday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    saturdaySlices.add(timeSlice);
                }
            }
        }
        viewRef.get().showMondaySlices(mondaySlices);
        viewRef.get().showSaturdaySlices(saturdaySlices);
    }

    @Override
    public List<TimeSlice> getTimeSlices() {
        List<TimeSlice> result = new ArrayList<>();
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            List<TimeSlice> currentSlices = new ArrayList<>();
            // Saturday and Sunday copy the Saturday list, and every other Period value copies the
            // Monday list.
            if (period == InterfaceConstant.Period.Saturday || period == InterfaceConstant.Period.Sunday) {
                for (TimeSlice timeSlice : saturdaySlices) {
                    currentSlices.add(timeSlice.clone());
                }
            } else {
                for (TimeSlice timeSlice : mondaySlices) {
                    currentSlices.add(timeSlice.clone());
                }
            }
            // Only the clones get the period name, so the stored Monday and Saturday templates
            // keep theirs across repeated calls.
            for (TimeSlice timeSlice : currentSlices) {
                timeSlice.setPeriod(period.name());
            }
            result.addAll(currentSlices);
        }
        return result;
    }

    @Override
    public String checkTimeValidity(int beginH, int beginM, int endH, int endM) {
        // Times become minutes since midnight. For example, 8:00 to 8:10 gives 480 and 490, and a
        // difference of 10 is rejected as too short; 8:00 to 8:11 passes. An end at or before the
        // begin time is rejected, so a slice cannot cross midnight.
        int beginTime = beginH * 60 + beginM;
        int endTime = endH * 60 + endM;
        if (endTime <= beginTime) {
            // 结束时间小于等于开始时间
            return "TIME_VALIDITY_END_LESS_THAN_START";
        }

        if (endTime - beginTime <= 10) {
            // 时间段太短，设置不成功
            return "TIME_VALIDITY_END_TOO_LITTLE";
        }

        // 有修改
        modified = true;
        String beginTimeStr = TimeHelper.formatBeginTime(beginH, beginM);
        String endTimeStr = TimeHelper.formatEndTime(endH, endM);
        // Null means add mode, set by addTimeSlice. Otherwise the slice object already in its list is
        // edited in place.
        if (currentSlice == null) {
            // 新增时间段
            if (isMonday) {
                currentSlice = new TimeSlice(InterfaceConstant.Period.Monday.name(), beginTimeStr, endTimeStr);
                mondaySlices.add(currentSlice);
            } else {
                currentSlice = new TimeSlice(InterfaceConstant.Period.Saturday.name(), beginTimeStr, endTimeStr);
                saturdaySlices.add(currentSlice);
            }
            // Only the list that changed is redrawn.
            if (isMonday) {
                viewRef.get().showMondaySlices(mondaySlices);
            } else {
                viewRef.get().showSaturdaySlices(saturdaySlices);
            }
        } else {
            // The slice is the same object held in its list, so changing it updates the list
            // without re-adding it; editMonday picks which list to redraw.
            currentSlice.setBeginTime(beginTimeStr);
            currentSlice.setEndTime(endTimeStr);
            if (editMonday) {
                viewRef.get().showMondaySlices(mondaySlices);
            } else {
                viewRef.get().showSaturdaySlices(saturdaySlices);
            }
        }
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void editTimeSlice(boolean isMonday, int position) {
        editMonday = isMonday;
        if (editMonday) {
            // position must lie within the chosen list, otherwise get throws. The picker opens at
            // the stored times parsed by TimeHelper.parseTime.
            currentSlice = mondaySlices.get(position);
        } else {
            currentSlice = saturdaySlices.get(position);
        }
        Calendar bCalendar = TimeHelper.parseTime(currentSlice.getBeginTime());
        Calendar eCalendar = TimeHelper.parseTime(currentSlice.getEndTime());
        viewRef.get().showTimePicker(bCalendar.get(Calendar.HOUR_OF_DAY), bCalendar.get(Calendar.MINUTE), eCalendar.get(Calendar.HOUR_OF_DAY), eCalendar.get(Calendar.MINUTE));
    }

    @Override
    public String addTimeSlice(boolean isMonday) {
        // 判断是否可以增加时间段
        boolean result = true;
        if (isMonday) {
            // Each list holds at most six slices; with six already present, TIME_VALIDITY_MAX is
            // returned and the picker is not shown.
            result = mondaySlices.size() < 6;
        } else {
            result = saturdaySlices.size() < 6;
        }
        if (!result) {
            return "TIME_VALIDITY_MAX";
        }
        // Cleared so the next checkTimeValidity adds a slice instead of editing the last one picked.
        currentSlice = null;
        this.isMonday = isMonday;
        // The picker opens at 0:00 to 0:00; confirming that unchanged is rejected by
        // checkTimeValidity, because the end does not come after the begin time.
        viewRef.get().showTimePicker(0, 0, 0, 0);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void deleteTimeSlice(boolean isMonday, int position) {
        // Removes by index and redraws only that list; position must lie within it.
        modified = true;
        if (isMonday) {
            mondaySlices.remove(position);
            viewRef.get().showMondaySlices(mondaySlices);
        } else {
            saturdaySlices.remove(position);
            viewRef.get().showSaturdaySlices(saturdaySlices);
        }
    }

    /**
     * No handlers or other resources are held here, so there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }
}
