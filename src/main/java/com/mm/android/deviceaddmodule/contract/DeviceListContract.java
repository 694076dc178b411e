package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Contract for a device list that can be refreshed, selected or removed by serial number.
 */
public interface DeviceListContract {
    interface View2 extends BaseView<Presenter> {
        void onRefresh();

        void onSelect(String sn);

        void onRemove(String sn);
    }

    interface Presenter {
        /**
         * gateway selects which kind of devices is returned.
         */
        List<DHDevice> getDevices(boolean gateway);

        int getCount();

        /**
         * position is an index into the list being shown.
         */
        void onItemClick(int position);
    }
}
