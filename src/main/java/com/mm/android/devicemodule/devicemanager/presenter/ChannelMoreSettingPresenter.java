/*
 * Loads the channel passed in the bundle under "DHCHANNEL_INFO", takes the device and channel ids
 * from it, and hands that channel to the view through getChannel. readArguments must run first,
 * because getChannel returns null until it does.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.ChannelInfoContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class ChannelMoreSettingPresenter<T extends ChannelInfoContract.ChannelInfoView, F extends DeviceModel> extends PresenterImpl<T, F> implements ChannelInfoContract.ChannelInfoPresenter {

    public ChannelMoreSettingPresenter(T view) {
        super(view);
    }

    protected DHChannel channel;

    @Override
    public boolean readArguments(Bundle extras) {
        super.readArguments(extras);
        if (extras != null) {
            channel = (DHChannel) extras.getSerializable("DHCHANNEL_INFO");
            if (channel != null) {
                deviceId = channel.getDeviceId();
                channelId = channel.getChannelId();
            }
        }
        // When the bundle is null or holds no channel, the ids stay as super.readArguments left
        // them. The result is true only when a channel was read and the device cache knows its
        // device id.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        return null != channel && null != device;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void unInit() {
        super.unInit();
    }
}
