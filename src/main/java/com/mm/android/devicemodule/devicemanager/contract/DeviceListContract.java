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

        void clear();

        void select(DHDevice device);

        void setKeyword(String keyword);

        List<DHDevice> getDevices();

        void refresh();

        void load();

        void setRefreshing(boolean refreshing);

        /**
         * Returns the matches directly, while setKeyword returns nothing.
         */
        List<DHDevice> filterDevices(String keyword);

        void handleData(DataInfo dataInfo);
    }

    interface DeviceListView extends BaseView {
        void showProgress();

        void hideProgress();

        /**
         * The sort state comes with the list, so the view needs no call back to getSortState.
         */
        void showDevices(List<DHDevice> devices, DeviceMainPageHelper.ListSortState sortState);
    }

}
