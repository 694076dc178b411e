/*
 * Keeps cached DHGroup rows: it deletes a group by its id or renames it in place with an UPDATE on
 * the group id column.
 */
package com.mm.android.cache.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.sql.SQLException;

public class GroupDao extends BaseDao<DHGroup> {

	public GroupDao(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public Dao<DHGroup, Integer> getDao() throws SQLException {
		return helper.getDao(DHGroup.class);
	}

	public int deleteGroup(long groupId) {
		return deleteByField(DHGroup.COL_GROUP_ID, groupId);
	}

	public void updateGroupName(long groupId, String groupName) {
		try {
			UpdateBuilder<DHGroup, Integer> builder = getDao().updateBuilder();
			// Sets the name on every row with this group id. It does nothing when there is no such
			// row, and a SQLException is only printed.
			builder.where().eq(DHGroup.COL_GROUP_ID, groupId);
			builder.updateColumnValue(DHGroup.COL_GROUP_NAME, groupName);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
