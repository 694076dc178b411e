/*
 * Asks the device for its I/O control state over the session given to runWithSession. It reports
 * the SDK call's success flag and the integer result to the listener once the task completes.
 */
package com.mm.android.olddevicemodule.push;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

public class IoControlStateTask extends DeviceTask {
    private ResultListener listener;
    /**
     * Written by runWithSession and read later in deliverResult, so its value always comes from
     * the latest query.
     */
    private boolean success;

    public IoControlStateTask(Device device, ResultListener listener) {
        this.device = device;
        this.listener = listener;
    }

    public interface ResultListener {
        public void onResult(boolean success, int result);
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        Integer result = new Integer(0);
        success = INetSDK.QueryIOControlState(session.handle, 1, null, result, 5000);
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    protected void deliverResult(Integer result){
        // A null listener means the result is dropped without error.
        if(null != listener) {
            listener.onResult(success, result);
        }
    }
}
