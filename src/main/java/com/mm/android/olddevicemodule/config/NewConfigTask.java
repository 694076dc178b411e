/*
 * Reads one named configuration from a logged-in device and parses it into a caller-supplied
 * struct. runWithSession passes the command, channel and buffer to
 * NetConfigManager.getNewDevConfig. It returns 0 or that call's error code, which is -1 when the
 * text could not be parsed. The listener then receives the code, the channel and the same buffer
 * object.
 */
package com.mm.android.olddevicemodule.config;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.entity.NewDevConfigRequest;
import com.mm.android.olddevicemodule.entity.NewDevConfigResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

public class NewConfigTask
        extends DeviceTask
{
    private Object buffer;

    private int channel;

    private String command;

    private NewConfigListener listener;

    public NewConfigTask(Device device, int channel, String command, Object buffer, NewConfigListener listener) {
        this.channel = channel;
        this.device = device;
        this.command = command;
        this.buffer = buffer;
        this.listener = listener;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult loginResult, String... params)
    {
        NewDevConfigRequest request = new NewDevConfigRequest();
        request.command = this.command;
        request.channel = this.channel;
        NewDevConfigResult configResult = new NewDevConfigResult();
        // The buffer object itself goes to the parser, so on success the caller's object carries
        // the parsed config.
        configResult.data = this.buffer;
        if (NetConfigManager.getInstance().getNewDevConfig(loginResult.handle, request, configResult)) {
            return Integer.valueOf(0);
        }
        return Integer.valueOf(configResult.errorCode);
    }

    protected void deliverResult(Integer result)
    {
        if (this.listener != null) {
            this.listener.onResult(result.intValue(), this.channel, this.buffer);
        }
    }

    @Override
    protected void onPostExecute(Object integer)
    {
        deliverResult((Integer)integer);
    }

    public static abstract interface NewConfigListener
    {
        public abstract void onResult(int result, int channel, Object object);
    }
}
