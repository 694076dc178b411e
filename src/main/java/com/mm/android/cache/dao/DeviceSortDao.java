/*
 * Keeps the device order within each group as DHDeviceSort rows keyed by group id and device id.
 * It can list a group in order, find or delete one pair, or delete a whole group. Failures are
 * printed and turned into an empty list, null or 0.
 */
package com.mm.android.cache.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeviceSortDao extends BaseDao<DHDeviceSort> {

	public DeviceSortDao(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public Dao<DHDeviceSort, Integer> getDao() throws SQLException {
		return helper.getDao(DHDeviceSort.class);
	}

	/**
	 * Rows come back in insertion order, which is the stored sort order of the group.
	 */
	public List<DHDeviceSort> queryByGroupId(long groupId) {
		try {
			QueryBuilder<DHDeviceSort, Integer> builder = getDao().queryBuilder();
			builder.where().eq(DHDeviceSort.COL_GROUP_ID, groupId);
			// Ascending id order decides the order of the list. Without it, the database may
			// return rows in any order.
			builder.orderBy(DHDeviceSort.COL_ID, true);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only after a SQLException, so a failure looks the same as a group that has no
		// rows.
		return new ArrayList<DHDeviceSort>();
	}

	public DHDeviceSort querySort(long groupId, String deviceId) {
		try {
			QueryBuilder<DHDeviceSort, Integer> builder = getDao().queryBuilder();
			builder.where().eq(DHDeviceSort.COL_GROUP_ID, groupId).and()
			.eq(DHDeviceSort.COL_DEVICE_ID, deviceId);
			// Gives the first row that matches both ids, or null when none matches or the query
			// fails.
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int deleteByGroupId(long groupId) {
		return deleteByField(DHDeviceSort.COL_GROUP_ID, groupId);
	}

	public int deleteSort(long groupId, String deviceId) {
		try {
			DeleteBuilder<DHDeviceSort, Integer> builder = getDao().deleteBuilder();
			builder.where().eq(DHDeviceSort.COL_GROUP_ID, groupId).and()
			.eq(DHDeviceSort.COL_DEVICE_ID, deviceId);
			return builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			// A failure returns 0, the same as when no row matched.
			return 0;
		}
	}
}
