/*
 * Drives a ring-picking page. dispatchIntentData stores the device id, and loadRings, saveRing and
 * previewRing each pass that id to one shared DeviceModelImpl. Load and save replies come back
 * through their own CallbackHandler, which shows a progress dialog around the request and ignores
 * results once the view is inactive. unInit cancels both pending callbacks, releases the model and
 * sets it to null, so the presenter cannot be used after that.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.RingsContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.List;

/**
 * The rings a doorbell's chimes can play. A picked ring is played once on the device; saving sets
 * it and closes the page.
 */
public class RingConfigPresenter<T extends RingsContract.RingsView, F extends DeviceModel> extends BasePresenter<T> implements RingsContract.RingsPresenter {

    /**
     * The cast to F is unchecked, so nothing verifies it at runtime here.
     */
    private F model = (F) new DeviceModelImpl();
    private String deviceId;
    private MessageCallback loadTask, saveTask;

    public RingConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // A missing extra leaves deviceId null, and that null is passed to every model call.
            deviceId = intent.getStringExtra("device_id");
        }
    }

    @Override
    public void loadRings() {
        // Each call replaces loadTask, so unInit cancels only the newest load callback.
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
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // what 1 means success. A successful reply with a null list shows nothing, not
                // even a toast. Any other what shows the error text that arg1 maps to.
                if (msg.what == 1 && msg.obj != null) {
                    viewRef.get().showRings((List<RingsInfo>) msg.obj);
                } else if (msg.what != 1) {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getRings(deviceId, loadTask);
    }

    @Override
    public void saveRing(int index) {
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
                // Saving counts as done only when what is 1 and obj is Boolean true. what 1 with a
                // null or false obj shows the save-failed toast.
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    viewRef.get().closeView();
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.setRing(deviceId, index, saveTask);
    }

    @Override
    public void previewRing(int index) {
        // No callback is passed, so the view gets no progress dialog and no result for a preview.
        model.previewRing(deviceId, index, null);
    }

    @Override
    public void unInit() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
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
