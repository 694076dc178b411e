package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Pairs the device main page view with its presenter. The presenter drives the page through the
 * view calls below.
 */
public class DeviceMainPageContract {

    /**
     * Screen-side callbacks. They cover the channel or AP groups, the loading and edit states, and
     * the item counts.
     */
    public interface DeviceMainPageView extends BaseView {

        void showChildren(List<ChildGroup> children);
        void showToast(String msg);
        void showContent();
        void hideContent();
        void refreshList();
        void showDialog(String cancel, String sure);
        void finishView();
        void showTitle();
        void setSwitchEnabled(boolean enabled);
        void setLoading(boolean loading);
        void setExpanded(boolean expanded);
        void setEditMode(boolean editMode);
        void showError(String msg);
        void hideLoading();
        void showCount(int count);
        void updateCount(int count);
    }

    /**
     * Page logic. setDevice or loadDevice supplies the device that the other queries work on.
     */
    public interface DeviceMainPagePresenter extends Presenter {
        void addChannel(int groupPosition, String channelName, String serial, boolean isAdd, DeviceMainPageHelper.ChildType type);
        DHDevice getDevice();
        boolean canEditChild(String serial, String port);
        void refresh();
        void loadDevice(String devId);
        void showDetail();
        void unbind();
        void deleteDevice(String devId);
        boolean isOffline();
        boolean isOnline(String status);
        boolean isShared();
        void setDevice(DHDevice device);
        void start();
    }

}
