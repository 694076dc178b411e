/*
 * Stores locally cached extras for a channel in the DHChannelExtra table: the public live token,
 * its expiry and the picture overturn state. Unlike DHChannel, the primary key is a
 * caller-supplied uuid string rather than a generated id, so it must be set before the row is
 * saved, while deviceId and channelId are kept unique as a pair.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = DHChannelExtra.TABLE_NAME)
public class DHChannelExtra extends DataInfo {
	public static final String TABLE_NAME = "DHChannelExtra";
	public static final String COL_UUID = "uuid";
	public static final String COL_DEVICE_ID = "deviceId";
	public static final String COL_CHANNEL_ID = "channelId";
	public static final String COL_OVERTURN_STATUS = "overturnStatus";
	public static final String COL_LIVE_TOKEN = "liveToken";
	public static final String COL_LIVE_PUBLIC_EXPIRE = "livePublicExpire";

    public enum OverturnStatus {
        None, // 未知状态
        Reverse, // 翻转
        Normal // 未翻转
    }

	/**
	 * id = true makes this string the primary key, supplied by the caller rather than generated.
	 */
	@DatabaseField(id = true, columnName = COL_UUID)
	private String uuid;

	@DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
	private String deviceId;

	@DatabaseField(columnName = COL_CHANNEL_ID, uniqueCombo = true)
	private String channelId;

	/**
	 * Per deviceInfoString, a UNIX time in seconds; 0 means the video is not public.
	 */
	@DatabaseField(columnName = COL_LIVE_PUBLIC_EXPIRE)
	private long livePublicExpire;

	@DatabaseField(columnName = COL_LIVE_TOKEN)
	private String liveToken;

	/**
	 * Stored as a string; the OverturnStatus names above are the expected values.
	 */
	@DatabaseField(columnName = COL_OVERTURN_STATUS)
	private String overturnStatus;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getLivePublicExpire() {
		return livePublicExpire;
	}

	public void setLivePublicExpire(long livePublicExpire) {
		this.livePublicExpire = livePublicExpire;
	}

	public String getLiveToken() {
		return liveToken;
	}

	public void setLiveToken(String liveToken) {
		this.liveToken = liveToken;
	}

	public String getOverturnStatus() {
		return overturnStatus;
	}

	public void setOverturnStatus(String overturnStatus) {
		this.overturnStatus = overturnStatus;
	}

	/**
	 * Debug dump with Chinese labels; null fields print as "null" and livePublicExpire prints as a
	 * plain number.
	 */
	public String deviceInfoString() {

		return "================通道信息数据=================::\n"
				+ "ID,自增长，数据库主键::\n"
				+ "设备序列号::\n" + "deviceId = " + deviceId + "\n"
				+ "通道号::\n" + "channelId = " + channelId + "\n"
				+ "通道名称::\n"
				+ "================客户端本地缓存字段=================" 
				+ "公开到期时间，UNIX时间戳，单位秒。为0表示设置为非公共视频::\n"
				+ "livePublicExpire = " + livePublicExpire + "\n"
				+ "公开视频的token::\n" + "liveToken = " + liveToken + "\n" 
				+ "画面翻转状态::\n" + "overturnStatus = " + overturnStatus + "\n";
	}
}
