/*
 * Reads one named config per channel through the new-style config call, letting the device fill
 * objects the caller supplies in place. runWithSession walks the array from channel 0 and stops at
 * the first failure. onPostExecute hands back the same array, so after a failure the earlier
 * entries are filled and the later ones were never read.
 */
package com.mm.android.olddevicemodule.logic.device;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.entity.NewDevConfigRequest;
import com.mm.android.olddevicemodule.entity.NewDevConfigResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Reads one named config for every channel: element i of the given array is filled with channel
 * i's config. The callback gets 0 and the array, or the first error code.
 */
public class DeviceFlipTask extends DeviceTask {

    public interface DeviceFlipCallback {
        void onVideoFlipResult(int result, Object object);
    }

    private String configName;
    private Object configs;
    private DeviceFlipCallback callback;

    public DeviceFlipTask(Device device, String configName, Object configs, DeviceFlipCallback callback) {
        this.device = device;
        this.configName = configName;
        this.configs = configs;
        this.callback = callback;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        // configs must be an Object array or this cast throws ClassCastException; an empty array
        // skips the loop and returns 0.
        Object[] channels = (Object[]) configs;
        for (int i = 0; i < channels.length; i++) {
            NewDevConfigRequest request = new NewDevConfigRequest();
            request.command = configName;
            // The array index is used as the channel number, so element 2 is read from channel 2.
            request.channel = i;
            NewDevConfigResult result = new NewDevConfigResult();
            result.data = channels[i];
            if (!NetConfigManager.getInstance().getNewDevConfig(session.handle, request, result)) {
                return result.errorCode;
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onVideoFlipResult((Integer) result, configs);
        }
    }
}
