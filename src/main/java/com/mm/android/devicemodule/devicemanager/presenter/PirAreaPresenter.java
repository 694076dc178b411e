/*
 * Loads and saves a device's PIR detection area. dispatchIntentData looks up the device in the
 * cache. loadAreaSettings fetches the area from the model and passes its selection array and
 * radius to the view, and saveAreaSettings sends a radius and selection array back. Both requests
 * run through CallbackHandlers that show a progress dialog and ignore replies once the view is
 * inactive. unInit releases the model and cancels both handlers.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.DeviceSelectContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

public class PirAreaPresenter<T extends DeviceSelectContract.DeviceSelectView, F extends DeviceModel> extends BasePresenter<T> implements DeviceSelectContract.DeviceSelectPresenter {

    String deviceId;
    F model = (F) new DeviceModelImpl();
    MessageCallback loadTask;
    MessageCallback saveTask;
    DHDevice device;

    public PirAreaPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null && intent.getExtras() != null){
            deviceId = intent.getExtras().getString("device_id");
            // A missing device_id becomes "", so the cache lookup and later model calls get a
            // non-null id.
            if (deviceId == null) {
                deviceId = "";
            }
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        }
    }

    @Override
    public void loadAreaSettings() {
        loadTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()){
                    return;
                }
                // what 1 carries a PIRAreaInfo in obj. Otherwise arg1 is an error code, which is
                // mapped to a string resource for the toast.
                if (msg.what == 1) {
                    PIRAreaInfo pirAreaInfo = (PIRAreaInfo) msg.obj;
                    viewRef.get().showPirArea(pirAreaInfo.getBoolArray(), pirAreaInfo.getRadius());
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        model.getPirArea(deviceId, loadTask);
    }

    @Override
    public void saveAreaSettings(int radius, final SparseBooleanArray selectArr) {
        // Sends radius and selectArr to the model as given. On success, edit mode is turned off
        // before the toast and the delayed finish.
        saveTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()){
                    return;
                }
                if (msg.what == 1) {
                    // A what 1 reply whose obj is false changes nothing in the view.
                    if ((boolean) msg.obj) {
                        viewRef.get().setEditMode(false);
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_success);
                        // onSaveFinished runs on saveTask after 1000 ms. It checks again that the
                        // view is active, because the screen may have closed during the delay.
                        saveTask.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!viewRef.get().isViewActive()){
                                    return;
                                }
                                viewRef.get().onSaveFinished();
                            }
                        },1000);

                    }
                }else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        model.setPirArea(deviceId, radius, selectArr, saveTask);
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public boolean hasThreeAreas() {
        // Returns DeviceUtils.canEditPirArea for the current device.
        return DeviceUtils.canEditPirArea(device);
    }

    @Override
    public void unInit() {
        if (model != null){
            model.release();
            model = null;
        }

        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
    }
}
