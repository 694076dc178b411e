/*
 * Looks up a channel's extra row by the device id and channel id columns together. Each setter
 * gets the row through obtain, changes one or two fields on it and hands it to createOrUpdate. The
 * write is an update for a found row and an insert for a newly built one.
 */
package com.mm.android.app.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.android.cache.dao.BaseDao;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;

import java.sql.SQLException;

/**
 * One row per device and channel, keyed by "deviceId$channelId". A setter on a channel without a
 * row creates the row.
 */
public class ChannelExtraDao extends BaseDao<DHChannelExtra> {

	public ChannelExtraDao(Context context) {
		super(context);
	}

	@Override
	public Dao<DHChannelExtra, Integer> getDao() throws SQLException {
		return helper.getDao(DHChannelExtra.class);
	}

	public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
		try {
			QueryBuilder<DHChannelExtra, Integer> builder = getDao().queryBuilder();
			builder.where().eq(DHChannelExtra.COL_DEVICE_ID, deviceId).and()
			.eq(DHChannelExtra.COL_CHANNEL_ID, channelId);
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setLastUpdate(String deviceId, String channelId, long lastUpdate) {
		DHChannelExtra extra = obtain(deviceId, channelId);
		extra.setLivePublicExpire(lastUpdate);
		createOrUpdate(extra);
	}

	public void setLastUpdateWithTag(String deviceId, String channelId, long lastUpdate, String tag) {
		DHChannelExtra extra = obtain(deviceId, channelId);
		extra.setLivePublicExpire(lastUpdate);
		extra.setLiveToken(tag);
		createOrUpdate(extra);
	}

	public void setTag(String deviceId, String channelId, String tag) {
		DHChannelExtra extra = obtain(deviceId, channelId);
		// The tag goes into the overturn status field, not into the live token field that
		// setLastUpdateWithTag writes.
		extra.setOverturnStatus(tag);
		createOrUpdate(extra);
	}

	private DHChannelExtra obtain(String deviceId, String channelId) {
		DHChannelExtra extra = getChannelExtra(deviceId, channelId);
		if (extra == null) {
			extra = new DHChannelExtra();
			// E.g. device "d1" and channel "3" give uuid "d1$3"; the row is written only by the
			// calling setter's createOrUpdate.
			extra.setUuid(deviceId + "$" + channelId);
			extra.setDeviceId(deviceId);
			extra.setChannelId(channelId);
		}
		return extra;
	}
}
