/*
 * Reads and updates cached channel rows through the shared ORMLite helper. Most methods pick one
 * row by its deviceId and channelId pair; updateStatusByDevice covers all of a device's rows. Each
 * update method builds one UPDATE that sets only its own columns, and the two list methods loop
 * over their entries and call the single-channel update for each. SQL errors are printed and
 * swallowed, so a failed write leaves the row as it was, with no signal to the caller.
 */
package com.mm.android.cache.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.sql.SQLException;
import java.util.List;

public class ChannelDao extends BaseDao<DHChannel> {

	public ChannelDao(Context context) {
		super(context);
	}

	/**
	 * Each call asks the helper for the DAO of DHChannel, and every method here goes through it.
	 */
	@Override
	public Dao<DHChannel, Integer> getDao() throws SQLException {
		return helper.getDao(DHChannel.class);
	}
	
	/**
	 * Returns the deleted row count; a SQL error also returns 0, the same as no match.
	 */
	public int deleteChannel(String deviceId, String channelId) {
		try {
			DeleteBuilder<DHChannel, Integer> builder = getDao().deleteBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			return builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	/**
	 * Returns the first row for the pair, or null when nothing matches or the query fails.
	 */
	public DHChannel queryChannel(String deviceId, String channelId) {
		try {
			QueryBuilder<DHChannel, Integer> builder = getDao().queryBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			List<DHChannel> results = builder.query();
			if(results != null && results.size() > 0){
				return results.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sets the picture type and URL in one statement, so both always come from the same call.
	 */
	public void updatePicInfo(String deviceId, String channelId, String pic_type, String pic_url) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			builder.updateColumnValue("picType", pic_type);
			builder.updateColumnValue("picUrl", pic_url);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateCameraStatus(String deviceId, String channelId, String cameraStatus) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			builder.updateColumnValue("cameraStatus", cameraStatus);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateChannelName(String deviceId, String channelId, String channelName) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			builder.updateColumnValue("channelName", channelName);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateElectricInfo(String deviceId, String channelId, String electricType,
			String electric, String alkElec, String litElec) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			// electricType is written on every call, even when null or empty, while the three
			// charge values below are skipped when null or empty, so their stored values stay.
			builder.updateColumnValue("electricType", electricType);
			// For example, electric "80" with alkElec "" updates electricType and electric and
			// leaves alkElec and litElec untouched.
			if (!TextUtils.isEmpty(electric)) {
				builder.updateColumnValue("electric", electric);
			}
			if (!TextUtils.isEmpty(alkElec)) {
				builder.updateColumnValue("alkElec", alkElec);
			}
			if (!TextUtils.isEmpty(litElec)) {
				builder.updateColumnValue("litElec", litElec);
			}
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateElectricInfoList(String deviceId, List<DeviceEletricInfo> eletrivInfoList) {
		// A null list does nothing and null entries are skipped. Each entry's channel ID goes
		// through String.valueOf, so an ID of 2 matches the row whose channelId is "2".
		if (eletrivInfoList != null) {
			for (DeviceEletricInfo eletricInfo : eletrivInfoList) {
				if (eletricInfo != null) {
					updateElectricInfo(deviceId, String.valueOf(eletricInfo.getChannelId()),
							eletricInfo.getType(), eletricInfo.getElectric(),
							eletricInfo.getAlkElec(), eletricInfo.getLitElec());
				}
			}
		}
	}
	
	public void updateWifiState(String deviceId, String channelId, String wifiLinkEnable,
			String wifiSsId, String wifiIntensity) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			// All three Wi-Fi columns are written as given, with no empty-value check, unlike
			// updateElectricInfo.
			builder.updateColumnValue("wifiLinkEnable", wifiLinkEnable);
			builder.updateColumnValue("wifiSsId", wifiSsId);
			builder.updateColumnValue("wifiIntensity", wifiIntensity);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateWifiStateList(String deviceId, List<WifiStateInfo> wifiStrengthList) {
		if (wifiStrengthList != null) {
			for (WifiStateInfo wifiStateInfo : wifiStrengthList) {
				if (wifiStateInfo != null) {
					// The link flag becomes the string "exist" or "noExist", and the intensity is
					// turned into text by String.valueOf, so 75 becomes "75".
					updateWifiState(deviceId, String.valueOf(wifiStateInfo.getChannelId()),
							wifiStateInfo.isLinkEnable() ? "exist" : "noExist", wifiStateInfo.getSSID(),
							String.valueOf(wifiStateInfo.getIntensity()));
				}
			}
		}
	}
	
	public void updateShareToOthers(String deviceId, String channelId, String shareToOthers) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			builder.updateColumnValue("shareToOthers", shareToOthers);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateRemindStatus(String deviceId, String channelId, String remindStatus) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			// Like the other single-channel updates, a pair that matches no row updates nothing,
			// and the updated count is discarded.
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			builder.updateColumnValue("remindStatus", remindStatus);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateStorageStrategy(String deviceId, String channelId, String storageStrategyStatus,
			String storageStrategyExpireTime) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			// The status and the expiry time change together in one UPDATE.
			builder.updateColumnValue("storageStrategyStatus", storageStrategyStatus);
			builder.updateColumnValue("storageStrategyExpireTime", storageStrategyExpireTime);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the status of one channel; updateStatusByDevice below does the same for all of a
	 * device's channels.
	 */
	public void updateStatus(String deviceId, String channelId, String status) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			builder.where().eq("deviceId", deviceId).and()
			.eq("channelId", channelId);
			builder.updateColumnValue("status", status);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateStatusByDevice(String deviceId, String status) {
		try {
			UpdateBuilder<DHChannel, Integer> builder = getDao().updateBuilder();
			// Filters on deviceId only, so every channel of the device gets the same status.
			builder.where().eq("deviceId", deviceId);
			builder.updateColumnValue("status", status);
			builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
