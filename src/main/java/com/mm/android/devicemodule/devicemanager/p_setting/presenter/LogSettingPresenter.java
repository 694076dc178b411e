/*
 * Manages a switch row that turns a device's log recording on or off through a DeviceModel instead
 * of the net provider. The constructor stores the device, disables the row for shared devices and
 * creates the model. loadData queries the current state into the row. A click asks the model to
 * store the inverted state, and the row flips and the view is told only on success. release
 * cancels both pending callbacks and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.DeviceBaseInfoContract.DeviceInfoView;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * 设备 -设置-日志开启 - 控制
 */
public class LogSettingPresenter<T extends DeviceInfoView, F extends DeviceModel> extends BasePresenter<T> {

    protected MessageCallback loadTask;
    protected MessageCallback saveTask;
    protected F model;
    /**
     * When this is null, loadData and onViewClicked return at once, and the model is never
     * created.
     */
    protected DHDevice device;

    public LogSettingPresenter(T view, DHDevice device) {
        super(view);

        this.device = device;

        if (this.device == null) {
            return;
        }

        boolean isEnabled = !DeviceUtils.isDeviceShared(this.device);
        settings.setEnabled(isEnabled);

        // The model is always a DeviceModelImpl whatever F is; the cast is unchecked.
        model = (F) new DeviceModelImpl();

        settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings
                .device_manager_device_log));
    }

    @Override
    public void loadData() {
        if (device == null) {
            return;
        }

        // Cancel the earlier query so a slow reply cannot overwrite the newer state.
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

                if (!contextRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean state = (boolean) msg.obj;
                    // On what == 1, msg.obj holds the current log state as a Boolean.
                    settings.setChecked(state);
                } else {
                    settings.setSummary(contextRef.get().getContext().getString(DeviceModuleResources
                            .ResStrings.device_manager_load_failed));
                    // A failed load disables the row so it cannot be toggled from an unknown
                    // state.
                    settings.setEnabled(false);
                }
            }
        };

        model.queryLogState(device.getDeviceId(), loadTask);
    }

    @Override
    public void release() {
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

        // The model is released after the callbacks, then nulled so a second release skips it.
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onViewClicked(View v) {
        if (device == null) {
            return;
        }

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
                        // Flip the row first, then report the new value to the view so the change
                        // can show beyond this row.
                        settings.setChecked(!settings.isChecked());
                        contextRef.get().updateSwitchState(settings.isChecked());
                    } else {
                        contextRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        };

        // Sends the opposite of the current tick; the row changes only when the reply reports
        // success.
        model.updateLogState(device.getDeviceId(), !settings.isChecked(), saveTask);
    }
}
