/*
 * Declares the device home data contract: per-user settings for list mode, default group and a
 * dialog flag; loads of devices, groups, alarm messages and push status whose results come back
 * through a supplied Handler; and direct reads of cached device and group data.
 */
package com.mm.android.devicehomemodule.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.BaseModel;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceHomeDataSource extends BaseModel {

    int getDeviceMode();

    void setDeviceMode(int mode);

    void setDefaultGroup(long groupId);

    long getDefaultGroup();

    /**
     * In the implementation shown, a groupId equal to DeviceLoginHelper.INVALID_ID means the
     * account's default group.
     */
    void loadDevices(long groupId, List<BaseDeviceLite> lites, Handler handler);

    void loadLiteDevices(Handler handler);

    void loadGroupDevices(long groupId, Handler handler);

    void loadAlarmMessages(List<BaseDeviceLite> lites, Handler handler);

    void setDeviceListFlags(boolean isThingsDevice, boolean isWifiDevice);

    void closeCamera(String deviceID, String channelID, boolean isOpen, Handler handler);

    void setNeedShowDialog();

    boolean isNeedShowDialog();

    void loadChannelStatus(int channelType, String deviceId, Handler handler);

    void loadAllStatus(Handler handler);

    void clearDeviceCache();

    List<BaseDeviceLite> getDevicesInGroup(long groupId);

    List<DHDevice> getDeviceList();

    List<BaseDeviceLite> getGroupDevices(long groupId, boolean onlyLocalCache);

    void loadGroups(Handler handler);

    void loadGroupList(Handler handler);
    void release();
}
