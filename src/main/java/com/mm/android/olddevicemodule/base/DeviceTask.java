package com.mm.android.olddevicemodule.base;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.device.p2plogin.P2pLoginManager;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult2;

/**
 * Must be executed with String arguments so the varargs array is a String[]. Other argument types
 * make the cast throw ClassCastException.
 */
@SuppressWarnings("unchecked")
public abstract class DeviceTask extends AsyncTask {

    /**
     * Must be set before execute, because login reads it on the background thread.
     */
    protected Device device;

    @Override
    protected Object doInBackground(Object[] objects) {
        return loginAndRun((String[]) objects);
    }

    /**
     * Returns the login error code when login fails. Otherwise it returns the subclass result for
     * the logged-in session.
     */
    protected Integer loginAndRun(String... params) {
        LoginResult2 loginHandle = P2pLoginManager.getInstance().login(device);
        // a zero handle means the login failed
        if (loginHandle.handle == 0L) {
            return loginHandle.errorCode;
        } else {
            return runWithSession(loginHandle, params);
        }
    }

    protected abstract Integer runWithSession(LoginResult2 loginHandle, String... parames);
}
