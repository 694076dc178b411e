package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TimeSliceContract {

    interface TimeSlicePresenter extends Presenter {
        ArrayList<TimeSlice> getTimeSlices();

        void save();

        /**
         * Takes the activity-result arguments as they arrive, so the screen can forward its result
         * here unchanged.
         */
        void onResult(int requestCode, int resultCode, Intent data);
    }

    interface TimeSliceView extends BaseView {
        void clearSlices();
        /**
         * Slices arrive grouped by InterfaceConstant.Period rather than as one flat list.
         */
        void showTimeSlices(Map<InterfaceConstant.Period, List<TimeSlice>> result);
        void showEmpty();
    }

}
