/*
 * Backs the voice interaction switch row. It fills the inherited settings item with title, tip,
 * enabled state and checked state. The first state comes from an int argument or, without one,
 * from a query through the model. Clicking the row asks the model to store the opposite value.
 * Both callback handlers re-check that the view is active, then update the item and tell the view
 * to refresh its sub-entries and the activity result. release cancels both and drops the model.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceDetailContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SpeechInteractionPresenter<V extends DeviceDetailContract.DeviceDetailView, M extends DeviceModel> extends BasePresenter<V> {
    protected DHDevice device;
    protected M model;
    protected MessageCallback loadCallback;
    /**
     * Field initializers run after super(view), so contextRef can already be used here, as it is
     * in the constructor.
     */
    protected MessageCallback enableCallback = new CallbackHandler<V>(contextRef) {
        @Override
        public void onHideLoading() {
            hideLoading();
        }

        @Override
        protected void onShowLoading() {
            showLoading();
        }

        @Override
        protected void onHandleMessage(Message msg) {
            if (!contextRef.get().isViewActive()){
                return;
            }
            // what 1 with a true obj means the write succeeded, so the local checked state is
            // flipped rather than re-read from the device. A false obj or any other what only
            // shows a network toast.
            if (msg.what == 1) {
                boolean enable = (boolean) msg.obj;
                if (enable) {
                    settings.setChecked(!settings.isChecked());
                    contextRef.get().showSwitchState(settings.isChecked());
                    contextRef.get().setSpeechEnableResult(settings.isChecked());
                } else {
                    contextRef.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                }
            } else {
                contextRef.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
            }
        }
    };
    public SpeechInteractionPresenter(V view, DHDevice device) {
        super(view);
        this.device = device;
        // Without a device the model stays null and the settings item keeps its defaults; loadData
        // and onViewClicked return early in that case.
        if (this.device == null) {
            return;
        }
        model = (M) new DeviceModelImpl();
        boolean isSupport = !DeviceUtils.isSettingRestricted(this.device);
        settings.setEnable(isSupport);
        settings.setTitle(contextRef.get().getViewContext().getString(R.string.device_manager_voice_interaction));
        settings.setTip(contextRef.get().getViewContext().getString(R.string.device_manager_voice_interaction_tip));
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        // The key holds an int: 1 sets the switch on and 0 sets it off, both without a request. A
        // null bundle or a missing key leaves -1, which loads from the device; any other stored
        // value does nothing.
        int enableState = -1;
        if (bundle != null && bundle.containsKey("SPEECH_INTERACTION_ENABLE")) {
            enableState = bundle.getInt("SPEECH_INTERACTION_ENABLE");
        } if (enableState == 1) {
            settings.setChecked(true);
            contextRef.get().showSwitchState(true);
        } else if(enableState == 0) {
            settings.setChecked(false);
            contextRef.get().showSwitchState(false);
        } else if(enableState == -1) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        if (device == null) {
            return;
        }
        // An earlier load still in flight is cancelled, so only the newest reply can update the
        // switch.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        loadCallback = new CallbackHandler<V>(contextRef) {
            @Override
            public void onHideLoading() {
                hideLoading();
            }

            @Override
            protected void onShowLoading() {
                showLoading();
            }

            @Override
            protected void onHandleMessage(Message msg) {
                if (!contextRef.get().isViewActive()){
                    return;
                }
                if (msg.what == 1) {
                    // The reply is an int, and only 1 counts as on. A failed load shows an error
                    // text on the row and leaves the checked state as it was.
                    int enable = (int) msg.obj;
                    settings.setChecked(enable == 1);
                    contextRef.get().showSwitchState(settings.isChecked());
                    contextRef.get().setSpeechEnableResult(settings.isChecked());
                } else {
                    settings.setErrorText(contextRef.get().getViewContext().getString(R.string.device_manager_load_failed));
                }
            }
        };
        model.getSpeechInteraction(device.getDeviceId(), "", loadCallback);
    }

    @Override
    public void onViewClicked(View view) {
        if (device == null) {
            return;
        }
        // request the opposite of the current switch state
        model.setSpeechInteraction(device.getDeviceId(), "", (settings.isChecked() ? 0 : 1), enableCallback);
    }

    @Override
    public void release() {
        // Cancelling and clearing queued messages keeps late replies from reaching a view that is
        // gone; the nulls make a second release do nothing.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
        if (enableCallback != null) {
            enableCallback.cancel();
            enableCallback.removeCallbacksAndMessages(null);
            enableCallback = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
