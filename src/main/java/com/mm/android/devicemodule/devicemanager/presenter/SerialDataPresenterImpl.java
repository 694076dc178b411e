/*
 * Backs the page that uploads recorded audio for a device. dispatchIntentData reads the device id
 * and the RelateType. getTitle and getDescription turn that type into view text, and uploadAudio
 * sends the bytes through one DeviceModelImpl. The upload reply is handled by a CallbackHandler
 * that wraps the request in a progress dialog and skips results once the view is inactive. unInit
 * cancels the pending upload, releases the model and sets it to null.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.SerialDataContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

/**
 * Uploads a recorded ring or voice reply of a device. The TYPE extra (a RelateType) picks the
 * page's texts.
 */
public class SerialDataPresenterImpl<T extends SerialDataContract.SerialDataView, F extends DeviceModel> extends BasePresenter<T> implements SerialDataContract.SerialDataPresenter {

    /**
     * The cast to F is unchecked, so nothing verifies it at runtime here.
     */
    private F model = (F) new DeviceModelImpl();
    private String deviceId;
    private DHDevice.RelateType relateType;
    private MessageCallback uploadTask;

    public SerialDataPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Both extras are read only when the intent has extras. Otherwise deviceId and relateType
        // stay null.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            relateType = (DHDevice.RelateType) intent.getSerializableExtra("TYPE");
        }
    }

    @Override
    public String getTitle() {
        // The device ringtone title is the default for a null relateType and for any type other
        // than accessory and reply.
        int title = DeviceModuleResources.ResStrings.device_manager_device_ringstone;
        if (relateType == DHDevice.RelateType.accessory) {
            title = DeviceModuleResources.ResStrings.device_manager_ap_ringstone;
        } else if (relateType == DHDevice.RelateType.reply) {
            title = DeviceModuleResources.ResStrings.device_manager_voice_reply;
        }
        return viewRef.get().getContextInfo().getString(title);
    }

    @Override
    public String getDescription() {
        // Only reply gets the reply tip. Every other type, null included, gets the ringtone tip.
        return viewRef.get().getContextInfo().getString(relateType == DHDevice.RelateType.reply
                ? DeviceModuleResources.ResStrings.device_manager_record_reply_tip
                : DeviceModuleResources.ResStrings.device_manager_record_ringtone_tip);
    }

    @Override
    public void uploadAudio(byte[] data) {
        uploadTask = new CallbackHandler<T>(viewRef) {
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
                // what 1 with a non-null string hands that string to onUploaded. what 1 with a
                // null obj is reported as a failed save. Any other what shows the error text for
                // arg1.
                if (msg.what == 1 && msg.obj != null) {
                    viewRef.get().onUploaded((String) msg.obj);
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        // The byte array is passed on as given. Nothing here checks it for null or length.
        model.uploadAudio(deviceId, data, uploadTask);
    }

    @Override
    public void unInit() {
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
