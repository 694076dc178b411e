/*
 * Builds the header row that opens DeviceBaseInfoActivity for a device, a channel or an AP. Each
 * constructor sets the title, a bundle with the ids and a DATA_TYPE value, and request code 206.
 * After the info page edits something, a MODIFY_DEVICE_INFO BundleEvent updates the row's image
 * and title in place without any reload. deviceId, saved by the constructors, is how the event
 * handler looks the device up in the cache.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.common.BundleEvent;
import com.mm.android.router.ProviderLocator;

public class DeviceInfoPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {
    protected String deviceId;
    protected String channelId;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        if (contextRef.get() == null || !contextRef.get().isViewActive()) {
            return;
        }
        if (event instanceof BundleEvent && "MODIFY_DEVICE_INFO".equalsIgnoreCase(event.getCode())) {
            Bundle infoBundle = ((BundleEvent) event).getBundle();
            if (infoBundle == null) {
                return;
            }
            // The cover image is applied only while the row is visible.
            if (settings.isVisible() && infoBundle.containsKey("DEVICE_COVER_PICURL")) {
                String photo = infoBundle.getString("DEVICE_COVER_PICURL");
                settings.setImageUrl(photo);
            }
            if (infoBundle.containsKey("DEVICE_NAME")) {
                String name = infoBundle.getString("DEVICE_NAME");
                settings.setTitle(name);
            }
            // A channel name replaces the title only when the cached device has several channels.
            // It is set after DEVICE_NAME, so it wins when a bundle holds both.
            if (infoBundle.containsKey("CHANNEL_NAME")
                    && DeviceUtils.isMultiChannel(ProviderLocator.getDeviceCacheManager().getDevice(deviceId))) {
                String name = infoBundle.getString("CHANNEL_NAME");
                settings.setTitle(name);
            }
        }
    }

    public DeviceInfoPresenter(T view, DHDevice device) {
        super(view);
        if (device == null) {
            return;
        }
        deviceId = device.getDeviceId();
        settings.setTitle(device.getName());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getDeviceId());
        bundle.putString("DATA_TYPE", "DATA_DEVICE");
        settings.setBundle(bundle);
        settings.setTargetActivity(DeviceBaseInfoActivity.class);
        settings.setRequestCode(206);
    }

    public DeviceInfoPresenter(T view, DHChannel channel) {
        super(view);
        if (channel == null) {
            return;
        }
        // If the device is missing from the cache the constructor returns, leaving ids, title,
        // bundle and target unset.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return;
        }
        this.deviceId = channel.getDeviceId();
        this.channelId = channel.getChannelId();
        String title = "";
        if (!TextUtils.isEmpty(channel.getChannelName())) {
            title = channel.getChannelName();
        }
        // Multi-channel devices show the channel name, or an empty title when it has none;
        // single-channel devices show the device name.
        settings.setTitle(DeviceUtils.isMultiChannel(device) ? title : device.getName());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", channel.getDeviceId());
        bundle.putString("channel_id", channel.getChannelId());
        bundle.putString("DATA_TYPE", "DATA_CHANNEL");
        settings.setBundle(bundle);
        settings.setTargetActivity(DeviceBaseInfoActivity.class);
        settings.setRequestCode(206);
        String photo = channel.getPicUrl();
        // In auto cover mode, compared case-insensitively, the image comes from the provider's
        // cover path instead of the channel's picture URL.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
            photo = ProviderLocator.getDHDeviceCustomProvider().getCoverPath(channel.getDeviceId(), channel.getChannelId());
        }
        settings.setImageUrl(photo);
    }

    public DeviceInfoPresenter(T view, DHAp ap) {
        super(view);
        if (ap == null) {
            return;
        }
        this.deviceId = ap.getDeviceId();
        this.channelId = ap.getApId();
        // Falls back to the AP id when the AP has no name.
        String title = !TextUtils.isEmpty(ap.getApName()) ? ap.getApName() : ap.getApId();
        settings.setTitle(title);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ap.getDeviceId());
        bundle.putSerializable("ap_id", ap.getApId());
        bundle.putString("DATA_TYPE", "DATA_AP");
        settings.setBundle(bundle);
        settings.setTargetActivity(DeviceBaseInfoActivity.class);
        settings.setRequestCode(206);
    }


    @Override
    public void loadData() {

    }

    @Override
    public void release() {

    }

}
