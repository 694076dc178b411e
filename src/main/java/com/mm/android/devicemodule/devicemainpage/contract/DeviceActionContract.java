package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Contract for device add, update and remove notifications. Its presenter adds nothing to
 * Presenter.
 */
public class DeviceActionContract {

    public interface DeviceActionView extends BaseView {
        void onUpdateDevice(DHDevice device);
        void onAddDevice(DHDevice device);
        void onRemoveDevice(DHDevice device);
    }

    public interface DeviceActionPresenter extends Presenter {

    }

}
