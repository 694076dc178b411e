/*
 * Asks the device, through the session handle that DeviceTask passes to runWithSession, whether
 * its login user holds a right, and hands the filled PermissionInfo to the callback. The query
 * carries the device's user name and both right names. NetConfigManager writes the answer into the
 * info field. runWithSession returns info's error code, and onPostExecute stores the result back
 * into info before the callback sees it.
 */
package com.mm.android.olddevicemodule.business.manager;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.entity.PermissionInfo;
import com.mm.android.olddevicemodule.entity.UserRightsQuery;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Asks the device whether the account the app logs in with holds a right.
 */
public class AuthorityChecker extends DeviceTask {

    public interface PermissionCallback {
        void onPermissionChecked(PermissionInfo info);
    }

    private PermissionCallback callback;
    private String rightName;
    private String altRightName;
    /**
     * One instance per checker, shared by the background query, which fills it, and onPostExecute,
     * which overwrites only errorCode.
     */
    private PermissionInfo info = new PermissionInfo();

    public AuthorityChecker(Device device, String rightName, String altRightName, PermissionCallback callback) {
        this.device = device;
        this.rightName = rightName;
        this.altRightName = altRightName;
        this.callback = callback;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        UserRightsQuery query = new UserRightsQuery();
        query.userName = device.getUserName();
        query.rightName = rightName;
        query.altRightName = altRightName;
        NetConfigManager.getInstance().queryUserRights(session.handle, query, info);
        return info.errorCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A failed login never reaches the query, so its code is reported here.
        info.errorCode = (Integer) result;
        if (callback != null) {
            callback.onPermissionChecked(info);
        }
    }
}
