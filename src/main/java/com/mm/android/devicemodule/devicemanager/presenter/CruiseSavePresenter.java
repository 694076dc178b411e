/*
 * Saves edited cruise time slices for one device channel. readIntent loads the ids and the cruise
 * configuration list. savePeriods writes the edited slices into the first configuration and sends
 * the whole list through the device model. saveCallback turns the model's reply into loading,
 * success, failure or error on the view. release tears down both the model and the callback
 * handler.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

public class CruiseSavePresenter<T extends PeriodSettingContract.PeriodSettingView> extends TimeSliceBasePresenter<T> {
    protected String deviceId, channelId;
    protected List<CruiseConfig> cruiseConfigs;
    protected DeviceModel model;

    public CruiseSavePresenter(T view) {
        super(view);
        // The model is created here, after super(view), so it exists before savePeriods can use
        // it; subclasses can override createModel to supply another DeviceModel.
        createModel();
    }

    protected void createModel() {
        model = new DeviceModelImpl();
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
            cruiseConfigs = (List<CruiseConfig>) intent.getExtras().getSerializable("CRUISE_CONFIG_LIST");
        }
    }

    @Override
    public void release() {
        if (model != null) {
            model.release();
            model = null;
        }

        if (saveCallback != null) {
            saveCallback.release();
            // Passing null clears every message and callback still queued on this handler, so a
            // late model reply is not delivered after release.
            saveCallback.removeCallbacksAndMessages(null);
            saveCallback = null;
        }
    }

    /**
     * Field initialisers run after super(view) returns, so viewRef is already set when this handler
     * is built.
     */
    protected MessageCallback saveCallback = new CallbackHandler<T>(viewRef) {
        @Override
        public void onStart() {
            viewRef.get().showLoading();
        }

        @Override
        protected void onFinish() {
            viewRef.get().hideLoading();
        }

        @Override
        protected void onMessage(Message msgObj) {
            // Replies that arrive while the view is no longer active are dropped without any
            // feedback.
            if (!viewRef.get().isActive()) {
                return;
            }
            // what == 1 marks a completed request: a non-null obj counts as success and hands the
            // view the slices now stored in the first configuration, while a null obj is shown as
            // a save failure. Any other what is an error whose code in arg1 is mapped to a
            // message.
            if (msgObj.what == 1) {
                if (msgObj.obj != null) {
                    viewRef.get().onSaveSuccess(cruiseConfigs.get(0).getCruises());
                } else {
                    viewRef.get().showMessage(ResStrings.device_manager_save_failed);
                }
            } else {
                viewRef.get().showError(BecErrorMessages.getErrorMessage(msgObj.arg1, viewRef.get().getContext()));
            }
        }
    };

    @Override
    public void savePeriods(List<TimeSlice> cruises) {
        // Without a configuration list from the intent there is nothing to write the slices into,
        // so the save is reported as failed at once.
        if (cruiseConfigs == null) {
            viewRef.get().showMessage(ResStrings.device_manager_save_failed);
            return;
        }
        // The first configuration's list is cleared and refilled in place, so the list sent to the
        // model, and later passed to onSaveSuccess, holds the edited slices.
        cruiseConfigs.get(0).getCruises().clear();
        cruiseConfigs.get(0).getCruises().addAll(cruises);
        model.setCruiseConfig(deviceId, channelId, cruiseConfigs, saveCallback);
    }
}
