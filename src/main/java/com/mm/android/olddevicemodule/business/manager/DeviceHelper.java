/*
 * Builds one ChannelRequest from the channels stored locally under the device's serial number. It
 * sends the request to the SaaS provider's queryChannel with a 15000 timeout on the AsyncTask
 * background thread, then saves each returned storage strategy status and expiry time in the
 * device cache, keyed by device id and channel id. The resulting code reaches the callback on the
 * main thread through onPostExecute.
 */
package com.mm.android.olddevicemodule.business.manager;

import android.os.AsyncTask;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Reloads the cloud storage state of every channel of a device from the server into the device
 * cache. The callback gets 20000 on success, else the server's error code.
 */
public class DeviceHelper extends AsyncTask<String, Void, Integer> {

    public interface DeviceCallback {
        void onTaskResult(int code);
    }

    private Device device;
    private DeviceCallback callback;

    public DeviceHelper(Device device, DeviceCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // If no channels are stored for the serial number, the request is still sent, with an
        // empty channel list.
        List<ChannelRequest.ChannelBean> beans = new ArrayList<>();
        for (Channel channel : ChannelDbManager.getInstance().getChannels(device.getSN())) {
            ChannelRequest.ChannelBean bean = new ChannelRequest.ChannelBean();
            bean.setDeviceId(device.getSN());
            // The channel number is sent as a string, so channel 3 becomes "3".
            bean.setChannelId(String.valueOf(channel.getNum()));
            beans.add(bean);
        }
        ChannelRequest request = new ChannelRequest();
        request.setChannels(beans);
        try {
            CloudStateInfo info = ProviderLocator.getSaasProvider().queryChannel(request, 15000);
            // A null reply or a null storage list still counts as success: nothing is cached and
            // 20000 is returned.
            if (info != null && info.getDeviceStorages() != null) {
                for (CloudStateInfo.DeviceStoragesBean storage : info.getDeviceStorages()) {
                    ProviderLocator.getDeviceCacheManager().saveStorageStrategy(storage.getDeviceId(), storage.getChannelId(),
                            storage.getStorageStrategyStatus(), storage.getStorageStrategyExpireTime());
                }
            }
            return 20000;
        } catch (BusinessException e) {
            // Only BusinessException is caught, and its errorCode replaces 20000, so the callback
            // gets the server's code.
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (callback != null) {
            callback.onTaskResult(code);
        }
    }
}
