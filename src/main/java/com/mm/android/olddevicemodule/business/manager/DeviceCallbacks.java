package com.mm.android.olddevicemodule.business.manager;

/**
 * Results of the device calls that DeviceManager runs and that have no task class of their own.
 */
public class DeviceCallbacks {

    public interface SaveResultCallback {
        /**
         * requestId is the device's code for the save, 0 when it succeeded.
         */
        void onWlanSaved(boolean result, int requestId);
    }
}
