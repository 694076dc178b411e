/*
 * Saves a channel's week of time slices through a DeviceModel and reports the outcome to the view.
 * readIntent extends the base class's reading with device_id and channel_id, and savePeriods sends
 * both with the slices. release frees the model. On success, the view receives the same list that
 * was saved.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

public class PeriodSettingPresenterImpl<T extends PeriodSettingContract.PeriodSettingView> extends TimeSliceBasePresenter<T> {

    protected String deviceId;

    protected String channelId;

    protected DeviceModel model;

    public PeriodSettingPresenterImpl(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = new DeviceModelImpl();
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        // Missing extras leave both ids null, and they are passed to the model unchanged.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
        }
    }

    @Override
    public void release() {
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void savePeriods(final List<TimeSlice> timeSlices) {
        // A null list is refused at once with the save-failed toast, and no request is sent.
        if (timeSlices == null) {
            viewRef.get().showToast(DeviceModuleResources.ResStrings.device_manager_save_failed);
            return;
        }

        model.setTimeSlices(deviceId, channelId, timeSlices, new CallbackHandler<T>(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // A reply that arrives after the view stops being active changes nothing.
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                // With what == 1, obj holds a Boolean: true hands timeSlices back through
                // onSaveSuccess, and false shows the save-failed toast. Any other what shows the
                // message for error code arg1.
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        viewRef.get().onSaveSuccess(timeSlices);
                    } else {
                        viewRef.get().showToast(DeviceModuleResources.ResStrings.device_manager_save_failed);
                    }
                } else {
                    viewRef.get().showMessage(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContext()));
                }
            }
        });
    }

}
