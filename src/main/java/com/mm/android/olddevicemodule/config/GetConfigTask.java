/*
 * Reads one device configuration, chosen by a numeric command and a channel, over a logged-in
 * device session. runWithSession builds the request and passes the caller's buffer as the only
 * output slot to NetConfigManager.getDevConfig. It returns 0 or an error code, and onPostExecute
 * then gives the code, the channel and the same buffer object to the listener.
 */
package com.mm.android.olddevicemodule.config;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.entity.DevConfigRequest;
import com.mm.android.olddevicemodule.entity.DevConfigResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

 /**
 * 获取配置参数
 *
 */
public class GetConfigTask
        extends DeviceTask
{
    private GetConfigListener listener;

    /**
     * Caller-supplied object, handed to the SDK as the output and returned by reference in the
     * callback.
     */
    private Object             buffer;

    private int                channel;

    private int                command;

    public GetConfigTask(Device    device,
                         int       command,
                         int       channel,
                         Object    buffer,
                         GetConfigListener listener)
    {
        this.command = command;
        this.device = device;
        this.channel = channel;
        this.buffer = buffer;
        this.listener = listener;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult loginResult, String... params)
    {
        DevConfigRequest devConfigRequest = new DevConfigRequest();
        devConfigRequest.channel = this.channel;
        devConfigRequest.command = this.command;
        DevConfigResult devConfigResult = new DevConfigResult();
        devConfigResult.output = new Object[1];
        devConfigResult.output[0] = this.buffer;
        if (NetConfigManager.getInstance().getDevConfig(loginResult.handle, devConfigRequest, devConfigResult)) {
            return 0;
        }
        // On failure the error value stored by getDevConfig is replaced by the SDK's last error,
        // which is what the listener receives.
        devConfigResult.errorCode = INetSDK.GetLastError();
        return devConfigResult.errorCode;
    }

    protected void deliverResult(Integer result)
    {
        if (this.listener != null) {
            this.listener.onGetConfigResult(result.intValue(), this.channel, this.buffer);
        }
    }

    @Override
    protected void onPostExecute(Object integer)
    {
        deliverResult((Integer) integer);
    }

    public interface GetConfigListener
    {
        void onGetConfigResult(int result, int channel, Object object);
    }
}
