/*
 * Caches group rows through a lazily built GroupDao reached via a process-wide singleton. release
 * drops the DAO. Each public operation first calls ensureDao, which builds a new DAO from the app
 * provider's database helper, so calls after release still work. Bulk save and delete run their
 * per-item calls inside one ORMLite thread connection with a savepoint. The savepoint is committed
 * after the loop finishes.
 */
package com.mm.android.app.device;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.cache.dao.GroupDao;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.router.ProviderLocator;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

/**
 * Cache access for group rows, with a DAO that is rebuilt on demand after release.
 */
public class GroupManager implements GroupService {

    /**
     * Marked volatile so the unlocked null check in getInstance sees a fully constructed object.
     */
    private static volatile GroupManager instance = null;

    public static GroupManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if(instance == null) {
            synchronized (GroupManager.class) {
                if(instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    private GroupDao groupDao;

    private GroupManager() {
        initDao();
    }

    @Override
    public void release() {
        // Only drops the reference; the next ensureDao call rebuilds it.
        groupDao = null;
    }

    /**
     * Unsynchronized fast path; initDao repeats the null check under the lock, so concurrent
     * callers create at most one DAO per released state.
     */
    private void ensureDao() {
        if(groupDao == null) {
            initDao();
        }
    }

    public synchronized void initDao() {
        if(groupDao == null) {
            groupDao = new GroupDao(ProviderLocator.getAppProvider().getDatabaseHelper());
        }
    }

    public void saveGroup(DHGroup group) {
        ensureDao();
        groupDao.createOrUpdate(group);
    }

    @Override
    public void saveGroups(List<DHGroup> dhGroups) {
        // A null list is ignored silently; an empty list still opens and commits an empty
        // savepoint.
        if(dhGroups == null) {
            return;
        }
        ensureDao();
        DatabaseConnection connection = null;
        try {
            // ORMLite binds this connection to the current thread, so the saveGroup calls in the
            // loop run on it and fall under the savepoint.
            connection = groupDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(DHGroup dhGroup : dhGroups) {
                saveGroup(dhGroup);
            }
            // Reached only if the loop finishes without an exception.
            connection.commit(savePoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The connection is released in finally even after an exception, as long as it was
            // obtained.
            if(connection != null) {
                try {
                    groupDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void deleteGroup(long groupId) {
        ensureDao();
        groupDao.deleteGroup(groupId);
    }

    @Override
    public void deleteGroups(List<Long> groupIds) {
        // Same pattern as saveGroups: null is ignored, and the deletes share one thread connection
        // and savepoint.
        if(groupIds == null) {
            return;
        }
        ensureDao();
        DatabaseConnection connection = null;
        try {
            connection = groupDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(long groupId : groupIds) {
                deleteGroup(groupId);
            }
            connection.commit(savePoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(connection != null) {
                try {
                    groupDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<DHGroup> getGroups() {
        ensureDao();
        return groupDao.queryAll();
    }

    @Override
    public void clear() {
        ensureDao();
        // Empties the whole DHGroup table rather than single rows.
        groupDao.clearTable(DHGroup.class);
    }

    @Override
    public void updateGroupName(long groupId, String groupName) {
        ensureDao();
        groupDao.updateGroupName(groupId, groupName);
    }
}
