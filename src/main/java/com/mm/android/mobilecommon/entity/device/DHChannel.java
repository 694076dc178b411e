/*
 * Persists one channel of a device as an ORMLite row in the DHChannel table and answers state and
 * capability questions about it. Most values are kept as the raw strings received, and the
 * predicate methods compare them against enum names, mostly ignoring case. The ability and
 * shareFunctions columns hold comma-separated tokens; their setters and lazy getters keep a parsed
 * list beside each string, and the has… checks search those lists. The foreign dhDevice row,
 * loaded with the channel, supplies device-level abilities and the channel count for
 * hasAbilityInDevice, hasChannelAbility and isMultiChannel.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.utils.SecureStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = DHChannel.TABLE_NAME)
public class DHChannel extends DataInfo implements Cloneable {

	/**
	 * Column-name constants used as the columnName of each annotated field below; renaming one
	 * changes the schema, so queries using these keys and the annotations must stay in step.
	 */
	public static final String TABLE_NAME = "DHChannel";
	public static final String COL_ID = "id";
	public static final String COL_DEVICE_ID = "deviceId";
	public static final String COL_CHANNEL_ID = "channelId";
	public static final String COL_CHANNEL_NAME = "channelName";
	public static final String COL_ABILITY = "ability";
	public static final String COL_STATUS = "status";
	public static final String COL_CHANNEL_CODE = "channelCode";
	public static final String COL_CAN_BE_UPGRADE = "canBeUpgrade";
	public static final String COL_PIC_URL = "picUrl";
	public static final String COL_PIC_TYPE = "picType";
	public static final String COL_SHARE_STATUS = "shareStatus";
	public static final String COL_SHARE_FUNCTIONS = "shareFunctions";
	public static final String COL_CAMERA_STATUS = "cameraStatus";
	public static final String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";
	public static final String COL_WIFI_SSID = "wifiSsId";
	public static final String COL_WIFI_INTENSITY = "wifiIntensity";
	public static final String COL_WIFI_SIG_STRENGTH = "wifiSigStrength";
	public static final String COL_ELECTRIC_TYPE = "electricType";
	public static final String COL_ELECTRIC = "electric";
	public static final String COL_ALK_ELEC = "alkElec";
	public static final String COL_LIT_ELEC = "litElec";
	public static final String COL_LAST_OFFLINE_TIME = "lastOfflineTime";
	public static final String COL_REMIND_STATUS = "remindStatus";
	public static final String COL_SHARE_TO_OTHERS = "shareToOthers";
	public static final String COL_LIVE_TOKEN = "liveToken";
	public static final String COL_LIVE_PUBLIC_EXPIRE = "livePublicExpire";
	public static final String COL_OVERTURN_STATUS = "overturnStatus";
	public static final String COL_STORAGE_STRATEGY_EXPIRE_TIME = "storageStrategyExpireTime";
	public static final String COL_STORAGE_STRATEGY_STATUS = "storageStrategyStatus";

	/**
	 * Names match the status strings described in setStatus; isOnline only tests for offline, so
	 * close and sleep count as online.
	 */
	public static enum ChannelState {
		online, offline, close, sleep
	}

	/**
	 * Names match the storageStrategyStatus values listed in deviceInfoString: notExist, using and
	 * expired.
	 */
	public static enum StorageStatus {
		notExist, using, expired
	}

	/**
	 * isCameraClose compares cameraStatus against the on name with case-sensitive equals.
	 */
	public static enum CameraStatus {
		on, off
	}

	/**
	 * Used only for its names inside isAuthed, where share alone does not count as authorised.
	 */
	private static enum ShareStatus {
		share, auth, shareAndAuth
	}

	/**
	 * hasSharedToOthers matches shareToOthers against this name ignoring case; none or any other
	 * value gives false.
	 */
	public static enum ShareToOthersState {
		none, shareToOthers
	}

	public static enum StreamType {
		P2P_IN_CACHE, P2P, RTSP
	}

	public static enum SensitiveRange {
		Rang1, Rang2, Rang3, Rang4, Rang5
	}

	public static enum OverturnStatus {
		None, Reverse, Normal
	}

	public static enum CoverMode {
		auto, custom
	}

	public static enum RemindStatus {
		on, off;
	}

	/**
	 * Generated surrogate key; rows are identified in practice by the deviceId and channelId pair
	 * below.
	 */
	@DatabaseField(generatedId = true, columnName = COL_ID)
	private int id;
	
	/**
	 * uniqueCombo on both deviceId and channelId makes the pair unique together, so one device can
	 * have many channels but only one row per channel number.
	 */
	@DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
	private String deviceId;

	@DatabaseField(columnName = COL_CHANNEL_ID, uniqueCombo = true)
	private String channelId;

	@DatabaseField(columnName = COL_CHANNEL_NAME)
	private String channelName;

	@DatabaseField(columnName = COL_CHANNEL_CODE)
	private String channelCode;

	@DatabaseField(columnName = COL_CAN_BE_UPGRADE)
	private boolean canBeUpgrade;

	@DatabaseField(columnName = COL_ABILITY)
	private String ability;
	/**
	 * Parsed cache of ability, not persisted; after a row is read it stays null until
	 * getAbilityArray builds it.
	 */
	private List<String> abilityArray;

	@DatabaseField(columnName = COL_STATUS)
	private String status;

	@DatabaseField(columnName = COL_PIC_URL)
	private String picUrl;
	
	@DatabaseField(columnName = COL_PIC_TYPE)
	private String picType;

	@DatabaseField(columnName = COL_SHARE_STATUS)
	private String shareStatus;

	@DatabaseField(columnName = COL_SHARE_FUNCTIONS)
	private String shareFunctions;

	/**
	 * Parsed cache of shareFunctions, not persisted and filled lazily like abilityArray.
	 */
	private List<String> shareFunctionArray;

	@DatabaseField(columnName = COL_CAMERA_STATUS)
	private String cameraStatus;

	@DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
	private String wifiLinkEnable;

	@DatabaseField(columnName = COL_WIFI_SSID)
	private String wifiSsId;

	/**
	 * Per deviceInfoString, a level from 0 (weakest) to 5 (strongest).
	 */
	@DatabaseField(columnName = COL_WIFI_INTENSITY)
	private String wifiIntensity;

	/**
	 * Per deviceInfoString, signal strength in dBm.
	 */
	@DatabaseField(columnName = COL_WIFI_SIG_STRENGTH)
	private String wifiSigStrength;

	/**
	 * Per deviceInfoString, an empty value is to be read as battery power.
	 */
	@DatabaseField(columnName = COL_ELECTRIC_TYPE)
	private String electricType;

	/**
	 * electric, alkElec and litElec are percentages 0 to 100, with -1 meaning the device has no
	 * such battery.
	 */
	@DatabaseField(columnName = COL_ELECTRIC)
	private String electric;

	@DatabaseField(columnName = COL_ALK_ELEC)
	private String alkElec;

	@DatabaseField(columnName = COL_LIT_ELEC)
	private String litElec;

	@DatabaseField(columnName = COL_LAST_OFFLINE_TIME)
	private String lastOfflineTime;

	@DatabaseField(columnName = COL_REMIND_STATUS)
	private String remindStatus;// off-不提醒，on-提醒

	@DatabaseField(columnName = COL_SHARE_TO_OTHERS)
	private String shareToOthers;// shareToOthers-已经分享给他人，none-没有分享给他人

	@DatabaseField(columnName = COL_STORAGE_STRATEGY_STATUS)
	private String storageStrategyStatus;

	@DatabaseField(columnName = COL_STORAGE_STRATEGY_EXPIRE_TIME)
	private String storageStrategyExpireTime;

	/**
	 * Joined on the deviceId column of DHDevice; foreignAutoRefresh loads the device along with
	 * the channel, so dhDevice can be non-null after a query without setDhDevice being called.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "deviceId")
	private DHDevice dhDevice;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Returns 0 for null or non-digit ids, so "3" gives 3 but "A1" gives 0, the same as a real
	 * channel 0.
	 */
	public int getChannelIdInterValue() {
		return (SecureStringUtils.isDigits(channelId) ? Integer.valueOf(channelId) : 0);
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public boolean isCanBeUpgrade() {
		return canBeUpgrade;
	}

	public void setCanBeUpgrade(boolean canBeUpgrade) {
		this.canBeUpgrade = canBeUpgrade;
	}

	public String getAbility() {
		return ability;
	}

	/**
	 * Null or empty input is ignored and the old value kept, so this setter cannot clear
	 * abilities; setAbilityArray with an empty list can. Otherwise the string and its parsed list
	 * are replaced together.
	 */
	public void setAbility(String ability) {
		if (ability == null || ability.length() == 0) {
			return;
		}

		this.ability = ability;
		abilityArray = transferAbilityArrayByStr(ability);
	}

	/**
	 * Splits on commas without trimming: "AlarmMD,AudioTalk" gives two tokens, but "AlarmMD,
	 * AudioTalk" gives " AudioTalk", which hasAbility("AudioTalk") will not match. Trailing empty
	 * tokens are dropped by String.split.
	 */
	private List<String> transferAbilityArrayByStr(String ability) {
		List<String> abilityList = new ArrayList<String>();

		if (TextUtils.isEmpty(ability)) {
			return abilityList;
		}

		String[] array = ability.split(",");
		Collections.addAll(abilityList, array);
		return abilityList;
	}

	/**
	 * Builds the list on first use when only the string is set, as after a database read; an empty
	 * or null ability gives an empty list, never null.
	 */
	public List<String> getAbilityArray() {
		if (abilityArray == null) {
			abilityArray = transferAbilityArrayByStr(ability);
		}

		return abilityArray;
	}

	/**
	 * Stores the given list itself as the cache, then rebuilds ability by joining with commas and
	 * removing the last one: ["A","B"] becomes "A,B," then "A,B", and an empty list gives "".
	 * Later changes to the caller's list show in getAbilityArray but not in ability.
	 */
	public void setAbilityArray(List<String> array) {
		this.abilityArray = array;

		StringBuilder builder = new StringBuilder("");
		for (String item : array) {
			builder.append(item).append(",");
		}

		if (builder.length() != 0) {
			builder.deleteCharAt(builder.length() - 1);
		}

		ability = builder.toString();
	}

	public String getStatus() {
		return status;
	}

	/**
	 * 远程通道状态 online - 在线 offline 离线 close 未配置 sleep 休眠
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getShareFunctions() {
		return shareFunctions;
	}

	/**
	 * Like setAbility, empty input is ignored, so share functions cannot be cleared here.
	 */
	public void setShareFunctions(String shareFunctions) {
		if (shareFunctions == null || shareFunctions.length() == 0) {
			return;
		}

		this.shareFunctions = shareFunctions;
		shareFunctionArray = transferShareFunctionArrayByStr(shareFunctions);
	}

	private List<String> transferShareFunctionArrayByStr(String shareFunctions) {
		List<String> functionList = new ArrayList<String>();

		if (TextUtils.isEmpty(shareFunctions)) {
			return functionList;
		}

		String[] array = shareFunctions.split(",");
		Collections.addAll(functionList, array);
		return functionList;
	}

	/**
	 * Lazily parsed from shareFunctions; returns an empty list when the string is null or empty.
	 */
	public List<String> getShareFunctionArray() {
		if (shareFunctionArray == null) {
			shareFunctionArray = transferShareFunctionArrayByStr(shareFunctions);
		}

		return shareFunctionArray;
	}

	public String getCameraStatus() {
		return cameraStatus;
	}

	public void setCameraStatus(String cameraStatus) {
		this.cameraStatus = cameraStatus;
	}

	public String getWifiLinkEnable() {
		return wifiLinkEnable;
	}

	public void setWifiLinkEnable(String wifiLinkEnable) {
		this.wifiLinkEnable = wifiLinkEnable;
	}

	public String getWifiSsId() {
		return wifiSsId;
	}

	public void setWifiSsId(String wifiSsId) {
		this.wifiSsId = wifiSsId;
	}

	public String getWifiIntensity() {
		return wifiIntensity;
	}

	public void setWifiIntensity(String wifiIntensity) {
		this.wifiIntensity = wifiIntensity;
	}

	public String getWifiSigStrength() {
		return wifiSigStrength;
	}

	public void setWifiSigStrength(String wifiSigStrength) {
		this.wifiSigStrength = wifiSigStrength;
	}

	public String getElectricType() {
		return electricType;
	}

	public void setElectricType(String electricType) {
		this.electricType = electricType;
	}

	public String getElectric() {
		return electric;
	}

	public void setElectric(String electric) {
		this.electric = electric;
	}

	public String getAlkElec() {
		return alkElec;
	}

	public void setAlkElec(String alkElec) {
		this.alkElec = alkElec;
	}

	public String getLitElec() {
		return litElec;
	}

	public void setLitElec(String litElec) {
		this.litElec = litElec;
	}

	public String getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(String shareStatus) {
		this.shareStatus = shareStatus;
	}

	public String getStorageStrategyExpireTime() {
		return storageStrategyExpireTime;
	}

	public void setStorageStrategyExpireTime(String storageStrategyExpireTime) {
		this.storageStrategyExpireTime = storageStrategyExpireTime;
	}

	public String getStorageStrategyStatus() {
		return storageStrategyStatus;
	}

	public void setStorageStrategyStatus(String storageStrategyStatus) {
		this.storageStrategyStatus = storageStrategyStatus;
	}

	public String getLastOfflineTime() {
		return lastOfflineTime;
	}

	public void setLastOfflineTime(String lastOfflineTime) {
		this.lastOfflineTime = lastOfflineTime;
	}

	public String getRemindStatus() {
		return remindStatus;
	}

	public void setRemindStatus(String remindStatus) {
		this.remindStatus = remindStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShareToOthers() {
		return shareToOthers;
	}

	public void setShareToOthers(String shareToOthers) {
		this.shareToOthers = shareToOthers;
	}

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	public void setDhDevice(DHDevice dhDevice) {
		this.dhDevice = dhDevice;
	}

	/**
	 * Returns null unless at least one of alkElec, electric or litElec is non-empty; electricType
	 * alone is not enough. With electric "80" and the others null, the result carries electric
	 * "80", null battery values and the stored type.
	 */
	public DeviceEletricInfo getElectricInfo() {
		boolean isExist = (!TextUtils.isEmpty(alkElec)) || (!TextUtils.isEmpty(electric)) || (!TextUtils.isEmpty(litElec));
		if (!isExist) {
			return null;
		}

		DeviceEletricInfo elc = new DeviceEletricInfo();
		elc.setAlkElec(alkElec);
		elc.setElectric(electric);
		elc.setLitElec(litElec);
		elc.setType(electricType);
		return elc;
	}

	/**
	 * Matches the enum constant's name against the comma-split shareFunctions tokens,
	 * case-sensitively.
	 */
	public boolean hasShareFuncion(DHDevice.Function function) {
		return !TextUtils.isEmpty(shareFunctions) && getShareFunctionArray().contains(function.name());
	}

	/**
	 * True for every status except offline in any case, including null, close and sleep.
	 */
	public boolean isOnline() {
		return !"offline".equalsIgnoreCase(status);
	}

	/**
	 * True only when cameraStatus is exactly on, which deviceInfoString describes as the mask
	 * being turned on.
	 */
	public boolean isCameraClose() {
		return CameraStatus.on.name().equals(cameraStatus);
	}

	/**
	 * Any non-empty shareStatus, whether share, auth or shareAndAuth, means the channel came from
	 * someone else.
	 */
	public boolean isShared() {
		return !TextUtils.isEmpty(shareStatus);
	}

	public boolean isAuthed() {
		return ShareStatus.auth.name().equalsIgnoreCase(shareStatus)
				|| ShareStatus.shareAndAuth.name().equalsIgnoreCase(shareStatus);
	}

	public boolean hasSharedToOthers() {
		return ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
	}

	/**
	 * An empty argument gives false before the list is built; otherwise an exact, case-sensitive
	 * token match.
	 */
	public boolean hasAbility(String ability) {
		return !TextUtils.isEmpty(ability) && getAbilityArray().contains(ability);
	}

	/**
	 * Checks the channel's own tokens first, then the loaded device's abilities; without a
	 * dhDevice only the channel is checked.
	 */
	public boolean hasAbilityInDevice(String ability) {
		return hasAbility(ability) || (dhDevice != null && dhDevice.hasAbility(ability));
	}

	/**
	 * Channel abilities count only when the device has more than one channel; a single-channel
	 * device always gives false here even if the token is present.
	 */
	public boolean hasChannelAbility(String ability) {
		return isMultiChannel() && hasAbility(ability);
	}

	public boolean isMultiChannel() {
		return dhDevice != null && dhDevice.getChannelNum() > 1;
	}

	/**
	 * Encrypted-stream support may be declared on either the channel or its device.
	 */
	public boolean isStreamEncrypt() {
		return hasAbilityInDevice("HSEncrypt");
	}

	/**
	 * Debug dump of the columns with Chinese labels describing each value and its format; null
	 * fields print as "null".
	 */
	public String deviceInfoString() {

		return "================通道信息数据=================::\nID,自增长，数据库主键::\n" + "id = " + id
				+ "\n设备序列号::\n" + "deviceId = " + deviceId + "\n通道号::\n" + "channelId = " + channelId
				+ "\n通道名称::\n" + "channelName = " + channelName + "\n通道能力集 如AlarmMD,AudioTalk 逗号隔开::\n"
				+ "ability = " + ability + "\n远程通道状态 online-在线 offline-在线 close-未配置 sleep-休眠::\n" + "status = " + status
				+ "\n封面缩略图URL::\n" + "picUrl = " + picUrl + "\n封面缩略图类型::\n" + "picType = " + picType
				+ "\n被分享状态 share-别人分享 auth-别人授权 shareAndAuth-别人分享和授权::\n" + "shareStatus = " + shareStatus
				+ "\n当storageStrategyStatus=using时，storageStrategyExpireTime为空表示是永久免费，\n有值表示套餐最后的过期时间，套餐过期时间yyyyMMddTHHmmssZ格式（saas）::\n"
				+ "storageStrategyExpireTime = " + storageStrategyExpireTime
				+ "\n存储状态 notExist:未开通套餐，using:开通云存储且没有过期， expired：套餐过期（saas）::\n"
				+ "storageStrategyStatus = " + storageStrategyStatus + "\n分享和授权的权限功能列表（逗号隔开）::\n"
				+ "shareFunctions = " + shareFunctions + "\n遮罩状态，on-打开 off-关闭::\n" + "cameraStatus = " + cameraStatus
				+ "\n当前有无连接热点,exist-有,notExist-无::\n" + "wifiLinkEnable = " + wifiLinkEnable
				+ "\nWIFI名称,如TP-link::\n" + "wifiSsId = " + wifiSsId + "\n强度,0最弱,5最强::\n"
				+ "wifiIntensity = " + wifiIntensity + "\n强度,单位为dbm::\n" + "wifiSigStrength = " + wifiSigStrength
				+ "\n供电类型,当type为空时,默认为battery类型::\n" + "electricType = " + electricType + "\n电量百分比,取值范围0-100,-1设备无该电池::\n"
				+ "electric = " + electric + "\n碱性电池电量百分比,取值范围0-100,-1设备无该电池::\n" + "alkElec = " + alkElec
				+ "\n锂电池电量百分比,取值范围0-100,-1设备无该电池::\n" + "litElec = " + litElec
				+ "\n通道最后一次离线的时间，时间格式yyyyMMddTHHmmssZ时间格式::\n"
				+ "lastOfflineTime = " + lastOfflineTime + "\n提醒状态，off-不提醒，on-提醒::\n" + "remindStatus = " + remindStatus
				+ "\n分享给他人的标志，shareToOthers-已经分享给他人，none-没有分享给他人::\n"
				+ "shareToOthers = " + shareToOthers
				+ "\n================客户端本地缓存字段=================公开到期时间，UNIX时间戳，单位秒。为0表示设置为非公共视频::\n";
	}

	/**
	 * Identity is built from deviceId, channelId and shareStatus together, so all three should be
	 * set before this is used as a key.
	 */
	@Override
	public String getUuid() {
		return DeviceHelper.buildUuid(deviceId, channelId, shareStatus);
	}

	/**
	 * If super.clone throws CloneNotSupportedException the trace is printed and null is returned,
	 * so callers must handle a null copy.
	 */
	@Override
	public Object clone() {
		DHChannel channel = null;
		try {
			channel = (DHChannel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return channel;
	}
}
