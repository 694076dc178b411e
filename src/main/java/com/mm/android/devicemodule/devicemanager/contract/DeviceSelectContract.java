package com.mm.android.devicemodule.devicemanager.contract;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceSelectContract {

    interface DeviceSelectPresenter extends Presenter {
        void load();

        DHDevice getDevice();

        /**
         * Selections are keyed by position in a SparseBooleanArray, and the count travels with
         * them.
         */
        void saveSelection(int count, SparseBooleanArray selections);

        boolean isSelectionValid();
    }

    interface DeviceSelectView extends BaseView {
        void showSelection(SparseBooleanArray selections, int count);

        void setLoading(boolean isLoading);

        void showDevices();
    }
}
