/*
 * Drives a row that opens VoiceInteractionActivity for a device, with request code 216, a bundle
 * holding the device id, and the shared-element transition turned on. The constructor hides the
 * row unless DeviceAbilityChecker.supportsVoiceInteraction accepts the device, and it creates the
 * model only for a visible row. loadData reads the speech interaction status through the model,
 * shows it as the row content, and stores it in the bundle under SPEECH_INTERACTION_ENABLE, which
 * startSettingActivity hands to the page. onActivityResult updates both from the page's answer.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_voiceinteraction.VoiceInteractionActivity;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class VoiceInteractionPresenter<T extends BaseView, F extends DeviceModel> extends BasePresenter<T> {

    protected MessageCallback loadCallback;
    protected F model;
    protected DHDevice device;

    public VoiceInteractionPresenter(T view, DHDevice dhDevice) {
        super(view);
        this.device = dhDevice;
        if (this.device == null) {
            return;
        }

        boolean enable = DeviceAbilityChecker.supportsVoiceInteraction(dhDevice);
        settings.setVisible(enable);
        if (!enable) {
            return;
        }

        model = (F) new DeviceModelImpl();

        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getDeviceId());
        settings.setTitle(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_voice_interaction));
        settings.setTargetClass(VoiceInteractionActivity.class);
        settings.setBundle(bundle);
        settings.setRequestCode(216);
        enableTransition();
    }

    @Override
    public void loadData() {
        // A non-null device means the constructor set visibility itself and created the model
        // whenever it set it true. So before release, this guard keeps the query off a row without
        // a model.
        if (device != null && settings.isVisible()) {
            if (loadCallback != null) {
                loadCallback.cancel();
                loadCallback = null;
            }
            loadCallback = new CallbackHandler<T>(contextRef) {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                protected void onStart() {
                    showLoading();
                }

                @Override
                protected void handleBusiness(Message msg) {
                    if (!contextRef.get().isViewActive()) {
                        return;
                    }

                    // -1 marks a failed query
                    int enable = -1;
                    if (msg.what == 1) {
                        // obj is read as an int: 1 shows common_open, and any other value shows
                        // device_manager_not_open.
                        enable = (int) msg.obj;
                        settings.setContent((enable == 1) ? contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.common_open) : contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_not_open));
                    } else {
                        settings.setContent(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                    }
                    // Written whether or not the query worked, so the page launched from this row
                    // always receives the latest value read here.
                    settings.getBundle().putInt("SPEECH_INTERACTION_ENABLE", enable);
                }
            };
            model.getSpeechInteractionStatus(device.getDeviceId(), "", loadCallback);
        }
    }

    @Override
    public void release() {
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 216 with result code 30002 and a data intent is applied. A true extra shows
        // common_open and stores 1; a false or missing extra shows device_manager_not_open and
        // stores 0.
        if (requestCode == 216 && resultCode == 30002 && data != null) {
            boolean enable = data.getBooleanExtra("SPEECH_INTERACTION_ENABLE", false);
            settings.setContent(enable ? contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.common_open) : contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_not_open));
            settings.getBundle().putInt("SPEECH_INTERACTION_ENABLE", enable ? 1 : 0);
        }
    }
}
