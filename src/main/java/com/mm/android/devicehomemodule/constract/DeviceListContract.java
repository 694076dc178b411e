/*
 * Declares the presenter and view sides of the device list screen. The presenter holds the
 * devices, paging, selection, search key, edit mode, online and camera filter, and sort state. The
 * view only shows loading, empty and refresh states and the list it is handed. showDevices
 * receives DeviceTitleItem entries rather than DHDevice objects, with the online filter flag and
 * sort state passed alongside them.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_home.entity.DeviceTitleItem;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListContract {

    public interface DeviceListPresenter extends Presenter {
        List<DHDevice> getDevices();

        DHChannel getChannel(DHDevice device);

        void refreshDevices();

        void loadMore();

        /**
         * Silences the alarm of the device.
         */
        void removeDevice(DHDevice device);

        boolean isDeviceSelected(long deviceId);

        void clearSelection();

        /**
         * Selection is keyed by a device id of type long, the same key that isDeviceSelected and
         * selectChannel take.
         */
        long getSelectedId();

        void setSearchKey(String key);

        void setEditMode(boolean isEditMode);

        /**
         * Both filter flags are set in one call, so changing one means passing the current value
         * of the other.
         */
        void applyFilter(boolean isOnlyOnline, boolean isShowCamera);

        int getDeviceCount();

        DeviceHomeHelper.ListSortState getSortState();

        void addDevice(String uuid, String sn, boolean isOnline);

        void selectChannel(long deviceId);

        boolean isEditMode();
    }

    public interface DeviceListView extends BaseView {
        void setEmptyVisible(boolean isVisible);

        void showLoading();

        /**
         * Ends a pull under way.
         */
        void stopRefreshing();

        void hideLoading();

        void setDeviceMode(DeviceMode deviceMode, boolean isChanged);

        void showDevices(List<DeviceTitleItem> devices, boolean isOnlyOnline, boolean isAll, DeviceHomeHelper.ListSortState sortState, boolean isNotRefresh);
    }
}
