/*
 * Drives an accessory's guard switch and reads its guard plan. readIntent resolves the accessory
 * from the model by device id and accessory id and closes the view when none is found. Three
 * handler fields are built once at construction and reused for every request: loadEnabledRequest,
 * saveEnabledRequest and loadPlanRequest. The enabled field is shared between setGuardEnable and
 * the handlers, and a loaded plan is kept for getGuardPlan and passed to the inherited
 * setTimeSlices. After releaseRequests, the model and all three handlers are null, so no further
 * request may be made.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.ApGuardPlanContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

public class ApAccessoryGuardPresenter<T extends ApGuardPlanContract.ApGuardPlanView,F extends DeviceModel>
        extends BaseApPresenter<T>
        implements ApGuardPlanContract.ApGuardPlanPresenter{

    protected F model;

    protected DHAp apInfo;
    protected ApGuardPlanInfo guardPlan;
    /**
     * Holds the last value the user chose or the load returned; saveEnabledRequest shows it after
     * a successful save.
     */
    protected boolean enabled;

    public ApAccessoryGuardPresenter(T view) {
        super(view);
        initModel();
    }

    /**
     * Called from the constructor after the field initialisers have run. An override therefore
     * sees the handlers already built, but its own subclass fields are not yet set.
     */
    protected void initModel() {
        model = (F)new DeviceModelImpl();
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            String deviceId = intent.getExtras().getString("device_id");
            String apId = intent.getExtras().getString("ap_id");
            apInfo = model.getApInfo(deviceId, apId);
            // finish is only requested here; the method does not return early, and apInfo stays
            // null.
            if (apInfo == null) {
                viewRef.get().finish();
            }
        }
    }

    @Override
    public void releaseRequests(){
        if (model != null) {
            model.release();
            model = null;
        }
        if(loadEnabledRequest!=null){
            loadEnabledRequest.cancel();
            loadEnabledRequest.removeCallbacksAndMessages(null);
            loadEnabledRequest = null;
        }
        if(saveEnabledRequest!=null){
            saveEnabledRequest.cancel();
            saveEnabledRequest.removeCallbacksAndMessages(null);
            saveEnabledRequest = null;
        }

        if(loadPlanRequest!=null){
            loadPlanRequest.cancel();
            loadPlanRequest.removeCallbacksAndMessages(null);
            loadPlanRequest = null;
        }
    }

    @Override
    public void setGuardEnable(boolean enabled){
        // Stored before the save so the success handler can show it. On failure only a toast is
        // shown, and the field keeps the new value.
        this.enabled = enabled;
        model.saveApEnabled(apInfo.getDeviceId(), apInfo.getApId(),"accessories"
                ,this.enabled,saveEnabledRequest);
    }

    @Override
    public void requestGuardInfo(){
        // Uses the same "accessories" type string as setGuardEnable, so read and write hit the
        // same switch.
        model.loadApEnabled(apInfo.getDeviceId(), apInfo.getApId(),"accessories",
                loadEnabledRequest);
    }

    @Override
    public boolean isGuardEnable(){
        // Reads the state cached on apInfo, matching the "on" name case-insensitively; the enabled
        // field updated by the handlers is not consulted.
        return DHAp.ApEnable.on.name().equalsIgnoreCase(apInfo.getApEnable());
    }

    @Override
    public ApGuardPlanInfo getGuardPlan(){
        return guardPlan;
    }

    @Override
    public boolean isPlanType(String abilityName){
        return apInfo.hasAbility(abilityName);
    }

    @Override
    public void loadPeriods(){
        model.loadGuardPlan(apInfo.getDeviceId(), apInfo.getApId(),loadPlanRequest);
    }

    /**
     * Reused across calls, so a second load while one is in flight reports through the same
     * handler.
     */
    protected MessageCallback loadEnabledRequest = new CallbackHandler<T>(viewRef) {

        @Override
        public void onStart() {

        }

        @Override
        protected void onFinish() {

        }

        @Override
        protected void onMessage(Message message) {
            // A result that arrives after the view has gone inactive is dropped, with no toast and
            // no state change.
            if (!viewRef.get().isActive())
                return;
            if (message.what == 1) {
                enabled = (boolean) message.obj;
                viewRef.get().updateEnabled(enabled);
            } else {
                viewRef.get().showToast(ResStrings.device_manager_save_failed);
            }
        }
    };

    protected MessageCallback saveEnabledRequest = new CallbackHandler<T>(viewRef) {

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
            if (!viewRef.get().isActive())
                return;
            if (message.what == 1) {
                // A reply with what == 1 still needs a true obj to count as saved; false shows the
                // same failure toast as an error reply.
                boolean success = (boolean)message.obj;
                if (success) {
                    viewRef.get().updateEnabled(enabled);
                } else {
                    viewRef.get().showToast(ResStrings.device_manager_save_failed);
                }
            } else {
                viewRef.get().showToast(ResStrings.device_manager_save_failed);
            }
        }
    };

    protected MessageCallback loadPlanRequest = new CallbackHandler<T>(viewRef) {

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
            if (!viewRef.get().isActive())
                return;
            if (message.what == 1) {
                // The plan is kept so getGuardPlan returns the last loaded value.
                guardPlan = (ApGuardPlanInfo) message.obj;
                // setTimeSlices is inherited from BaseApPresenter.
                setTimeSlices(guardPlan.getRules());
            } else {
                // The error code in arg1 is turned into text by BecErrorMessages, using the view's
                // context.
                viewRef.get().showError(BecErrorMessages.getErrorMessage(message.arg1, viewRef.get().getContext()));
            }
        }
    };
}
