/*
 * Drives a switch row that toggles a channel's closeCamera ability. The constructor hides the row
 * when DeviceAbilityChecker.canCloseCamera rejects the channel. It makes the row read-only for a
 * shared channel lacking the configure permission, and checks it when the cached camera status is
 * on. A tap writes the new value through the device setting service, asking for confirmation first
 * when turning the switch on. A confirmed write updates the row, the channel object and the device
 * cache together, and onBundleReceived also sets the switch from a result bundle aimed at this
 * device and channel.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class CameraCoverPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {

    protected DHChannel channel;
    protected MessageCallback loadCallback;

    @Override
    public void onBundleReceived(Bundle bundle) {
        // All three keys must be present; a bundle missing any of them is ignored.
        if (bundle == null || !bundle.containsKey("DEVICE_SETTING_RESPONSE_DATA") || !bundle.containsKey("channel_id") || !bundle.containsKey("device_id")) {
            return;
        }

        if (channel == null) {
            return;
        }
        String channelId = bundle.getString("channel_id");
        String deviceId = bundle.getString("device_id");
        // Ids are compared ignoring case, and a bundle for any other channel leaves the switch
        // alone.
        if (channel.getDeviceId().equalsIgnoreCase(deviceId) && channel.getChannelId().equalsIgnoreCase(channelId)) {
            boolean open = bundle.getBoolean("DEVICE_SETTING_RESPONSE_DATA");
            settings.setChecked(open);
        }
    }

    public CameraCoverPresenter(T view, DHChannel channel) {
        super(view);
        this.channel = channel;
        if (this.channel == null) {
            return;
        }
        boolean enable = DeviceAbilityChecker.canCloseCamera(this.channel);
        settings.setVisible(enable);
        if (!enable) {
            return;
        }

        // Only shared channels are restricted; a channel that is not shared stays editable
        // whatever its permissions.
        boolean readOnly = this.channel.isShared() && !DeviceUtils.hasFunctionPermission(this.channel, DHDevice.Function.configure.name());
        settings.setEditable(!readOnly);

        settings.setTitle(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_camera_cover));
        // Checked means the cached camera status equals on, ignoring case.
        settings.setChecked(DHChannel.CameraStatus.on.name().equalsIgnoreCase(this.channel.getCameraStatus()));
    }

    /**
     * Nothing is fetched here; the state comes from the cached channel and from onBundleReceived.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void release() {
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
    }

    @Override
    public void onViewClicked(View v) {
        if (this.channel == null) {
            return;
        }

        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }

        // The target value is fixed before the request, so the reply applies it directly instead
        // of flipping again. With the switch off, open is true, and a true reply checks the row,
        // sets the camera status to on and writes on to the cache.
        final boolean open = !settings.isChecked();

        loadCallback = new CallbackHandler<T>(contextRef) {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message message) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }
                if (message.what == 1) {
                    boolean enable = (Boolean) message.obj;
                    if (enable) {
                        settings.setChecked(open);
                        // Keeps the in-memory channel and the cache service in step with the row,
                        // so later reads of either see the new status.
                        CameraCoverPresenter.this.channel.setCameraStatus(open ? DHChannel.CameraStatus.on.name() : DHChannel.CameraStatus.off.name());
                        ProviderLocator.getDeviceCacheService().updateCameraStatus(channel.getDeviceId(), channel.getChannelId(), channel.getCameraStatus());
                    } else {
                        contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        };
        // turning the switch on asks for confirmation first
        if (open) {
            // The write is sent only from the confirm button. Cancelling closes the dialog without
            // a request, and on a context that is not a FragmentActivity showDialog returns and
            // nothing is sent.
            showDialog(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.common_hint), contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_camera_cover_open_tip), new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                    ProviderLocator.getDeviceSettingService().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.closeCamera.name(), true, loadCallback);
                }
            });
        } else {
            ProviderLocator.getDeviceSettingService().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.closeCamera.name(), false, loadCallback);
        }
    }
}
