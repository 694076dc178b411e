/*
 * Reads one accessory from the model when the page's arguments arrive, and lets the view delete it
 * or remove a shared one. Both actions build their callback with createDeleteTask and keep it in
 * deleteApTask, which release cancels. Both actions read apInfo, so readArguments must have
 * returned true before either is called.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ApInfoContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings page of an accessory (AP) of a hub. The AP is looked up in the cache by the device_id
 * and ap_id arguments; deleting or removing it is announced with DEVICE_DELETE_ACTION and the
 * child's id, and closes the page.
 */
public class ApInfoPresenterImpl<T extends ApInfoContract.ApInfoView, F extends DeviceModel> extends PresenterImpl<T, F> implements ApInfoContract.ApInfoPresenter {

    protected DHAp apInfo;
    /**
     * Holds only the latest delete callback. Starting a second action replaces it, and release
     * cancels just that one.
     */
    private MessageCallback deleteApTask;

    public ApInfoPresenterImpl(T view) {
        super(view);
    }

    @Override
    public boolean readArguments(Bundle bundle) {
        // The lookup below uses the inherited deviceId, so the super call comes first.
        super.readArguments(bundle);
        if (bundle != null) {
            apInfo = model.getApInfo(deviceId, bundle.getString("ap_id"));
        }
        // False when the bundle is null or the model finds no AP for the ids.
        return apInfo != null;
    }

    @Override
    public DHAp getApInfo() {
        return apInfo;
    }

    @Override
    public void deleteDevice() {
        deleteApTask = createDeleteTask();
        model.deleteAp(apInfo.getDeviceId(), apInfo.getApId(), deleteApTask);
    }

    @Override
    public void removeDevice() {
        deleteApTask = createDeleteTask();
        model.removeSharedAp(apInfo.getDeviceId(), apInfo.getApId(), deleteApTask);
    }

    private MessageCallback createDeleteTask() {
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
                // Success needs what == 1 and a Boolean true in obj. The event is posted even when
                // the view is no longer active; only the closing is skipped.
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", apInfo.getDeviceId());
                    bundle.putString("child_id", apInfo.getApId());
                    EventBus.getDefault().post(new DeviceEvent(DeviceEvent.DEVICE_DELETE_ACTION, bundle));
                    if (viewRef.get().isViewActive()) {
                        viewRef.get().closeView();
                    }
                } else if (!viewRef.get().isViewActive()) {
                    return;
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_setting_delete_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
    }

    @Override
    public void release() {
        super.release();
        if (deleteApTask != null) {
            deleteApTask.cancel();
            deleteApTask = null;
        }
    }
}
