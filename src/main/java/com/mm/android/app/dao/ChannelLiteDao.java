/*
 * Gives cache access to the DHChannelLite table; getDao asks the shared database helper for that
 * table's DAO on every call, and deleteChannel uses it.
 */
package com.mm.android.app.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mm.android.cache.dao.BaseDao;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;

import java.sql.SQLException;

public class ChannelLiteDao extends BaseDao<DHChannelLite> {

	public ChannelLiteDao(Context context) {
		super(context);
	}

	@Override
	public Dao<DHChannelLite, Integer> getDao() throws SQLException {
		return helper.getDao(DHChannelLite.class);
	}

	/**
	 * Works like ChannelDao.deleteChannel but on the DHChannelLite table. It also returns 0 on
	 * failure.
	 */
	public int deleteChannel(String deviceId, String channelId) {
		try {
			DeleteBuilder<DHChannelLite, Integer> builder = getDao().deleteBuilder();
			// Both columns must match, so only the rows of that one device and channel go; the
			// result is the deleted row count, 0 when none match.
			builder.where().eq(DHChannelLite.COL_DEVICE_ID, deviceId).and()
			.eq(DHChannelLite.COL_CHANNEL_ID, channelId);
			return builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
