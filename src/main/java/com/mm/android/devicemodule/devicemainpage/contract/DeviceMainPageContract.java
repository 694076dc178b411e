/*
 * Pairs a view and a presenter for a device's main page. The presenter loads a device by id,
 * refreshes it, adds or deletes children, unbinds, and answers online, shared and edit queries.
 * The view receives the same ChildGroup lists that the expandable child adapter binds, with calls
 * for empty, reset and refresh states.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class DeviceMainPageContract {

    /**
     * Screen-side callbacks. They cover the channel or AP groups, the refresh and offline states,
     * talk and the siren countdown.
     */
    public interface DeviceMainPageView extends BaseView {

        void setChildList(List<ChildGroup> children);
        void setTitle(String title);
        void notifyChildListChanged();
        void onChildListEmpty();
        void notifyChildListReset();
        void showUpgradeDialog(String description, String version);
        void onRefreshFinished();
        void onTalkStarted();
        void setRefreshing(boolean refreshing);
        void showPasswordInputDialog(boolean isIpc);
        void updateTalkState(boolean talking);
        void showOfflineView(boolean offline);
        void updateSceneMode(String sceneMode);
        void refreshHeader();
        void updateCountDown(int count);
        void showTalkErrorTip(int resId);
    }

    /**
     * Holds the loaded device. Its queries answer from that device, so loadDevice or setDevice
     * should come first.
     */
    public interface DeviceMainPagePresenter extends Presenter {
        /**
         * The group position, name, serial and type match the fields the child adapter reports for
         * an add. isAdd tells adding apart from other changes.
         */
        void addChannel(int groupPosition, String channelName, String serial, boolean isAdd, DeviceMainPageHelper.ChildType type);
        DHDevice getDevice();
        boolean canEditChild(String serial, String port);
        void refresh();
        void loadDevice(String devId);
        void showDetail();
        void unbind();
        void deleteDevice(String devId);
        /**
         * isOffline asks about the loaded device, while isOnline judges any status string passed
         * in.
         */
        boolean isOffline();
        boolean isOnline(String status);
        boolean isShared();
        void setDevice(DHDevice device);
        void start();
    }

}
