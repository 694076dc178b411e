/*
 * Loads an accessory lock's unlock records from the model and keeps them in records for the view.
 * dispatchIntentData must run first, because it supplies deviceId and apId from the DHAp extra
 * that every request sends. refreshRecords replaces the held list with the first page, and
 * loadMoreRecords appends the next one. Each request gets a fresh CallbackHandler, kept in
 * refreshTask or loadMoreTask so that a refresh or unInit can cancel it. unInit then releases the
 * model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.ApUnlockRecordContract;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.ArrayList;
import java.util.List;

/**
 * The unlock records of an accessory door lock, newest first, a page at a time. The id of the last
 * record held is the cursor for the next page.
 */
public class ApUnlockRecordPresenterImpl<T extends ApUnlockRecordContract.ApUnlockRecordView, F extends ApKeyGroupModel> extends BasePresenter<T> implements ApUnlockRecordContract.ApUnlockRecordPresenter {

    /**
     * Created at construction through an unchecked cast to F; unInit sets it to null, so a load
     * after unInit has no model to call.
     */
    private F model = (F) new ApKeyModel();
    private String deviceId;
    private String apId;
    private List<ApUnlockRecordInfo> records = new ArrayList<>();
    private MessageCallback refreshTask, loadMoreTask;

    public ApUnlockRecordPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // A null intent or a missing extra leaves deviceId and apId as they were, null unless set
        // earlier.
        DHAp ap = intent == null ? null : (DHAp) intent.getSerializableExtra("DHAP_INFO");
        if (ap != null) {
            deviceId = ap.getDeviceId();
            apId = ap.getApId();
        }
    }

    @Override
    public void refreshRecords() {
        // The pending load-more is cancelled so that its page is not appended to a list this
        // refresh is about to replace.
        if (loadMoreTask != null) {
            loadMoreTask.cancel();
            loadMoreTask = null;
        }
        refreshTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                // Results that arrive after the view became inactive are dropped, including the
                // finishRefresh call.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                viewRef.get().finishRefresh();
                if (msg.what == 1) {
                    // A new list replaces the held one; a null page yields an empty list and turns
                    // on the empty view.
                    records = new ArrayList<>();
                    if (msg.obj != null) {
                        records.addAll((List<ApUnlockRecordInfo>) msg.obj);
                    }
                    viewRef.get().showRecords(records);
                    viewRef.get().showEmptyView(records.isEmpty());
                } else {
                    // On failure the held records stay unchanged and only the error code in arg1
                    // reaches the view.
                    viewRef.get().showError(msg.arg1);
                }
            }
        };
        // The cursor -1 asks for the first page.
        model.getApUnlockRecords(deviceId, apId, -1L, refreshTask);
    }

    @Override
    public void loadMoreRecords() {
        // With no records held there is no cursor, so a full refresh runs instead.
        if (records.isEmpty()) {
            refreshRecords();
            return;
        }
        loadMoreTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                viewRef.get().finishRefresh();
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        // A null page leaves the list unchanged, but the list is still shown
                        // again; the empty view is not touched because the list was non-empty.
                        records.addAll((List<ApUnlockRecordInfo>) msg.obj);
                    }
                    viewRef.get().showRecords(records);
                } else {
                    viewRef.get().showError(msg.arg1);
                }
            }
        };
        // For example, if the last held record has id 57, the model is asked for the page that
        // follows record 57.
        model.getApUnlockRecords(deviceId, apId, records.get(records.size() - 1).getRecordId(), loadMoreTask);
    }

    @Override
    public void unInit() {
        // Both handlers are cancelled before the model is released.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (loadMoreTask != null) {
            loadMoreTask.cancel();
            loadMoreTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
