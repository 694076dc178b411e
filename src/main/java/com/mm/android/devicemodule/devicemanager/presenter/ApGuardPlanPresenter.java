/*
 * Edits and saves the time slices of an accessory's guard plan. readIntent resolves the accessory
 * from the model and takes the plan from the "AP_GUARD_PLAN_INFO" serializable extra; if no
 * accessory is found, it closes the view and skips reading the plan. savePeriods writes the new
 * rules into that same plan object and saves it through saveRequest, which hands the stored rules
 * back to the view on success.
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
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

public class ApGuardPlanPresenter<T extends PeriodSettingContract.PeriodSettingView>
        extends TimeSliceBasePresenter<T> {

    /**
     * Set by initModel, which runs from the constructor after the field initialisers; released and
     * nulled in releaseRequests.
     */
    protected DeviceModel model;

    protected DHAp apInfo;
    protected ApGuardPlanInfo guardPlan;

    public ApGuardPlanPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = new DeviceModelImpl();
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            String deviceId = intent.getExtras().getString("device_id");
            String apId = intent.getExtras().getString("ap_id");
            apInfo = model.getApInfo(deviceId, apId);
            if ( apInfo == null ) {
                viewRef.get().finish();
                return;
            }
            // Left null when the extra is absent, and savePeriods calls setRules on it, so the
            // caller must supply the extra.
            guardPlan = (ApGuardPlanInfo) intent.getExtras().getSerializable("AP_GUARD_PLAN_INFO");
        }
    }

    @Override
    public void releaseRequests(){
        if (model != null) {
            model.release();
            model = null;
        }
        // cancel stops the save, and removeCallbacksAndMessages(null) drops any reply already
        // queued, so nothing reaches the view after release.
        if (saveRequest != null) {
            saveRequest.cancel();
            saveRequest.removeCallbacksAndMessages(null);
            saveRequest = null;
        }
    }

    /**
     * Built as a field initialiser, after super() has set viewRef.
     */
    protected MessageCallback saveRequest = new CallbackHandler<T>(viewRef) {

        @Override
        public void onStart() {
            viewRef.get().showLoading();
        }

        @Override
        protected void onFinish() {
            viewRef.get().hideLoading();
        }

        @Override
        protected void onMessage(Message message) {
            // A reply arriving after the view has gone inactive is ignored, so loading may already
            // be hidden while no result is shown.
            if (!viewRef.get().isActive())
                return;
            if (message.what == 1) {
                boolean success = (boolean) message.obj;
                if (success) {
                    // The rules passed back are the ones savePeriods wrote into guardPlan just
                    // before the save.
                    viewRef.get().onSaveSuccess(guardPlan.getRules());
                } else {
                    viewRef.get().showToast(ResStrings.device_manager_save_failed);
                }
            } else {
                viewRef.get().showError(BecErrorMessages.getErrorMessage(message.arg1, viewRef.get().getContext()));
            }
        }
    };

    @Override
    public void savePeriods(List<TimeSlice> rules) {
        // The rules replace those in the plan from the intent before saving, and the whole plan
        // object is sent, so its other fields go out unchanged.
        guardPlan.setRules(rules);
        model.saveGuardPlan(apInfo.getDeviceId(), apInfo.getApId(), guardPlan, saveRequest);
    }
}
