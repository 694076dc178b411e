package com.mm.android.devicecontrol;

import android.content.Context;
import android.os.Handler;

import com.mm.android.device.control.DeviceTaskCallback;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

/**
 * Starts device tasks through the device API. Results go to the handler as what 1 with a Boolean
 * obj.
 */
public class DeviceCommandImpl implements DeviceTaskCallback {
    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public void startDeviceTask(String deviceId, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // A BusinessException is not caught here and propagates out of execute.
                boolean result = ProviderLocator.getDeviceApi().startDeviceTask(deviceId, 30000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    @Override
    public void startChannelTask(String deviceId, int i, Handler handler) {

    }

    @Override
    public void stopDeviceTask(String deviceId, Handler handler) {

    }

    @Override
    public void startNamedTask(String deviceId, String taskName, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // taskName is forwarded unchanged, with the same 30000 timeout as startDeviceTask.
                boolean result = ProviderLocator.getDeviceApi().startNamedTask(deviceId, taskName, 30000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }
}
