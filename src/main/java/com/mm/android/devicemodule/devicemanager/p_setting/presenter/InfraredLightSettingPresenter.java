/*
 * Presents the infrared light setting as a clickable row whose summary shows the on or off text
 * instead of a switch. The channel constructor hides the row unless the cached parent device
 * supports control, then works out edit rights and stores the device id. loadData fetches the
 * current state into the summary. Tapping the row opens a two-item wheel picker preselected from
 * that summary text, and confirming sends the chosen value through saveEnabled. The summary text
 * is the only stored state, so isEnabledText and getStateText must use the same resource strings
 * to round-trip.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract.ChannelBaseView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

/**
 * 设备/通道 -设置-红外灯 - 控制
 */
public class InfraredLightSettingPresenter<T extends ChannelBaseView> extends BasePresenter<T> {
    protected MessageCallback loadTask;
    protected MessageCallback saveTask;
    protected String deviceId;
    /**
     * Kept so the save callback can dismiss the picker once the change succeeds.
     */
    protected WheelPickerDialog enableDialog;

    public InfraredLightSettingPresenter(T view, DHChannel channel) {
        super(view);

        if (channel == null) {
            return;
        }

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        // With no cached device the row keeps its default visibility and deviceId stays null.
        if (device == null) {
            return;
        }

        //是否支持
        boolean visible = DeviceAbilityChecker.isInfraredLightControllable(device);

        settings.setVisible(visible);

        if (!visible) {
            return;
        }

        applyChannel(channel);
    }

    protected void applyChannel(DHChannel channel) {
        // In advanced mode, edit rights come from the senior configure function even on owned
        // channels; otherwise only sharing makes the row read-only.
        boolean isReadonly = true;
        if (DeviceAbilityChecker.isAdvancedMode()) {
            isReadonly = !DeviceUtils.hasChannelFunction(channel, DHDevice.Function.seniorConfigure
                    .name());
        } else {
            isReadonly = channel.isShared();
        }
        settings.setEnabled(!isReadonly);

        deviceId = channel.getDeviceId();

        settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings
                .device_manager_device_infrared_light));
        settings.setClickable(true);
    }

    @Override
    public void loadData() {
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
                    // Unlike the switch rows, the state is kept only as summary text, which
                    // startSettingActivity later reads back.
                    settings.setSummary(getStateText(state));
                } else {
                    settings.setSummary(contextRef.get().getContext().getString(DeviceModuleResources
                            .ResStrings.device_manager_load_failed));
                    // Disabling after a failed load keeps the picker from opening with a guessed
                    // preselection.
                    settings.setEnabled(false);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch
                .infraredLight.name(), loadTask);
    }


    @Override
    public void release() {
        // cancel stops the pending request and removeCallbacksAndMessages(null) drops anything
        // already queued; both tasks are nulled, so a repeat release does nothing.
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
    public void startSettingActivity(View view) {
        // Any summary other than the enabled string, including the load-failed text, preselects
        // the disabled item.
        showEnableDialog(isEnabledText(settings.getText()));
    }

    /**
     * 红外灯控制设置
     */
    private void showEnableDialog(boolean isEnable) {
        // Item order is fixed, with index 0 as enabled and index 1 as disabled; the preselection
        // below and the confirm handler both rely on it.
        ArrayList<String> enabledItems = new ArrayList<>();
        enabledItems.add(contextRef.get().getContext().getResources().getString(DeviceModuleResources
                .ResStrings.device_manager_device_infrared_light_ture));
        enabledItems.add(contextRef.get().getContext().getResources().getString(DeviceModuleResources
                .ResStrings.common_disabled));

        enableDialog = WheelPickerDialog.newInstance(contextRef.get().getContext().getResources().getString
                        (DeviceModuleResources.ResStrings.device_manager_device_infrared_light),
                "", enabledItems, isEnable ? 0 : 1);

        enableDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = enableDialog.getSelectedPosition();

                // Confirm does not close the dialog itself; it stays open until saveEnabled
                // reports success, so the user can retry after a failed save.
                saveEnabled(index == 0);
            }
        });

        Context context = contextRef.get().getContext();

        // The picker needs a support fragment manager; if the context is not a FragmentActivity,
        // the dialog is built but never shown.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            enableDialog.show(activity.getSupportFragmentManager(), "InfraredLightEnableSelectDialog");
        }
    }

    public void saveEnabled(final boolean isEnabled) {
        // A new save cancels any earlier pending one, so only the latest choice updates the
        // summary.
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }

        saveTask = new CallbackHandler<T>(contextRef) {
            @Override
            public void onFinish() {
                contextRef.get().hideLoading();
            }

            @Override
            protected void onStart() {
                contextRef.get().showLoading();
            }

            @Override
            public void handleMessage(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean succeed = (boolean) msg.obj;
                    if (succeed) {
                        // The summary is set from the value that was sent, captured as the final
                        // parameter, not from the reply.
                        settings.setSummary(getStateText(isEnabled));
                        contextRef.get().showToast(DeviceModuleResources.ResStrings
                                .device_manager_save_success);
                        if (enableDialog != null) {
                            enableDialog.dismiss();
                        }
                    } else {
                        contextRef.get().showToast(DeviceModuleResources.ResStrings
                                .device_manager_save_failed);
                    }
                } else {
                    contextRef.get().showToast(DeviceModuleResources.ResStrings
                            .device_manager_save_failed);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch
                        .infraredLight.name(),
                isEnabled, saveTask);
    }


    /**
     * Exact match against the enabled resource string; a null input returns false, since
     * TextUtils.equals treats null as unequal to a non-null string.
     */
    public boolean isEnabledText(String enableStr) {
        String str = contextRef.get().getContext().getResources().getString(DeviceModuleResources
                .ResStrings.device_manager_device_infrared_light_ture);

        return TextUtils.equals(enableStr,str);
    }

    /**
     * Inverse of isEnabledText: true maps to the string isEnabledText recognises, and false maps
     * to the shared disabled string.
     */
    public String getStateText(boolean isEnabled) {
        return contextRef.get().getContext().getResources().getString(isEnabled ? DeviceModuleResources
                .ResStrings.device_manager_device_infrared_light_ture : DeviceModuleResources.ResStrings
                .common_disabled);
    }
}
