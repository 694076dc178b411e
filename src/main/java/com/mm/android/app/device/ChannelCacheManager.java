package com.mm.android.app.device;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.cache.dao.ChannelDao;
import com.mm.android.app.dao.ChannelExtraDao;
import com.mm.android.app.dao.ChannelLiteDao;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.router.ProviderLocator;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

/**
 * Process-wide cache of channels, their lite records and their extras, held through three lazily
 * created DAOs.
 */
public class ChannelCacheManager implements ChannelManager {
    private ChannelLiteDao liteDao;
    private ChannelDao channelDao;
    private ChannelExtraDao channelExtraDao;

    private static volatile ChannelCacheManager instance;

    /**
     * Double-checked locking; volatile makes the finished instance visible to other threads.
     */
    public static ChannelCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChannelCacheManager.class) {
                if (instance == null) {
                    instance = new ChannelCacheManager();
                }
            }
        }

        return instance;
    }

    /**
     * Public, so instances besides the singleton can be created, each with its own DAOs.
     */
    public ChannelCacheManager() {
        initDaos();
    }

    @Override
    public void clearCache() {
        liteDao = null;
        channelDao = null;
        channelExtraDao = null;
    }

    private void ensureInitialized() {
        if (liteDao == null || channelDao == null
                || channelExtraDao == null) {
            initDaos();
        }
    }

    /**
     * Does not call ensureInitialized, so channelDao must already be set.
     */
    public void saveChannel(DHChannel channel) {
        channelDao.createOrUpdate(channel);
    }

    @Override
    public void saveChannels(List<DHChannel> channels) {
        if (channels == null) {
            return;
        }
        // All rows are written on one thread connection and committed together at the savepoint. A
        // SQLException is printed and swallowed, so the caller gets no sign of failure.
        try {
            DatabaseConnection conn = channelDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHChannel channel : channels) {
                saveChannel(channel);
            }
            conn.commit(savepoint);
            channelDao.getDao().endThreadConnection(conn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call ensureInitialized, so liteDao must already be set.
     */
    public void saveChannelLite2(DHChannelLite channelLite) {
        liteDao.createOrUpdate(channelLite);
    }

    @Override
    public void saveChannelLites(List<DHChannelLite> channels) {
        if (channels == null) {
            return;
        }
        try {
            DatabaseConnection conn = liteDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHChannelLite channel : channels) {
                saveChannelLite2(channel);
            }
            conn.commit(savepoint);
            liteDao.getDao().endThreadConnection(conn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveChannelLite(DHChannelLite channel) {
        ensureInitialized();
        liteDao.update(channel);
    }

    @Override
    public void deleteChannels(String deviceId) {
        ensureInitialized();
        channelDao.deleteByField("deviceId", (Object) deviceId);
        liteDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void clearChannels(String deviceId) {
        ensureInitialized();
        channelDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void deleteChannel(String deviceId, String channelId) {
        ensureInitialized();
        channelDao.delete(deviceId, channelId);
        liteDao.delete(deviceId, channelId);
    }

    @Override
    public List<DHChannel> listChannels(String deviceId) {
        ensureInitialized();
        return channelDao.queryByField("deviceId", (Object) deviceId);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        ensureInitialized();
        return channelDao.query(deviceId, channelId);
    }

    @Override
    public void clearAll() {
        channelDao.clearTable(DHChannel.class);
        liteDao.clearTable(DHChannelLite.class);
    }

    public void clearChannelLites() {
        liteDao.clearTable(DHChannelLite.class);
    }

    @Override
    public void setChannelName(String deviceId, String channelId, String channelName) {
        ensureInitialized();
        channelDao.setChannelName(deviceId, channelId, channelName);
    }

    @Override
    public void setChannelUrl(String deviceId, String channelId, String url, String statusDetail) {
        ensureInitialized();
        channelDao.setChannelUrl(deviceId, channelId, url, statusDetail);
    }

    @Override
    public void setChannelAuth(String deviceId, String channelId, String statusDetail, String channelSnap, String userName) {
        ensureInitialized();
        channelDao.setChannelAuth(deviceId, channelId, statusDetail, channelSnap, userName);
    }

    @Override
    public void setChannelCredentials(String deviceId, String channelId, String v2, String token, String v1, String v2Extra) {
        ensureInitialized();
        channelDao.setChannelCredentials(deviceId, channelId, v2, token, v1, v2Extra);
    }

    @Override
    public void setChannelPowerInfo(String deviceId, List<DeviceEletricInfo> powerInfoList) {
        ensureInitialized();
        channelDao.setChannelPowerInfo(deviceId, powerInfoList);
    }

    @Override
    public void setChannelState(String deviceId, String channelId, String channelStatus) {
        ensureInitialized();
        channelDao.setChannelState(deviceId, channelId, channelStatus);
    }

    @Override
    public void setWifiState(String deviceId, List<WifiStateInfo> wifiInfoList) {
        ensureInitialized();
        channelDao.setWifiState(deviceId, wifiInfoList);
    }

    @Override
    public void setChannelRegion(String deviceId, String channelId, String mSelectRegion) {
        ensureInitialized();
        channelDao.setChannelRegion(deviceId, channelId, mSelectRegion);
    }

    @Override
    public void setChannelType(String deviceId, String channelId) {
        ensureInitialized();
        channelDao.setChannelType(deviceId, channelId);
    }

    @Override
    public void setChannelAlias(String deviceId, String channelId, String alias) {
        ensureInitialized();
        channelDao.setChannelAlias(deviceId, channelId, alias);
    }

    @Override
    public void setChannelExtra(String deviceId, String channelId, String extra) {
        ensureInitialized();
        channelDao.setChannelExtra(deviceId, channelId, extra);
    }

    @Override
    public void setChannelTag(String deviceId, String channelId, String tag) {
        ensureInitialized();
        channelExtraDao.setTag(deviceId, channelId, tag);
    }

    @Override
    public void setChannelStateDetail(String deviceId, String channelId, String status, String fsStatus) {
        ensureInitialized();
        channelDao.setChannelStateDetail(deviceId, channelId, status, fsStatus);
    }

    @Override
    public void setChannelLastUpdate(String deviceId, String channelId, long lastUpdate) {
        ensureInitialized();
        channelExtraDao.setLastUpdate(deviceId, channelId, lastUpdate);
    }

    @Override
    public void saveChannelsForDevice(List<DHChannel> channels, long lastUpdate) {
        ensureInitialized();
        if (channels == null) {
            return;
        }
        try {
            DatabaseConnection conn = channelExtraDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHChannel channel : channels) {
                if (channel != null) {
                    setChannelLastUpdate(channel.getDeviceId(), channel.getChannelId(), lastUpdate);
                }
            }
            conn.commit(savepoint);
            channelExtraDao.getDao().endThreadConnection(conn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setChannelLastUpdateWithTag(String deviceId, String channelId, long lastUpdate, String tag) {
        ensureInitialized();
        channelExtraDao.setLastUpdateWithTag(deviceId, channelId, lastUpdate, tag);
    }

    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        ensureInitialized();
        return channelExtraDao.getChannelExtra(deviceId, channelId);
    }

    /**
     * Synchronized so concurrent callers don't each build a DAO. Only null fields are filled, so
     * existing DAOs are kept.
     */
    public synchronized void initDaos() {
        if (liteDao == null) {
            liteDao = new ChannelLiteDao(ProviderLocator.getAppProvider().getContext());
        }
        if (channelDao == null) {
            channelDao = new ChannelDao(ProviderLocator.getAppProvider().getContext());
        }
        if (channelExtraDao == null) {
            channelExtraDao = new ChannelExtraDao(ProviderLocator.getAppProvider().getContext());
        }
    }
}
