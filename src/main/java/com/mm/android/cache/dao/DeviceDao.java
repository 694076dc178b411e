/*
 * Caches DHDevice rows: it finds them by device id or catalog, deletes them by device id, and
 * rewrites chosen columns for one device id. Each writer builds an ORMLite UPDATE whose WHERE
 * clause matches the device id column to the argument and whose SET clause holds only the named
 * columns, so every other column keeps its stored value. No writer inserts a row, so an update for
 * an unknown device id changes nothing. A SQLException is printed and swallowed, and the caller
 * gets no sign that the write failed.
 */
package com.mm.android.cache.dao;

import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;

import java.sql.SQLException;
import java.util.List;

public class DeviceDao extends BaseDao<DHDevice> {

	public DeviceDao(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public Dao<DHDevice, Integer> getDao() throws SQLException {
		// Every builder in this class starts from this DAO, which the helper returns for DHDevice.
		return helper.getDao(DHDevice.class);
	}

	public DHDevice queryByDeviceId(String deviceId) {
		List<DHDevice> results = queryByField(DHDevice.COL_DEVICE_ID, deviceId);
		// Gives the first match, or null when no row matches. If several rows share the id, the
		// rest are ignored.
		return results.isEmpty() ? null : results.get(0);
	}

	public List<DHDevice> getDevicesByType(String catalog) {
		// Gives every row whose catalog column equals the argument.
		return queryByField(DHDevice.COL_CATALOG, catalog);
	}

	public int deleteDevice(String deviceId) {
		// Removes every row whose device id column equals deviceId and returns what deleteByField
		// reports.
		return deleteByField(DHDevice.COL_DEVICE_ID, deviceId);
	}

	public void updatePassword(String deviceId, String password) {
		updateColumn(deviceId, DHDevice.COL_DEVICE_PASSWORD, password);
	}

	public void updateStatus(String deviceId, String status) {
		updateColumn(deviceId, DHDevice.COL_STATUS, status);
	}

	public void updateSdcardStatus(String deviceId, String sdcardStatus) {
		updateColumn(deviceId, DHDevice.COL_SDCARD_STATUS, sdcardStatus);
	}

	public void updateName(String deviceId, String name) {
		updateColumn(deviceId, DHDevice.COL_NAME, name);
	}

	public void updateEncryptMode(String deviceId, String encryptMode) {
		updateColumn(deviceId, DHDevice.COL_ENCRYPT_MODE, encryptMode);
	}

	public void updateSceneMode(String deviceId, String sceneMode) {
		updateColumn(deviceId, DHDevice.COL_SCENE_MODE, sceneMode);
	}

	public void updateShareToOthers(String deviceId, String shareToOthers) {
		updateColumn(deviceId, DHDevice.COL_SHARE_TO_OTHERS, shareToOthers);
	}

	public void updateLockState(String deviceId, DHDoorLockState lockState) {
		// The DHDoorLockState object itself is the column value. How it is stored depends on how
		// DHDevice maps that field.
		updateColumn(deviceId, DHDevice.COL_LOCK_STATE, lockState);
	}

	public void updateNetworkSignal(String deviceId, DHNetworkSignal networkSignal) {
		updateColumn(deviceId, DHDevice.COL_NETWORK_SIGNAL, networkSignal);
	}

	public void updateUpgradeInfo(String deviceId, boolean canBeUpgrade, String version) {
		try {
			// Both columns go into one UPDATE, so the upgrade flag and the version change in the
			// same statement.
			UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
			builder.where().eq(DHDevice.COL_DEVICE_ID, deviceId);
			builder.updateColumnValue(DHDevice.COL_CAN_BE_UPGRADE, canBeUpgrade);
			builder.updateColumnValue(DHDevice.COL_VERSION, version);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateWifi(String deviceId, String linkEnable, String ssid, String intensity) {
		try {
			UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
			builder.where().eq(DHDevice.COL_DEVICE_ID, deviceId);
			// All three wifi columns are written on every call, even when an argument is null.
			builder.updateColumnValue(DHDevice.COL_WIFI_LINK_ENABLE, linkEnable);
			builder.updateColumnValue(DHDevice.COL_WIFI_SSID, ssid);
			builder.updateColumnValue(DHDevice.COL_WIFI_INTENSITY, intensity);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * electricType is always written. The other three columns are written only when non-empty,
	 * as in ChannelDao.updateElectricInfo.
	 */
	public void updateElectric(String deviceId, String electricType, String electric, String alkElec, String litElec) {
		try {
			UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
			builder.where().eq(DHDevice.COL_DEVICE_ID, deviceId);
			builder.updateColumnValue(DHDevice.COL_ELECTRIC_TYPE, electricType);
			// TextUtils.isEmpty is true for null as well as "", so null also leaves the column
			// unchanged. For example, ("D1", "1", null, "80", "") writes only the electric type
			// and the alkaline value.
			if (!TextUtils.isEmpty(electric)) {
				builder.updateColumnValue(DHDevice.COL_ELECTRIC, electric);
			}
			if (!TextUtils.isEmpty(alkElec)) {
				builder.updateColumnValue(DHDevice.COL_ALK_ELEC, alkElec);
			}
			if (!TextUtils.isEmpty(litElec)) {
				builder.updateColumnValue(DHDevice.COL_LIT_ELEC, litElec);
			}
			// The electric type is always in the SET clause, so the UPDATE never runs with nothing
			// to set.
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-column writer behind the one-line setters. The value is typed as Object so that both
	 * the string setters and the object setters can pass through it. It updates every row with
	 * this device id, or none when there is no such row.
	 */
	private void updateColumn(String deviceId, String columnName, Object value) {
		try {
			UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
			builder.where().eq(DHDevice.COL_DEVICE_ID, deviceId);
			builder.updateColumnValue(columnName, value);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
