/*
 * Caches channel data in three tables behind a shared instance: full DHChannel rows through
 * channelDao, DHChannelLite rows through liteDao, and per-channel tag and last-update values
 * through channelExtraDao. Most methods call ensureInitialized, which recreates whichever DAO
 * release nulled, then delegate a single DAO call; saveChannel and saveChannelLite skip it and
 * rely on their batch callers. The three batch methods share one pattern: open a thread connection
 * on one DAO, set a savepoint, loop, commit, and end the connection in finally. deleteDevice and
 * clear touch the channel and lite tables but not the extra table.
 */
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

public class ChannelCacheManager implements ChannelManager {
    private ChannelLiteDao liteDao;
    private ChannelDao channelDao;
    private ChannelExtraDao channelExtraDao;

    private static volatile ChannelCacheManager instance;

    /**
     * Double-checked locking over the volatile field: the inner null test stops two racing threads
     * from each building an instance.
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
     * Public, so callers can build further instances with their own DAOs beside the one
     * getInstance returns; construction builds all three DAOs at once.
     */
    public ChannelCacheManager() {
        initDaos();
    }

    @Override
    public void release() {
        // Drops the references only; the next ensureInitialized call rebuilds them.
        liteDao = null;
        channelDao = null;
        channelExtraDao = null;
    }

    /**
     * Any one null DAO triggers initDaos, which fills just the null fields and keeps the rest.
     */
    private void ensureInitialized() {
        if (liteDao == null || channelDao == null
                || channelExtraDao == null) {
            initDaos();
        }
    }

    /**
     * No ensureInitialized call here: channelDao must already be set, as saveNetChannels ensures
     * before its loop.
     */
    public void saveChannel(DHChannel channel) {
        channelDao.createOrUpdate(channel);
    }

    @Override
    public void saveNetChannels(List<DHChannel> channels) {
        // Initialization runs before the null check here, so even a null list rebuilds any
        // released DAOs.
        ensureInitialized();
        if (channels == null) {
            return;
        }
        DatabaseConnection conn = null;
        try {
            // The connection and savepoint come from channelDao, the DAO each saveChannel call
            // writes through; saveChannel declares no SQLException, so a caught one comes from
            // opening, the savepoint or commit.
            conn = channelDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHChannel channel : channels) {
                saveChannel(channel);
            }
            conn.commit(savepoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    channelDao.getDao().endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does not call ensureInitialized, so liteDao must already be set. A new lite replaces the
     * stored one of the same device and channel.
     */
    public void saveChannelLite(DHChannelLite channelLite) {
        liteDao.deleteChannel(channelLite.getDeviceId(), channelLite.getChannelId());
        liteDao.createOrUpdate(channelLite);
    }

    @Override
    public void saveChannelLites(List<DHChannelLite> channels) {
        ensureInitialized();
        if (channels == null) {
            return;
        }
        DatabaseConnection conn = null;
        try {
            // Each item goes through saveChannelLite, so every lite is deleted and re-created
            // between setting the savepoint and committing it.
            conn = liteDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHChannelLite channel : channels) {
                saveChannelLite(channel);
            }
            conn.commit(savepoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    liteDao.getDao().endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateChannelLite(DHChannelLite channel) {
        ensureInitialized();
        liteDao.update(channel);
    }

    @Override
    public void deleteDevice(String deviceId) {
        ensureInitialized();
        channelDao.deleteByField("deviceId", (Object) deviceId);
        // Extra rows for the device are not deleted here; only channelDao and liteDao are touched.
        liteDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void deleteChannels(String deviceId) {
        ensureInitialized();
        // Only full channel rows go; the device's lite and extra rows remain.
        channelDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void deleteChannel(String deviceId, String channelId) {
        ensureInitialized();
        channelDao.deleteChannel(deviceId, channelId);
        liteDao.deleteChannel(deviceId, channelId);
    }

    @Override
    public List<DHChannel> getChannels(String deviceId) {
        ensureInitialized();
        return channelDao.queryByField("deviceId", (Object) deviceId);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        ensureInitialized();
        return channelDao.queryChannel(deviceId, channelId);
    }

    @Override
    public void clear() {
        ensureInitialized();
        // Only the channel and lite tables are emptied; the extra table is left as it is.
        channelDao.clearTable(DHChannel.class);
        liteDao.clearTable(DHChannelLite.class);
    }

    public void clearChannelLites() {
        ensureInitialized();
        liteDao.clearTable(DHChannelLite.class);
    }

    @Override
    public void updateChannelName(String deviceId, String channelId, String channelName) {
        ensureInitialized();
        channelDao.updateChannelName(deviceId, channelId, channelName);
    }

    @Override
    public void updateCover(String deviceId, String channelId, String picType, String picUrl) {
        ensureInitialized();
        channelDao.updatePicInfo(deviceId, channelId, picType, picUrl);
    }

    @Override
    public void updateWifi(String deviceId, String channelId, String linkEnable, String ssid, String intensity) {
        ensureInitialized();
        channelDao.updateWifiState(deviceId, channelId, linkEnable, ssid, intensity);
    }

    @Override
    public void updateElectric(String deviceId, String channelId, String type, String electric, String alkElec, String litElec) {
        ensureInitialized();
        channelDao.updateElectricInfo(deviceId, channelId, type, electric, alkElec, litElec);
    }

    @Override
    public void updateElectrics(String deviceId, List<DeviceEletricInfo> powerInfoList) {
        ensureInitialized();
        // The list form of updateElectric: one DAO call applies every per-channel power entry for
        // the device.
        channelDao.updateElectricInfoList(deviceId, powerInfoList);
    }

    @Override
    public void updateStatus(String deviceId, String channelId, String channelStatus) {
        ensureInitialized();
        channelDao.updateStatus(deviceId, channelId, channelStatus);
    }

    @Override
    public void updateWifiStates(String deviceId, List<WifiStateInfo> wifiInfoList) {
        ensureInitialized();
        channelDao.updateWifiStateList(deviceId, wifiInfoList);
    }

    @Override
    public void updateCameraStatus(String deviceId, String channelId, String cameraStatus) {
        ensureInitialized();
        channelDao.updateCameraStatus(deviceId, channelId, cameraStatus);
    }

    @Override
    public void updateAllStatus(String deviceId, String status) {
        ensureInitialized();
        channelDao.updateStatusByDevice(deviceId, status);
    }

    @Override
    public void updateShareToOthers(String deviceId, String channelId, String shareToOthers) {
        ensureInitialized();
        channelDao.updateShareToOthers(deviceId, channelId, shareToOthers);
    }

    @Override
    public void updateRemindStatus(String deviceId, String channelId, String remindStatus) {
        ensureInitialized();
        channelDao.updateRemindStatus(deviceId, channelId, remindStatus);
    }

    @Override
    public void updateExtraTag(String deviceId, String channelId, String tag) {
        ensureInitialized();
        // The tag is written to the extra table through channelExtraDao, not to the channel row.
        channelExtraDao.setTag(deviceId, channelId, tag);
    }

    @Override
    public void updateStorageStrategy(String deviceId, String channelId, String status, String expireTime) {
        ensureInitialized();
        channelDao.updateStorageStrategy(deviceId, channelId, status, expireTime);
    }

    @Override
    public void updateExtraTime(String deviceId, String channelId, long lastUpdate) {
        ensureInitialized();
        channelExtraDao.setLastUpdate(deviceId, channelId, lastUpdate);
    }

    /**
     * Stores no channel rows: for each channel it writes only lastUpdate into the extra table,
     * keyed by that channel's device and channel ids.
     */
    @Override
    public void saveChannels(List<DHChannel> channels, long lastUpdate) {
        ensureInitialized();
        if (channels == null) {
            return;
        }
        DatabaseConnection conn = null;
        try {
            // The connection comes from channelExtraDao because every write in the loop goes to
            // the extra table through updateExtraTime, which also reruns ensureInitialized per
            // item.
            conn = channelExtraDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHChannel channel : channels) {
                // Null entries are skipped; for a list [A, null, B] only A and B get the
                // timestamp.
                if (channel != null) {
                    updateExtraTime(channel.getDeviceId(), channel.getChannelId(), lastUpdate);
                }
            }
            conn.commit(savepoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    channelExtraDao.getDao().endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateExtraTimeWithTag(String deviceId, String channelId, long lastUpdate, String tag) {
        ensureInitialized();
        // Writes lastUpdate and tag in one DAO call instead of separate updateExtraTime and
        // updateExtraTag calls.
        channelExtraDao.setLastUpdateWithTag(deviceId, channelId, lastUpdate, tag);
    }

    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        ensureInitialized();
        return channelExtraDao.getChannelExtra(deviceId, channelId);
    }

    /**
     * synchronized with per-field null checks, so concurrent rebuilds create each of the three
     * DAOs once and keep any that survived release.
     */
    public synchronized void initDaos() {
        if (liteDao == null) {
            liteDao = new ChannelLiteDao(ProviderLocator.getAppProvider().getAppContext());
        }
        if (channelDao == null) {
            channelDao = new ChannelDao(ProviderLocator.getAppProvider().getAppContext());
        }
        if (channelExtraDao == null) {
            channelExtraDao = new ChannelExtraDao(ProviderLocator.getAppProvider().getAppContext());
        }
    }
}
