package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceDetailContract {
    interface DeviceDetailPresenter extends Presenter {
        DHDevice getDevice();

        void loadArguments(Bundle bundle);
    }

    /**
     * Loading and refreshing are separate flags, so the two indicators can be driven on their own.
     */
    interface DeviceDetailView extends BaseView {
        void setLoading(boolean loading);

        void setRefreshing(boolean refreshing);
    }

}
