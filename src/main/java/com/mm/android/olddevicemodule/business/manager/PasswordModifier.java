package com.mm.android.olddevicemodule.business.manager;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Changes the password of the device account the app logs in with. The callback gets 0 on
 * success, else the device's error code (a wrong old password is refused by the device).
 */
public class PasswordModifier extends DeviceTask {

    public interface ModifyPwdCallback {
        void onPasswordModified(int result);
    }

    private String oldPassword;
    private String newPassword;
    private ModifyPwdCallback callback;

    public PasswordModifier(Device device, String oldPassword, String newPassword, ModifyPwdCallback callback) {
        this.device = device;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.callback = callback;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        if (INetSDK.ModifyPassword(session.handle, device.getUserName(), oldPassword, newPassword, 5000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onPasswordModified((Integer) result);
        }
    }
}
