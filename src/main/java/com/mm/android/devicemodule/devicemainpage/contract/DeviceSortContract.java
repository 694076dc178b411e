/*
 * Pairs a view and a presenter for reordering a device list. The presenter loads or reloads
 * devices and moves one range, and the view shows the list and its refresh state.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class DeviceSortContract {

    public interface DeviceSortView extends BaseView {
        void showDevices(List<DHDevice> devices);
        void setRefreshing(boolean refreshing);
    }

    public interface DeviceSortPresenter extends Presenter {
        void loadDevices();
        void reload();
        /**
         * Both arguments are positions in the list most recently passed to showDevices.
         */
        void selectRange(int fromPosition, int toPosition);
    }

}
