/*
 * Loads the time slices of one device channel and hands them to a time view. readIntent takes the
 * device and channel ids from the intent extras, and loadPeriods asks the model for the slices
 * with the handler as callback. The handler shows and hides loading, passes the list for this
 * channel to setTimeSlices, or shows an error. onDestroy releases the model, then cancels, clears
 * and drops the handler.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.util.SparseArray;

import com.mm.android.devicemodule.devicemanager.contract.DeviceTimeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

public class TimeSlicePresenterImpl<T extends DeviceTimeContract.DeviceTimeView> extends BaseApPresenter<T> implements DeviceTimeContract.DeviceTimePresenter {

    protected String deviceId;
    protected String channelId;
    protected DeviceModel model;
    protected SparseArray<List<TimeSlice>> timeSlices;

    /**
     * The one callback for every model request. It keeps the full result in timeSlices before
     * picking this channel's list.
     */
    protected MessageCallback handler = new CallbackHandler<T>(viewRef) {

        @Override
        public void onStart() {
            viewRef.get().showLoading();
        }

        @Override
        protected void onFinish() {
            viewRef.get().hideLoading();
        }

        @Override
        protected void handleBusiness(Message msg) {
            // Results that arrive after the view is gone or inactive are dropped before any field
            // changes.
            if (viewRef.get() == null || !viewRef.get().isViewActive()) {
                return;
            }

            if (msg.what == 1) {
                // what 1 carries the slices of every channel, keyed by channel number. A null or
                // empty map returns here and leaves the view as it was.
                timeSlices = (SparseArray<List<TimeSlice>>) msg.obj;
                if (timeSlices == null || timeSlices.size() == 0) {
                    return;
                }
                // channelId is a string from the intent, so it is parsed to the integer key.
                // Channel "2" picks timeSlices.get(2).
                setTimeSlices(timeSlices.get(Integer.valueOf(channelId)));
            } else {
                viewRef.get().showError(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContext()));
            }
        }
    };

    public TimeSlicePresenterImpl(T view) {
        super(view);
        // initModel runs from the constructor, so a subclass can supply another DeviceModel.
        initModel();
    }

    protected void initModel() {
        model = new DeviceModelImpl();
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        this.deviceId = intent.getExtras().getString("device_id");
        this.channelId = intent.getExtras().getString("channel_id");
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (handler != null) {
            handler.cancel();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void loadPeriods() {
        // readIntent must have run first; otherwise both ids sent to the model are null.
        model.requestTimeSlices(deviceId, channelId, handler);
    }
}
