/*
 * Declares the device cache contract. It covers devices, their lite and extra records, group
 * membership and per-group sort entries. Group-scoped calls take a long group id. Device-scoped
 * calls take a device id, or a mutiId, whose name is kept as it stands. Membership changes name
 * the channels and aps involved by id lists. Sort entries are saved, read, cleared and deleted per
 * group, parallel to the group device lists.
 */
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
 * Contract for the device cache, implemented by DeviceServiceImpl. There, a group id of
 * DeviceLoginHelper.INVALID_ID selects the ungrouped device list rather than a group.
 */
public interface DeviceService {
    void release();
    List<BaseDeviceLite> getGroupDevices(long groupId);
    BaseDeviceLite getGroupDevice(long groupId, String deviceId);
    DHDeviceLite getDeviceLite(String deviceId);
    void saveDeviceLite(DHDeviceLite deviceLite);
    void saveGroupDevices(long groupId, List<BaseDeviceLite> deviceLites);
    void updateDeviceLite(DHDeviceLite deviceLite);
    void saveDevice(DHDevice device);
    void deleteDevice(String deviceId);
    /**
     * Deletes all aps under the given mutiId, while deleteAp removes only one.
     */
    void deleteAps(String mutiId);
    /**
     * Deletes all channels under the given mutiId, while deleteChannel removes only one.
     */
    void deleteChannels(String mutiId);
    void deleteChannel(String deviceId, String channelId);
    void deleteAp(String deviceId, String apId);
    void deleteGroup(long groupId);
    void deleteGroupDevices(List<Long> groupIds);
    /**
     * Adds a device to a group together with the listed channel ids and ap ids.
     */
    void addGroupDevice(long groupId, String deviceId, List<String> channelIdList, List<String> apIdList);
    /**
     * The lists name the channel ids and ap ids to take out of the group's entry for this device.
     */
    void updateGroupDevice(long groupId, String deviceId, List<String> removedChannelIdList, List<String> removedApIdList);
    void clear();
    void reset();
    /**
     * The only lookup keyed by mutiId rather than deviceId.
     */
    DHDevice getDevice(String mutiId);
    void updatePassword(String deviceId, String password);
    /**
     * Sits beside updatePassword and savePreviewPassword; the preview variant takes an already
     * encrypted value.
     */
    void saveDevicePassword(String deviceId, String password);
    void savePreviewPassword(String deviceId, String encryptPreviewPassword);
    void saveExtraAction(String deviceId, String panoUrl);
    void updateStatus(String deviceId, String status);
    void updateSdcardStatus(String deviceId, String sdcardStatus);
    void saveExtraStatus(String deviceId, String speechState);
    void updateName(String deviceId, String name);
    void updateEncryptMode(String deviceId, String encryptMode);
    void saveExtraTag(String deviceId, String region);
    void updateSceneMode(String deviceId, String sceneMode);
    void updateShareToOthers(String deviceId, String shareToOthers);
    void updateLockState(String deviceId, DHDoorLockState doorLockState);
    void updateNetworkSignal(String deviceId, DHNetworkSignal networkSignal);
    void updateWifi(String deviceId, String linkEnable, String ssid, String intensity);
    void saveExtraSettings(String deviceId, String temperature, String dayWeather, String nightWeather);
    void updateElectric(String deviceId, String type, String electric, String alkElec, String litElec);
    List<DHDevice> getDevicesByType(String catalog);
    void updateUpgradeInfo(String deviceId, boolean canBeUpgrade, String version);
    void finishUpgrade(String mutiId);
    DHDeviceExtra getDeviceExtra(String deviceId);
    /**
     * Saves one sort entry under an explicit group id, while saveDeviceSorts takes a list with no
     * group id argument.
     */
    void saveDeviceSort(DHDeviceSort deviceSort, long groupId);
    void saveDeviceSorts(List<DHDeviceSort> dhDeviceSortList);
    DHDeviceSort getDeviceSort(long groupId, String deviceId);
    void deleteGroupDevice(long groupId, String deviceId);
    void clearDeviceSorts(long groupId);
    /**
     * Batch form of clearDeviceSorts, mirroring deleteGroupDevices for the same group ids.
     */
    void deleteDeviceSorts(List<Long> groupIds);
    List<DHDeviceSort> getDeviceSorts(long groupId);
}
