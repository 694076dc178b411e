/*
 * Declares the cache operations for channels of a device: bulk saves of full DHChannel and lighter
 * DHChannelLite lists, reads, deletes at three scopes, and per-field updates keyed by device id
 * and channel id. A separate DHChannelExtra record is reachable through getChannelExtra and is
 * written by the extra-tag and extra-time updates.
 */
package com.mm.android.app.device;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.List;

public interface ChannelManager {
    void release();
    void saveNetChannels(List<DHChannel> channels);
    void saveChannelLites(List<DHChannelLite> channels);
    void updateChannelLite(DHChannelLite channel);
    void deleteDevice(String deviceId);
    void deleteChannels(String deviceId);
    void deleteChannel(String deviceId, String channelId);
    List<DHChannel> getChannels(String deviceId);
    DHChannel getChannel(String deviceId, String channelId);
    void clear();
    void updateChannelName(String deviceId, String channelId, String channelName);
    void updateCover(String deviceId, String channelId, String picType, String picUrl);
    void updateWifi(String deviceId, String channelId, String linkEnable, String ssid, String intensity);
    void updateElectric(String deviceId, String channelId, String type, String electric, String alkElec, String litElec);
    /**
     * Batch form of updateElectric: it takes one device id and a list of info entities instead of
     * a channel id and separate values.
     */
    void updateElectrics(String deviceId, List<DeviceEletricInfo> powerInfoList);
    void updateStatus(String deviceId, String channelId, String channelStatus);
    /**
     * Batch form of updateWifi for one device, taking a list of WifiStateInfo instead of
     * per-channel arguments.
     */
    void updateWifiStates(String deviceId, List<WifiStateInfo> wifiInfoList);
    void updateCameraStatus(String deviceId, String channelId, String cameraStatus);
    void updateAllStatus(String deviceId, String status);
    void updateShareToOthers(String deviceId, String channelId, String shareToOthers);
    void updateRemindStatus(String deviceId, String channelId, String remindStatus);
    void updateExtraTag(String deviceId, String channelId, String tag);
    void updateStorageStrategy(String deviceId, String channelId, String status, String expireTime);
    void updateExtraTime(String deviceId, String channelId, long lastUpdate);
    /**
     * Unlike saveNetChannels, this bulk save carries a lastUpdate value alongside the channel
     * list.
     */
    void saveChannels(List<DHChannel> channels, long lastUpdate);
    /**
     * Combines updateExtraTime and updateExtraTag into one call for a single channel.
     */
    void updateExtraTimeWithTag(String deviceId, String channelId, long lastUpdate, String tag);
    DHChannelExtra getChannelExtra(String deviceId, String channelId);
}
