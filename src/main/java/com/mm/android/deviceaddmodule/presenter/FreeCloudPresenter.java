/*
 * Reads the shared add info once, when the presenter is built, and passes the view its record-save
 * days and service time. activate later opens the device by the serial from that same shared info.
 * The view is held weakly, so activate does nothing once the view is gone.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.contract.RenameContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

/**
 * Shows the free cloud storage that came with the bind and opens the device's cloud storage to
 * take it.
 */
public class FreeCloudPresenter {
    WeakReference<RenameContract.View2> viewRef;

    public FreeCloudPresenter(RenameContract.View2 view) {
        viewRef = new WeakReference<>(view);
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        String serviceTime = DeviceAddManager.getInstance().getServiceTime();
        // TextUtils.isEmpty covers both null and "", so either case is shown as "0".
        view.setCloudInfo(info.getRecordSaveDays(), TextUtils.isEmpty(serviceTime) ? "0" : serviceTime);
    }

    public void activate() {
        RenameContract.View2 view = viewRef.get();
        if (view != null) {
            view.openDevicePreview(DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn(), "0");
        }
    }
}
