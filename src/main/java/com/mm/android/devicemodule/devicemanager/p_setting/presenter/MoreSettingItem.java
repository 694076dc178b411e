/*
 * Builds the more settings row, which opens DeviceMoreSettingActivity with request code 219. The
 * device constructor shows the row when any one of several device abilities is present and passes
 * the device under "DHDEVICE_INFO". The channel constructor looks up the owning device in the
 * cache, weighs channel and device abilities, and passes the channel under "DHCHANNEL_INFO".
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class MoreSettingItem<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {

    public MoreSettingItem(T view, DHDevice device) {
        super(view);
        if (device == null) {
            return;
        }

        // One true check is enough; for example, a device that supports only reboot still gets the
        // row.
        boolean show = DeviceAbilityChecker.canRebootDevice(device)
                || DeviceAbilityChecker.isStandaloneDevice(device)
                || DeviceAbilityChecker.supportsTimeFormat(device)
                || DeviceAbilityChecker.isLightControllable(device)
                || DeviceAbilityChecker.hasAlarmBellOrSoundLight(device);

        settings.setName(contextRef.get().getContextInfo().getString(ResStrings.device_manager_more_setting));
        settings.setVisible(show);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        settings.setBundle(bundle);
        settings.setTargetClass(DeviceMoreSettingActivity.class);
        // The name, bundle, target and request code are set even when the row is hidden, so the
        // row stays fully configured either way.
        settings.setRequestCode(219);
    }

    public MoreSettingItem(T view, DHChannel channel) {
        super(view);
        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return;
        }
        // playSound holds whether the device is multi-channel, and schedule holds whether any of
        // the channel or device abilities below is present.
        boolean playSound = DeviceUtils.isMultiChannelDevice(device);
        boolean schedule = DeviceAbilityChecker.isStandaloneDevice(device)
                || DeviceAbilityChecker.supportsFlip(channel)
                || DeviceAbilityChecker.canPlaySoundChannel(channel)
                || DeviceAbilityChecker.isInfraredLightControllableChannel(channel)
                || DeviceAbilityChecker.hasBreathingLightChannel(channel)
                || DeviceAbilityChecker.hasChannelLightAbility(channel)
                || DeviceAbilityChecker.hasAlarmBellOrSoundLight(device);


        // The channel's own settings ability shows the row by itself, for single-channel and
        // multi-channel devices alike.
        boolean show = DeviceAbilityChecker.hasSettingsChannel(channel);

        // the device-level options only count when the device is not a multi-channel one
        if (!playSound && schedule) {
            show = true;
        }
        settings.setName(contextRef.get().getContextInfo().getString(ResStrings.device_manager_more_setting));
        settings.setVisible(show);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        settings.setBundle(bundle);
        settings.setTargetClass(DeviceMoreSettingActivity.class);
        settings.setRequestCode(219);
    }

    /**
     * Results for request code 219 are left entirely to the inherited handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void release() {

    }
}
