package com.mm.android.app.device;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.List;

/**
 * Contract for the channel cache. It covers full channel rows, channel lites and channel extras,
 * addressed by device id and channel id.
 */
public interface ChannelManager {
    void deleteChannels(String deviceId);
    void deleteChannel(String deviceId, String channelId);
    void setChannelLastUpdate(String deviceId, String channelId, long lastUpdate);
    void setChannelLastUpdateWithTag(String deviceId, String channelId, long lastUpdate, String tag);
    void setChannelName(String deviceId, String alias, String channelId);
    void setChannelUrl(String deviceId, String url, String channelId);
    void setChannelAuth(String deviceId, String userName, String password, String changePwdStatus);
    void setChannelCredentials(String deviceId, String deviceSecret, String pwdTimestamp, String channelSettingToken);
    void setChannelPowerInfo(String deviceId, List<DeviceEletricInfo> list);
    void saveChannels(List<DHChannel> channels);
    /**
     * Unlike saveChannels, this takes a group id alongside the channels.
     */
    void saveChannelsForDevice(List<DHChannel> channels, long groupId);
    DHChannel getChannel(String deviceId, String onLineTime);
    void clearCache();
    void saveChannelLite(DHChannelLite channelLite);
    void clearChannels(String deviceId);
    void setWifiState(String deviceId, List<WifiStateInfo> list);
    void setChannelState(String shareState, String shareUrl, String deviceId, String channelId, String state);
    void setChannelStateDetail(String states, String deviceId, String channelId, String detail, String extra, String tag);
    void saveChannelLites(List<DHChannelLite> channelLites);
    void clearAll();
    List<DHChannel> listChannels(String selectArg);
    void setChannelType(String deviceType, String channelType);
    void setChannelExtra(String channelId, String extra, String deviceId);
    DHChannelExtra getChannelExtra(String deviceId, String channelId);
    void setChannelAlias(String alias, String channelId, String deviceId);
    void setChannelRegion(String region, String channelId, String deviceId);
    void setChannelTag(String tagJson, String tag, String deviceId);
}
