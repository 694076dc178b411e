/*
 * Contract for time periods: the presenter takes the intent, loads periods, keeps them both as a
 * flat list and as a map keyed by period, and receives activity results forwarded from its host.
 * The view shows the map and can enable the list.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface TimeSliceContract {

    interface TimeSlicePresenter extends Presenter {
        void initData(Intent intent);

        void loadPeriods();

        ArrayList<TimeSlice> getTimeSliceList();

        /**
         * Returns the periods grouped as a map, the same shape showPeriodMap receives.
         */
        HashMap<InterfaceConstant.Period, List<TimeSlice>> getTimeSlicesMap();

        /**
         * The host forwards its own onActivityResult here, so results reach the presenter.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface TimeSliceView extends BaseView {
        void showPeriodMap(Map<InterfaceConstant.Period, List<TimeSlice>> result);

        void enableList();
    }

}
