package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;

import java.util.List;

/**
 * Contract for choosing the model of the device from the list the cloud offers.
 */
public interface ModelContract {
    interface DeviceTypeView extends BaseView<DeviceTypeCallback> {
        /**
         * Gets the models to list, one entry per DeviceModelInfo.
         */
        void showDeviceTypes(List<DeviceTypeInfo.DeviceModelInfo> list);

        /**
         * The model is not in the list: the user picks how the device connects.
         */
        void goBack();

        /**
         * The model is set: the flow goes on; useLocalCheck is passed to the power page.
         */
        void setLoading(boolean useLocalCheck);
    }

    interface DeviceTypeCallback {
        void loadDeviceModels();

        /**
         * Reports the chosen model by its name.
         */
        void queryDeviceModels(String deviceType);

        void clearCache();
    }
}
