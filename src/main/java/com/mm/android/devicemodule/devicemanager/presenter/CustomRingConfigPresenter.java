/*
 * Sends load, save and delete requests for one kind of ring through DeviceModel; each request gets
 * its own CallbackHandler, which shows a progress dialog while the request is pending.
 * dispatchIntentData must run first, because it supplies deviceId and the ring kind, which
 * defaults to device. A successful delete reloads the whole configuration, and a successful save
 * is reported through onRingtoneSaved. The text getters pick string resources by ring kind, and
 * unInit cancels all three handlers before releasing the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.RingtoneSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

/**
 * The rings of one kind (TYPE: device, accessory or voice reply) of a device: choose one, delete a
 * custom one, or record a new one. Voice replies are only listed, not chosen.
 */
public class CustomRingConfigPresenter<T extends RingtoneSettingContract.RingtoneSettingView, F extends DeviceModel> extends BasePresenter<T> implements RingtoneSettingContract.RingtoneSettingPresenter {

    /**
     * Created at construction through an unchecked cast to F; it is null after unInit.
     */
    private F model = (F) new DeviceModelImpl();
    private String deviceId;
    /**
     * Stays device when the intent carries no TYPE.
     */
    private DHDevice.RelateType relateType = DHDevice.RelateType.device;
    private MessageCallback loadTask, saveTask, deleteTask;

    public CustomRingConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Nothing is read unless the intent has an extras bundle; deviceId then stays null.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            // Only a non-null TYPE replaces the default kind.
            if (intent.getSerializableExtra("TYPE") != null) {
                relateType = (DHDevice.RelateType) intent.getSerializableExtra("TYPE");
            }
        }
    }

    @Override
    public void loadRingtoneConfig() {
        // A new handler replaces the field on each call, so unInit cancels only the latest load.
        loadTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // A successful result with a null configuration shows nothing; an error maps the
                // code in arg1 to a message.
                if (msg.what == 1 && msg.obj != null) {
                    viewRef.get().showRingtoneConfig((RingstoneConfig) msg.obj);
                } else if (msg.what != 1) {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getRingtoneConfig(deviceId, relateType, loadTask);
    }

    @Override
    public void saveRingtone(int index, final String name) {
        saveTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // Success needs what set to 1 and a non-null Boolean true; what 1 with null or
                // false falls through to the save-failed toast.
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    // name was captured as final when the request was made, and is handed back
                    // with the success flag.
                    viewRef.get().onRingtoneSaved(name, true);
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        // deviceId, index and relateType are passed to the model together with saveTask.
        model.setRingtone(deviceId, index, relateType, saveTask);
    }

    @Override
    public void deleteRingtone(int index) {
        deleteTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    // The list is refreshed by a fresh load, which replaces loadTask and shows the
                    // progress dialog again.
                    loadRingtoneConfig();
                } else if (msg.what == 1) {
                    // The device answered but did not confirm the delete.
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_setting_delete_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.deleteRingtone(deviceId, index, relateType, deleteTask);
    }

    @Override
    public boolean isSelectable() {
        // Voice replies are only listed, so only the device and accessory kinds allow a choice.
        return relateType != DHDevice.RelateType.reply;
    }

    /**
     * Voice replies are always recorded; other rings only on a device with the CustomRing ability.
     */
    @Override
    public boolean isCustomRingSupported() {
        if (relateType == DHDevice.RelateType.reply) {
            return true;
        }
        // A device missing from the cache counts as not supporting custom rings.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        return device != null && device.hasAbility("CustomRing");
    }

    @Override
    public int getTitleText() {
        if (relateType == DHDevice.RelateType.reply) {
            return DeviceModuleResources.ResStrings.device_manager_voice_reply;
        }
        // Accessory gets its own title; device and any other non-reply kind get the device ring
        // title.
        return relateType == DHDevice.RelateType.accessory ? DeviceModuleResources.ResStrings.device_manager_ap_ringstone
                : DeviceModuleResources.ResStrings.device_manager_device_ringstone;
    }

    @Override
    public int getSubmitText() {
        // Each of these getters has two cases: voice reply, and every other kind.
        return relateType == DHDevice.RelateType.reply ? DeviceModuleResources.ResStrings.device_manager_add_voice_reply
                : DeviceModuleResources.ResStrings.device_manager_add_custom_ringtone;
    }

    @Override
    public int getDeleteHint() {
        return relateType == DHDevice.RelateType.reply ? DeviceModuleResources.ResStrings.device_manager_delete_voice_reply_tip
                : DeviceModuleResources.ResStrings.device_manager_delete_ringtone_tip;
    }

    @Override
    public int getCustomRingLimitHint() {
        return relateType == DHDevice.RelateType.reply ? DeviceModuleResources.ResStrings.device_manager_voice_reply_limit
                : DeviceModuleResources.ResStrings.device_manager_custom_ringtone_limit;
    }

    @Override
    public void unInit() {
        // Handlers are cancelled first, then the model is released and set to null; any later
        // load, save or delete would find no model.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel();
            deleteTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
