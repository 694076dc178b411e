package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base of the week-plan list presenters. Subclasses read their ids in readIntent and fetch the
 * periods in loadPeriods; the periods they hand to setTimeSlices are shown grouped by day. Edits
 * come back from the period editor (request 204) as TIME_SLICES_LIST.
 */
public abstract class BaseApPresenter<T extends TimeSliceContract.TimeSliceView> extends BasePresenter<T> implements TimeSliceContract.TimeSlicePresenter {

    protected ArrayList<TimeSlice> timeSliceList = new ArrayList<>();

    public BaseApPresenter(T view) {
        super(view);
    }

    @Override
    public void initData(Intent intent) {
        readIntent(intent);
    }

    public void readIntent(Intent intent) {
    }

    @Override
    public abstract void loadPeriods();

    /**
     * Keeps the periods and shows them by day. A null list shows an empty week.
     */
    protected void setTimeSlices(List<TimeSlice> timeSlices) {
        timeSliceList = new ArrayList<>();
        if (timeSlices != null) {
            timeSliceList.addAll(timeSlices);
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showPeriodMap(groupByPeriod(timeSliceList));
        viewRef.get().enableList();
    }

    @Override
    public ArrayList<TimeSlice> getTimeSliceList() {
        return timeSliceList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 204 && resultCode == Activity.RESULT_OK && data != null) {
            setTimeSlices((List<TimeSlice>) data.getSerializableExtra("TIME_SLICES_LIST"));
        }
    }

    @Override
    public HashMap<InterfaceConstant.Period, List<TimeSlice>> getTimeSlicesMap() {
        return groupByPeriod(timeSliceList);
    }

    private LinkedHashMap<InterfaceConstant.Period, List<TimeSlice>> groupByPeriod(List<TimeSlice> timeSlices) {
        LinkedHashMap<InterfaceConstant.Period, List<TimeSlice>> map = new LinkedHashMap<>();
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            List<TimeSlice> slices = new ArrayList<>();
            for (TimeSlice slice : timeSlices) {
                if (period.name().equalsIgnoreCase(slice.getPeriod())) {
                    slices.add(slice);
                }
            }
            map.put(period, slices);
        }
        return map;
    }
}
