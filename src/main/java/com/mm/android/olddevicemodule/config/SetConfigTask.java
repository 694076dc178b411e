/*
 * Writes one named configuration to a logged-in device. runWithSession wraps the command, the
 * channel and the caller's struct in a request for NetConfigManager.setNewDevConfig, which packs
 * the struct to text and sends it. It returns 0 on success, or the error code from packing or
 * sending.
 */
package com.mm.android.olddevicemodule.config;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.entity.SetDevConfigRequest;
import com.mm.android.olddevicemodule.entity.SetDevConfigResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

public class SetConfigTask
        extends DeviceTask
{
    private Object data;

    private int channel;

    private String command;

    private SetConfigListener listener;

    public SetConfigTask(Device device,int channel,String command,Object data, SetConfigListener listener) {
        this.channel = channel;
        this.device = device;
        this.command = command;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult loginResult, String... params)
    {
        SetDevConfigRequest request = new SetDevConfigRequest();
        request.command = this.command;
        request.channel = this.channel;
        request.data = this.data;
        SetDevConfigResult configResult = new SetDevConfigResult();
        if (NetConfigManager.getInstance().setNewDevConfig(loginResult.handle, request, configResult)) {
            return Integer.valueOf(0);
        }
        return Integer.valueOf(configResult.errorCode);
    }

    protected void deliverResult(Integer result)
    {
        if (this.listener != null) {
            // Only the code and the command reach the listener; channel and data are not passed
            // back, so the command is the only clue to which write finished.
            this.listener.onResult(result.intValue(), this.command);
        }
    }

    @Override
    protected void onPostExecute(Object integer)
    {
        deliverResult((Integer)integer);
    }

    public static abstract interface SetConfigListener
    {
        public abstract void onResult(int result, String command);
    }
}
