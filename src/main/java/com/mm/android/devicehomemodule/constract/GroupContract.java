package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

/**
 * Presenter and view contract of the device home: the groups, the account's do-not-disturb
 * switch and the large or small device layout.
 */
public interface GroupContract {
    public interface GroupPresenter extends Presenter {
        /**
         * Shows the stored do-not-disturb state and asks the server for the current one.
         */
        void initData();

        void loadGroups();

        long getLastGroupId();

        void setLastGroupId(long lastGroupId);

        boolean isDisturbOff();

        /**
         * False while the server's groups wait to be synced.
         */
        boolean isGroupSynced();

        void syncGroups();

        void switchDisturbState();

        /**
         * The switch was tapped: it is switched, or notification permission is asked first.
         */
        void onDisturbClick();

        void onNotificationResult(boolean granted);

        void playGroup(DHGroup group);

        void switchDeviceMode();

        boolean isLocalMode();

        /**
         * The accessory is an alarm input, whose linkage is offered after pairing.
         */
        boolean isAlarmInputAp(String devId, String apId);

        void onDestroy();
    }

    public interface GroupView extends BaseView {
        /**
         * Asks to allow notifications before reminders are turned on.
         */
        void showLoading();

        /**
         * The groups could not be loaded.
         */
        void hideLoading();

        void setDeviceMode(DeviceMode deviceMode);

        void showGroups(List<DHGroup> groups);

        void updateGroups(List<DHGroup> groups);

        /**
         * The switch is waiting for the server.
         */
        void setEditable(boolean isEditable);

        /**
         * Shows the do-not-disturb state (true: messages are received).
         */
        void setSaveEnabled(boolean isSaveEnabled);
    }
}
