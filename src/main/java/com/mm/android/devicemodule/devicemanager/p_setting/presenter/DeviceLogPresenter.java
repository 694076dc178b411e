/*
 * Drives the on/off row for a device's remote log setting. loadData asks the model for the current
 * state and checks the switch, and onViewClicked asks the model to set the opposite state,
 * flipping the switch only when the reply reports success. Each request gets its own
 * CallbackHandler held in a field, a newer request cancels the older one of the same kind, and
 * release cancels both and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.DeviceBaseInfoContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceLogPresenter<T extends DeviceBaseInfoContract.DeviceInfoView, F extends DeviceModel> extends BasePresenter<T> {
    protected DHDevice device;
    protected F model;
    /**
     * Handler for the status query started by loadData.
     */
    protected MessageCallback loadRequest;
    /**
     * Handler for the set request started by a click.
     */
    protected MessageCallback toggleRequest;

    public DeviceLogPresenter(T view, DHDevice dhDevice) {
        super(view);
        this.device = dhDevice;
        if (this.device == null) {
            return;
        }

        // Restricted devices disable the row; the model is still created so loadData can run.
        boolean remoteLog = !DeviceUtils.isRestrictedDevice(this.device);
        this.settings.setEnabled(remoteLog);
        this.model = (F) new DeviceModelImpl();

        this.settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_device_log));
    }

    @Override
    public void loadData() {
        // A null device means the constructor returned before creating the model, so there is
        // nothing to query.
        if (device == null) {
            return;
        }

        // The older query is cancelled so that only the latest reply sets the switch.
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest = null;
        }

        loadRequest = new CallbackHandler<T>(contextRef) {
            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message message) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }
                // A what of 1 carries the log state as a Boolean; any other reply shows the
                // load-failed text and disables the row so it cannot be toggled from an unknown
                // state.
                if (message.what == 1) {
                    boolean enableLog = (boolean) message.obj;
                    settings.setChecked(enableLog);
                } else {
                    settings.setSubTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_load_failed));
                    settings.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };

        model.queryDeviceLogStatus(device.getDeviceId(), loadRequest);
    }

    @Override
    public void onViewClicked(View view) {
        if (device == null) {
            return;
        }

        if (toggleRequest != null) {
            toggleRequest.cancel();
            toggleRequest = null;
        }

        toggleRequest = new CallbackHandler<T>(contextRef) {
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
                    boolean isSuccess = (boolean) message.obj;
                    if (isSuccess) {
                        // The switch is flipped locally only after the device confirms, then the
                        // new state is pushed to the view.
                        settings.setChecked(!settings.isChecked());
                        contextRef.get().updateSwitchState(settings.isChecked());
                    } else {
                        contextRef.get().showToastInfo(ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToastInfo(ResStrings.mobile_common_bec_common_network_unusual);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };

        // The request asks for the opposite of the current switch state; the switch itself changes
        // only in the callback.
        model.setDeviceLogStatus(device.getDeviceId(), !settings.isChecked(), toggleRequest);
    }

    @Override
    public void release() {
        if (toggleRequest != null) {
            toggleRequest.cancel();
            toggleRequest.removeCallbacksAndMessages(null);
            toggleRequest = null;
        }
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest.removeCallbacksAndMessages(null);
            loadRequest = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }


}
