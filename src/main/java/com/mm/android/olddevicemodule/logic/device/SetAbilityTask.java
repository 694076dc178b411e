/*
 * Writes the "LocalStorage" config of channel 0 using a new CFG_LOCAL_STORAGE_INFO in which only
 * bEnable is set. CONFIG_NAME is package-visible so that AbilityStatusTask reads the same config
 * this task writes. The callback receives the requested state, not one read back from the device.
 */
package com.mm.android.olddevicemodule.logic.device;

import com.company.NetSDK.CFG_LOCAL_STORAGE_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.entity.SetDevConfigRequest;
import com.mm.android.olddevicemodule.entity.SetDevConfigResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Turns recording to the device's local storage on or off. The callback gets 0 or the error code,
 * and the requested state.
 */
public class SetAbilityTask extends DeviceTask {
    static final String CONFIG_NAME = "LocalStorage";

    public interface SetAbilityCallback {
        void onLocalStorageSaved(int errCode, boolean isEnable);
    }

    private SetAbilityCallback callback;
    private boolean enable;

    public SetAbilityTask(Device device, boolean enable, SetAbilityCallback callback) {
        this.device = device;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        // A new object is built here, so every field other than bEnable is sent as the new object
        // holds it, not as values read from the device.
        CFG_LOCAL_STORAGE_INFO info = new CFG_LOCAL_STORAGE_INFO();
        info.bEnable = enable;
        SetDevConfigRequest request = new SetDevConfigRequest();
        request.command = CONFIG_NAME;
        request.channel = 0;
        request.data = info;
        SetDevConfigResult result = new SetDevConfigResult();
        if (NetConfigManager.getInstance().setNewDevConfig(session.handle, request, result)) {
            return 0;
        }
        return result.errorCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            // enable is passed back whatever the result code, so callers must check errCode before
            // relying on it.
            callback.onLocalStorageSaved((Integer) result, enable);
        }
    }
}
