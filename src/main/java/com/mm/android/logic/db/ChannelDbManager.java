/*
 * Lazy singleton that reads channels from the device repository supplied by ProviderLocator,
 * converts each DHChannel into a Channel through DeviceConverter, and renames channels in that
 * repository. Channel numbers are sent to the repository as decimal strings, e.g. 2 becomes "2".
 */
package com.mm.android.logic.db;

import com.mm.android.logic.support.DeviceConverter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

public class ChannelDbManager {
    private static volatile ChannelDbManager instance;

    /**
     * Fetched once when the manager is built; after release, the next getInstance builds a new
     * manager that fetches it again.
     */
    private DeviceRepository session = ProviderLocator.getDeviceCacheManager();

    public static ChannelDbManager getInstance() {
        // Double-checked locking: the volatile field lets threads skip the lock once an instance
        // has been published.
        if (null == instance) {
            synchronized (ChannelDbManager.class) {
                if (null == instance) {
                    instance = new ChannelDbManager();
                }
            }
        }

        return instance;
    }

    public void release() {
        instance = null;
    }

    private ChannelDbManager() {
    }

    public Channel getChannel(String devSn, int channelNo){
        return DeviceConverter.convertChannel(session.getChannel(devSn, String.valueOf(channelNo)));
    }

    /**
     * 由deviceSN和channelNo获取channel对象的name值
     */
    public String getChannelName(String deviceSN, int channelNo) {
        Channel channel = DeviceConverter.convertChannel(session.getChannel(deviceSN, String.valueOf(channelNo)));
        // Gives an empty string, never null, when conversion yields no channel.
        return channel != null ? channel.getName() : "";
    }

    /**
     * 根据设备序列号获取设备的所有通道对象
     */
    public List<Channel> getChannels(String deviceSN) {
        List<Channel> channels = new ArrayList<>();
        List<DHChannel> dRet = session.getChannels(deviceSN);
        // A null or empty repository result yields an empty list, never null.
        if (dRet != null && !dRet.isEmpty()) {
            for (DHChannel temp : dRet) {
                channels.add(DeviceConverter.convertChannel(temp));
            }
        }
        return channels;
    }

    public void updateChannel(int channelNo, String deviceSN, String channelName) {
        session.updateChannelName(deviceSN, String.valueOf(channelNo), channelName);
    }

}
