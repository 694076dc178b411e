/*
 * Drives a channel's storage screen: it finds the channel from ids in the bundle, reports whether
 * cloud storage applies, turns recording on or off, refreshes storage state and wakes a dormant
 * device. Recording and storage requests go through the device net provider, each with a
 * CallbackHandler that shows a progress dialog and toasts the outcome. On success the handler
 * refreshes either the single channel or the whole device. Each pending handler is kept in a field
 * so unInit can cancel it, and readArguments must succeed first because the other methods use
 * deviceId, channelId and channel.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelDetailContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class ChannelStoragePresenter<T extends ChannelDetailContract.ChannelDetailView, F extends DeviceModel> extends PresenterImpl<T, F> implements ChannelDetailContract.ChannelDetailPresenter {

    public ChannelStoragePresenter(T view) {
        super(view);
    }

    /**
     * There is one field per request kind, and a new request of the same kind replaces the stored
     * handler; unInit cancels only the handler stored here.
     */
    MessageCallback deviceRecordTask;
    MessageCallback channelRecordTask;
    MessageCallback refreshTask;

    protected DHChannel channel;

    @Override
    public boolean readArguments(Bundle extras) {
        super.readArguments(extras);
        if (extras != null) {
            deviceId =  extras.getString("device_id");
            channelId =  extras.getString("channel_id");
            // The channel comes from the model, not from the bundle, so an id pair the model does
            // not know leaves channel null and makes readArguments return false.
            channel = model.getChannel(deviceId, channelId);
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        return null != channel && null != device;
    }

    @Override
    public boolean hasCloudStorage() {
        boolean has = false;
        // With cloud storage disabled in the function config the answer is false, and no channel
        // is checked.
        if(!FunctionConfigProvider.getInstance().isCloudStorageEnable()){
            return has;
        }
        List<DHChannel> list = model.getChannels(deviceId);
        if (null != list) {
            for (DHChannel channel : list) {
                // A channel counts when its status is non-empty and not notExist, compared
                // ignoring case. For example, statuses "" and "NOTEXIST" leave has false, while
                // any other non-empty status sets it and ends the loop.
                if (!TextUtils.isEmpty(channel.getStorageStrategyStatus()) && !DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(channel.getStorageStrategyStatus())) {
                    has = true;
                    break;
                }
            }
        }
        // This uses the presenter's field channel, not the loop variable, so true needs both that
        // channel's CloudStorage ability and at least one channel of the device with a storage
        // status.
        return channel.hasAbilityInDevice("CloudStorage") && has;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    /**
     * IPC devices switch recording per channel, and any other device switches it for the whole
     * device.
     */
    @Override
    public void setRecordEnable(boolean isChecked) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (DeviceUtils.isIPC(device)) {
            setChannelRecord(isChecked);
        } else {
            setDeviceRecord(isChecked);
        }
    }

    private void setChannelRecord(final boolean open) {
        channelRecordTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                // A what of 1 carries a Boolean in obj, and a false value shows nothing. Any other
                // what shows the error string mapped from arg1.
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if(success){
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);
                        refreshChannel(deviceId,channelId);
                    }
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }

        };
        // The channel id string is parsed as an int, e.g. "3" becomes 3, and a non-numeric id
        // throws NumberFormatException before the request is sent.
        ProviderLocator.getDHDeviceNetProvider().setChannelRecordEnable(deviceId, Integer.valueOf(channel.getChannelId()), open, channelRecordTask);
    }

    private void setDeviceRecord(final boolean open) {
        deviceRecordTask = new CallbackHandler<T>(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }


            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if(success){
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);
                        // The refresh uses an empty channel id because this request was sent for
                        // the device without any channel id.
                        refreshChannel(deviceId,"");
                    }
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }

        };
        ProviderLocator.getDHDeviceNetProvider().setDeviceRecordEnable(deviceId, open, deviceRecordTask);
    }

    /**
     * On success the refresh uses the same scope setRecordEnable picks: the channel for an IPC
     * device, the whole device otherwise.
     */
    @Override
    public void updateStorage() {
        refreshTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if(success){
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);
                        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                        if (DeviceUtils.isIPC(device)) {
                            refreshChannel(deviceId,channelId);
                        } else {
                            refreshChannel(deviceId,"");
                        }
                    }
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }

        };
        ProviderLocator.getDHDeviceNetProvider().updateChannelStorage(deviceId, channelId, refreshTask);
    }

    /**
     * A wake-up is sent only when the id is non-empty and the cached device has the Dormant
     * ability. The null callback means no result or failure comes back.
     */
    @Override
    public void wakeUpDevice() {

        if(!TextUtils.isEmpty(deviceId)){
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if(null != device && device.hasAbility("Dormant")){
                ProviderLocator.getDeviceProvider().wakeUpDevice(deviceId,null);
            }
        }

    }

    /**
     * Cancelling each stored handler keeps late replies from reaching a closed view, and clearing
     * the fields lets a repeated unInit skip them.
     */
    @Override
    public void unInit() {
        super.unInit();
        if (channelRecordTask != null) {
            channelRecordTask.cancel();
            channelRecordTask = null;
        }
        if (deviceRecordTask != null) {
            deviceRecordTask.cancel();
            deviceRecordTask = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

}
