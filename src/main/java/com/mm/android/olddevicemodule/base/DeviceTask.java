package com.mm.android.olddevicemodule.base;

import android.os.AsyncTask;

import java.util.Arrays;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.device.p2plogin.P2pLoginManager;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Must be executed with String arguments, which are copied into a String[]. Other argument types
 * make the copy throw ArrayStoreException.
 */
@SuppressWarnings("unchecked")
public abstract class DeviceTask extends AsyncTask {

    /**
     * Must be set before execute, because login reads it on the background thread.
     */
    protected Device device;

    @Override
    protected Object doInBackground(Object[] objects) {
        return loginAndRun(objects == null ? null : Arrays.copyOf(objects, objects.length, String[].class));
    }

    /**
     * Returns the login error code when login fails. Otherwise it returns the subclass result for
     * the logged-in session.
     */
    protected Integer loginAndRun(String... params) {
        P2pLoginResult loginHandle = P2pLoginManager.getInstance().login(device);
        // a zero handle means the login failed
        if (loginHandle.handle == 0L) {
            return loginHandle.errorCode;
        } else {
            return runWithSession(loginHandle, params);
        }
    }

    protected abstract Integer runWithSession(P2pLoginResult loginHandle, String... parames);
}
