/*
 * Reads and writes a device's sound-light alarm switch through a DeviceModel, keyed by device id,
 * an empty channel id and the "sound-light" name. The constructor creates the model and shows the
 * row only when the device has an alarm bell or sound-light ability. loadData copies the switch
 * state into the row, and a click sends the opposite state and flips the check mark on success.
 * Handlers are cancelled before replacement, and release cancels both, removes their queued
 * messages and releases the model.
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
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * @Description Query/set the sound-light alarm switch
 */
public class SoundLightAlarmPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {

    protected MessageCallback queryTask;
    protected MessageCallback toggleTask;
    /**
     * Created in the constructor for any non-null device, even when the row ends up hidden, and
     * released in release.
     */
    protected DeviceModel model;
    protected DHDevice device;

    public SoundLightAlarmPresenter(T view, DHDevice device) {
        super(view);

        this.device = device;
        // A null device skips everything: no model is created, visibility is not changed, and
        // loadData and clicks do nothing.
        if (this.device == null) {
            return;
        }

        model = new DeviceModelImpl();

        boolean isSupportSoundLightControl = DeviceAbilityChecker.hasAlarmBellOrSoundLight(device);

        settings.setVisible(isSupportSoundLightControl);
        // An unsupported device returns before the name is set.
        if (!isSupportSoundLightControl) {
            return;
        }

        settings.setName(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_light_alarm));
    }

    @Override
    public void loadData() {
        if (device != null) {
            if (queryTask != null) {
                queryTask.cancel();
                queryTask = null;
            }

            queryTask = new CallbackHandler<T>(contextRef) {
                @Override
                public void onStart() {
                    SoundLightAlarmPresenter.this.showLoading();
                }

                @Override
                protected void onComplete() {
                    SoundLightAlarmPresenter.this.hideLoading();
                }

                @Override
                protected void onResult(Message msg) {
                    if (!contextRef.get().isViewActive()) {
                        return;
                    }

                    // On failure only the load-failed summary is shown; the row's enabled state is
                    // left as it was.
                    if (msg.what == 1) {
                        boolean isSupported = (boolean) msg.obj;
                        SoundLightAlarmPresenter.this.settings.setChecked(isSupported);
                    } else {
                        SoundLightAlarmPresenter.this.settings.setSummary(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                    }
                }
            };

            model.getSwitchStatus(device.getDeviceId(), "", "sound-light", queryTask);
        }
    }

    @Override
    public void release() {
        if (queryTask != null) {
            queryTask.cancel();
            queryTask.removeCallbacksAndMessages(null);
            queryTask = null;
        }
        if (toggleTask != null) {
            toggleTask.cancel();
            toggleTask.removeCallbacksAndMessages(null);
            toggleTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onViewClicked(View view) {
        // The click is ignored when there is no device.
        if (device != null) {
            if (toggleTask != null) {
                toggleTask.cancel();
                toggleTask = null;
            }

            toggleTask = new CallbackHandler<T>(contextRef) {
                @Override
                public void onStart() {
                    SoundLightAlarmPresenter.this.showLoading();
                }

                @Override
                protected void onComplete() {
                    SoundLightAlarmPresenter.this.hideLoading();
                }

                @Override
                protected void onResult(Message msg) {
                    if (!contextRef.get().isViewActive()) {
                        return;
                    }

                    if (msg.what == 1) {
                        if ((boolean) msg.obj) {
                            // The mark is flipped from its state when the reply arrives, matching
                            // the inverse value sent below.
                            settings.setChecked(!settings.isChecked());
                        } else {
                            contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                        }
                    } else {
                        contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                }
            };

            // Example: the row is checked, so false is sent and on success the row becomes
            // unchecked. A false result or a failed call shows the network toast instead.
            model.setSwitchStatus(device.getDeviceId(), "", "sound-light", !settings.isChecked(), toggleTask);
        }
    }
}
