/*
 * Declares the device list page. The presenter loads, reloads, pages, searches and refreshes
 * DHDevice entries and opens detail pages. The view shows the list with the current sort state, a
 * loading indicator, messages by resource id and an empty state.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListContract {
    interface DeviceListPresenter extends Presenter {
        DeviceMainPageHelper.ListSortState getSortState();

        void reloadDevices();

        void enterDeviceDetail(DHDevice device);

        void refreshDevice(String deviceId);

        List<DHDevice> getDevices();

        void refreshView();

        void loadDevices();

        void loadMore(boolean refreshing);

        /**
         * Returns the matches directly, while refreshDevice returns nothing.
         */
        List<DHDevice> searchDevices(String keyword);

        void enterDetail(DataInfo dataInfo);
    }

    interface DeviceListView extends BaseView {
        void onDataEmpty();

        void showMessage(int resId);

        void showLoading();

        void dismissLoading();

        /**
         * Receives the sort state with each list, as the same ListSortState type that getSortState
         * returns.
         */
        void showDevices(List<DHDevice> devices, DeviceMainPageHelper.ListSortState sortState);
    }

}
