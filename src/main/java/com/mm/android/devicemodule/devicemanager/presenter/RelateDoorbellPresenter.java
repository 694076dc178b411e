/*
 * Queries the names of the doorbells related to one chime, identified by the device_id extra, and
 * hands them to the view. dispatchIntentData must run before loadDoorbells. unInit cancels the
 * pending handler and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.ChimeListContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

/**
 * The names of the doorbells a chime is related to.
 */
public class RelateDoorbellPresenter<T extends ChimeListContract.ChimeListView, F extends DeviceModel> extends BasePresenter<T> implements ChimeListContract.ChimeListPresenter {

    /**
     * The cast is unchecked and always yields a DeviceModelImpl. The field is null after unInit.
     */
    private F model = (F) new DeviceModelImpl();
    private String deviceId;
    /**
     * Each loadDoorbells call replaces this, so only the latest handler is kept for unInit to
     * cancel.
     */
    private MessageCallback loadTask;

    public RelateDoorbellPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
        }
    }

    @Override
    public void loadDoorbells() {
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
                // Once the view is inactive, neither the list nor an error is shown.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // The reply is treated as a list of names through an unchecked cast, and it is
                    // not null-checked here.
                    viewRef.get().showDoorbells((List<String>) msg.obj);
                } else {
                    // Any other what shows the text mapped from the error code in arg1.
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getRelatedDoorbells(deviceId, loadTask);
    }

    @Override
    public void unInit() {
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
