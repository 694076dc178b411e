/*
 * Caches AP records in two tables behind one shared instance: full DHAp rows through apDao and
 * DHApLite rows through liteDao. Every data method except saveApLite first calls
 * ensureInitialized, which rebuilds whichever DAO release has nulled, and then delegates to a DAO.
 * The two batch savers open a thread connection on the matching DAO, set a savepoint, save each
 * item, commit, and end the connection in finally once it was opened. deleteDevice, deleteAp and
 * clear touch both tables, while deleteAps, clearApLites and the update methods touch one.
 */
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
 * release.
 */
public class ApCacheManager implements ApManager {
    private ApLiteDao liteDao;
    private ApDao apDao;

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile ApCacheManager instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two racing threads from each constructing one.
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

    /**
     * Builds both DAOs at once, so the app context from ProviderLocator must be available when
     * getInstance is first called.
     */
    private ApCacheManager() {
        initDaos();
    }

    /**
     * Only drops the DAO references; the next call that runs ensureInitialized creates fresh ones.
     */
    @Override
    public void release() {
        liteDao = null;
        apDao = null;
    }

    /**
     * Either null DAO triggers initDaos, which creates only the null ones, so a DAO that is still
     * set is kept.
     */
    private void ensureInitialized() {
        if (liteDao == null || apDao == null) {
            initDaos();
        }
    }

    /**
     * Calls ensureInitialized, so apDao is recreated if it was released.
     */
    @Override
    public void saveAp(DHAp ap) {
        ensureInitialized();
        apDao.createOrUpdate(ap);
    }

    @Override
    public void saveNetAps(List<DHAp> aps) {
        // A null list returns before any DAO is built or connection opened; an empty list still
        // opens a connection and commits with nothing saved.
        if (aps == null) {
            return;
        }
        ensureInitialized();
        DatabaseConnection conn = null;
        try {
            // The connection is held for this thread until endThreadConnection in finally, and the
            // saves in the loop run between setting the savepoint and committing it.
            conn = apDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHAp ap : aps) {
                saveAp(ap);
            }
            conn.commit(savepoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    apDao.getDao().endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Skips ensureInitialized, so liteDao must already be set; saveApLites initializes before its
     * loop.
     */
    public void saveApLite(DHApLite apLite) {
        // A new lite replaces the stored one of the same device and ap.
        liteDao.deleteAp(apLite.getDeviceId(), apLite.getApId());
        liteDao.createOrUpdate(apLite);
    }

    @Override
    public void saveApLites(List<DHApLite> aps) {
        if (aps == null) {
            return;
        }
        ensureInitialized();
        DatabaseConnection conn = null;
        try {
            // Same batch pattern as saveNetAps on the lite DAO's connection, with each item going
            // through saveApLite's delete-then-save.
            conn = liteDao.getDao().startThreadConnection();
            Savepoint savepoint = conn.setSavePoint(null);
            for (DHApLite ap : aps) {
                saveApLite(ap);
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
    public void updateApLite(DHApLite ap) {
        ensureInitialized();
        liteDao.update(ap);
    }

    @Override
    public void deleteDevice(String deviceId) {
        ensureInitialized();
        apDao.deleteByField("deviceId", (Object) deviceId);
        liteDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void deleteAps(String deviceId) {
        ensureInitialized();
        // Only full AP rows are removed; the device's lite rows stay until deleteDevice, deleteAp,
        // clear or clearApLites.
        apDao.deleteByField("deviceId", (Object) deviceId);
    }

    @Override
    public void deleteAp(String deviceId, String apId) {
        ensureInitialized();
        apDao.deleteAp(deviceId, apId);
        liteDao.deleteAp(deviceId, apId);
    }

    @Override
    public List<DHAp> getAps(String deviceId) {
        ensureInitialized();
        return apDao.queryByField("deviceId", (Object) deviceId);
    }

    @Override
    public DHAp getAp(String deviceId, String apId) {
        ensureInitialized();
        return apDao.queryAp(deviceId, apId);
    }

    @Override
    public void clear() {
        ensureInitialized();
        apDao.clearTable(DHAp.class);
        liteDao.clearTable(DHApLite.class);
    }

    /**
     * Empties only the lite table and leaves full AP rows in place.
     */
    public void clearApLites() {
        ensureInitialized();
        liteDao.clearTable(DHApLite.class);
    }

    @Override
    public void updateApName(String deviceId, String apId, String apName) {
        ensureInitialized();
        apDao.updateApName(deviceId, apId, apName);
    }

    @Override
    public void updateApEnable(String deviceId, String apId, String apEnable) {
        ensureInitialized();
        apDao.updateApEnable(deviceId, apId, apEnable);
    }

    @Override
    public void updateCanBeUpgrade(String deviceId, String apId, boolean canBeUpgrade) {
        ensureInitialized();
        apDao.updateCanBeUpgrade(deviceId, apId, canBeUpgrade);
    }

    @Override
    public void updateUpgradeInfo(String deviceId, String apId, boolean canBeUpgrade, String version) {
        ensureInitialized();
        apDao.updateUpgradeInfo(deviceId, apId, canBeUpgrade, version);
    }

    @Override
    public void updateShareToOthers(String deviceId, String apId, boolean flag) {
        ensureInitialized();
        // The boolean is stored as an enum name: true stores shareToOthers.name(), false stores
        // none.name().
        String state = flag ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name();
        apDao.updateShareToOthers(deviceId, apId, state);
    }

    @Override
    public void updateAllStatus(String deviceId, String status) {
        ensureInitialized();
        apDao.updateApStatusByDevice(deviceId, status);
    }

    @Override
    public void updateApStatus(String deviceId, String apId, String status) {
        ensureInitialized();
        apDao.updateApStatus(deviceId, apId, status);
    }

    @Override
    public void updateDoorLock(String deviceId, String apId, String doorLock) {
        ensureInitialized();
        apDao.updateDoorlock(deviceId, apId, doorLock);
    }

    @Override
    public void updateSigIntensity(String deviceId, String apId, String sigIntensity) {
        ensureInitialized();
        apDao.updateSigIntensity(deviceId, apId, sigIntensity);
    }

    @Override
    public void updateElectric(String deviceId, String apId, String electric) {
        ensureInitialized();
        apDao.updateElectric(deviceId, apId, electric);
    }

    /**
     * synchronized with per-field null checks, so concurrent rebuilds create each DAO once.
     */
    public synchronized void initDaos() {
        if (liteDao == null) {
            liteDao = new ApLiteDao(ProviderLocator.getAppProvider().getAppContext());
        }
        if (apDao == null) {
            apDao = new ApDao(ProviderLocator.getAppProvider().getAppContext());
        }
    }
}
