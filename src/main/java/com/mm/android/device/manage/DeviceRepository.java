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
    void loadDeviceAsync(String id, Handler handler);

    /**
     * Synchronous, like most methods here; only loadDeviceAsync takes a Handler.
     */
    void updateDeviceName(String deviceId_id, String deviceType, String deviceName);


    /**
     * Writes one field for a device; the name and value are both Strings.
     */
    void updateDeviceField(String deviceId, String signalType, String signalName);

    /**
     * updateDeviceFields, updateDeviceFieldsExt and updateDeviceFieldsFull each add one String
     * argument to the previous one.
     */
    void updateDeviceFields(String key, String userId, String deviceTypes, String deviceTime);

    void updateDeviceFieldsExt(String key, String userId, String deviceTypes, String deviceTime, String value);

    void updateDeviceFieldsFull(String key, String userId, String deviceTypes, String deviceTime, String value, String extra);

    /**
     * Takes a boolean flag plus a deviceTypes String.
     */
    void updateDeviceFlag(String key, boolean isFeatured, String deviceTypes);

    /**
     * Keyed by device and channel, with an online flag and a name.
     */
    void updateDeviceOnline(String deviceId, String channelId, boolean isOnline, String name);

    void setDeviceFlag(String deviceId, String channelId, boolean flag);

    /**
     * The time is a long; updateDeviceTimestampExt adds a String value.
     */
    void updateDeviceTimestamp(String deviceId, String channelId, long time);

    void updateDeviceTimestampExt(String deviceId, String channelId, long time, String value);

    void setDeviceIntValue(String deviceId, int value);

    void setDoorLockState(String deviceId, DHDoorLockState state);

    void setNetworkSignal(String deviceId, DHNetworkSignal signal);

    /**
     * groupId is a long here, the same type used by getDevicesByGroupId.
     */
    void saveDevicesToGroup(long groupId, List<DHDevice> deviceList);


    void saveGroups(List<DHGroup> groups);

    /**
     * idMap maps String keys to Long values.
     */
    void updateGroup(DHGroup group, List<BaseDeviceLite> devices, List<BaseDeviceLite> otherDevices, Map<String, Long> idMap);

    /**
     * Despite its name, channelId is a list of electric info entries.
     */
    void saveElectricInfo(String deviceId, List<DeviceEletricInfo> channelId);

    /**
     * Both arguments are booleans despite their names.
     */
    void setDbFlags(boolean deviceType, boolean parentHouseId);

    /**
     * Keyed by a long.
     */
    void saveBaseDevices(long key, List<BaseDeviceLite> value);

    /**
     * parentHouseId is a long.
     */
    void saveChannels(List<DHChannel> channels, long parentHouseId);

    /**
     * Returns a single device by id; saveDevice is the write counterpart.
     */
    DHDevice queryDevice(String id);

    void saveDevice(DHDevice entity);

    void saveAp(DHAp ap);

    /**
     * Takes the device object rather than an id; deleteDeviceById is the id form.
     */
    void removeDevice(DHDevice currentGroup);

    void deleteDeviceField(String key, String groups);

    void deleteDeviceItem(String houseId, String loadToDB);

    void deleteDeviceItemExt(String groups, String reanme, String houseName, String period);

    void deleteDeviceItemFull(String groupId, String houseId, String houseId1, String houseId2, String loadToDB);

    /**
     * The third argument is a boolean.
     */
    void deleteDeviceFlag(String key, String houseId, boolean handler);

    /**
     * Despite its name, userId is the list of wifi states.
     */
    void saveWifiStates(String groups, List<WifiStateInfo> userId);

    /**
     * Takes group objects; removeGroupsByIds takes their Long ids instead.
     */
    void removeGroups(List<DHGroup> groups);

    List<DHGroup> getAllGroups();

    /**
     * The first argument is a long and the second a list of Strings.
     */
    void saveGroupDeviceIds(long deviceTypes, List<String> deviceTypes1);

    void clearDevice(String key);

    void clearDeviceField(String deviceId, String houseId);

    void clearDeviceItem(String key, String houseId, String userId);

    void clearDeviceItemExt(String key, String houseId, String userId, String houseId1);

    /**
     * Group ids are passed as Longs.
     */
    void removeGroupsByIds(List<Long> period);

    /**
     * Returns a list without a Handler.
     */
    List<DHDevice> getAllDevicesCached();

    List<DHDevice> getDevicesByType(String id);

    void setDeviceStatus(String id, String houseId);

    void setDeviceStatusExt(String id, String houseId, String userId);

    void setDeviceStatusFull(String id, String houseId, String userId, String period);

    /**
     * Synchronous; returns the list directly.
     */
    List<DHDevice> getOnlineDevices();

    /**
     * Keyed by a long group id.
     */
    List<DHDevice> getDevicesByGroupId(long type);

    void deleteDeviceById(String id);


    /**
     * @param houseId 房间ID
     */
    void setDeviceOnline(String reanme, String houseId);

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
    List<BaseDeviceLite> getBaseDevices(long houseId, boolean handler);

    List<DHDeviceLite> getAllDeviceLites();

    /**
     * setDeviceRoomExt adds a userId.
     */
    void setDeviceRoom(String id, String houseId);


    void setDeviceRoomExt(String id, String houseId, String userId);

    /**
     * Takes no key and returns nothing.
     */
    void clearAllDevices();

    /**
     * @param deviceId 设备ID
     */
    List<DHChannel> getChannels(String deviceId);

    /**
     * Each Ext variant adds a userId to the same (id, houseId) pair.
     */
    void setChannelName(String id, String houseId);

    void setChannelNameExt(String id, String houseId, String userId);

    void setChannelEnabled(String id, String houseId);

    void setChannelEnabledExt(String id, String houseId, String userId);

    /**
     * Returns the APs of one device.
     */
    List<DHAp> getAps(String deviceId);

    void setApName(String id, String houseId);

    void setApNameExt(String id, String houseId, String userId);

    /**
     * Single extra record for the id passed in.
     */
    DHDeviceExtra getDeviceExtra(String currentGroup);

    void setDeviceExtra(String id, String houseId);

    void setDeviceExtraExt(String id, String houseId, String userId);

    /**
     * Looks up one channel by deviceId and a second String key.
     */
    DHChannel getChannel(String deviceId, String name);

    void setChannelValue(String id, String houseId, String userId);

    void setChannelSwitch(String id, String houseId);

    void setChannelSwitchExt(String id, String houseId, String userId);

    void setChannelMode(String id, String houseId);

    /**
     * Looks up one AP by deviceId and a second String key.
     */
    DHAp getAp(String deviceId, String purpose);

    void setApStatus(String id, String houseId);

    void setApMode(String id, String houseId);

    void setApLevel(String id, String houseId);

    /**
     * Looks up by both deviceId and channelId.
     */
    DHChannelExtra getChannelExtra(String deviceId, String channelId);

    void setChannelExtra(String id, String houseId);

    void setChannelSecret(String id, String houseId);

    void setChannelTag(String id, String houseId);
}
