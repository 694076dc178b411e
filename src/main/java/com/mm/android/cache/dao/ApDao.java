/*
 * Reads and writes rows of the AP table through the shared ORMLite helper, finding each row by its
 * deviceId and apId pair. Single-column updates run one UPDATE statement each. The doorlock,
 * signal and battery updates first load the row with queryAp, change one field of its state
 * object, and write the whole state column back. SQL errors are printed and swallowed, so callers
 * see only a zero count, a null result or no effect.
 */
package com.mm.android.cache.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;

import java.sql.SQLException;
import java.util.List;

public class ApDao extends BaseDao<DHAp> {

	public ApDao(Context context) {
		super(context);
	}

	@Override
	public Dao<DHAp, Integer> getDao() throws SQLException {
		return helper.getDao(DHAp.class);
	}
	
	/**
	 * Deletes the rows that match both deviceId and apId and returns how many were removed; a SQL
	 * error also returns 0, so 0 cannot tell a failure from no match.
	 */
	public int deleteAp(String deviceId, String apId) {
		try {
			DeleteBuilder<DHAp, Integer> builder = getDao().deleteBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			return builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	/**
	 * Returns the first row that matches both IDs, or null when none match or the query fails; any
	 * further rows with the same pair are ignored.
	 */
	public DHAp queryAp(String deviceId, String apId) {
		try {
			QueryBuilder<DHAp, Integer> builder = getDao().queryBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			List<DHAp> results = builder.query();
			if(results != null && results.size() > 0){
				return results.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The where clause limits the update to one AP; an apId that matches nothing changes no rows,
	 * and the updated count is discarded.
	 */
	public void updateApName(String deviceId, String apId, String apName){
		try {
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			builder.updateColumnValue("apName", apName);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void updateApEnable(String deviceId, String apId, String enable){
		try {
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			builder.updateColumnValue("apEnable", enable);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateCanBeUpgrade(String deviceId, String apId, boolean canBeUpgrade) {
		try {
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			builder.updateColumnValue("canBeUpgrade", canBeUpgrade);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the upgrade flag and the version in one UPDATE, so both columns change together.
	 */
	public void updateUpgradeInfo(String deviceId, String apId, boolean canBeUpgrade, String ap_version) {
		try {
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			builder.updateColumnValue("canBeUpgrade", canBeUpgrade);
			builder.updateColumnValue("apVersion", ap_version);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateShareToOthers(String deviceId, String apId, String shareToOthers) {
		try {
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			builder.updateColumnValue("shareToOthers", shareToOthers);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新设备下所有ap的状态
	 * @param deviceId
	 * @param status
	 */
	public void updateApStatusByDevice(String deviceId, String status){
		// Filters on deviceId alone, so every AP of the device gets the same status, unlike
		// updateApStatus, which targets one apId.
		try {
			UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
			updateBuilder.where().eq("deviceId", deviceId);
			updateBuilder.updateColumnValue("apStatus", status);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateApStatus(String deviceId, String apId, String status){
		try {
			UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
			updateBuilder.where().eq("deviceId", deviceId)
								.and()
								.eq("apId", apId);
			updateBuilder.updateColumnValue("apStatus", status);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新锁状态
	 *
	 * @param deviceId
	 * @param apId
	 * @param doorlock
	 */
	public void updateDoorlock(String deviceId, String apId, String doorlock) {
		try {
			// Loads the current row so that the other fields of its state object are kept when the
			// state column is rewritten; if the row is absent, the call ends with no write.
			DHAp dhAp = queryAp(deviceId, apId);
			if (dhAp == null) {
				return;
			}
			// A row whose state object is null throws here, and the broad catch below swallows it,
			// leaving the row unchanged.
			DHApState apState = dhAp.getApState();
			apState.setDoorlock(doorlock);
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			// The whole DHApState object goes back as the column value, carrying the changed
			// doorlock field along with the unchanged ones.
			builder.updateColumnValue("apState", apState);
			builder.update();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * 更新信号强度状态
	 *
	 * @param deviceId
	 * @param apId
	 * @param sigIntensity
	 */
	public void updateSigIntensity(String deviceId, String apId, String sigIntensity) {
		try {
			DHAp dhAp = queryAp(deviceId, apId);
			if (dhAp == null) {
				return;
			}
			// Same read, change and write-back steps as updateDoorlock, here for the signal field.
			DHApState apState = dhAp.getApState();
			apState.setSigIntensity(sigIntensity);
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			builder.updateColumnValue("apState", apState);
			builder.update();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * 更新电量状态
	 *
	 * @param deviceId
	 * @param apId
	 * @param electric
	 */
	public void updateElectric(String deviceId, String apId, String electric) {
		try {
			DHAp dhAp = queryAp(deviceId, apId);
			if (dhAp == null) {
				return;
			}
			// Same as updateDoorlock, changing only the battery field before the state is written
			// back.
			DHApState apState = dhAp.getApState();
			apState.setElectric(electric);
			UpdateBuilder<DHAp, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("apId", apId);
			builder.updateColumnValue("apState", apState);
			builder.update();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
}
