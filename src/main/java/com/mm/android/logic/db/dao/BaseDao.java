/*
 * Gives subclasses common ORMLite table operations built on the Dao that each subclass returns
 * from getDao. Every operation catches SQLException, prints it and falls back to a fixed result:
 * -1 for update and deleteWhere, an empty list for the queries, and nothing for clearTable.
 * Callers therefore check return values instead of catching exceptions. The constructor keeps the
 * application context and the EntityDbHelper from getInstance, which getDao implementations and
 * clearTable draw on.
 */
package com.mm.android.logic.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.logic.db.EntityDbHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
  * 描 述：类似JavaEE中的DAO层
  */

public abstract class BaseDao<T> {

    protected Context context;
    protected EntityDbHelper dbHelper;

    /**
     * Rejects a null context at once. Keeping getApplicationContext instead of the given context
     * stops the dao from holding on to a short-lived context such as an Activity.
     */
    public BaseDao(Context context) {
        if(null == context){
            throw new IllegalArgumentException("Context can't be null!");
        }
        this.context = context.getApplicationContext();
        this.dbHelper = EntityDbHelper.getInstance(this.context);
    }

    /**
     * 获取Dao
     *
     * @throws SQLException
     */
    public abstract Dao<T, Integer> getDao() throws SQLException;
    

    /**
     * 修改
     */
    public int update(T entity) {
        // -1 comes back only when getDao or the update throws. Otherwise the result is the row
        // count that ORMLite reports, which is 0 when no row has the entity's id.
        int flags = -1;
        try {
            flags = getDao().update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flags;
    }

    /**
     * 删除
     *
     * @param whereColumnName
     * @param whereArg
     */
    public int deleteWhere(String whereColumnName, Object whereArg) {
        int flags = -1;
        try {
            DeleteBuilder<T, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq(whereColumnName, whereArg);
            flags = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flags;
    }

    /**
     * 查询
     *
     * @param whereColumnName
     * @param whereArg
     */
    public List<T> queryWhere(String whereColumnName, Object whereArg) {
        // The empty list is replaced only when the query succeeds. A failure anywhere therefore
        // gives the caller an empty list, not null, which looks the same as a query that matched
        // no rows.
        List<T> list = new ArrayList<>();
        try {
            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq(whereColumnName, whereArg);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询所有
     */
    public List<T> queryAll() {
        List<T> list = new ArrayList<>();
        try {
            list = getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 清空表
     */
    public void clearTable(Class<T> deviceClass) {
        // Uses the helper's connection source instead of getDao, so deviceClass need not be the
        // class this dao serves. It deletes every row but keeps the table.
        try {
            TableUtils.clearTable(dbHelper.getConnectionSource(), deviceClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
