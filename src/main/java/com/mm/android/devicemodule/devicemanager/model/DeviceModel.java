/*
 * Declares what the settings screens can ask of the device layer. Lookups return at once from the
 * device cache, the account provider or app preferences. Requests return void and give their
 * outcome only through the Handler passed in, so a caller must keep that handler alive until
 * replies arrive, or call cancelRequests, release or destroy to drop what is still queued. Several
 * requests come in near-duplicate forms that DeviceModelImpl routes to one backend call, so a
 * change to one form's meaning means checking its twin.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.TimeZoneInfo;

import java.util.List;

/**
 * Settings of cloud devices. Each request runs in the background and posts its result to the
 * handler as message what=1 with the result in obj; a failure comes as another what with the error
 * code in arg1. The cache getters answer at once.
 */
public interface DeviceModel {

    /**
     * Answered from the device cache with no network call, so a device the cache has not loaded is
     * not fetched here; getApList treats a null reply as an unknown device.
     */
    DHDevice getDevice(String deviceId);

    /**
     * DeviceModelImpl forwards this straight to getDevice, so both return the same object for the
     * same id.
     */
    DHDevice getDeviceById(String deviceId);

    /**
     * Also forwards to getDevice in DeviceModelImpl.
     */
    DHDevice getDHDevice(String deviceId);

    DHChannel getChannel(String deviceId, String channelId);

    List<DHChannel> getChannels(String deviceId);

    /**
     * Reads the AP from the device cache by device and AP id; getDHAp forwards here in
     * DeviceModelImpl.
     */
    DHAp getApInfo(String deviceId, String apId);

    DHAp getDHAp(String deviceId, String apId);

    /**
     * Returns null, not an empty list, when getDevice finds no device; otherwise it returns the
     * device's own AP list.
     */
    List<DHAp> getApList(String deviceId);

    UniUserInfo getUserInfo();

    /**
     * True until markTipShown has stored its flag: an unwritten flag reads as false, so on a fresh
     * preference store the tip is needed.
     */
    boolean isTipNeeded(Context context);

    /**
     * Stores the flag that makes isTipNeeded return false from then on, for the preferences
     * reached through this context.
     */
    void markTipShown(Context context);

    /**
     * First of the asynchronous requests: each returns at once, and the type of the reply object
     * depends on the backend call behind it.
     */
    void getDeviceLabel(String deviceId, Handler handler);
    void getDeviceLocation(String deviceId, String channelId, Handler handler);
    void modifyDeviceLocation(String deviceId, String province, String city, String district, String channelId, Handler handler);
    void modifyName(String deviceId, String channelId, String name, Handler handler);
    void modifyApName(String deviceId, String apId, String name, boolean toDevice, Handler handler);
    void setDeviceCover(String deviceId, String channelId, String imageUrl, String coverMode, Handler handler);
    void rebootDevice(String deviceId, Handler handler);
    void queryExtraInfo(String deviceId, Handler handler);
    /**
     * Sends the area index, time zone, summer start, summer end and summer offset taken from the
     * TimeZoneInfo; saveScheduleInfo sends the same five fields through a different backend call.
     */
    void saveExtraInfo(String deviceId, TimeZoneInfo extraInfo, Handler handler);
    void saveScheduleInfo(String deviceId, TimeZoneInfo extraInfo, Handler handler);
    void queryShareCount(String deviceId, String channelId, Handler handler);
    void queryApShareCount(String deviceId, String apId, Handler handler);
    void setApplyStatus(String username, String type, String applyStatus, String enabled, Handler handler);
    void modifyDevicePassword(String deviceId, String username, String oldPassword, String newPassword, Handler handler);
    /**
     * With a security token DeviceModelImpl uses one backend call; the two-argument overload below
     * uses another and sends no token.
     */
    void modifyPassword(String deviceId, String password, String securityToken, Handler handler);
    void modifyPassword(String deviceId, String password, Handler handler);
    void requestAccessToken(String deviceId, String channelId, Handler handler);
    void verifyPassword(String deviceId, String password, Handler handler);
    void getValidCode(boolean isOldProtocol, UniAccountUniversalInfo accountInfo, Handler handler);
    void checkValidCode(boolean isOldProtocol, UniAccountUniversalInfo accountInfo, Handler handler);
    /**
     * queryUpgradeInfo and getRemoteUpgradeInfo are answered by the same upgrade-progress call and
     * take only a channel code.
     */
    void queryUpgradeInfo(String channelCode, Handler handler);
    void getDeviceUpgradeInfo(String deviceId, Handler handler);
    void getApUpgradeInfo(String deviceId, String apId, Handler handler);
    void getRemoteUpgradeInfo(String channelCode, Handler handler);
    void getDeviceUpgradeStatus(String deviceId, Handler handler);
    void getApUpgradeStatus(String deviceId, String apId, Handler handler);
    void getRemoteUpgradeStatus(String deviceId, String channelCode, Handler handler);
    void upgradeDevice(String deviceId, String url, Handler handler);
    void upgradeAp(String deviceId, String apId, String url, Handler handler);
    void upgradeRemoteDevice(String deviceId, String channelCode, String url, Handler handler);
    /**
     * getDeviceElectric and getElectricInfo share one backend call; getDeviceElectricInfo uses a
     * different one.
     */
    void getDeviceElectric(String deviceId, Handler handler);
    void getDeviceElectricInfo(String deviceId, Handler handler);
    /**
     * The channel id must be a decimal integer string because DeviceModelImpl parses it before
     * sending: "2" becomes 2, and a non-number fails on the worker thread instead of here.
     */
    void getChannelElectric(String deviceId, String channelId, Handler handler);
    void getApElectric(String deviceId, String apId, Handler handler);
    void getElectricInfo(String deviceId, Handler handler);
    void getSignalStrength(String deviceId, String apId, Handler handler);
    void queryDoorStatus(String deviceId, String apId, Handler handler);
    void queryLidStatus(String deviceId, String apId, Handler handler);
    void getCurrentWifi(String deviceId, Handler handler);
    void getCloudStorageInfo(ChannelRequest request, Handler handler);
    /**
     * The reply is a Boolean: false only when the device reports "normal" rotation, and true for
     * any other value.
     */
    void getFlipStatus(String deviceId, String channelId, Handler handler);
    /**
     * true is sent as "reverse" and false as "normal", the inverse of getFlipStatus.
     */
    void setFlipStatus(String deviceId, String channelId, boolean flip, Handler handler);
    void getSwitchStatus(String deviceId, String channelId, String type, Handler handler);
    void setSwitchStatus(String deviceId, String channelId, String type, boolean enable, Handler handler);
    void queryApAbilitySwitch(String deviceId, String apId, String type, Handler handler);
    void setApAbilitySwitch(String deviceId, String apId, String type, boolean enable, Handler handler);
    void getEventStatus(String deviceId, String type, Handler handler);
    void setEventStatus(String deviceId, boolean enable, String type, Handler handler);
    void getStorageStatus(String deviceId, String channelId, Handler handler);
    void setStorageStatus(String deviceId, String channelId, boolean enable, Handler handler);
    /**
     * Both this and queryLogState reply true only when the device's value is exactly "on"; their
     * setters send "on" or "off".
     */
    void queryDeviceLogStatus(String deviceId, Handler handler);
    void setDeviceLogStatus(String deviceId, boolean enable, Handler handler);
    void queryLogState(String deviceId, Handler handler);
    void updateLogState(String deviceId, boolean enable, Handler handler);
    void getSpeechInteraction(String deviceId, String channelId, Handler handler);
    void getSpeechInteractionStatus(String deviceId, String channelId, Handler handler);
    /**
     * Unlike the boolean setters, this switch is an int and is passed to the backend unchanged.
     */
    void setSpeechInteraction(String deviceId, String channelId, int enable, Handler handler);
    void getAlarmInChannelStates(String deviceId, List<Integer> channels, Handler handler);
    void setAlarmInChannelEnable(String deviceId, int channel, boolean enable, Handler handler);
    void loadApEnabled(String deviceId, String apId, String type, Handler handler);
    void saveApEnabled(String deviceId, String apId, String type, boolean enable, Handler handler);
    void disarmDevice(String deviceId, Handler handler);
    void ignoreAlarm(String deviceId, boolean enable, Handler handler);
    void getMotionRegion(String deviceId, String channelId, Handler handler);
    void setDetectSensitivity(String deviceId, String channelId, int level, Handler handler);
    void setDetectStall(String deviceId, String channelId, int level, Handler handler);
    void getPirArea(String deviceId, Handler handler);
    /**
     * The radius and the map of selected areas are passed to the backend as given.
     */
    void setPirArea(String deviceId, int radius, SparseBooleanArray selectArr, Handler handler);
    /**
     * With withDistance true, two backend calls run one after the other and the distance is set on
     * the first reply before it is posted.
     */
    void getHoverAlarmInfo(String deviceId, boolean withDistance, Handler handler);
    void setHoverDistance(String deviceId, DHDevice.Distance distance, Handler handler);
    void setHoverStayLong(String deviceId, int stayLong, Handler handler);
    void getGearInfo(String deviceId, List<String> gearTypes, Handler handler);
    void setGearInfo(String deviceId, String gearType, int gear, Handler handler);
    /**
     * getSoundVolume/getVolume and setSoundVolume/setVolume are identical pairs in
     * DeviceModelImpl; the setters send the volume as its decimal string, so 7 goes as "7".
     */
    void getSoundVolume(String deviceId, DHDevice.SoundVolumeType type, Handler handler);
    void setSoundVolume(String deviceId, DHDevice.SoundVolumeType type, int volume, Handler handler);
    void getVolume(String deviceId, DHDevice.SoundVolumeType type, Handler handler);
    void setVolume(String deviceId, DHDevice.SoundVolumeType type, int volume, Handler handler);
    void getTalkVolume(String deviceId, Handler handler);
    void setTalkVolume(String deviceId, int volume, Handler handler);
    void getRingVolume(String deviceId, Handler handler);
    void setRingVolume(String deviceId, int volume, Handler handler);
    /**
     * Identical to loadRingtone: both read the configuration for the relate type, which is sent by
     * its enum name.
     */
    void getRingtoneConfig(String deviceId, DHDevice.RelateType type, Handler handler);
    void loadRingtone(String deviceId, DHDevice.RelateType type, Handler handler);
    void setRingtone(String deviceId, int index, DHDevice.RelateType type, Handler handler);
    void uploadRing(String deviceId, UploadRingRequest request, Handler handler);
    void getRecordStream(String deviceId, String channelId, Handler handler);
    void setRecordStream(String deviceId, String channelId, String streamType, Handler handler);
    void queryStorageSize(String deviceId, Handler handler);
    void formatSdcard(String deviceId, Handler handler);
    void requestTimeSlices(String deviceId, String channelId, Handler handler);
    void setTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, Handler handler);
    void queryCruiseConfig(String deviceId, String channelId, Handler handler);
    /**
     * The reply carries the list passed in, not a value returned by the backend.
     */
    void setCruiseConfig(String deviceId, String channelId, List<CruiseConfig> cruiseConfigs, Handler handler);
    void loadGuardPlan(String deviceId, String apId, Handler handler);
    void saveGuardPlan(String deviceId, String apId, ApGuardPlanInfo guardPlan, Handler handler);
    void getSimInfo(String deviceId, Handler handler);
    void setSimInfo(String deviceId, SIMInfo simInfo, Handler handler);
    void getContactPhones(String deviceId, Handler handler);
    void setContactPhones(String deviceId, List<String> phones, Handler handler);
    void getWifiList(String deviceId, Handler handler);
    /**
     * The SSID, BSSID and password travel together in a single request.
     */
    void connectWifi(String deviceId, String ssid, String bssid, String password, Handler handler);
    void getRelatedChimes(String deviceId, Handler handler);
    void getChimes(String deviceId, Handler handler);
    void relateChimes(String deviceId, List<String> chimeIds, Handler handler);
    void unrelateChimes(String deviceId, List<String> chimeIds, Handler handler);
    void addThirdPartyChime(String deviceId, int index, Handler handler);
    void getRelatedDoorbells(String deviceId, Handler handler);
    void getRings(String deviceId, Handler handler);
    void setRing(String deviceId, int index, Handler handler);
    void previewRing(String deviceId, int index, Handler handler);
    /**
     * The flag sends "delete" when true and "retain" when false.
     */
    void deleteDevice(String deviceId, String channelId, boolean deleteCloudRecords, Handler handler);
    /**
     * Sends the same request as deleteDevice with "retain".
     */
    void removeSharedDevice(String deviceId, String channelId, Handler handler);
    void deleteAp(String deviceId, String apId, Handler handler);
    void removeSharedAp(String deviceId, String apId, Handler handler);
    void getAlarmPlan(String deviceId, String channelId, Handler handler);
    void setAlarmPlan(String deviceId, String channelId, List<TimeSlice> timeSlices, Handler handler);
    /**
     * Handled by the account provider's file upload instead of this model's executor, so the reply
     * message is whatever that provider posts.
     */
    void uploadAudio(String deviceId, byte[] audio, Handler handler);
    void deleteRingtone(String deviceId, int index, DHDevice.RelateType type, Handler handler);

    /**
     * Drops the requests not yet answered.
     */
    void cancelRequests();

    /**
     * In DeviceModelImpl this only calls cancelRequests.
     */
    void release();

    /**
     * Calls release, so it has the same effect as cancelRequests.
     */
    void destroy();
}
