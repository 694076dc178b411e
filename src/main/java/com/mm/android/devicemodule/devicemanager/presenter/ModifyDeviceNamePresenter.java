/*
 * Sends a rename for a device, one of its channels or one of its APs, and updates the local device
 * cache when the reply reports success. dispatchIntentData fills deviceId and device, and at most
 * one of channelId and apId. modifyName then calls saveApName when apId is set, and saveDeviceName
 * otherwise. Each save builds a new CallbackHandler and keeps it in saveNameTask or apNameTask so
 * unInit can cancel it. The handler shows a progress dialog from start to finish and toasts the
 * error text when the reply fails.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.NameContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

/**
 * Presenter for renaming a device, a channel or an AP. The ids read in dispatchIntentData decide
 * which request modifyName sends.
 */
public class ModifyDeviceNamePresenter<T extends NameContract.NameView, F extends DeviceModel> extends BasePresenter<T> implements NameContract.NamePresenter {
    protected F model;
    /**
     * Required: if the device_id extra is empty, dispatchIntentData returns before reading any
     * other extra, so the other ids stay null.
     */
    String deviceId;
    String channelId;
    String apId;
    /**
     * The cached device for deviceId; isChannelName reads it to tell single-channel devices apart.
     */
    DHDevice device;

    MessageCallback saveNameTask;
    MessageCallback apNameTask;

    public ModifyDeviceNamePresenter(T viewRef) {
        super(viewRef);
        initModel();
    }

    private void initModel() {
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if(intent != null && intent.getExtras() != null){
            deviceId = intent.getStringExtra("device_id");
            if (TextUtils.isEmpty(deviceId)){
                return;
            }
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            // channel_id takes priority over ap_id. When both extras are present, apId stays null
            // and modifyName takes the device path.
            if (intent.hasExtra("channel_id")) {
                channelId = intent.getStringExtra("channel_id");
            } else if (intent.hasExtra("ap_id")) {
                apId = intent.getStringExtra("ap_id");
            }

            // The current name, when passed, pre-fills the view.
            if (intent.hasExtra("DEVICE_NAME")) {
                viewRef.get().showDeviceName(intent.getStringExtra("DEVICE_NAME"));
            }
        }
    }

    @Override
    public void unInit() {
        if (model != null) {
            model.release();
            model = null;
        }

        if (saveNameTask != null) {
            saveNameTask.cancel();
            saveNameTask = null;
        }

        if (apNameTask != null) {
            apNameTask.cancel();
            apNameTask = null;
        }
    }

    @Override
    public void modifyName(String newName) {
        // Only a non-empty apId selects the AP path; channel and device renames both go through
        // saveDeviceName.
        if (!TextUtils.isEmpty(apId)) {
            saveApName(newName);
        } else {
            saveDeviceName(newName);
        }
    }

    @Override
    public boolean isChannelName() {
        // In advanced mode, any channel id makes this a channel rename. Otherwise the device must
        // also be multi-channel: e.g. channelId "0" on a single-channel device gives false, so a
        // successful save renames the device in the cache.
        boolean isAdvancedMode = DeviceAbilityChecker.isAdvancedMode();
        if (isAdvancedMode) {
            return !TextUtils.isEmpty(channelId);
        } else {
            return !(TextUtils.isEmpty(channelId) || !DeviceUtils.isMultiChannel(device));
        }
    }

    private void saveDeviceName(String newName) {
        saveNameTask = new CallbackHandler(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // With what == 1, obj holds a Boolean result; any other what shows the error
                // string for arg1.
                if (msg != null && msg.what == 1) {
                    boolean bRst = (boolean) msg.obj;
                    if (bRst){
                        // The cache entry to update follows isChannelName, but the request itself
                        // always sends deviceId together with channelId, which may be null.
                        if (isChannelName()) {
                            ProviderLocator.getDeviceCacheManager().updateChannelName(deviceId, channelId, newName);
                        } else {
                            ProviderLocator.getDeviceCacheManager().renameDevice(deviceId, newName);
                        }
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_success);
                        viewRef.get().onSaveSuccess();
                    }
                } else if (msg != null) {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        // The handler is stored before the request is sent, so unInit can cancel it while the
        // request runs.
        model.modifyName(deviceId, channelId, newName, saveNameTask);
    }

    private void saveApName(String newName) {
        apNameTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg != null && msg.what == 1) {
                    boolean bRst = (boolean) msg.obj;
                    if (bRst){
                        // An AP rename updates the gateway's child entry, keyed by deviceId and
                        // apId.
                        ProviderLocator.getDeviceCacheManager().updateGatewayDeviceName(deviceId, apId, newName);
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_success);
                        viewRef.get().onSaveSuccess();
                    }
                } else if (msg != null) {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        DHAp dhAp;
        dhAp = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
        // isAuthorAp is true only when the AP is in the cache and its capacity list contains
        // "ModifyName"; the model gets this flag with the request.
        boolean isAuthorAp = dhAp != null && dhAp.getApCapacity().contains("ModifyName");
        model.modifyApName(deviceId, apId, newName, isAuthorAp, apNameTask);
    }
}
