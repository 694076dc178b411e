/*
 * Contract for choosing detection areas on a device: the presenter loads and saves selected areas
 * with a radius, and reports whether the device has three areas.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceSelectContract {

    interface DeviceSelectPresenter extends Presenter {
        void loadAreaSettings();

        DHDevice getDevice();

        /**
         * Selections are keyed by position in a SparseBooleanArray, and the radius travels with
         * them.
         */
        void saveAreaSettings(int radius, SparseBooleanArray selections);

        /**
         * Lets the view choose its area layout.
         */
        boolean hasThreeAreas();
    }

    interface DeviceSelectView extends BaseView {
        /**
         * Argument order is selections then radius, the reverse of saveAreaSettings.
         */
        void showPirArea(SparseBooleanArray selections, int radius);

        void setEditMode(boolean editable);

        /**
         * Called once a save completes.
         */
        void onSaveFinished();
    }
}
