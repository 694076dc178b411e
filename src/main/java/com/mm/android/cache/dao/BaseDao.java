/*
 * Base for the ORMLite table DAOs. Each subclass supplies getDao for its entity class, and the
 * generic create, update, delete, query and clear methods here all run through it on a helper. The
 * helper is either looked up from the app provider for a given Context or passed in directly. SQL
 * errors are caught and printed, never rethrown.
 */
package com.mm.android.cache.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.router.ProviderLocator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

	protected OrmLiteSqliteOpenHelper helper;
	protected Context context;
	
	public abstract Dao<T, Integer> getDao() throws SQLException;
	
	public BaseDao(Context context){
		if (context == null) {
			throw new IllegalArgumentException("Context can't be null!");
		}
		// Stores the application-wide context instead of the one passed in, and uses it to look up
		// the database helper.
		this.context = context.getApplicationContext();
		helper = ProviderLocator.getAppProvider().getDatabaseHelper(this.context);
	}

	/**
	 * Leaves context null and sets only the helper, which is all the methods here use.
	 */
	public BaseDao(OrmLiteSqliteOpenHelper helper){
		this.helper = helper;
	}
	
	/**
	 * Returns null on failure. update and deleteByField return -1, and the queries return an empty
	 * list, so callers must check these values.
	 */
	public T createIfNotExists(T obj){
		try {
			return getDao().createIfNotExists(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Inserts or updates the entity by its id; on a SQL error the stack trace is printed and the
	 * caller gets no sign of the failure.
	 */
	public void createOrUpdate(T obj){
		try {
			getDao().createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int update(T obj){
		try {
			return getDao().update(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return -1;
	}

	public int deleteByField(String fieldName, Object object){
		try {
			DeleteBuilder<T, Integer> builder = getDao().deleteBuilder();
			builder.where().eq(fieldName, object);
			return builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public List<T> queryByField(String fieldName, Object object){
		try {
			QueryBuilder<T, Integer> builder = getDao().queryBuilder();
			builder.where().eq(fieldName, object);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return new ArrayList<T>();
	}
	
	public List<T> queryAll(){
		try {
			return  getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}
	
	public void clearTable(Class<T> clazz){
		try {
			// Deletes every row of the table for clazz while keeping the table itself.
			TableUtils.clearTable(helper.getConnectionSource(), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
