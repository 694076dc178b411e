/*
 * Caches per-device extras in DHDeviceExtra: encrypt passwords, pano url, speech state, region and
 * weather. Each setter gets the row through obtain, changes only its own fields, then writes the
 * whole object back with createOrUpdate. Fields the setter does not touch keep the values that
 * were read.
 */
package com.mm.android.cache.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;

import java.sql.SQLException;
import java.util.List;

/**
 * One row per device. A setter on a device without a row creates the row.
 */
public class DeviceExtraDao extends BaseDao<DHDeviceExtra> {

	public DeviceExtraDao(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public Dao<DHDeviceExtra, Integer> getDao() throws SQLException {
		return helper.getDao(DHDeviceExtra.class);
	}

	public DHDeviceExtra queryByDeviceId(String deviceId) {
		List<DHDeviceExtra> results = queryByField(DHDeviceExtra.COL_DEVICE_ID, deviceId);
		// Gives the first row for the device, or null when there is none.
		return results.isEmpty() ? null : results.get(0);
	}

	public void clearDeviceExtras() {
		// Drops all DHDeviceExtra rows through clearTable in BaseDao.
		clearTable(DHDeviceExtra.class);
	}

	public void updateCloudPassword(String deviceId, String password) {
		DHDeviceExtra extra = obtain(deviceId);
		extra.setCloudEncryptPassword(password);
		createOrUpdate(extra);
	}

	public void updatePreviewPassword(String deviceId, String password) {
		DHDeviceExtra extra = obtain(deviceId);
		extra.setPreviewEncryptPassword(password);
		createOrUpdate(extra);
	}

	public void updatePanoUrl(String deviceId, String panoUrl) {
		DHDeviceExtra extra = obtain(deviceId);
		extra.setPanoUrl(panoUrl);
		createOrUpdate(extra);
	}

	public void updateSpeechState(String deviceId, String speechState) {
		DHDeviceExtra extra = obtain(deviceId);
		extra.setSpeechState(speechState);
		createOrUpdate(extra);
	}

	public void updateRegion(String deviceId, String region) {
		DHDeviceExtra extra = obtain(deviceId);
		extra.setRegion(region);
		createOrUpdate(extra);
	}

	/**
	 * The three weather fields are set on one object and saved in a single write.
	 */
	public void updateWeather(String deviceId, String temperature, String dayWeather, String nightWeather) {
		DHDeviceExtra extra = obtain(deviceId);
		extra.setTemperature(temperature);
		extra.setDayWeather(dayWeather);
		extra.setNightWeather(nightWeather);
		createOrUpdate(extra);
	}

	/**
	 * Gives the stored row, or a new object that has only its device id set and default values
	 * everywhere else. The new object is not saved here; the caller's createOrUpdate saves it.
	 */
	private DHDeviceExtra obtain(String deviceId) {
		DHDeviceExtra extra = queryByDeviceId(deviceId);
		if (extra == null) {
			extra = new DHDeviceExtra();
			extra.setDeviceId(deviceId);
		}
		return extra;
	}
}
