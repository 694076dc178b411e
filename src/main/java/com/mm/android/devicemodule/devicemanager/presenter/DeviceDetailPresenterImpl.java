/*
 * Holds the cached device named by the device_id argument, so the detail view can read it through
 * getDevice.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.DeviceDetailContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class DeviceDetailPresenterImpl<T extends DeviceDetailContract.DeviceDetailView> extends BasePresenter<T> implements DeviceDetailContract.DeviceDetailPresenter {

    public DeviceDetailPresenterImpl(T view) {
        super(view);
    }

    protected DHDevice device;

    @Override
    public void handleArguments(Bundle bundle) {
        // A null bundle leaves device as it was, so getDevice returns null until arguments with an
        // id have been handled.
        if (bundle != null) {
            String deviceId = bundle.getString("device_id");
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        }
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    /**
     * Nothing to release: this presenter starts no requests and holds no model.
     */
    @Override
    public void release() {

    }
}
