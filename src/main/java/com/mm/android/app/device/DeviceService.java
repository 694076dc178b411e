package com.mm.android.app.device;

import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;

import java.util.List;

/**
 * Contract for the device cache, implemented by DeviceManager2. There, a group id of
 * DeviceLoginHelper.INVALID_ID selects the ungrouped device list rather than a group.
 */
public interface DeviceService {
    BaseDeviceLite getBaseDevice(long groupId, String deviceId);
    DHDeviceLite getDeviceLite(String deviceId);
    List<BaseDeviceLite> getDevices(long groupId);
    void addDeviceToGroup(long groupId, String deviceId, List<String> channelIdList, List<String> apIdList);
    void saveDevices(long groupId, List<BaseDeviceLite> deviceList);
    void saveDevice(DHDevice device);
    void saveDeviceLite(DHDeviceLite deviceLite);
    void insertDeviceSort(DHDeviceSort deviceSort, long groupId);
    void setDoorLockState(String deviceId, DHDoorLockState doorLockState);
    void setNetworkSignal(String deviceId, DHNetworkSignal networkSignal);
    void removeChannelFromGroup(String deviceId, String channelId);
    void setDeviceExtraCredentials(String deviceId, String cloudEncryptPassword, String previewEncryptPassword, String aoiUserName);
    void setDeviceLoginInfo(String deviceId, String localName, String localDevIp, String localDevType, String defaultPassword);
    void setDeviceOnline(String deviceId, boolean isOnline, String status);
    void deleteGroups(List<Long> allGroupIdList);
    DHDeviceSort getDeviceSort(long groupId, String deviceId);
    void clearDevices(long groupId);
    void removeDeviceFromGroup(long groupId, String deviceId, List<String> selectChannelIdList, List<String> selectedApIds);
    void deleteDeviceLite(DHDeviceLite deviceLite);
    void saveDeviceSorts(List<DHDeviceSort> deviceSortList);
    /**
     * In DeviceManager2 this deletes every cached row for the device across all device tables.
     */
    void bindDevice(String deviceId);
    void removeApFromGroup(String deviceId, String apId);
    void setDeviceLoginDetails(String deviceId, String userName, String password, String loginType);
    /**
     * In DeviceManager2 clearCache only drops DAO references, while clearAll deletes the table
     * contents.
     */
    void clearCache();
    void clearAll();
    void clearDeviceSortsByGroup(long groupId);
    void deleteDeviceSort(long groupId, String deviceId);
    void deleteDeviceSortsForGroups(List<Long> groupIdList);
    void clearDeviceGroups(String mutiId);
    void setDeviceField(String deviceId, String ypsserverip);
    List<DHDeviceSort> getDeviceSorts(long groupId);
    void clearDeviceExtras();
    void clearDeviceChannels(String mutiId);
    void setDevicePassword(String mutiId, String newPwd);
    DHDevice getDevice(String mutiId);
    void setPreviewPassword(String previewPassword, String deviceId);
    List<DHDevice> listDevices(String deviceId);
    void setDeviceExtraField(String extra, String database);
    void deleteDevice(String deviceId);
    void setDeviceProperty(String property, String deviceId);
    DHDeviceExtra getDeviceExtra(String deviceId);
    void setDeviceStatus(String status, String database);
    void setDeviceExtraProperty(String extra, String e4srcIp);
    void setDeviceAddress(String address, String ip);
    void setDeviceOwner(String owner, String database);
    void setDeviceExtraValue(String e4SdzIp, String deviceId);
    void setDeviceDetail(String detail, String deviceId);
    void setDeviceSecondary(String child, String ddnsUrl);
}
