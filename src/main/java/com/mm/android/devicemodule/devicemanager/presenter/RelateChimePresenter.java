/*
 * Lists the chimes related to one doorbell, cancels a relation, and opens the ring setting and
 * new-chime pages for that doorbell. dispatchIntentData must run first, because every request and
 * every launched page uses the deviceId it stores. A cancelled relation and a result from the
 * new-chime page both end in loadRelatedChimes, so the view is redrawn from a fresh query rather
 * than edited locally. unInit cancels both pending handlers and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.ChimeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateNewChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RingConfigActivity;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * The chimes related to a doorbell: lists them, cancels a relation and opens the ring and picker
 * pages with the doorbell's id.
 */
public class RelateChimePresenter<T extends ChimeContract.ChimeView, F extends DeviceModel> extends BasePresenter<T> implements ChimeContract.ChimePresenter {

    /**
     * The cast is unchecked and always yields a DeviceModelImpl. The field is null after unInit.
     */
    private F model = (F) new DeviceModelImpl();
    private String deviceId;
    /**
     * Each holds only the latest handler of its kind, which is the one unInit cancels.
     */
    private MessageCallback loadTask, cancelTask;

    public RelateChimePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // A missing extra leaves deviceId null, and it is passed to the model as it is.
            deviceId = intent.getStringExtra("device_id");
        }
    }

    @Override
    public void loadRelatedChimes() {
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
                // Replies for a page that is no longer active are dropped, errors included.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // The reply object is handed over through an unchecked cast, with no copy or
                    // null check here.
                    viewRef.get().showRelatedChimes((List<RelateChimeInfo>) msg.obj);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getRelatedChimes(deviceId, loadTask);
    }

    @Override
    public void gotoRingConfig() {
        Intent intent = new Intent(viewRef.get().getContextInfo(), RingConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        viewRef.get().getContextInfo().startActivity(intent);
    }

    @Override
    public void gotoRelateNewChime() {
        Intent intent = new Intent(viewRef.get().getContextInfo(), RelateNewChimeActivity.class);
        // The page is opened for a result with request code 205, so the view's context must be an
        // Activity for this cast to succeed.
        intent.putExtra("device_id", deviceId);
        ((Activity) viewRef.get().getContextInfo()).startActivityForResult(intent, 205);
    }

    @Override
    public void cancelRelate(RelateChimeInfo info) {
        // Only the one chosen chime's id is sent, wrapped in a one-element list.
        List<String> ids = new ArrayList<>();
        ids.add(info.getDeviceId());
        cancelTask = new CallbackHandler<T>(viewRef) {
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
                if (msg.what == 1) {
                    // On success the whole list is queried again, and that replaces loadTask with
                    // a new handler.
                    loadRelatedChimes();
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.unrelateChimes(deviceId, ids, cancelTask);
    }

    @Override
    public void handleRelateResult(Intent intent) {
        // The returned intent is not read. Any result triggers a full reload.
        loadRelatedChimes();
    }

    @Override
    public void unInit() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (cancelTask != null) {
            cancelTask.cancel();
            cancelTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
