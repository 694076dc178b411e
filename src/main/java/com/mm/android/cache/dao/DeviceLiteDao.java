/*
 * Reads cached DHDeviceLite rows, looking one up by device id through the helper's DAO.
 */
package com.mm.android.cache.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.sql.SQLException;
import java.util.List;

public class DeviceLiteDao extends BaseDao<DHDeviceLite> {

	public DeviceLiteDao(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public Dao<DHDeviceLite, Integer> getDao() throws SQLException {
		return helper.getDao(DHDeviceLite.class);
	}

	public DHDeviceLite queryByDeviceId(String deviceId) {
		List<DHDeviceLite> results = queryByField(DHDeviceLite.COL_DEVICE_ID, deviceId);
		// Gives the first matching row, or null when there is none.
		return results.isEmpty() ? null : results.get(0);
	}
}
