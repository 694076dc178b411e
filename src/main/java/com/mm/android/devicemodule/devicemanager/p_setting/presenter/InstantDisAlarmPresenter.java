/*
 * Drives the row for a device's instant disarm alarm switch. The constructor shows the row only
 * when the device has that ability and disables it for shared devices. loadData reads the switch
 * through the DHDeviceNetProvider, and a click writes the opposite value through the same
 * provider. Turning the switch on first shows a confirmation dialog, and the request is sent from
 * its button listener; turning it off is sent at once. Each read and write has its own
 * CallbackHandler, which is cancelled before a new one replaces it and again in release.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class InstantDisAlarmPresenter<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {

    protected DHDevice device;
    protected F model;

    protected CallbackHandler loadRequest;
    protected CallbackHandler toggleRequest;

    public InstantDisAlarmPresenter(T view, DHDevice dhDevice) {
        super(view);
        this.device = dhDevice;

        if (this.device == null) {
            return;
        }
        // Devices without the instant disarm ability get a hidden row and no model.
        boolean hasInstantDisarmAlarm = DeviceAbilityChecker.hasInstantDisarmAlarm(device);
        this.settings.setVisible(hasInstantDisarmAlarm);
        if (!hasInstantDisarmAlarm) {
            return;
        }

        this.settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_instant_dis_alarm));
        model = (F) new DeviceModelImpl();
        // Shared devices see the state but cannot change it.
        settings.setEnabled(!device.isShare());
    }

    @Override
    public void loadData() {
        // The earlier read is cancelled and its queued messages dropped, so a stale reply cannot
        // overwrite a newer one.
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest.removeCallbacksAndMessages(null);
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
                // On success the subtitle is cleared, removing any earlier failure text, and the
                // enabled state is set again from the share flag because a failed read disables
                // the row.
                if (message.what == 1) {
                    boolean isOpen = (boolean) message.obj;
                    settings.setChecked(isOpen);
                    settings.setSubTitle("");
                    settings.setEnabled(!device.isShare());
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
        // The switch is read by its ability name through the net provider, not through the model.
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(device.getDeviceId(), DHDevice.AbilitysSwitch.instantDisAlarm.name(), loadRequest);
    }

    @Override
    public void release() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest.removeCallbacksAndMessages(null);
            loadRequest = null;
        }
        if (toggleRequest != null) {
            toggleRequest.cancel();
            toggleRequest.removeCallbacksAndMessages(null);
            toggleRequest = null;
        }
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);

        // The parent handles the click first, then the toggle runs.
        toggleInstantDisAlarm();
    }

    private void toggleInstantDisAlarm() {
        if (toggleRequest != null) {
            toggleRequest.cancel();
            toggleRequest.removeCallbacksAndMessages(null);
            toggleRequest = null;
        }

        // The target value is fixed before any request, so the callback sets exactly that value
        // instead of flipping again; for example, unchecked gives newValue true, and success sets
        // checked to true.
        final boolean newValue = !settings.isChecked();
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
                        settings.setChecked(newValue);
                    } else {
                        // A false result or a failed reply leaves the switch as it was and only
                        // shows the failure toast.
                        contextRef.get().showToastInfo(ResStrings.mobile_common_bec_operate_fail);
                    }
                } else {
                    contextRef.get().showToastInfo(ResStrings.mobile_common_bec_operate_fail);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
        // Turning the switch on waits for the dialog; the set request starts only from its button
        // listener, so dismissing it another way sends nothing.
        if (newValue) {
            showDialogWithButton(contextRef.get().getContextInfo().getString(ResStrings.common_hint),
                    contextRef.get().getContextInfo().getString(ResStrings.device_manager_instant_dis_alarm_tip),
                    contextRef.get().getContextInfo().getString(ResStrings.device_manager_instant_dis_alarm_conform),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(device.getDeviceId(), DHDevice.AbilitysSwitch.instantDisAlarm.name(), true, toggleRequest);
                        }
                    });
        } else {
            // Turning it off needs no confirmation.
            ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(device.getDeviceId(), DHDevice.AbilitysSwitch.instantDisAlarm.name(), false, toggleRequest);
        }
    }
}
