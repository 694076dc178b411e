package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;

import java.util.List;

/**
 * Contract for choosing a device model from a loaded list.
 */
public interface ModelContract {
    interface DeviceTypeView extends BaseView<DeviceTypeCallback> {
        /**
         * Gets the models to list, one entry per DeviceModelInfo.
         */
        void showModels(List<DeviceTypeInfo.DeviceModelInfo> list);

        void setLoading(boolean loading);

        void onRetry();
    }

    interface DeviceTypeCallback {
        void load();

        void onBack();

        /**
         * Reports the chosen model by its device type string.
         */
        void onSelect(String deviceType);
    }
}
