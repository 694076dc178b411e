/*
 * Maps devices to groups as DHGroupDeviceLite rows that each carry a group id, a device id, and
 * channel and ap id strings. Reads and deletes take either one key or the pair. The id-string
 * writers go through one private updateColumn, which limits the UPDATE to a single group when a
 * group id is given and otherwise applies it in every group the device belongs to.
 */
package com.mm.android.cache.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;

import java.sql.SQLException;
import java.util.List;

public class GroupDeviceDao extends BaseDao<DHGroupDeviceLite> {

	public GroupDeviceDao(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public Dao<DHGroupDeviceLite, Integer> getDao() throws SQLException {
		return helper.getDao(DHGroupDeviceLite.class);
	}

	public List<DHGroupDeviceLite> queryByGroupId(long groupId) {
		// Gives all rows of the group, one per device in it.
		return queryByField(DHGroupDeviceLite.COL_GROUP_ID, groupId);
	}

	public List<DHGroupDeviceLite> queryByDeviceId(String deviceId) {
		// Gives all rows of the device, one per group that holds it.
		return queryByField(DHGroupDeviceLite.COL_DEVICE_ID, deviceId);
	}

	public DHGroupDeviceLite queryDevice(long groupId, String deviceId) {
		try {
			QueryBuilder<DHGroupDeviceLite, Integer> builder = getDao().queryBuilder();
			builder.where().eq(DHGroupDeviceLite.COL_GROUP_ID, groupId).and()
			.eq(DHGroupDeviceLite.COL_DEVICE_ID, deviceId);
			// Gives the first row for this group and device, or null when none matches or the
			// query fails.
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int deleteDevice(long groupId, String deviceId) {
		try {
			DeleteBuilder<DHGroupDeviceLite, Integer> builder = getDao().deleteBuilder();
			builder.where().eq(DHGroupDeviceLite.COL_GROUP_ID, groupId).and()
			.eq(DHGroupDeviceLite.COL_DEVICE_ID, deviceId);
			return builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			// A failure returns 0, which cannot be told apart from no match.
			return 0;
		}
	}

	public void updateChannelIds(long groupId, String deviceId, String channelIds) {
		// The long group id is boxed to a non-null Long, so only this group's row changes.
		updateColumn(groupId, deviceId, DHGroupDeviceLite.COL_CHANNEL_IDS, channelIds);
	}

	public void updateApIds(long groupId, String deviceId, String apIds) {
		updateColumn(groupId, deviceId, DHGroupDeviceLite.COL_AP_IDS, apIds);
	}

	/**
	 * Writes the channel ids of the device in every group.
	 */
	public void updateChannelIds(String deviceId, String channelIds) {
		// The null group id leaves out the group condition. For example, a device held in groups 3
		// and 7 has both rows rewritten, whereas updateChannelIds(3, deviceId, ids) touches only
		// the group 3 row.
		updateColumn(null, deviceId, DHGroupDeviceLite.COL_CHANNEL_IDS, channelIds);
	}

	/**
	 * Writes the ap ids of the device in every group.
	 */
	public void updateApIds(String deviceId, String apIds) {
		updateColumn(null, deviceId, DHGroupDeviceLite.COL_AP_IDS, apIds);
	}

	/**
	 * A null groupId filters on the device id alone. Any other value requires both ids to match.
	 */
	private void updateColumn(Long groupId, String deviceId, String columnName, String value) {
		try {
			UpdateBuilder<DHGroupDeviceLite, Integer> builder = getDao().updateBuilder();
			if (groupId == null) {
				builder.where().eq(DHGroupDeviceLite.COL_DEVICE_ID, deviceId);
			} else {
				builder.where().eq(DHGroupDeviceLite.COL_GROUP_ID, groupId).and()
				.eq(DHGroupDeviceLite.COL_DEVICE_ID, deviceId);
			}
			builder.updateColumnValue(columnName, value);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
