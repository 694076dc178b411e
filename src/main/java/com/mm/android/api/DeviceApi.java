package com.mm.android.api;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.hsview.client.api.user.switches.GetEnable;
import com.hsview.client.api.user.switches.SetEnable;
import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.WeatherInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.deviceadd.AddDeviceResult;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.DeviceStatus;
import com.mm.android.mobilecommon.entity.message.RecommendElement;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract for device, account and message calls. Every member is abstract, so an implementing
 * class has to supply all of them. Because the interface extends ProviderContract, an
 * implementation also takes on whatever that contract requires.
 */
public interface DeviceApi extends ProviderContract {
    public abstract String formatSdcard(String sn, int flags) throws BusinessException;
    public abstract int getDeviceVolume(String sn, int flags) throws BusinessException;
    public abstract DeviceShareInfo queryApShareCount(String username, String sn, int channelId) throws BusinessException;
    public abstract boolean modifyChannel(String deviceId, String snOrFlag, int index) throws BusinessException;
    public abstract SoundCameraStatusInfo getSoundCameraStatus(String sn, String username, int flags) throws BusinessException;
    public abstract List<RelateChimeInfo> getRelatedChimes(String sn, int channelId) throws BusinessException;
    public abstract int getChannelBattery(String snOrVoice, String term, int index) throws BusinessException;
    public abstract List<RingsInfo> getRings(String sn, int channelId) throws BusinessException;
    /**
     * SparseArray.get(key) returns null for a key with no entry, so check each lookup for null
     * before using its list. Keys are plain ints, not positions. To walk every entry, use keyAt(i)
     * and valueAt(i) for i from 0 to size() - 1.
     */
    public abstract SparseArray<List<TimeSlice>> requestTimeSlices(String sn, String deviceId, int extra) throws BusinessException;
    public abstract PIRAreaInfo getPirArea(String sn, int channelId) throws BusinessException;
    /**
     * getSearchLightTime has the identical signature, (String, int) returning ResponseMapInfo, so a
     * call to the wrong one still compiles.
     */
    public abstract ResponseMapInfo getSearchLightMode(String id, int flags) throws BusinessException;
    public abstract List<ApKeyInfo> loadKeys(String id, String index, int flags) throws BusinessException;
    public abstract boolean setApKeyName(String deviceId, String apId, ApKeyInfo key, int flags) throws BusinessException;
    public abstract List<ApSnapKeyInfo> getApSnapKeys(String deviceId, String apId, long recordId, int count, int flags) throws BusinessException;
    public abstract ApSnapKeyInfo obtainApSnapKey(String account, String validCode, String deviceId, String apId, int flags) throws BusinessException;
    public abstract boolean resetApSnapKey(String deviceId, String apId, String id, int flags) throws BusinessException;
    public abstract List<ApUnlockRecordInfo> listApUnlockRecords(String deviceId, String apId, long recordId, int count, int flags) throws BusinessException;
    public abstract SmartLockSnapKeyInfos querySnapKeys(String deviceId, int flags) throws BusinessException;
    public abstract SmartLockSnapKeyInfo generateSnapKey(GenerateSnapKeyParam param, int flags) throws BusinessException;
    /**
     * Province, city and district, in this order.
     */
    public abstract ArrayList<String> getDeviceLocation(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean modifyDeviceLocation(String deviceId, String province, String city, String district, String channelId, int flags) throws BusinessException;
    public abstract WeatherInfo queryWeather(String deviceId, String region, int flags) throws BusinessException;
    public abstract int getSpeechInteraction(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean setSpeechInteraction(String deviceId, String channelId, int enable, int flags) throws BusinessException;
    public abstract List<RelateChimeInfo> getChimes(String doorId, int flags) throws BusinessException;
    public abstract String getAddressData(int flags) throws BusinessException;
    public abstract boolean setCloudStorage(String deviceId, boolean enable, int flags) throws BusinessException;
    public abstract ResponseMapInfo getSearchLightTime(String id, int flags) throws BusinessException;
    public abstract boolean setDeviceAlarmSound(String id, String num, int flags) throws BusinessException;
    public abstract ExtraInfo getDeviceTimeZone(String id, int flags) throws BusinessException;
    public abstract boolean setAlarmSound(String id, String address, int index) throws BusinessException;
    public abstract String getDeviceAlarmSound(String id, int flags) throws BusinessException;
    public abstract boolean setDeviceDateFormat(String id, String channelId, int flags) throws BusinessException;
    public abstract String getAlarmSound(String id, int index) throws BusinessException;
    public abstract String getDepartDefenceState(String deviceId, String address, int flags) throws BusinessException;
    public abstract String getDoorSensorState(String id, String address, int flags) throws BusinessException;
    public abstract List<String> getRelatedDoorbells(String mac, int flags) throws BusinessException;
    public abstract String getDeviceDateFormat(String id, int flags) throws BusinessException;
    public abstract List<String> queryDeviceNames(String address, String id, int flags) throws BusinessException;
    public abstract String queryDeviceText(String deviceId, String address, int flags) throws BusinessException;
    public abstract List<String> getContactPhones(String id, int flags) throws BusinessException;
    public abstract SIMInfo getSimInfo(String id, int flags) throws BusinessException;
    public abstract boolean setAlarmDelay(String id, String mac, int flags) throws BusinessException;
    public abstract String getAlarmDelay(String id, int flags) throws BusinessException;
    public abstract boolean setDefenceDelayTime(String id, String model, int flags) throws BusinessException;
    public abstract String getDefenceDelayTime(String id, int flags) throws BusinessException;
    public abstract String getRecordStream(String id, String address, int flags) throws BusinessException;
    public abstract List<CruiseConfig> getCruiseConfigs(String deviceId, String sn, int flags) throws BusinessException;
    public abstract boolean rebootDevice(String id, int flags) throws BusinessException;
    public abstract int getTalkVolume(String id, int flags) throws BusinessException;
    public abstract boolean initDevice(String sn, String securityId, int flags) throws BusinessException;
    public abstract String getSecurityLevel(String id, int flags) throws BusinessException;
    public abstract boolean getEventStatus(String id, String securityId, int flags) throws BusinessException;
    public abstract DeviceLabelInfo getDeviceLabel(String id, int flags) throws BusinessException;
    public abstract boolean isLabelEnabled(String id, String labelId, int flags) throws BusinessException;
    public abstract DHDevice.Distance getDeviceDistance(String id, int flags) throws BusinessException;
    /**
     * getLinkageList has the identical signature.
     */
    public abstract List<LinkageInfo> listLinkages(String id, String channelId, int flags) throws BusinessException;
    /**
     * The elements are GetEnable.ResponseData.SwitchesElement, while uploadSwitches takes a List of
     * SetEnable.RequestData.SwitchesElement. Java generics are invariant, so a List returned here
     * never compiles as that argument. The values have to be copied into a new list of the request
     * element type first.
     */
    public abstract List<GetEnable.ResponseData.SwitchesElement> fetchSwitches(String id, int flags) throws BusinessException;
    public abstract boolean isVisible(String id, String channelId, int flags) throws BusinessException;
    public abstract boolean requestCheck(String id, String channelId, int flags) throws BusinessException;
    public abstract List<String> listXValues(String id, String channelId, int flags) throws BusinessException;
    public abstract int getSoundVolume(String id, DHDevice.SoundVolumeType soundMode, int flags) throws BusinessException;
    public abstract UniPublicLiveInfo setChannelTimeout(String deviceId, String type, long interval, int flags) throws BusinessException;
    public abstract UploadInfo getUploadInfo(UploadInfo.UploadType type, int accountId, int flags) throws BusinessException;
    /**
     * The first parameter is a boxed Long, so null compiles here. An implementation that unboxes
     * it throws NullPointerException on null.
     */
    public abstract DHGroup saveGroup(Long id, String name, List<BaseDeviceLite> devices, List<BaseDeviceLite> defaults, int accountId) throws BusinessException;
    public abstract DeviceTypeInfo getDeviceTypeInfo(String deviceType) throws BusinessException;
    public abstract AddDeviceResult addDevice(String sequence, String version, String deviceType, String deviceModel, String channelLabel, String name, String token, String description, String address, int accountId) throws BusinessException;
    public abstract DeviceStatus setChannelRatio(String pushToken, String deviceId, String channelId, double channelLabel, int name) throws BusinessException;
    public abstract UniAlarmMessageInfo getAlarmMessage(String accountId, String alarmId, long flags, String marks, int options) throws BusinessException;
    public abstract UniSystemMessageInfo getSystemMessage(long accountId, int flags) throws BusinessException;
    public abstract AbilityStatusInfo getAbilityStatus(String username, List<String> accountToken, Map<String, List<String>> channelId, int isShare) throws BusinessException;
    public abstract UniImageValidCodeInfo getImageValidCode(int lang, int sn, int flags) throws BusinessException;
    public abstract UniLoginInfo login(double untokenid, double username, int longitude) throws BusinessException;
    public abstract UniLoginInfo loginThirdParty(UniAccountUniversalInfo.ThirdAccountType username, String password, int thirdAccountToken) throws BusinessException;
    public abstract UniUserInfo getLoginUserInfo(int clientApp, int packageName) throws BusinessException;
    public abstract String addCollectionPoint(String smsVendorCode, String locationId, CollectionPointInfo memberId, int pointInfo, boolean nonMemberName, String nonMemberMobile, int pointId) throws BusinessException;
    /**
     * The return type is the concrete HashMap, so every implementation has to return a HashMap or
     * a subclass of it. Callers cannot rely on any iteration order.
     */
    public abstract HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> listType, int limit) throws BusinessException;
    public abstract List<LinkageInfo> getAllLinkageList(int id) throws BusinessException;
    public abstract List<UniUserPushMessageInfo> getUserPushMessages(long reply, int template, int deviceSn) throws BusinessException;
    public abstract List<DHDeviceLite> getLiteDevices(long sms, int domain, String deviceSn, String page, int errorCode) throws BusinessException;
    public abstract List<DHGroupDeviceLite> getGroupDeviceLites(long numbers, long tag, int verifyCode, int clearnumberTag) throws BusinessException;
    public abstract List<VideoMessageInfo> getVideoMessages(long startTime, String status, String operateCode, int readStatus, int limit) throws BusinessException;
    public abstract List<CloudStorageInfo> getCloudStorageInfo(ChannelRequest supportOfDigicapTime, int serverChannelId) throws BusinessException;
    /**
     * queryCloudRecords has the same parameter and return types, so the compiler cannot catch a
     * mix-up between the two.
     */
    public abstract List<RecordInfo> listRecords(RecordQueryParams recordQueryParams, int deviceSn) throws BusinessException;
    /**
     * The first parameter is a boxed Long, so null compiles here. An implementation that unboxes
     * it throws NullPointerException on null.
     */
    public abstract List<GroupChannelInfo> getGroupChannels(Long accountId, int displayStatus, int publishStatus) throws BusinessException;
    public abstract List<CallRecordInfo> listCallRecords(String routeId, long vldTime, int callDirection, int mediaType, int deviceSn) throws BusinessException;
    public abstract List<UniAlarmMessageInfo> queryAlarmMessages(String groupId, String alarmMsgId, String routeId, String endTime, long orderBy, long authTypeList, int deviceSn, int errorCode) throws BusinessException;
    public abstract List<GearInfo> getGearInfo(String sQLVersion, List<String> sequence, int clientVersion) throws BusinessException;
    public abstract List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> phoneCode, boolean countryCode, int areaCode) throws BusinessException;
    /**
     * This method, restoreLogin, setClientInfo and saveKeyValue are the only ones here that
     * declare no BusinessException. All four return void, so a caller gets neither a result nor a
     * declared failure from them.
     */
    public abstract void notifyInt(String causeStr, int platform);
    public abstract void restoreLogin(String mKeys, String accountId);
    public abstract void setClientInfo(String phone, String pushToken, String id, String channelId, String type, String preset, int value, String mCidCode);
    public abstract boolean isListEnabled(int flags, List<String> functionId, int flags2) throws BusinessException;
    /**
     * reportAdvertiseClick has the identical signature, (long, String, int) returning boolean.
     */
    public abstract boolean requestAdvertise(long remotePort, String endTime, int subServiceId) throws BusinessException;
    public abstract boolean deleteRingtone(DHDevice.RelateType relateType, String type, String groupId, int isEnable, int flags) throws BusinessException;
    public abstract boolean changeAccount(UniAccountUniversalInfo guid, int errorCode) throws BusinessException;
    public abstract boolean mergeAccounts(UniAccountUniversalInfo mobile, UniAccountUniversalInfo email, int mIsForceBind) throws BusinessException;
    public abstract boolean verifyAccountPassword(UniAccountUniversalInfo tempCode, String accountId, int loginType) throws BusinessException;
    public abstract boolean setHoverStayLong(String mDeviceId, int tipId, int ucCode) throws BusinessException;
    public abstract boolean setChannelConfig(String callType, int value, int channelId, int operateCode) throws BusinessException;
    /**
     * The SparseBooleanArray argument is keyed by int. Read through get(key), a key left out and a
     * key stored as false both give false, so the two cannot be told apart that way.
     */
    public abstract boolean setPirArea(String callType, int caller, SparseBooleanArray netType, int callerStatus) throws BusinessException;
    public abstract boolean setAlarmInChannelEnable(String callType, int sn, boolean value, int channel) throws BusinessException;
    public abstract boolean setFlowEnable(String callType, int accountId, boolean publishStatus, String obsTag, int reserved) throws BusinessException;
    public abstract boolean queryRecordsInRange(String operation, long requestPayload, long deviceId, String persistent, String customId, int async) throws BusinessException;
    public abstract boolean setSimInfo(String deviceId, SIMInfo simInfo, int accountId) throws BusinessException;
    public abstract boolean setHoverDistance(String deviceId, DHDevice.Distance distance, int channelId) throws BusinessException;
    public abstract boolean setSoundVolume(String callType, DHDevice.SoundVolumeType soundMode, String caller, int channel) throws BusinessException;
    public abstract boolean modifySecretKey(String setId, SecretKeyInfo mobile, int keyId) throws BusinessException;
    public abstract boolean controlPtz(String deviceId, String regionName, double createTime, double type, double imoduleState, long accountToken, int flags) throws BusinessException;
    public abstract boolean getChannelConfig(String timeLimit, String optionName, int mobileType) throws BusinessException;
    public abstract boolean setGearInfo(String subject, String timeLimit, int optionName, int mobileType) throws BusinessException;
    public abstract boolean setRingtone(String callType, String flowStatus, int accountId, String publishStatus, int operateCode) throws BusinessException;
    public abstract boolean setLinkage(String mDeviceId, String mTerminalId, LinkageInfo subAccountId, int subAccountId2) throws BusinessException;
    public abstract boolean saveGuardPlan(String setId, String optionName, ApGuardPlanInfo optionName2, int countryCode) throws BusinessException;
    public abstract boolean uploadRing(String deviceId, String requestId, UploadRingRequest mcustom, int channelId) throws BusinessException;
    public abstract boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo abilityStatus, int flags) throws BusinessException;
    public abstract boolean controlPtzByEntry(String deviceId, String channelId, String name, double latitude, double longitude, double radius, long time, int flags) throws BusinessException;
    /**
     * Many methods share this exact shape, three Strings and an int returning boolean:
     * modifyDevicePassword, uploadDevicePassword, upgradeAp, loadApEnabled,
     * resetPassword, bindChannel, modifyDeviceName and every isStringTripleSet
     * variant. A call to the wrong one still compiles, so only the name keeps them apart.
     */
    public abstract boolean modifyChannelName(String deviceId, String channelId, String value, int flags) throws BusinessException;
    /**
     * Same shape, four Strings and an int returning boolean, as setDeviceParam,
     * clearApAlarmMessages, enableStringQuad, clearAlarmMessages, checkIdentity and modifyDeviceAuth.
     * setDeviceCover takes the same arguments but returns a String.
     */
    public abstract boolean modifyChannelAttribute(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean setStringQuint(String deviceId, String channelId, String key, String value, String extra, int flags) throws BusinessException;
    public abstract boolean uploadPushConfig(String deviceId, String channelId, String key, String value, String extra, int type, int flags) throws BusinessException;
    public abstract boolean uploadPushSwitch(String deviceId, String channelId, String key, String value, String extra, int type, int mode, List<String> items, int flags) throws BusinessException;
    /**
     * setTimeZoneMultiple has exactly this parameter list as well: six Strings followed by an int,
     * returning boolean.
     */
    public abstract boolean setDeviceTimeZone(String deviceId, String channelId, String key, String value, String extra, String option, int flags) throws BusinessException;
    public abstract boolean registerWithCode(String deviceId, String channelId, String key, String value, String extra, boolean enable, int flags) throws BusinessException;
    /**
     * setAbilitySwitch has the identical signature.
     */
    public abstract boolean setStringStringBoolean(String deviceId, String channelId, String key, boolean enable, int flags) throws BusinessException;
    public abstract boolean setStringBooleanString(String deviceId, String channelId, String key, boolean enable, String value, int flags) throws BusinessException;
    public abstract boolean updateChannelList(String deviceId, String channelId, List<String> items, int flags) throws BusinessException;
    public abstract boolean setStringBool(String deviceId, String channelId, boolean enable, int flags) throws BusinessException;
    public abstract boolean setEventStatus(String deviceId, boolean enable, String value, int flags) throws BusinessException;
    public abstract boolean downloadRecords(List<RecordInfo> records, String deviceId, String channelId, String key, int flags) throws BusinessException;
    /**
     * setAdvertiseEnabled takes the same parameters but returns void. Only this one reports a boolean, so
     * calling the other one in its place silently drops the result.
     */
    public abstract boolean setFlag(boolean enable, int flags) throws BusinessException;
    /**
     * queryRecordsByDateAndEvent takes and returns exactly the same types. The length of the returned
     * array and the meaning of each slot are set by the implementation; this signature does not
     * fix them.
     */
    public abstract boolean[] queryRecordsByDate(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int flags) throws BusinessException;
    public abstract CloudStateInfo queryChannel(ChannelRequest request, int flags) throws BusinessException;
    public abstract UniPublicLiveInfo queryChannelRecord(String deviceId, String channelId, long time, int flags) throws BusinessException;
    public abstract DeviceAddInfo getDeviceWanInfo(String deviceId, String type, String model, String name, String code, int flags) throws BusinessException;
    public abstract UniUserPushMessageInfo getUserPushMessage(long messageId, int flags) throws BusinessException;
    public abstract DeviceEletricInfo getChannelElectric(String deviceId, int channel, int flags) throws BusinessException;
    public abstract GroupListPageInfo getGroupListPage(int page, int flags) throws BusinessException;
    public abstract String deleteChannel(String deviceId, int flags) throws BusinessException;
    public abstract List<UniSystemMessageInfo> getSystemMessages(int flags) throws BusinessException;
    public abstract List<UniSystemMessageInfo> getSystemMessages(long time, int count, int flags) throws BusinessException;
    public abstract List<RecordInfo> queryCloudRecords(RecordQueryParams params, int flags) throws BusinessException;
    public abstract List<UnlockRecordInfo> listUnlockRecords(String deviceId, long time, int type, int count, int flags) throws BusinessException;
    public abstract List<CollectionPointInfo> getCollectionPoints(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract List<UniAlarmMessageInfo> queryApAlarmMessages(String deviceId, String channelId, String type, String id, long startTime, long endTime, int count, int flags) throws BusinessException;
    public abstract List<DeviceStatus> setChannelList(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    /**
     * Returns the Map interface. For the standard Map implementations, get on a key with no entry
     * returns null, so check the result before reading the list.
     */
    public abstract Map<String, List<UniAlarmMessageInfo>> getAlarmMessages(List<BaseDeviceLite> devices, boolean latest, int flags) throws BusinessException;
    public abstract void saveKeyValue(String key, String value);
    public abstract void setAdvertiseEnabled(boolean enable, int flags) throws BusinessException;
    public abstract boolean reportAdvertiseClick(long time, String value, int flags) throws BusinessException;
    public abstract boolean bindThirdPartyAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, int flags) throws BusinessException;
    public abstract boolean checkAccount(UniAccountUniversalInfo account, int flags) throws BusinessException;
    /**
     * setDetectSensitivity has the identical signature.
     */
    public abstract boolean setDetectStall(String deviceId, String channelId, int value, int flags) throws BusinessException;
    public abstract boolean setLinkageAlt(String deviceId, String channelId, LinkageInfo linkage, int flags) throws BusinessException;
    public abstract boolean modifyDevicePassword(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean setDeviceParam(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean setTimeZoneMultiple(String deviceId, String channelId, String key, String value, String extra, String option, int flags) throws BusinessException;
    public abstract boolean setAbilitySwitch(String deviceId, String channelId, String key, boolean enable, int flags) throws BusinessException;
    public abstract boolean deleteApAlarmMessages(String deviceId, String channelId, List<Long> ids, int flags) throws BusinessException;
    public abstract boolean deleteVideoMessages(List<Long> ids, int flags) throws BusinessException;
    public abstract boolean[] queryRecordsByDateAndEvent(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int flags) throws BusinessException;
    public abstract int getChannelStatus(String deviceId, int flags) throws BusinessException;
    /**
     * getChannelInfo has the identical signature.
     */
    public abstract UniPublicLiveInfo setChannelStream(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract DevIntroductionInfo getLocalIntroductionInfo(String deviceType, String model) throws BusinessException;
    public abstract WifiStateInfo getChannelWifiState(String deviceId, int channel, int flags) throws BusinessException;
    public abstract UniUserInfo bindAccount(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract List<ServerInfo> listServers(int flags) throws BusinessException;
    /**
     * getLinkageMessages has the identical signature.
     */
    public abstract List<UniLinkageMessageInfo> listApLinkageMessages(String deviceId, String channelId, long time, int flags) throws BusinessException;
    public abstract List<DeviceEletricInfo> listElectricInfo(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    /**
     * getDeviceDetailsByLites has the identical signature.
     */
    public abstract List<DHDevice> getDeviceDetails(List<BaseDeviceLite> devices, int flags) throws BusinessException;
    public abstract boolean setDetectSensitivity(String deviceId, String channelId, int value, int flags) throws BusinessException;
    public abstract boolean uploadDevicePassword(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean clearApAlarmMessages(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean setStringQuintBool(String deviceId, String channelId, String key, String value, String extra, int flags) throws BusinessException;
    public abstract boolean setLinkageList(String deviceId, String channelId, List<LinkageInfo> linkages, int flags) throws BusinessException;
    public abstract RecordInfo queryCloudRecord(String deviceId, String channelId, String recordId, int flags) throws BusinessException;
    public abstract UniPublicLiveInfo getChannelInfo(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract UniUserInfo getUserInfo(int flags) throws BusinessException;
    public abstract List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String channelId, long time, int flags) throws BusinessException;
    public abstract List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    public abstract List<DHDevice> getDeviceDetailsByLites(List<BaseDeviceLite> devices, int flags) throws BusinessException;
    public abstract boolean unbindAccount(UniAccountUniversalInfo account, int flags) throws BusinessException;
    /**
     * Shares its (String, int) to boolean signature with logout, modifyNickName, modifyCountry,
     * startDeviceTask, checkDeviceOnline, checkDeviceStatus and rebootDevice.
     */
    public abstract boolean enableChannel(String deviceId, int flags) throws BusinessException;
    /**
     * Shares its (String, int, int) to boolean signature with setDeviceVolume, setRing,
     * addThirdPartyChime, hasStringInt, setSearchLightMode, setSearchLightTime, setTalkVolume and
     * setHoverStayLong. Argument types give no protection against calling the wrong one.
     */
    public abstract boolean setSirenDuration(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean clearAlarmMessages(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> ids, int flags) throws BusinessException;
    public abstract ApGuardPlanInfo loadGuardPlan(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract AccountCancellationInfo getCancellationInfo(int flags) throws BusinessException;
    public abstract boolean isAccountBound(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract boolean logout(String clientPushId, int flags) throws BusinessException;
    public abstract boolean setDeviceVolume(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean upgradeAp(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean enableStringQuad(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean setAlarmPlan(String deviceId, String channelId, List<TimeSlice> timeSlices, int flags) throws BusinessException;
    public abstract boolean unrelateChimes(String deviceId, List<String> items, int flags) throws BusinessException;
    public abstract boolean submitRecommend(List<RecommendElement> elements, int flags) throws BusinessException;
    public abstract GeofencePresetInfo getGeofencePresets(List<String> ids, int flags) throws BusinessException;
    public abstract String fetchAccountToken(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract String setDeviceCover(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract List<DHGroup> getGroupList(int flags) throws BusinessException;
    public abstract boolean modifyNickName(String deviceId, int flags) throws BusinessException;
    public abstract boolean setRing(String deviceId, int value, int flags) throws BusinessException;
    /**
     * Same (String, String, int) to boolean shape as startNamedTask, changePassword and
     * every isStringPairSet variant. It also matches the two-String checks further up, such as
     * isVisible, requestCheck, setDeviceDateFormat, setDeviceAlarmSound and modifyChannel. Nothing in the
     * types stops a call going to the wrong one.
     */
    public abstract boolean deleteChannel(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean loadApEnabled(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean setTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int flags) throws BusinessException;
    public abstract boolean relateChimes(String deviceId, List<String> items, int flags) throws BusinessException;
    /**
     * SparseBooleanArray.get(key) returns false for a key that holds no entry. A key missing from
     * the result therefore reads the same as one stored as false. Use indexOfKey(key) >= 0 when
     * that difference matters.
     */
    public abstract SparseBooleanArray getAlarmInChannelStates(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    public abstract AddApResult getAddApResult(String deviceId, String apId, String model, int flags) throws BusinessException;
    /**
     * getRemoteUpgradeStatus has the identical signature.
     */
    public abstract UpgradeStatusInfo getApUpgradeStatus(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract AccountCancellationInfo queryCancellationInfo(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract String shareDevice(String deviceId, String channelId, List<ShareInfo> shares, int flags) throws BusinessException;
    public abstract List<DHDevice> listDevicesByGroup(int flags) throws BusinessException;
    public abstract List<LinkageInfo> listLinkagesByChannel(List<DHChannel> channels, int flags) throws BusinessException;
    public abstract boolean modifyCountry(String deviceId, int flags) throws BusinessException;
    public abstract boolean addThirdPartyChime(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean modifyDeviceAuth(String deviceId, String username, String oldPassword, String newPassword, int flags) throws BusinessException;
    public abstract UniUserInfo.UserIcon modifyUserIcon(String path, int flags) throws BusinessException;
    public abstract List<LinkageInfo> getLinkageList(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract List<SignalStrengthInfo> getSignalStrengths(String deviceId, List<String> ids, int flags) throws BusinessException;
    public abstract boolean getEnabledState(int flags) throws BusinessException;
    public abstract boolean exportAccountInfo(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract boolean hasStringInt(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean resetPassword(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean checkIdentity(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean cancelShareDevice(String deviceId, String channelId, List<ShareInfo> shares, int flags) throws BusinessException;
    public abstract boolean updateGroups(List<Long> ids, int flags) throws BusinessException;
    public abstract HoverAlarmInfo getHoverAlarm(String deviceId, int flags) throws BusinessException;
    public abstract UpgradeInfo getApUpgradeInfo(String deviceId, String channelId, int flags) throws BusinessException;
    /**
     * refreshAdvertise and getH5Url have the identical signature, (int) returning
     * String.
     */
    public abstract String getWifiCheckAddress(int flags) throws BusinessException;
    public abstract boolean setSearchLightMode(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean bindChannel(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean applyDeviceList(String deviceId, String channelId, List<String> items, int flags) throws BusinessException;
    public abstract boolean setContactPhones(String deviceId, List<String> items, int flags) throws BusinessException;
    /**
     * Takes the request element type. Results of fetchSwitches are a List of a different element
     * type, so they must be rebuilt before they can be passed here.
     */
    public abstract boolean uploadSwitches(List<com.hsview.client.api.user.switches.SetEnable.RequestData.SwitchesElement> switches, int flags) throws BusinessException;
    public abstract UniPushConfigInfo fetchPushConfig(String deviceId, String channelId, int flags) throws BusinessException;
    /**
     * getStateDeviceElectric has the identical signature.
     */
    public abstract DeviceEletricInfo getDeviceElectric(String deviceId, int flags) throws BusinessException;
    public abstract AppVersionInfo getAppVersion(int flags) throws BusinessException;
    public abstract boolean setSearchLightTime(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean isStringTripleSet(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean setCruiseConfig(String deviceId, String channelId, List<CruiseConfig> cruiseConfigs, int flags) throws BusinessException;
    public abstract boolean revokeUsers(String deviceId, List<UserInviteInfo> invites, int flags) throws BusinessException;
    public abstract SecretKeyInfo getSecretKeyInfo(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract List<UserInviteInfo> inviteUsers(String deviceId, List<UserInviteInfo> invites, int flags) throws BusinessException;
    public abstract boolean isKeyValid(int flags) throws BusinessException;
    public abstract boolean startDeviceTask(String deviceId, int flags) throws BusinessException;
    public abstract boolean setTalkVolume(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean changePassword(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean isKeyLinkageList(String deviceId, String channelId, List<LinkageInfo> linkages, int flags) throws BusinessException;
    public abstract DevIntroductionInfo getDeviceAddState(String deviceId, String deviceType, String model, int flags) throws BusinessException;
    public abstract List<StartUpAdvertiseInfo> fetchStartUpAdvertises(int flags) throws BusinessException;
    public abstract List<DevKeyInfo> getDevKeys(String deviceId, int flags) throws BusinessException;
    public abstract boolean startNamedTask(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean saveGeofencePresets(String deviceId, List<GeofencePresetInfo.PresetItem.PresetGroup> presets, int flags) throws BusinessException;
    /**
     * fetchSoundCameraStatus has the identical signature.
     */
    public abstract SoundCameraStatusInfo updateChannel(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract String refreshAdvertise(int flags) throws BusinessException;
    public abstract boolean checkDeviceOnline(String deviceId, int flags) throws BusinessException;
    public abstract boolean modifyDeviceName(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract SoundCameraStatusInfo fetchSoundCameraStatus(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract String getH5Url(int flags) throws BusinessException;
    public abstract String getStringTripleValue(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean checkDeviceStatus(String deviceId, int flags) throws BusinessException;
    public abstract DeviceTypeInfo getDeviceTypeByName(String deviceType, String model, int flags) throws BusinessException;
    public abstract DeviceEletricInfo getStateDeviceElectric(String deviceId, int flags) throws BusinessException;
    public abstract boolean setMotionRegion(String deviceId, String channelId, String value, int flags) throws BusinessException;
    /**
     * getDeviceWifiState has the identical signature.
     */
    public abstract WifiStateInfo getStateDeviceWifiState(String deviceId, int flags) throws BusinessException;
    /**
     * getChannelRotate has the identical signature.
     */
    public abstract String getStringPairValue(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean enableSecretKey(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract WifiStateInfo getDeviceWifiState(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringPairSet(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean upgradeRemoteDevice(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract DHNetworkSignal getNetworkSignal(String deviceId, int flags) throws BusinessException;
    public abstract MotionRegionInfo getMotionRegion(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean setChannelRotate(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract VerifyEncryptInfo getVerifyEncryptInfo(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract DHDevice getDeviceInfoFromNet(String deviceId, int flags) throws BusinessException;
    public abstract boolean setRecordStream(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract SirenDurationInfo getSirenDuration(String deviceId, int flags) throws BusinessException;
    public abstract RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean isStringPairSetAlt(String deviceId, String channelId, int flags) throws BusinessException;
    /**
     * getUpgradeProgress has the identical signature.
     */
    public abstract UpgradeInfo getUpgradeInfo(String deviceId, int flags) throws BusinessException;
    public abstract boolean upgradeDevice(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract UpgradeInfo getUpgradeProgress(String deviceId, int flags) throws BusinessException;
    public abstract UpgradeStatusInfo getRemoteUpgradeStatus(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract UpgradeStatusInfo getDeviceUpgradeStatus(String deviceId, int flags) throws BusinessException;
    public abstract List<TimeSlice> getAlarmPlan(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract List<Long> queryStorageSize(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringPairSetFour(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract CurWifiInfo getCurrentWifi(String deviceId, int flags) throws BusinessException;
    public abstract String getChannelRotate(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract WifiConfig getWifiList(String deviceId, int flags) throws BusinessException;
}
