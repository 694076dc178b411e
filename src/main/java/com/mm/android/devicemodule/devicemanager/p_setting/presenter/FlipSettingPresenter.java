/*
 * Drives a switch row for a channel's picture flip. The constructor shows the row only if
 * DeviceAbilityChecker.supportsFlip accepts the channel. It then sets the title and tip, creates a
 * DeviceModelImpl as the model, and makes the row read-only for a shared channel lacking the
 * configure permission. loadData reads the flip state through the model and a tap writes the
 * opposite one. Both replies update the switch and store Reverse or Normal in the device cache,
 * and release frees the model and both handlers.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class FlipSettingPresenter<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {

    protected DHChannel channel;
    protected F model;
    /**
     * loadCallback serves loadData and updateCallback serves taps; release cancels both and clears
     * their queued messages.
     */
    protected CallbackHandler loadCallback, updateCallback;

    public FlipSettingPresenter(T view, DHChannel channel) {
        super(view);

        this.channel = channel;
        if (this.channel == null) {
            return;
        }
        boolean enable = DeviceAbilityChecker.supportsFlip(this.channel);
        settings.setVisible(enable);
        if (!enable) {
            return;
        }
        settings.setTitle(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_surface_flip));
        settings.setTip(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_surface_flip_tip));

        // Created only for a visible row; release later frees it and sets the field to null.
        model = (F) new DeviceModelImpl();

        // a shared channel can only be changed when the configure permission was granted
        boolean readOnly = this.channel.isShared()
                && !DeviceUtils.hasFunctionPermission(this.channel, DHDevice.Function.configure.name());
        settings.setEditable(!readOnly);
    }

    @Override
    public void loadData() {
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
            protected void handleBusiness(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // When what is 1, obj holds the Boolean flip state: true is cached as Reverse and
                // false as Normal. Any other what shows the load-failed text and makes the row not
                // editable.
                if (msg.what == 1) {
                    boolean flip = (Boolean) msg.obj;
                    settings.setChecked(flip);
                    ProviderLocator.getDeviceCacheService().updateOverturnStatus(channel.getDeviceId(), channel.getChannelId(), flip ? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());
                } else {
                    settings.setContent(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                    settings.setEditable(false);
                }
            }
        };
        model.getFlipStatus(channel.getDeviceId(), channel.getChannelId(), loadCallback);
    }

    @Override
    public void release() {
        // Frees the model, then cancels each handler and drops its queued messages. The fields are
        // nulled, so a second release does nothing.
        if (model != null) {
            model.release();
            model = null;
        }
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
        if (updateCallback != null) {
            updateCallback.cancel();
            updateCallback.removeCallbacksAndMessages(null);
            updateCallback = null;
        }
    }

    @Override
    public void onViewClicked(View view) {
        // The base hook is empty, so the tap's only effect is toggleFlip.
        super.onViewClicked(view);
        toggleFlip();
    }

    private void toggleFlip() {
        updateCallback = new CallbackHandler<T>(contextRef) {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // A true reply flips the switch and caches the new state. With the switch checked,
                // the request sends false, and on success the row unchecks and Normal is stored. A
                // false reply or any other what only shows the network toast.
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        settings.setChecked(!settings.isChecked());
                        ProviderLocator.getDeviceCacheService().updateOverturnStatus(channel.getDeviceId(), channel.getChannelId(), settings.isChecked() ? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());
                    } else {
                        contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        };
        // Sends the negation of the current switch; the row itself changes only in the reply
        // above.
        model.setFlipStatus(channel.getDeviceId(), channel.getChannelId(), !settings.isChecked(), updateCallback);
    }
}
