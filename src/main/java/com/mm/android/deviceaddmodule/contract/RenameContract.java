package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for the free cloud storage offer after binding.
 */
public interface RenameContract {
    interface View2 extends BaseView<Object> {
        /**
         * timeCount is the days recordings are kept, timeUnitCount the days of service ("-1":
         * permanent).
         */
        void setCloudInfo(String timeCount, String timeUnitCount);

        /**
         * Closes the add and opens the cloud storage of this device channel.
         */
        void openDevicePreview(String snCode, String channel);
    }
}
