/*
 * Each command hands one device API call, with a fixed timeout of 30000, to a BusinessRunnable
 * built around the caller's handler. No fields are kept and init and release are empty, so the
 * methods can be called in any order. The device call is made even when the handler is null; only
 * the report is skipped.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Handler;

import com.mm.android.device.control.DeviceTaskCallback;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

/**
 * Sends door and call commands through the device API. Results go to the handler as what 1
 * with a Boolean obj, or with the reply ring config for queryRingstoneConfig.
 */
@Route(path = "/apiModule/provider/DoorLockProvider")
public class DeviceCommandImpl implements DeviceTaskCallback {
    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    /**
     * Uses startDeviceTask with only the device id and timeout. The boolean it returns becomes the
     * message obj.
     */
    @Override
    public void unlock(String deviceId, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getDeviceApi().startDeviceTask(deviceId, 30000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Passes i unchanged as the third argument of setRingtone, between an empty string and the
     * reply RelateType name.
     */
    @Override
    public void replyRingtone(final String deviceId, final int i, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getDeviceApi().setRingtone(deviceId, "", i, DHDevice.RelateType.reply.name(), 30000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Reads the config for the same reply RelateType that replyRingtone writes. The config object
     * is posted as obj as it was returned, whatever its value.
     */
    @Override
    public void queryRingstoneConfig(final String deviceId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                RingstoneConfig config = ProviderLocator.getDeviceApi().getRingstoneConfig(deviceId, "", DHDevice.RelateType.reply.name(), 30000);
                // Unlike the other commands, obj here is the RingstoneConfig itself, not a
                // Boolean.
                if (null != handler)
                    handler.obtainMessage(1, config).sendToTarget();
            }
        };
    }

    @Override
    public void sendCallAction(String deviceId, String taskName, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                // taskName is forwarded unchanged, with the same 30000 timeout as unlock.
                boolean result = ProviderLocator.getDeviceApi().startNamedTask(deviceId, taskName, 30000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }
}
