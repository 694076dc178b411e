/*
 * Drives a single switch-style setting row for a device's breathing light. A constructor uses the
 * channel or device abilities to decide whether the row shows, and stores the device id. loadData
 * asks the device net provider for the current switch state and ticks the row. A click sends the
 * inverted state and flips the row only when the provider reports success. Load and save each keep
 * one pending callback, cancelling the previous one before starting another, and release cancels
 * both.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract.ChannelBaseView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

/**
 * 设备/通道 -设置-呼吸灯 - 控制
 */

public class BreathingLightSettingPresenter<T extends ChannelBaseView> extends
        BasePresenter<T> {

    /**
     * Pending handler for the current state query; it is replaced on each loadData call.
     */
    protected MessageCallback loadTask;
    protected MessageCallback saveTask;
    /**
     * Set only when the row is controllable and stays null otherwise; both network calls pass it
     * through as is.
     */
    protected String deviceId;

    public BreathingLightSettingPresenter(T view, DHChannel channel) {
        super(view);

        if (channel == null) {
            return;
        }

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        // The channel path checks the channel's own breathing-light ability but reads the title
        // context and id from the cached parent device, so a device missing from the cache leaves
        // the row untouched.
        applyDevice(DeviceAbilityChecker.hasBreathingLightChannel(channel), device);

        // Owned channels are always editable; a shared channel stays enabled only when its
        // configure function is granted.
        boolean isEnabled = true;
        if (channel.isShared()) {
            isEnabled = DeviceUtils.hasChannelFunction(channel,DHDevice.Function.configure.name());
        }
        settings.setEnabled(isEnabled);
    }


    public BreathingLightSettingPresenter(T view, DHDevice device) {
        super(view);

        if (device == null) {
            return;
        }
        applyDevice(DeviceAbilityChecker.isBreathingLightControllable(device), device);
    }

    /**
     * Hides the row when canControl is false and returns before deviceId is set; a null device
     * returns before even the visibility is changed, leaving the row's defaults.
     */
    protected  void applyDevice(boolean canControl, DHDevice device) {
        if (device == null) {
            return;
        }

        settings.setVisible(canControl);

        if (!canControl) {
            return;
        }

        deviceId = device.getDeviceId();

        settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings
                .device_manager_device_light));
    }


    @Override
    public void loadData() {
        // Cancel any earlier query so its late reply cannot overwrite the state from this one.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        loadTask = new CallbackHandler<T>(contextRef) {

            @Override
            public void onFinish() {
                hideLoading();

            }

            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            public void handleMessage(Message msg) {

                // Replies that arrive after the screen has gone inactive are dropped.
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // what == 1 carries the switch state as a Boolean in msg.obj; any other code marks
                // the load as failed and disables the row, so the user cannot toggle an unknown
                // state.
                if (msg.what == 1) {
                    boolean state = (boolean) msg.obj;
                    settings.setChecked(state);
                } else {
                    settings.setSummary(contextRef.get().getContext().getString(DeviceModuleResources
                            .ResStrings.device_manager_load_failed));
                    settings.setEnabled(false);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch
                .breathingLight.name(), loadTask);
    }

    @Override
    public void release() {
        // removeCallbacksAndMessages(null) also clears messages already queued on the handler, not
        // only the outstanding request.
        if (saveTask != null) {
            saveTask.cancel();
            saveTask.removeCallbacksAndMessages(null);
            saveTask = null;
        }

        if (loadTask != null) {
            loadTask.cancel();
            loadTask.removeCallbacksAndMessages(null);
            loadTask = null;
        }
    }

    @Override
    public void onViewClicked(View v) {

        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }

        saveTask = new CallbackHandler<T>(contextRef) {

            @Override
            public void onFinish() {
                hideLoading();

            }

            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            public void handleMessage(Message msg) {

                if (!contextRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean succeed = (boolean) msg.obj;
                    if (succeed) {
                        // The row is flipped locally rather than set from the sent value; the two
                        // agree because the request sent !isChecked() and the row has not changed
                        // since.
                        settings.setChecked(!settings.isChecked());
                    } else {
                        contextRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        };

        // Requests the opposite of the row's current tick: a ticked row sends false, and only a
        // successful reply unticks it.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch
                        .breathingLight.name(),
                !settings.isChecked(), saveTask);

    }
}
