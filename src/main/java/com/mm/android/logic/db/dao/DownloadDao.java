/*
 * Binds BaseDao to the DownloadRecord table and adds delete by id, bulk save and bulk update.
 * saveAll and updateAll each run a per-record loop inside an ORMLite transaction on the dao's
 * connection source. Each returns false when its loop counts fewer changed rows than there are
 * records, or when the transaction throws. saveAll turns a short count into an exception, which
 * rolls the transaction back. updateAll passes the loop result back as the transaction's value,
 * and a transaction commits whenever its callable returns.
 */
package com.mm.android.logic.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.mm.android.logic.db.DownloadRecord;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
  * 描 述：继承自BaseDao
  */

public class DownloadDao extends BaseDao<DownloadRecord> {

    public DownloadDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DownloadRecord, Integer> getDao() throws SQLException {
        return dbHelper.getDao(DownloadRecord.class);
    }

    /**
     * 清空下载记录
     */
    public void clearAll() {
        clearTable(DownloadRecord.class);
    }


    /**
     * 根据Id删除下载记录
     *
     * @param id 记录id
     */
    public int deleteById(String id) {
        // Matches the "_id" column that DownloadRecord.id maps to. The result is the number of
        // deleted rows, or -1 from deleteWhere on error.
        return deleteWhere("_id", id);
    }


    /**
     * 增量插入多个数据(会开启事务)
     * 逐条写入未全部成功时回滚事务并返回false
     *
     * @param records
     */
    public boolean saveAll(final List<DownloadRecord> records) {
        // The callable either returns true or throws, so false can only come from the catch below.
        boolean isFinished = true;
        try {
            ConnectionSource source = getDao().getConnectionSource();
            // createOrUpdateAll catches its own SQLException, so a failing record ends its loop
            // without throwing; its false result is turned into an exception to roll back.
            isFinished = new TransactionManager(source).callInTransaction(
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return runTransaction();
                        }

                        public Boolean runTransaction() throws Exception {
                            // An empty list counts 0 against a size of 0, so the transaction
                            // commits and saveAll returns true.
                            if (!createOrUpdateAll(records)) {
                                throw new SQLException("not all download records were written");
                            }
                            return true;
                        }
                    });
        } catch (SQLException e) {
            isFinished = false;
            e.printStackTrace();
        }

        return isFinished;
    }




    /**
     * 增量插入一集合数据
     *
     * @param lists
     */
    private boolean createOrUpdateAll(List<DownloadRecord> lists) {
        // createOrUpdate reports one changed line for each record it inserts or updates, so the
        // count equals the list size only when every record was written. An exception stops the
        // loop and leaves the count short: a failure on the third of five records gives 2 against
        // 5.
        int successCount = 0;
        try {
            for (DownloadRecord entity : lists) {
                Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(entity);
                successCount += status.getNumLinesChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return successCount == lists.size();
    }


    /**
     * 更新一堆记录
     *
     * @param list
     */
    public boolean updateAll(final List<DownloadRecord> list) {
        boolean isFinished = true;
        try {
            ConnectionSource source = getDao().getConnectionSource();
            // Only a thrown exception rolls back here. A false from updateEach is returned as the
            // result, and the updates made before it stay committed.
            isFinished = new TransactionManager(source)
                    .callInTransaction(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return runTransaction();
                        }

                        public Boolean runTransaction() throws Exception {
                            return updateEach(list);
                        }
                    });
        } catch (SQLException e) {
            isFinished = false;
            e.printStackTrace();
        }
        return isFinished;
    }

    /**
     * 更新单条记录
     * @param record
     */
    public boolean updateRecord(DownloadRecord record) {
        // update gives -1 on error and 0 when no row has this id, so only exactly one updated row
        // counts as success.
        int updateAllFlags = update(record);
        return updateAllFlags == 1;
    }

    /**
     * 执行更新
     *
     * @param lists
     */
    private boolean updateEach(List<DownloadRecord> lists) {
        // update returns 0 for a record whose id matches no row, so one missing record makes the
        // sum fall short of the list size. An exception ends the loop early and has the same
        // effect.
        int updateAllFlags = 0;
        try {
            for (DownloadRecord entity : lists) {
                updateAllFlags += getDao().update(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return updateAllFlags == lists.size();
    }
}
