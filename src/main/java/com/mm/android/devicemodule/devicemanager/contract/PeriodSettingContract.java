package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodSettingContract {

    interface PeriodSettingPresenter extends Presenter {

        void saveSlices(List<TimeSlice> slices);

        /**
         * The mode is derived from the slices passed in, not from stored state.
         */
        DeviceConstant.PeriodSettingMode getMode(List<TimeSlice> slices);
    }

    interface PeriodSettingView extends BaseView {
        void showSlices(List<TimeSlice> slices);
        void showEmpty();
    }

}
