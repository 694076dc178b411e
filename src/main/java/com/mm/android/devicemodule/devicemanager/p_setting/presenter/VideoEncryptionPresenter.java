/*
 * Drives a row that opens VideoEncryptionActivity for a device and shows whether its encrypt mode
 * is custom. Each constructor first decides whether to set the device up at all: one works from a
 * DHDevice with DeviceAbilityChecker, the other from a channel by looking its device up in the
 * cache. applyDevice then sets the final visibility, the title, the target page, request code 203
 * and a bundle carrying the device. When that page returns, onActivityResult reloads the device
 * from the cache and refreshes the row.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class VideoEncryptionPresenter<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {

    private DHDevice device;

    public VideoEncryptionPresenter(T view, DHDevice dhDevice) {
        super(view);
        if (dhDevice == null) {
            return;
        }
        boolean enable = !DeviceAbilityChecker.hidesVideoEncryption(dhDevice);
        settings.setVisible(enable);
        if (!enable) {
            return;
        }
        applyDevice(dhDevice);
    }

    public VideoEncryptionPresenter(T view, DHChannel channel) {
        super(view);

        if (channel == null) {
            return;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheService().getDevice(channel.getDeviceId());
        // This gate uses DeviceUtils rather than DeviceAbilityChecker, so the two constructors can
        // decide differently for the same device.
        boolean enable = !DeviceUtils.isEncryptionHidden(dhDevice);
        settings.setVisible(enable);
        if (!enable) {
            return;
        }
        applyDevice(dhDevice);
        // The bundle exists only if applyDevice received a device from the cache; the channel then
        // travels to the page next to DEVICE_INFO.
        if (settings.getBundle() != null) {
            settings.getBundle().putSerializable("CHANNEL_INFO", channel);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void release() {
    }

    protected void applyDevice(DHDevice dhDevice) {
        device = dhDevice;
        if (this.device == null) {
            return;
        }

        // Replaces the visibility set by the constructor. The device's status must not equal
        // offline in any letter case, it must have the CK ability or the encryption ability, and
        // encryption must not be disabled. So a device with status Offline is hidden even if it
        // has CK.
        boolean enable = !"offline".equalsIgnoreCase(this.device.getStatus())
                && (this.device.hasAbility("CK") || DeviceUtils.hasEncryptionAbility(this.device))
                && !DeviceUtils.isEncryptionDisabled(this.device);
        settings.setVisible(enable);

        settings.setTitle(contextRef.get().getViewContext().getResources().getString(DeviceModuleResources.ResStrings.mobile_common_custom_video_encryption));
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", this.device);
        settings.setBundle(bundle);
        settings.setTargetClass(VideoEncryptionActivity.class);
        settings.setRequestCode(203);
        // Custom mode shows the geofence_enable_btn text; any other mode, including null, shows
        // device_manager_not_open.
        settings.setContent(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(this.device.getEncryptMode()) ? contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.geofence_enable_btn) : contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_not_open));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 203 triggers the reload. The bundle's DEVICE_INFO is
        // replaced, so the next launch passes the reloaded device.
        if (requestCode == 203) {
            // reload the device, the encryption page may have changed its mode
            device = ProviderLocator.getDeviceCacheService().getDevice(device.getDeviceId());
            if (settings.getBundle() != null) {
                settings.getBundle().putSerializable("DEVICE_INFO", device);
            }
            settings.setContent(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(device.getEncryptMode()) ? contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.geofence_enable_btn) : contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_not_open));
        }
    }
}
