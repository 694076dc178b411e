/*
 * Backs a device's extra settings screen by taking the whole serialized DHDevice from the
 * "DHDEVICE_INFO" argument rather than looking it up in the model, and copying its id into the
 * base class's deviceId field.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.DeviceContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceMoreSettingPresenter<T extends DeviceContract.DeviceView, F extends DeviceModel> extends PresenterImpl<T, F> implements DeviceContract.DevicePresenter {

    protected DHDevice device;

    public DeviceMoreSettingPresenter(T view) {
        super(view);
    }

    @Override
    public boolean readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
            if (device != null) {
                deviceId = device.getDeviceId();
            }
        }
        // False when the bundle is null or carries no device, so the caller can close the screen.
        return null != device;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public void release() {
        super.release();
    }
}
