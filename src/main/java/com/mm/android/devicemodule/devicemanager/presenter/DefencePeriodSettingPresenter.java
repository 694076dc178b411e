/*
 * Sends an edited list of time slices to the device as a channel's alarm plan and reports the
 * outcome to the period-setting view. readIntent stores the device and channel IDs that
 * savePeriods later passes to the model, so it has to run first. The result handler splits three
 * cases: an accepted save hands the same list back through onSaveSuccess, an unaccepted reply
 * shows a generic save-failed toast, and an error code becomes a translated message. onDestroy
 * cancels the pending save and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

/**
 * Saves the edited week plan in which a channel's alarm is armed.
 */
public class DefencePeriodSettingPresenter<T extends PeriodSettingContract.PeriodSettingView> extends TimeSliceBasePresenter<T> {

    protected String deviceId;
    protected String channelId;
    /**
     * onDestroy releases this model and sets it to null, so savePeriods must not be called after
     * that.
     */
    protected DeviceModel model = new DeviceModelImpl();
    /**
     * Only the most recent save is tracked, so a second savePeriods call replaces the first
     * callback and onDestroy cancels only the newer one.
     */
    protected MessageCallback saveTask;

    public DefencePeriodSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        // A null intent or one without extras leaves both IDs unchanged.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
        }
    }

    @Override
    public void savePeriods(final List<TimeSlice> timeSlices) {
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
                // The save counts only when what is 1 and obj is a true Boolean. A what of 1 with
                // a null or false obj falls to the save-failed toast, e.g. what=1 and obj=false
                // shows device_manager_save_failed.
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    // The callback captured timeSlices, so the list the caller passed in is
                    // reported, not one read back from the device.
                    viewRef.get().onSaveSuccess(timeSlices);
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.setAlarmPlan(deviceId, channelId, timeSlices, saveTask);
    }

    @Override
    public void onDestroy() {
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
