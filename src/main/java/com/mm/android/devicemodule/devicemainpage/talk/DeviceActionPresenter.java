package com.mm.android.devicemodule.devicemainpage.talk;

import android.content.Intent;

import com.mm.android.devicemodule.devicemainpage.contract.DeviceActionContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class DeviceActionPresenter<T extends DeviceActionContract.DeviceActionView>
        extends BasePresenter<T>
        implements DeviceActionContract.DeviceActionPresenter {

    DHDevice device;
    public DeviceActionPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        String deviceId = intent.getStringExtra("device_id");
        // Device is looked up in the cache by the "device_id" extra, and refreshView runs at once
        // on the result.
        device = ProviderLocator.getDeviceCacheManager().getDeviceById(deviceId);
        refreshView();
    }

    /**
     * Picks one of three view actions from the device type. The single-channel or AX check runs
     * first, so a device that also counts as a smart lock still gets onRemoveDevice.
     */
    protected void refreshView(){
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
