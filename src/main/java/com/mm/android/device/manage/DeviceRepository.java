package com.mm.android.device.manage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.List;
import java.util.Map;

/**
 * 设备仓库接口
 */
public interface DeviceRepository extends ProviderContract {
    /**
     * 根据设备ID查询设备
     * @param deviceId 设备ID
     * @return 设备基础信息
     */
    DHDeviceLite getDeviceLite(String deviceId);

    /**
     * 根据ID加载设备信息
     * @param id 设备ID
     * @param handler 操作结果回调
     */
    void queryDeviceInfo(String id, Handler handler);


    /**
     * Writes one field for a device; the name and value are both Strings.
     */
    void updateCameraStatus(String deviceId, String signalType, String signalName);

    /**
     * updateWifi, setBatteryInfo and updateChannelElectric take four, five and six String
     * arguments.
     */
    void updateWifi(String key, String userId, String deviceTypes, String deviceTime);

    void setBatteryInfo(String key, String userId, String deviceTypes, String deviceTime, String value);

    void updateChannelElectric(String key, String userId, String deviceTypes, String deviceTime, String value, String extra);

    /**
     * Takes a boolean flag plus a deviceTypes String.
     */
    void setDeviceCanBeUpgrade(String key, boolean isFeatured, String deviceTypes);

    /**
     * Keyed by device and AP, with an upgrade flag and a version.
     */
    void setApCanBeUpgrade(String deviceId, String channelId, boolean canBeUpgrade, String version);

    void setApUpgradeStatus(String deviceId, String channelId, boolean flag);

    /**
     * The time is a long; updateLiveShareInfo adds a String value.
     */
    void updateLiveShareExpire(String deviceId, String channelId, long time);

    void updateLiveShareInfo(String deviceId, String channelId, long time, String value);

    void updateDeviceStatus(String deviceId, int value);

    void updateDoorLockState(String deviceId, DHDoorLockState state);

    void updateNetworkSignal(String deviceId, DHNetworkSignal signal);

    /**
     * groupId is a long here, the same type used by getDevicesByGroup.
     */
    void saveDevices(long groupId, List<DHDevice> deviceList);


    void saveGroups(List<DHGroup> groups);

    /**
     * idMap maps String keys to Long values.
     */
    void updateGroup(DHGroup group, List<BaseDeviceLite> devices, List<BaseDeviceLite> otherDevices, Map<String, Long> idMap);

    void saveElectricInfo(String deviceId, List<DeviceEletricInfo> electricInfos);

    void setDeviceFlags(boolean isCacheAll, boolean isContentMenu);

    /**
     * Keyed by a long.
     */
    void saveLiteDevices(long key, List<BaseDeviceLite> value);

    /**
     * parentHouseId is a long.
     */
    void saveChannels(List<DHChannel> channels, long parentHouseId);

    /**
     * Returns a single device by id; saveDevice is the write counterpart.
     */
    DHDevice getDevice(String id);

    void saveDevice(DHDevice entity);

    void saveAp(DHAp ap);

    /**
     * Saves the device object like saveDevice, but leaves the order of the full device list as it
     * is.
     */
    void updateDevice(DHDevice currentGroup);

    void deleteDeviceField(String key, String groups);

    void removeChannel(String houseId, String loadToDB);

    void updateChannelCover(String groups, String reanme, String houseName, String period);

    void updateChannelWifi(String groupId, String houseId, String houseId1, String houseId2, String loadToDB);

    /**
     * The third argument is a boolean.
     */
    void setApFlagOnChannel(String key, String houseId, boolean handler);

    void saveWifiStates(String deviceId, List<WifiStateInfo> wifiStateInfos);

    /**
     * Takes group objects; removeGroupsByIds takes their Long ids instead.
     */
    void updateGroups(List<DHGroup> groups);

    List<DHGroup> getGroups();

    /**
     * The first argument is a long and the second a list of Strings.
     */
    void saveGroupDeviceOrder(long deviceTypes, List<String> deviceTypes1);

    void clearDevice(String key);

    void updateDevicePassword(String deviceId, String houseId);

    void setChannelStatus(String key, String houseId, String userId);

    void saveStorageStrategy(String key, String houseId, String userId, String houseId1);

    /**
     * Group ids are passed as Longs.
     */
    void removeGroupsByIds(List<Long> period);

    /**
     * Returns a list without a Handler.
     */
    List<DHDevice> getDevices();

    List<DHDevice> getDevicesByType(String id);

    void setDeviceStatus(String id, String houseId);

    void setShareToOthers(String id, String houseId, String userId);

    void updateWeather(String id, String houseId, String userId, String period);

    /**
     * Synchronous; returns the list directly.
     */
    List<DHDevice> getDeviceList();

    /**
     * Keyed by a long group id.
     */
    List<DHDevice> getDevicesByGroup(long type);

    void markUpgradeSuccess(String id);


    /**
     * @param houseId 房间ID
     */
    void setSdcardStatus(String reanme, String houseId);

    /**
     * @param houseId   房间ID
     */
    void setDeviceOnlineExt(String reanme, String houseId, String handler);

    /**
     * Keyed by a long.
     */
    List<BaseDeviceLite> getBaseDevicesByGroup(long id);

    /**
     * houseId is a long here, unlike the String houseId used elsewhere.
     */
    List<BaseDeviceLite> listDevices(long houseId, boolean handler);

    List<DHDeviceLite> getDeviceLites();

    /**
     * Changes the cached device name.
     */
    void renameDevice(String id, String houseId);


    /**
     * Takes no key and returns nothing.
     */
    void clear();

    /**
     * @param deviceId 设备ID
     */
    List<DHChannel> getChannels(String deviceId);

    /**
     * Device-level setters take an (id, value) pair.
     */
    void setEncryptMode(String id, String houseId);

    void updateSceneMode(String id, String houseId);

    /**
     * Returns the APs of one device.
     */
    List<DHAp> getAps(String deviceId);

    void updateShareState(String id, String houseId);

    void updateGatewayDeviceName(String id, String houseId, String userId);

    /**
     * Single extra record for the id passed in.
     */
    DHDeviceExtra getDeviceExtra(String currentGroup);

    void updateRegion(String id, String houseId);

    /**
     * Looks up one channel by deviceId and a second String key.
     */
    DHChannel getChannel(String deviceId, String name);

    void setApEnable(String id, String houseId, String userId);

    void setChannelsStatus(String id, String houseId);

    /**
     * Looks up one AP by deviceId and a second String key.
     */
    DHAp getAp(String deviceId, String purpose);

    void setApsStatus(String id, String houseId);

    /**
     * Looks up by both deviceId and channelId.
     */
    DHChannelExtra getChannelExtra(String deviceId, String channelId);

    void updateFlowState(String id, String houseId);

    void updateSpeechState(String id, String houseId);

    void saveChannelResult(String id, String houseId);

    void removeDevice(String deviceId);

    void setApStatus(String deviceId, String apId, String status);

    void updateOverturnStatus(String deviceId, String channelId, String status);

    void updateChannelBattery(String deviceId, String channelId, String electric);

    void updateChannelSignal(String deviceId, String channelId, String intensity);

    boolean isGroupChannel(String deviceId, int channelId);

    void onChannelModified(String deviceId, String channelId);

    void setDevicePassword(String deviceId, String password);

    void setPreviewPassword(String deviceId, String password);

    void deleteDeviceItem(String deviceId, String channelId, String channelName);

    void setDoorStatus(String deviceId, String apId, String state);
}
