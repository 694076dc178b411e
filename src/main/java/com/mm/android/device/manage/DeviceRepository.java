/*
 * Declares a device store with read methods and update methods. The read methods return devices,
 * lite entries, channels, APs, extras and groups directly. The update methods return void and each
 * carries one value or a small set of values, mostly keyed by a String deviceId with an optional
 * channelId or apId. Only queryDeviceInfo takes a Handler, so it alone reports through a callback,
 * and no method declares a checked exception. Groups are addressed by a long groupId, and most
 * status, battery, signal and time values are passed as Strings.
 */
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
    void queryDeviceInfo(String deviceId, Handler handler);


    /**
     * Channel ids are Strings here, as in most methods, but updateDeviceStatus and isGroupChannel
     * take an int, so callers holding one form must convert to the other.
     */
    void updateCameraStatus(String deviceId, String channelId, String state);

    /**
     * updateWifi, setBatteryInfo and updateChannelElectric take four, five and six String
     * arguments.
     */
    void updateWifi(String deviceId, String linkEnable, String ssid, String intensity);

    void setBatteryInfo(String deviceId, String type, String electric, String alkalineBattery, String litium);

    /**
     * Channel-level twin of setBatteryInfo: after channelId come type, electric, alkalineBattery
     * and litium in the same order.
     */
    void updateChannelElectric(String deviceId, String channelId, String type, String electric, String alkalineBattery, String litium);

    /**
     * Takes a boolean flag plus a version String.
     */
    void setDeviceCanBeUpgrade(String deviceId, boolean canBeUpgrade, String version);

    /**
     * Keyed by device and AP, with an upgrade flag and a version.
     */
    void setApCanBeUpgrade(String deviceId, String apId, boolean canBeUpgrade, String version);

    /**
     * Unlike setApCanBeUpgrade it carries no version string, only the device id, the AP id and a
     * flag.
     */
    void setApUpgradeStatus(String deviceId, String apId, boolean canBeUpgrade);

    /**
     * The time is a long; updateLiveShareInfo adds a String value.
     */
    void updateLiveShareExpire(String deviceId, String channelId, long time);

    void updateLiveShareInfo(String deviceId, String channelId, long time, String token);

    /**
     * The second argument is an int even though it is named channelId; elsewhere channel ids are
     * Strings.
     */
    void updateDeviceStatus(String deviceId, int channelId);

    /**
     * Takes a typed DHDoorLockState rather than the String values most setters use;
     * updateNetworkSignal below does the same with DHNetworkSignal.
     */
    void updateDoorLockState(String deviceId, DHDoorLockState state);

    void updateNetworkSignal(String deviceId, DHNetworkSignal signal);

    /**
     * groupId is a long here, the same type used by getDevicesByGroup.
     */
    void saveDevices(long groupId, List<DHDevice> deviceList);


    void saveGroups(List<DHGroup> groups);

    /**
     * movedDevices maps String keys to Long values.
     */
    void updateGroup(DHGroup group, List<BaseDeviceLite> devices, List<BaseDeviceLite> deletedDevices, Map<String, Long> movedDevices);

    void saveElectricInfo(String deviceId, List<DeviceEletricInfo> electricInfos);

    /**
     * Both flags are booleans with no other arguments, so swapping them still compiles; keep the
     * isCacheAll, isContentMenu order.
     */
    void setDeviceFlags(boolean isCacheAll, boolean isContentMenu);

    /**
     * Stores BaseDeviceLite entries under a long groupId, the same types that
     * getBaseDevicesByGroup and listDevices accept and return.
     */
    void saveLiteDevices(long groupId, List<BaseDeviceLite> devices);

    /**
     * lastUpdate is a long.
     */
    void saveChannels(List<DHChannel> channels, long lastUpdate);

    /**
     * Returns the device with no checked exception, unlike DeviceOperator.getDevice, which
     * declares BusinessException.
     */
    DHDevice getDevice(String deviceId);

    void saveDevice(DHDevice device);

    void saveAp(DHAp ap);

    /**
     * Saves the device object like saveDevice, but leaves the order of the full device list as it
     * is.
     */
    void updateDevice(DHDevice device);

    void deleteDeviceField(String deviceId, String apId);

    void removeChannel(String deviceId, String channelId);

    void updateChannelCover(String deviceId, String channelId, String picType, String picUrl);

    /**
     * Channel form of updateWifi: linkEnable, ssid and intensity keep the same order after
     * channelId.
     */
    void updateChannelWifi(String deviceId, String channelId, String linkEnable, String ssid, String intensity);

    void setApShareToOthers(String deviceId, String apId, boolean shareToOthers);

    void saveWifiStates(String deviceId, List<WifiStateInfo> wifiStateInfos);

    void updateGroups(List<DHGroup> groups);

    List<DHGroup> getGroups();

    void saveGroupDeviceOrder(long groupId, List<String> deviceIds);

    void clearDevice(String deviceId);

    void updateDevicePassword(String deviceId, String password);

    void setChannelStatus(String deviceId, String channelId, String status);

    /**
     * status and expireTime are both Strings, so the compiler cannot catch them being passed in
     * the wrong order.
     */
    void saveStorageStrategy(String deviceId, String channelId, String status, String expireTime);

    void removeGroupsByIds(List<Long> groupIds);

    List<DHDevice> getDevices();

    List<DHDevice> getDevicesByType(String catalog);

    void setDeviceStatus(String deviceId, String status);

    void setShareToOthers(String deviceId, String channelId, String shareToOthers);

    void updateWeather(String deviceId, String temperature, String dayWeather, String nightWeather);

    List<DHDevice> getDeviceList();

    List<DHDevice> getDevicesByGroup(long groupId);

    void markUpgradeSuccess(String deviceId);


    void setSdcardStatus(String deviceId, String sdcardStatus);

    void setChannelRemindStatus(String deviceId, String channelId, String remindStatus);

    List<BaseDeviceLite> getBaseDevicesByGroup(long groupId);

    /**
     * groupId is a long.
     */
    List<BaseDeviceLite> listDevices(long groupId, boolean isRefresh);

    List<DHDeviceLite> getDeviceLites();

    /**
     * Changes the cached device name.
     */
    void renameDevice(String deviceId, String newName);


    void clear();

    /**
     * @param deviceId 设备ID
     */
    List<DHChannel> getChannels(String deviceId);

    /**
     * Device-level setters take an (id, value) pair.
     */
    void setEncryptMode(String deviceId, String encryptMode);

    void updateSceneMode(String deviceId, String sceneMode);

    List<DHAp> getAps(String deviceId);

    void updateShareState(String deviceId, String shareToOthers);

    void updateGatewayDeviceName(String deviceId, String apId, String apName);

    DHDeviceExtra getDeviceExtra(String deviceId);

    void updateRegion(String deviceId, String region);

    /**
     * Looks up one channel by deviceId and channelId.
     */
    DHChannel getChannel(String deviceId, String channelId);

    void setApEnable(String deviceId, String apId, String apEnable);

    /**
     * Takes no channel id, unlike setChannelStatus, so it is the only channel status setter here
     * keyed by the device alone.
     */
    void setChannelsStatus(String deviceId, String status);

    /**
     * Looks up one AP by deviceId and apId.
     */
    DHAp getAp(String deviceId, String apId);

    /**
     * AP counterpart of setChannelsStatus: it takes only the device id and status, while
     * setApStatus narrows to one apId.
     */
    void setApsStatus(String deviceId, String status);

    DHChannelExtra getChannelExtra(String deviceId, String channelId);

    void updateFlowState(String deviceId, String flowTableId);

    void updateSpeechState(String deviceId, String speechState);

    void saveChannelResult(String deviceId, String panoUrl);

    void removeDevice(String deviceId);

    void setApStatus(String deviceId, String apId, String status);

    void updateOverturnStatus(String deviceId, String channelId, String status);

    /**
     * The second key is an apId, the same id that setApStatus and getAp use; updateChannelSignal
     * follows this shape with intensity.
     */
    void updateChannelBattery(String deviceId, String apId, String electric);

    void updateChannelSignal(String deviceId, String apId, String intensity);

    /**
     * The only boolean query here; the channel is passed as an int, matching updateDeviceStatus.
     */
    boolean isGroupChannel(String deviceId, int channelId);

    void onChannelModified(String deviceId, String channelId);

    void setDevicePassword(String deviceId, String password);

    void setPreviewPassword(String deviceId, String password);

    void updateChannelName(String deviceId, String channelId, String channelName);

    /**
     * Keyed by deviceId and apId with the state as a String, matching setApStatus and setApEnable.
     */
    void setDoorStatus(String deviceId, String apId, String state);
}
