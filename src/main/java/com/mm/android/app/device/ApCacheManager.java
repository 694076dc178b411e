package com.mm.android.app.device;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.cache.dao.ApDao;
import com.mm.android.cache.dao.ApLiteDao;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.router.ProviderLocator;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

/**
 * Process-wide AP cache over two DAOs that are created lazily and can be recreated after
 * clearCache.
 */
public class ApCacheManager implements ApManager {
    private ApLiteDao liteDao;
    private ApDao apDao;

    private static volatile ApCacheManager instance;

    /**
     * Double-checked locking; volatile makes the finished instance visible to other threads.
     */
    public static ApCacheManager getInstance() {
        if (instance == null) {
            synchronized (ApCacheManager.class) {
                if (instance == null) {
                    instance = new ApCacheManager();
                }
            }
        }

        return instance;
    }

    private ApCacheManager() {
        initDaos();
    }

    @Override
    public void clearCache() {
        liteDao = null;
        apDao = null;
    }

    private void ensureInitialized() {
        if (liteDao == null || apDao == null) {
            initDaos();
        }
    }

    /**
     * Does not call ensureInitialized, so apDao must already be set.
     */
    @Override
    public void saveAp(DHAp ap) {
        apDao.createOrUpdate(ap);
    }

    @Override
    public void saveAps(List<DHAp> aps) {
        if (aps == null) {
            return;
        }
        // All rows are written on one thread connection and committed together at the savepoint. A
        // SQLException is printed and swallowed, so the caller gets no sign of failure.
        try {
            DatabaseConnection conn = apDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHAp ap : aps) {
                saveAp(ap);
            }
            conn.commit(savepoint);
            apDao.getDao().endThreadConnection(conn);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveApLite2(DHApLite apLite) {
        liteDao.createOrUpdate(apLite);
    }

    @Override
    public void saveApLites(List<DHApLite> aps) {
        if (aps == null) {
            return;
        }
        try {
            DatabaseConnection conn = liteDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHApLite ap : aps) {
                saveApLite2(ap);
            }
            conn.commit(savepoint);
            liteDao.getDao().endThreadConnection(conn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveApLite(DHApLite ap) {
        ensureInitialized();
        liteDao.update(ap);
    }

    @Override
    public void deleteApsByDevice(String deviceId) {
        ensureInitialized();
        apDao.deleteByField("deviceId", (Object) deviceId);
        liteDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void clearAps(String deviceId) {
        ensureInitialized();
        apDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void deleteAp(String deviceId, String apId) {
        ensureInitialized();
        apDao.delete(deviceId, apId);
        liteDao.delete(deviceId, apId);
    }

    @Override
    public List<DHAp> listAps(String deviceId) {
        ensureInitialized();
        return apDao.queryByField("deviceId", (Object) deviceId);
    }

    @Override
    public DHAp getAp(String deviceId, String apId) {
        ensureInitialized();
        return apDao.query(deviceId, apId);
    }

    @Override
    public void clearAll() {
        ensureInitialized();
        apDao.clearTable(DHAp.class);
        liteDao.clearTable(DHApLite.class);
    }

    public void clearApLites() {
        ensureInitialized();
        liteDao.clearTable(DHApLite.class);
    }

    @Override
    public void deleteApsForChannel(String deviceId, String apId, String channelId) {
        ensureInitialized();
        apDao.deleteApsForChannel(deviceId, apId, channelId);
    }

    @Override
    public void setApDetail(String deviceId, String apId, String apDetail) {
        ensureInitialized();
        apDao.setApDetail(deviceId, apId, apDetail);
    }

    @Override
    public void setApEnabled(String deviceId, String apId, boolean enabled) {
        ensureInitialized();
        apDao.setApEnabled(deviceId, apId, enabled);
    }

    @Override
    public void setApStatus(String deviceId, String apId, boolean hasAppWakeUpAbility, String apStatus) {
        ensureInitialized();
        apDao.setApStatus(deviceId, apId, hasAppWakeUpAbility, apStatus);
    }

    @Override
    public void setApFlagOnChannel(String deviceId, String apId, boolean flag) {
        ensureInitialized();
        // true maps to the shareToOthers state name, false to none.
        String state = flag ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name();
        apDao.setShareToOthersState(deviceId, apId, state);
    }

    @Override
    public void setApName(String deviceId, String novelName) {
        ensureInitialized();
        apDao.setApName(deviceId, novelName);
    }

    @Override
    public void setApProperty(String deviceId, String apId, String property) {
        ensureInitialized();
        apDao.setApProperty(deviceId, apId, property);
    }

    @Override
    public void setApExtra(String deviceId, String apId, String extra) {
        ensureInitialized();
        apDao.setApExtra(deviceId, apId, extra);
    }

    @Override
    public void setApAddress(String deviceId, String apId, String address) {
        ensureInitialized();
        apDao.setApAddress(deviceId, apId, address);
    }

    @Override
    public void setApTag(String deviceId, String apId, String tag) {
        ensureInitialized();
        apDao.setApTag(deviceId, apId, tag);
    }

    /**
     * Synchronized so concurrent callers don't each build a DAO. Only null fields are filled, so
     * existing DAOs are kept.
     */
    public synchronized void initDaos() {
        if (liteDao == null) {
            liteDao = new ApLiteDao(ProviderLocator.getAppProvider().getContext());
        }
        if (apDao == null) {
            apDao = new ApDao(ProviderLocator.getAppProvider().getContext());
        }
    }
}
