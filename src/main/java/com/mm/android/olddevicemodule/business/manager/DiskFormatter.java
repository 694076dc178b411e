/*
 * Formats the disk described by the given NET_DEV_DISKSTATE, using the session handle that
 * DeviceTask passes to runWithSession and waiting up to 30000 ms. A true return from FormatDisk
 * becomes 0, and false becomes INetSDK's last error code. onPostExecute hands that code to the
 * callback unless the callback is null.
 */
package com.mm.android.olddevicemodule.business.manager;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Formats a disk of the device; the callback gets 0 on success, else the error code.
 */
public class DiskFormatter extends DeviceTask {

    public interface FormatCallback {
        void onFormatResult(int result);
    }

    private NET_DEV_DISKSTATE diskState;
    private FormatCallback callback;

    public DiskFormatter(Device device, NET_DEV_DISKSTATE diskState, FormatCallback callback) {
        this.device = device;
        this.diskState = diskState;
        this.callback = callback;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        if (INetSDK.FormatDisk(session.handle, diskState, 30000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onFormatResult((Integer) result);
        }
    }
}
