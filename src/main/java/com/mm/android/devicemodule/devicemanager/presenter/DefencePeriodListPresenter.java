/*
 * Loads a channel's alarm plan through the device model and passes the returned time slices to the
 * inherited setTimeSlices. readIntent must run before loadPeriods, because the request uses the
 * device and channel IDs that readIntent stores. onDestroy cancels the pending callback and
 * releases the model, and it leaves model null, so loadPeriods must not be called after it.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

/**
 * The week plan in which a channel's alarm is armed.
 */
public class DefencePeriodListPresenter<T extends TimeSliceContract.TimeSliceView> extends BaseApPresenter<T> {

    protected String deviceId;
    protected String channelId;
    /**
     * Owned by this presenter; onDestroy releases it and sets it to null.
     */
    protected DeviceModel model = new DeviceModelImpl();
    /**
     * Kept only so onDestroy can cancel the latest request; each loadPeriods call replaces it with
     * a new handler.
     */
    protected MessageCallback loadTask;

    public DefencePeriodListPresenter(T view) {
        super(view);
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        // A null intent or one without extras leaves both IDs as they were, which is null on a
        // fresh presenter.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        deviceId = intent.getExtras().getString("device_id");
        channelId = intent.getExtras().getString("channel_id");
    }

    @Override
    public void loadPeriods() {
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
                // A result that arrives after the view has gone inactive is dropped without
                // touching the list or showing a toast.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // A what of 1 carries the slice list in obj; any other value carries an error code
                // in arg1, which BecErrorMessages turns into the toast text.
                if (msg.what == 1) {
                    setTimeSlices((List<TimeSlice>) msg.obj);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getAlarmPlan(deviceId, channelId, loadTask);
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
