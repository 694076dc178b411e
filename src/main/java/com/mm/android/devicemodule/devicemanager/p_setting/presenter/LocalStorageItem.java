/*
 * Builds the local storage row of a device settings screen and keeps it current. Either
 * constructor finds the device, either from the device cache by the channel's device id or as
 * passed in. It then hides the row for a multi-channel device or one whose local storage is
 * hidden, and otherwise calls checkLocalStorage. That method makes the final visibility call, sets
 * the name, maps the SD card status to a description and points the row at LocalStorageActivity
 * with the device id. onMessageEvent uses the stored device to refresh that description from the
 * cache when a LocalStorageEvent for the same device arrives.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.event.LocalStorageEvent;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.router.ProviderLocator;

public class LocalStorageItem<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {

    /**
     * Set only when checkLocalStorage leaves the row visible, and later replaced by the cached
     * copy in onMessageEvent; while it is null, every event is ignored.
     */
    protected DHDevice device;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Updates are skipped when the view is gone or inactive, because the description strings
        // are read through the view's context.
        if (contextRef.get() == null || !contextRef.get().isViewActive())
        {
            return;
        }

        if (device == null) {
            return;
        }

        if (event instanceof LocalStorageEvent) {
            Bundle bundle = ((LocalStorageEvent) event).getData();
            String deviceId = bundle.getString("device_id");
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }

            // Ids are compared ignoring case, so "ABC123" in the event matches a device id of
            // "abc123"; events for any other device leave the row untouched.
            if (deviceId.equalsIgnoreCase(device.getDeviceId())) {
                // The event carries only the id, so the fresh SD card status is read from the
                // device cache; with no cache entry the old device and text stay.
                DHDevice cached = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                if (cached == null) {
                    return;
                }
                device = cached;
                String status = device.getSdcardStatus();
                // This is the same status-to-text mapping as in checkLocalStorage; a status other
                // than the four listed leaves the previous description in place.
                if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(status)) {
                    settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_normal));
                } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(status)) {
                    settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_abnormal));
                } else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(status)) {
                    settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_no_storage));
                } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(status)) {
                    settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_recovering));
                }
            }
        }
    }

    public LocalStorageItem(T view, DHChannel channel) {
        super(view);
        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return;
        }

        // From a channel, the row is shown only when its device is not multi-channel;
        // checkLocalStorage can still hide it afterwards.
        boolean show = !DeviceUtils.isMultiChannelDevice(device);
        settings.setVisible(show);
        if(!show){
            return;
        }
        checkLocalStorage(device);
    }

    public LocalStorageItem(T view, DHDevice device) {
        super(view);
        if (device == null) {
            return;
        }

        // From a device, the row is shown unless the ability checker marks its local storage as
        // hidden, and checkLocalStorage can still hide it.
        boolean show = !DeviceAbilityChecker.isLocalStorageHidden(device);
        settings.setVisible(show);
        if(!show){
            return;
        }
        checkLocalStorage(device);
    }

    /**
     * The row needs a status that is not "offline" in any letter case and the "LocalStorage"
     * ability, so an online device without that ability is hidden too. For a dormant device no
     * description, bundle or target is set, leaving only the name and the dormant flag.
     */
    protected void checkLocalStorage(DHDevice device) {
        boolean show = !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("LocalStorage");
        settings.setVisible(show);
        if (!show) {
            return;
        }

        this.device = device;
        settings.setName(contextRef.get().getContextInfo().getString(ResStrings.device_manager_local_storage));

        boolean isSd = DeviceUtils.isDormantDevice(device);
        settings.setDormant(isSd);
        if (!isSd) {
            String status = device.getSdcardStatus();
            if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(status)) {
                settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_normal));
            } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(status)) {
                settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_abnormal));
            } else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(status)) {
                settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_no_storage));
            } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(status)) {
                settings.setDescription(contextRef.get().getContextInfo().getString(ResStrings.device_manager_recovering));
            }
            // The id put under "device_id" here is the same key onMessageEvent reads from a
            // LocalStorageEvent bundle to match the device.
            Bundle bundle = new Bundle();
            bundle.putString("device_id", device.getDeviceId());
            settings.setBundle(bundle);
            settings.setTargetClass(LocalStorageActivity.class);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void startSettingActivity(View view) {
        // The sd_card2 event is reported before the inherited navigation runs.
        EventReporter.report(EventBean.EventType.sd_card2.type);
        super.startSettingActivity(view);
    }

    @Override
    public void release() {

    }
}
