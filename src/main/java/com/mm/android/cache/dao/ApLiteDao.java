/*
 * Gives the lite AP table the shared BaseDao operations, plus a delete by the deviceId and apId
 * pair.
 */
package com.mm.android.cache.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mm.android.mobilecommon.entity.device.DHApLite;

import java.sql.SQLException;

public class ApLiteDao extends BaseDao<DHApLite> {

	public ApLiteDao(Context context) {
		super(context);
	}

	@Override
	public Dao<DHApLite, Integer> getDao() throws SQLException {
		return helper.getDao(DHApLite.class);
	}
	
	/**
	 * Returns the count of deleted rows; a SQL error is printed and also returns 0.
	 */
	public int deleteAp(String deviceId, String apId) {
		try {
			DeleteBuilder<DHApLite, Integer> builder = getDao().deleteBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			return builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
		
	}
}
