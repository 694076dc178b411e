package com.mm.android.devicemodule.devicemainpage.contract;

import android.content.Intent;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Contract for device add, update and remove notifications. Its presenter reads the device from
 * the launching intent.
 */
public class DeviceDetailContract {

    public interface DeviceDetailView extends BaseView {
        void onUpdateDevice(DHDevice device);
        void onAddDevice(DHDevice device);
        void onRemoveDevice(DHDevice device);
    }

    public interface DeviceDetailPresenter extends Presenter {
        void dispatchIntentData(Intent intent);
    }

}
