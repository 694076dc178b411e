/*
 * Reads the "LocalStorage" config of channel 0 through the new-style config call and reports its
 * enable flag. runWithSession fills the info field and returns 0 or the SDK error code.
 * onPostExecute then reads that same field, so the object must be kept after the background call.
 */
package com.mm.android.olddevicemodule.logic.device;

import com.company.NetSDK.CFG_LOCAL_STORAGE_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.entity.NewDevConfigRequest;
import com.mm.android.olddevicemodule.entity.NewDevConfigResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Reads from the device whether it records to its local storage. The callback gets 0 and the
 * state on success, else the error code and false.
 */
public class AbilityStatusTask extends DeviceTask {

    public interface AbilityStatusCallback {
        void onLocalStorageLoaded(int errCode, boolean isEnable);
    }

    private AbilityStatusCallback callback;
    private CFG_LOCAL_STORAGE_INFO info = new CFG_LOCAL_STORAGE_INFO();

    public AbilityStatusTask(Device device, AbilityStatusCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        NewDevConfigRequest request = new NewDevConfigRequest();
        request.command = SetAbilityTask.CONFIG_NAME;
        request.channel = 0;
        NewDevConfigResult result = new NewDevConfigResult();
        // The result points at the info field, so the read fills info in place and bEnable can be
        // read afterwards.
        result.data = info;
        if (NetConfigManager.getInstance().getNewDevConfig(session.handle, request, result)) {
            return 0;
        }
        return result.errorCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        int code = (Integer) result;
        if (callback != null) {
            // bEnable is used only when the code is 0; any other code, for example 5, is reported
            // as (5, false).
            callback.onLocalStorageLoaded(code, code == 0 && info.bEnable);
        }
    }
}
