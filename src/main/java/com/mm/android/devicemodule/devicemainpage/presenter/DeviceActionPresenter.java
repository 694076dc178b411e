/*
 * Looks up a device in the device cache by the id in the launching intent, then tells the view
 * what kind of device it is through one of three callbacks. The device stays in a field until
 * onDestroy clears it.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemainpage.contract.DeviceDetailContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class DeviceActionPresenter<T extends DeviceDetailContract.DeviceDetailView>
        extends BasePresenter<T>
        implements DeviceDetailContract.DeviceDetailPresenter {

    DHDevice device;
    public DeviceActionPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        String deviceId = intent.getStringExtra("device_id");
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        refreshView();
    }

    protected void refreshView(){
        // The checks run in this order, so a single-channel or AX device gets onRemoveDevice even
        // if it is also a smart lock. Only a device that matches neither test gets onAddDevice.
        if(DeviceUtils.isSingleChannelDevice(device) || DeviceAbilityChecker.isAXDevice(device)){
            viewRef.get().onRemoveDevice(device);
        }else if(DeviceUtils.isSmartLockDevice(device)){
            viewRef.get().onUpdateDevice(device);
        }else {
            viewRef.get().onAddDevice(device);
        }
    }

    @Override
    public void onDestroy() {
        device = null;
    }
}
