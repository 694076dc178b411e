/*
 * Writes a channel's name as the "ChannelTitle" config through the new-style config call. The name
 * is encoded as UTF-8 into the SDK struct's byte buffer before sending. The callback passes back
 * the channel and the requested name along with 0 or the SDK error code, so each reply identifies
 * which rename it answers.
 */
package com.mm.android.olddevicemodule.logic.device;

import com.company.NetSDK.CFG_CHANNEL_NAME;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.entity.SetDevConfigRequest;
import com.mm.android.olddevicemodule.entity.SetDevConfigResult;
import com.mm.android.olddevicemodule.share.helper.StringUtils;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Writes a channel's name to the device. The callback gets 0 or the error code, with the channel
 * and the name it was asked to set.
 */
public class SetChannelNameTask extends DeviceTask {

    public interface SetChannelNameCallback {
        void onResult(int resultCode, int channel, String channelName);
    }

    private SetChannelNameCallback callback;
    private int channel;
    private String channelName;

    public SetChannelNameTask(Device device, int channel, String channelName, SetChannelNameCallback callback) {
        this.device = device;
        this.channel = channel;
        this.channelName = channelName;
        this.callback = callback;
    }

    @Override
    protected Integer runWithSession(P2pLoginResult session, String... params) {
        CFG_CHANNEL_NAME info = new CFG_CHANNEL_NAME();
        // Copies the UTF-8 bytes of channelName into the szName byte array of the new struct; a
        // character such as é takes 2 bytes, so the byte count can exceed the character count.
        StringUtils.copyBytes(channelName, "UTF-8", info.szName);
        SetDevConfigRequest request = new SetDevConfigRequest();
        request.command = "ChannelTitle";
        // channel is passed through unchecked, and the config is written to exactly that channel
        // index.
        request.channel = channel;
        request.data = info;
        SetDevConfigResult result = new SetDevConfigResult();
        if (NetConfigManager.getInstance().setNewDevConfig(session.handle, request, result)) {
            return 0;
        }
        return result.errorCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onResult((Integer) result, channel, channelName);
        }
    }
}
