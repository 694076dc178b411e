/*
 * Loads the chimes a doorbell can be related to, and either relates the chosen ones or adds a
 * third-party chime by index. dispatchIntentData must run first, because every request sends the
 * stored deviceId. The last successful load is kept in chimes, so getChimeCount answers without a
 * request. relateChimes and addThirdPartyChime share one result handler from createRelateTask.
 * unInit cancels the pending load and relate handlers and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.RelateChimeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * The chimes a doorbell can be related to. Relating the chosen ones, or adding a third-party
 * chime, ends with onRelateSuccess and the related ids.
 */
public class RelateNewChimePresenter<T extends RelateChimeContract.RelateChimeView, F extends DeviceModel> extends BasePresenter<T> implements RelateChimeContract.RelateChimePresenter {

    private F model = (F) new DeviceModelImpl();
    private String deviceId;
    /**
     * Starts empty, so getChimeCount returns 0 until a load succeeds. A failed load leaves the
     * previous list in place.
     */
    private List<RelateChimeInfo> chimes = new ArrayList<>();
    /**
     * Each holds only the latest handler of its kind. A second relate or third-party call replaces
     * the first in relateTask.
     */
    private MessageCallback loadTask, relateTask;

    public RelateNewChimePresenter(T view) {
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
    public void loadChimes() {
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
                if (msg.what == 1) {
                    // A new list is built rather than the old one being cleared, and a null reply
                    // gives an empty list.
                    chimes = new ArrayList<>();
                    if (msg.obj != null) {
                        chimes.addAll((List<RelateChimeInfo>) msg.obj);
                    }
                    viewRef.get().showChimes(chimes);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getChimes(deviceId, loadTask);
    }

    @Override
    public int getChimeCount() {
        return chimes.size();
    }

    @Override
    public void relateChimes(List<RelateChimeInfo> list) {
        // Example: choosing chimes with ids A and B sends [A, B], and that same list reaches
        // onRelateSuccess.
        final ArrayList<String> ids = new ArrayList<>();
        for (RelateChimeInfo info : list) {
            ids.add(info.getDeviceId());
        }
        relateTask = createRelateTask(ids);
        model.relateChimes(deviceId, ids, relateTask);
    }

    @Override
    public void addThirdPartyChime(int index) {
        // An empty id list is captured, so a successful third-party add reports onRelateSuccess
        // with no ids.
        relateTask = createRelateTask(new ArrayList<String>());
        model.addThirdPartyChime(deviceId, index, relateTask);
    }

    private MessageCallback createRelateTask(final ArrayList<String> ids) {
        return new CallbackHandler<T>(viewRef) {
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
                // Replies to an inactive page are dropped, so onRelateSuccess is not called then.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // Success needs what == 1 and a non-null true obj. With what == 1 but a null or
                // false obj, the fixed save-failed message is shown instead of a mapped error
                // code.
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    viewRef.get().onRelateSuccess(ids);
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
    }

    @Override
    public void unInit() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (relateTask != null) {
            relateTask.cancel();
            relateTask = null;
        }
        // The handlers are cancelled before the model is released.
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
