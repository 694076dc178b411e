/*
 * Handles two device settings. A siren duration option list is loaded and saved synchronously
 * through the SaaS provider via the BaseSettingPresenter hooks. A linkage-siren on/off switch is
 * read and written asynchronously through the device net provider. The switch calls each keep
 * their CallbackHandler in a field so onDestroy can cancel it and clear its queued messages. Both
 * settings use the inherited deviceId.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.SirenDurationContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

public class SirenDurationPresenter<T extends SirenDurationContract.View, F extends DeviceModel> extends BaseSettingPresenter<T> implements SirenDurationContract.Presenter {

    /**
     * Hold the latest switch handlers for cancellation; a new load or save replaces the previous
     * one.
     */
    MessageCallback loadCallback;
    MessageCallback saveCallback;

    public SirenDurationPresenter(T view) {
        super(view);
    }

    @Override
    SettingOption loadSettings() throws BusinessException {
        SirenDurationInfo result = ProviderLocator.getSaasProvider()
                .getSirenDuration(deviceId, 15 * 1000);
        // A null provider result yields null instead of an empty option set.
        if (result == null) {
            return null;
        }
        SettingOption options = new SettingOption();
        // The selected index is taken from the result as given and is not checked against the list
        // built below.
        options.setSelectedIndex(result.getIndex());
        ArrayList<String> displayValues = new ArrayList<String>();
        if (result.getSirenDurationMap() != null) {
            // The displayed values follow the map's key iteration order, and only the mapped
            // values are shown, not the keys.
            for (Integer seconds : result.getSirenDurationMap().keySet()) {
                displayValues.add(String.valueOf(result.getSirenDurationMap().get(seconds)));
            }
        }
        options.setOptions(displayValues);
        return options;
    }

    @Override
    boolean saveSetting(int index) throws BusinessException {
        // Sends the chosen index itself, unlike the alarm delay setting, which sends the option
        // string.
        return ProviderLocator.getSaasProvider()
                .setSirenDuration(deviceId, index, 15 * 1000);
    }

    public void loadLinkageSiren() {
        loadCallback = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // On success msg.obj carries the switch state as a boxed boolean.
                    boolean enabled = (boolean) msg.obj;
                    viewRef.get().setSirenSwitchChecked(enabled);
                } else {
                    viewRef.get().showErrorTip(DeviceModuleResources.ResStrings.device_manager_load_failed);
                }
            }

            @Override
            public void onStart() {
                viewRef.get().showSwitchLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().showSwitchLoading(false);
            }
        };
        ProviderLocator.getDHDeviceNetProvider()
                .getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkageSiren.name(), loadCallback);
    }

    public void setLinkageSiren(final boolean enabled) {
        saveCallback = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                // The switch is handled three ways. A successful save keeps the requested state. A
                // request that completes but reports false puts the switch back to the opposite
                // state and shows a toast. A failed request only shows an error tip and leaves the
                // switch untouched.
                if (msg.what == 1) {
                    boolean saved = (boolean) msg.obj;
                    if (saved) {
                        viewRef.get().setSirenSwitchChecked(enabled);
                    } else {
                        viewRef.get().setSirenSwitchChecked(!enabled);
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                    }
                } else {
                    viewRef.get().showErrorTip(DeviceModuleResources.ResStrings.device_manager_save_failed);
                }
            }

            @Override
            public void onStart() {
                viewRef.get().showSwitchLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().showSwitchLoading(false);
            }
        };
        ProviderLocator.getDHDeviceNetProvider()
                .setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkageSiren.name(), enabled, saveCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadCallback != null) {
            loadCallback.cancel();
            // Also drops any messages already queued, so none reach the view after it is
            // destroyed.
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
        if (saveCallback != null) {
            saveCallback.cancel();
            saveCallback.removeCallbacksAndMessages(null);
            saveCallback = null;
        }
    }
}
