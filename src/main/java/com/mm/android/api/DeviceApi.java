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
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract for device, account and message calls. Every member is abstract, so an implementing
 * class has to supply all of them. Because the interface extends ProviderContract, an
 * implementation also takes on whatever that contract requires.
 */
public interface DeviceApi extends ProviderContract {
    public abstract String queryDeviceSerial(String sn, int flags) throws BusinessException;
    public abstract int queryStatusCode(String sn, int flags) throws BusinessException;
    public abstract DeviceShareInfo getSharedDevice(String username, String sn, int channelId) throws BusinessException;
    public abstract boolean checkDeviceFlag(String deviceId, String snOrFlag, int index) throws BusinessException;
    public abstract SoundCameraStatusInfo getSoundCameraStatus(String sn, String username, int flags) throws BusinessException;
    public abstract List<RelateChimeInfo> listRelatedChimes(String sn, int channelId) throws BusinessException;
    public abstract int queryDeviceCount(String snOrVoice, String term, int index) throws BusinessException;
    public abstract List<RingsInfo> listRings(String sn, int channelId) throws BusinessException;
    /**
     * SparseArray.get(key) returns null for a key with no entry, so check each lookup for null
     * before using its list. Keys are plain ints, not positions. To walk every entry, use keyAt(i)
     * and valueAt(i) for i from 0 to size() - 1.
     */
    public abstract SparseArray<List<TimeSlice>> getTimeSlicesByChannel(String sn, String deviceId, int extra) throws BusinessException;
    public abstract PIRAreaInfo getPirArea(String sn, int channelId) throws BusinessException;
    /**
     * getResponseMapAlt has the identical signature, (String, int) returning ResponseMapInfo, so a
     * call to the wrong one still compiles.
     */
    public abstract ResponseMapInfo getResponseMap(String id, int flags) throws BusinessException;
    public abstract List<ApKeyInfo> listApKeys(String id, String index, int flags) throws BusinessException;
    public abstract ResponseMapInfo getResponseMapAlt(String id, int flags) throws BusinessException;
    public abstract boolean isGuardEnabled(String id, String num, int flags) throws BusinessException;
    public abstract ExtraInfo getDeviceDetail(String id, int flags) throws BusinessException;
    public abstract boolean isChannelEnabled(String id, String address, int index) throws BusinessException;
    public abstract String getDeviceString(String id, int flags) throws BusinessException;
    public abstract boolean isSwitchOn(String id, String channelId, int flags) throws BusinessException;
    public abstract String getDeviceName(String id, int index) throws BusinessException;
    public abstract String getChannelName(String deviceId, String address, int flags) throws BusinessException;
    public abstract String getDeviceNameByChannel(String id, String address, int flags) throws BusinessException;
    public abstract List<String> listDeviceIds(String mac, int flags) throws BusinessException;
    public abstract String getDeviceCode(String id, int flags) throws BusinessException;
    public abstract List<String> listChannelIds(String address, String id, int flags) throws BusinessException;
    public abstract String getChannelCode(String deviceId, String address, int flags) throws BusinessException;
    public abstract List<String> listDeviceNames(String id, int flags) throws BusinessException;
    public abstract SIMInfo getSimInfo(String id, int flags) throws BusinessException;
    public abstract boolean isSimEnabled(String id, String mac, int flags) throws BusinessException;
    public abstract String getDeviceModel(String id, int flags) throws BusinessException;
    public abstract boolean isModelSupported(String id, String model, int flags) throws BusinessException;
    public abstract String getDeviceVersion(String id, int flags) throws BusinessException;
    public abstract String getChannelVersion(String id, String address, int flags) throws BusinessException;
    public abstract List<CruiseConfig> listCruiseConfigs(String deviceId, String sn, int flags) throws BusinessException;
    public abstract boolean isCruiseEnabled(String id, int flags) throws BusinessException;
    public abstract int getSecurityStatus(String id, int flags) throws BusinessException;
    public abstract boolean isSecurityAllowed(String sn, String securityId, int flags) throws BusinessException;
    public abstract String getSecurityLevel(String id, int flags) throws BusinessException;
    public abstract boolean isSecurityEnabled(String id, String securityId, int flags) throws BusinessException;
    public abstract DeviceLabelInfo getDeviceLabel(String id, int flags) throws BusinessException;
    public abstract boolean isLabelEnabled(String id, String labelId, int flags) throws BusinessException;
    public abstract DHDevice.Distance getDeviceDistance(String id, int flags) throws BusinessException;
    /**
     * listLinkagesAlt has the identical signature.
     */
    public abstract List<LinkageInfo> listLinkages(String id, String channelId, int flags) throws BusinessException;
    /**
     * The elements are GetEnable.ResponseData.SwitchesElement, while setSwitches takes a List of
     * SetEnable.RequestData.SwitchesElement. Java generics are invariant, so a List returned here
     * never compiles as that argument. The values have to be copied into a new list of the request
     * element type first.
     */
    public abstract List<GetEnable.ResponseData.SwitchesElement> listSwitches(String id, int flags) throws BusinessException;
    public abstract boolean isVisible(String id, String channelId, int flags) throws BusinessException;
    public abstract boolean isWhitelisted(String id, String channelId, int flags) throws BusinessException;
    public abstract List<String> listXValues(String id, String channelId, int flags) throws BusinessException;
    public abstract int setSoundVolume(String id, DHDevice.SoundVolumeType soundMode, int flags) throws BusinessException;
    public abstract UniPublicLiveInfo getPublicLive(String deviceId, String type, long interval, int flags) throws BusinessException;
    public abstract UploadInfo getUploadInfo(UploadInfo.UploadType type, int accountId, int flags) throws BusinessException;
    /**
     * The first parameter is a boxed Long, so null compiles here. An implementation that unboxes
     * it throws NullPointerException on null.
     */
    public abstract DHGroup createGroup(Long id, String name, List<BaseDeviceLite> devices, List<BaseDeviceLite> defaults, int accountId) throws BusinessException;
    public abstract DeviceTypeInfo getDeviceTypeInfo(String deviceType) throws BusinessException;
    public abstract AddDeviceResult addDevice(String sequence, String version, String deviceType, String deviceModel, String channelLabel, String name, String token, String description, String address, int accountId) throws BusinessException;
    public abstract DeviceStatus addLocation(String pushToken, String deviceId, String channelId, double channelLabel, int name) throws BusinessException;
    public abstract UniAlarmMessageInfo getAlarmMessage(String accountId, String alarmId, long flags, String marks, int options) throws BusinessException;
    public abstract UniSystemMessageInfo getSystemMessage(long accountId, int flags) throws BusinessException;
    public abstract AbilityStatusInfo getAbilityStatus(String username, List<String> accountToken, Map<String, List<String>> channelId, int isShare) throws BusinessException;
    public abstract UniImageValidCodeInfo getImageValidCode(int lang, int sn, int flags) throws BusinessException;
    public abstract UniLoginInfo loginByLocation(double untokenid, double username, int longitude) throws BusinessException;
    public abstract UniLoginInfo loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType username, String password, int thirdAccountToken) throws BusinessException;
    public abstract UniUserInfo getUserInfo(int clientApp, int packageName) throws BusinessException;
    public abstract String addCollectionPoint(String smsVendorCode, String locationId, CollectionPointInfo memberId, int pointInfo, boolean nonMemberName, String nonMemberMobile, int pointId) throws BusinessException;
    /**
     * The return type is the concrete HashMap, so every implementation has to return a HashMap or
     * a subclass of it. Callers cannot rely on any iteration order.
     */
    public abstract HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> listType, int limit) throws BusinessException;
    public abstract List<LinkageInfo> listLinkagesByType(int id) throws BusinessException;
    public abstract List<UniUserPushMessageInfo> listUserPushMessages(long reply, int template, int deviceSn) throws BusinessException;
    public abstract List<DHDeviceLite> listDevices(long sms, int domain, String deviceSn, String page, int errorCode) throws BusinessException;
    public abstract List<DHGroupDeviceLite> listGroupDevices(long numbers, long tag, int verifyCode, int clearnumberTag) throws BusinessException;
    public abstract List<VideoMessageInfo> listVideoMessages(long startTime, String status, String operateCode, int readStatus, int limit) throws BusinessException;
    public abstract List<CloudStorageInfo> listCloudStorage(ChannelRequest supportOfDigicapTime, int serverChannelId) throws BusinessException;
    /**
     * listRecordsAlt has the same parameter and return types, so the compiler cannot catch a
     * mix-up between the two.
     */
    public abstract List<RecordInfo> listRecords(RecordQueryParams recordQueryParams, int deviceSn) throws BusinessException;
    /**
     * The first parameter is a boxed Long, so null compiles here. An implementation that unboxes
     * it throws NullPointerException on null.
     */
    public abstract List<GroupChannelInfo> listGroupChannels(Long accountId, int displayStatus, int publishStatus) throws BusinessException;
    public abstract List<CallRecordInfo> listCallRecords(String routeId, long vldTime, int callDirection, int mediaType, int deviceSn) throws BusinessException;
    public abstract List<UniAlarmMessageInfo> listAlarmMessages(String groupId, String alarmMsgId, String routeId, String endTime, long orderBy, long authTypeList, int deviceSn, int errorCode) throws BusinessException;
    public abstract List<GearInfo> listGears(String sQLVersion, List<String> sequence, int clientVersion) throws BusinessException;
    public abstract List<UniChannelLatestMessageInfo> listLatestChannelMessages(List<UniChannelLatestMessageParams> phoneCode, boolean countryCode, int areaCode) throws BusinessException;
    /**
     * This method, notifyString, notifyDetails and notifyStringAlt are the only ones here that
     * declare no BusinessException. All four return void, so a caller gets neither a result nor a
     * declared failure from them.
     */
    public abstract void notifyInt(String causeStr, int platform);
    public abstract void notifyString(String mKeys, String accountId);
    public abstract void notifyDetails(String phone, String pushToken, String id, String channelId, String type, String preset, int value, String mCidCode);
    public abstract boolean isListEnabled(int flags, List<String> functionId, int flags2) throws BusinessException;
    /**
     * setEnabledByTimeAlt has the identical signature, (long, String, int) returning boolean.
     */
    public abstract boolean setEnabledByTime(long remotePort, String endTime, int subServiceId) throws BusinessException;
    public abstract boolean setRelation(DHDevice.RelateType relateType, String type, String groupId, int isEnable, int flags) throws BusinessException;
    public abstract boolean setAccount(UniAccountUniversalInfo guid, int errorCode) throws BusinessException;
    public abstract boolean setAccountPair(UniAccountUniversalInfo mobile, UniAccountUniversalInfo email, int mIsForceBind) throws BusinessException;
    public abstract boolean setAccountField(UniAccountUniversalInfo tempCode, String accountId, int loginType) throws BusinessException;
    public abstract boolean setIntOption(String mDeviceId, int tipId, int ucCode) throws BusinessException;
    public abstract boolean setIntOptions(String callType, int value, int channelId, int operateCode) throws BusinessException;
    /**
     * The SparseBooleanArray argument is keyed by int. Read through get(key), a key left out and a
     * key stored as false both give false, so the two cannot be told apart that way.
     */
    public abstract boolean setBooleanArray(String callType, int caller, SparseBooleanArray netType, int callerStatus) throws BusinessException;
    public abstract boolean setBooleanOption(String callType, int sn, boolean value, int channel) throws BusinessException;
    public abstract boolean setBooleanNamed(String callType, int accountId, boolean publishStatus, String obsTag, int reserved) throws BusinessException;
    public abstract boolean setRange(String operation, long requestPayload, long deviceId, String persistent, String customId, int async) throws BusinessException;
    public abstract boolean setSimInfo(String deviceId, SIMInfo simInfo, int accountId) throws BusinessException;
    public abstract boolean setDistance(String deviceId, DHDevice.Distance distance, int channelId) throws BusinessException;
    public abstract boolean setSoundVolumeNamed(String callType, DHDevice.SoundVolumeType soundMode, String caller, int channel) throws BusinessException;
    public abstract boolean setSecretKey(String setId, SecretKeyInfo mobile, int keyId) throws BusinessException;
    public abstract boolean setGeoPoint(String deviceId, String regionName, double createTime, double type, double imoduleState, long accountToken, int flags) throws BusinessException;
    public abstract boolean setStringOption(String timeLimit, String optionName, int mobileType) throws BusinessException;
    public abstract boolean setStringIntOption(String subject, String timeLimit, int optionName, int mobileType) throws BusinessException;
    public abstract boolean setStringNamed(String callType, String flowStatus, int accountId, String publishStatus, int operateCode) throws BusinessException;
    public abstract boolean setLinkage(String mDeviceId, String mTerminalId, LinkageInfo subAccountId, int subAccountId2) throws BusinessException;
    public abstract boolean setGuardPlan(String setId, String optionName, ApGuardPlanInfo optionName2, int countryCode) throws BusinessException;
    public abstract boolean uploadRing(String deviceId, String requestId, UploadRingRequest mcustom, int channelId) throws BusinessException;
    public abstract boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo abilityStatus, int flags) throws BusinessException;
    public abstract boolean setLocation(String deviceId, String channelId, String name, double latitude, double longitude, double radius, long time, int flags) throws BusinessException;
    /**
     * Many methods share this exact shape, three Strings and an int returning boolean:
     * setStringTripleAlt, setStringTripleBool, enableStringTriple, removeStringTriple,
     * hasStringTriple, isStringTripleEnabled, isStringTripleEnabledAlt and every isStringTripleSet
     * variant. A call to the wrong one still compiles, so only the name keeps them apart.
     */
    public abstract boolean setStringTriple(String deviceId, String channelId, String value, int flags) throws BusinessException;
    /**
     * Same shape, four Strings and an int returning boolean, as setStringQuadAlt,
     * setStringQuadBool, enableStringQuad, checkStringQuad, hasStringQuad and deleteStringQuad.
     * getStringQuad takes the same arguments but returns a String.
     */
    public abstract boolean setStringQuad(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean setStringQuint(String deviceId, String channelId, String key, String value, String extra, int flags) throws BusinessException;
    public abstract boolean setStringQuintInt(String deviceId, String channelId, String key, String value, String extra, int type, int flags) throws BusinessException;
    public abstract boolean setStringQuintList(String deviceId, String channelId, String key, String value, String extra, int type, int mode, List<String> items, int flags) throws BusinessException;
    /**
     * setSixStrings has exactly this parameter list as well: six Strings followed by an int,
     * returning boolean.
     */
    public abstract boolean setSevenStrings(String deviceId, String channelId, String key, String value, String extra, String option, int flags) throws BusinessException;
    public abstract boolean setStringBoolean(String deviceId, String channelId, String key, String value, String extra, boolean enable, int flags) throws BusinessException;
    /**
     * setStringStringBoolAlt has the identical signature.
     */
    public abstract boolean setStringStringBoolean(String deviceId, String channelId, String key, boolean enable, int flags) throws BusinessException;
    public abstract boolean setStringBooleanString(String deviceId, String channelId, String key, boolean enable, String value, int flags) throws BusinessException;
    public abstract boolean setStringList(String deviceId, String channelId, List<String> items, int flags) throws BusinessException;
    public abstract boolean setStringBool(String deviceId, String channelId, boolean enable, int flags) throws BusinessException;
    public abstract boolean setBoolString(String deviceId, boolean enable, String value, int flags) throws BusinessException;
    public abstract boolean setRecordList(List<RecordInfo> records, String deviceId, String channelId, String key, int flags) throws BusinessException;
    /**
     * setFlagAlt takes the same parameters but returns void. Only this one reports a boolean, so
     * calling the other one in its place silently drops the result.
     */
    public abstract boolean setFlag(boolean enable, int flags) throws BusinessException;
    /**
     * getRecordEventsAlt takes and returns exactly the same types. The length of the returned
     * array and the meaning of each slot are set by the implementation; this signature does not
     * fix them.
     */
    public abstract boolean[] getRecordEvents(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int flags) throws BusinessException;
    public abstract CloudStateInfo getCloudState(ChannelRequest request, int flags) throws BusinessException;
    public abstract UniPublicLiveInfo getPublicLiveAlt(String deviceId, String channelId, long time, int flags) throws BusinessException;
    public abstract DeviceAddInfo addDeviceAlt(String deviceId, String type, String model, String name, String code, int flags) throws BusinessException;
    public abstract UniUserPushMessageInfo getUserPushMessage(long messageId, int flags) throws BusinessException;
    public abstract DeviceEletricInfo getElectricInfo(String deviceId, int channel, int flags) throws BusinessException;
    public abstract GroupListPageInfo getGroupListPage(int page, int flags) throws BusinessException;
    public abstract String getStringByInt(String deviceId, int flags) throws BusinessException;
    public abstract List<UniSystemMessageInfo> listSystemMessages(int flags) throws BusinessException;
    public abstract List<UniSystemMessageInfo> listSystemMessagesByTime(long time, int count, int flags) throws BusinessException;
    public abstract List<RecordInfo> listRecordsAlt(RecordQueryParams params, int flags) throws BusinessException;
    public abstract List<UnlockRecordInfo> listUnlockRecords(String deviceId, long time, int type, int count, int flags) throws BusinessException;
    public abstract List<CollectionPointInfo> listCollectionPoints(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract List<UniAlarmMessageInfo> listAlarmMessagesAlt(String deviceId, String channelId, String type, String id, long startTime, long endTime, int count, int flags) throws BusinessException;
    public abstract List<DeviceStatus> listDeviceStatus(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    /**
     * Returns the Map interface. For the standard Map implementations, get on a key with no entry
     * returns null, so check the result before reading the list.
     */
    public abstract Map<String, List<UniAlarmMessageInfo>> mapAlarmMessages(List<BaseDeviceLite> devices, boolean latest, int flags) throws BusinessException;
    public abstract void notifyStringAlt(String key, String value);
    public abstract void setFlagAlt(boolean enable, int flags) throws BusinessException;
    public abstract boolean setEnabledByTimeAlt(long time, String value, int flags) throws BusinessException;
    public abstract boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, int flags) throws BusinessException;
    public abstract boolean unbindAccount(UniAccountUniversalInfo account, int flags) throws BusinessException;
    /**
     * setStringIntBool has the identical signature.
     */
    public abstract boolean setStringIntAlt(String deviceId, String channelId, int value, int flags) throws BusinessException;
    public abstract boolean setLinkageAlt(String deviceId, String channelId, LinkageInfo linkage, int flags) throws BusinessException;
    public abstract boolean setStringTripleAlt(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean setStringQuadAlt(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean setSixStrings(String deviceId, String channelId, String key, String value, String extra, String option, int flags) throws BusinessException;
    public abstract boolean setStringStringBoolAlt(String deviceId, String channelId, String key, boolean enable, int flags) throws BusinessException;
    public abstract boolean setStringListAlt(String deviceId, String channelId, List<Long> ids, int flags) throws BusinessException;
    public abstract boolean setLongList(List<Long> ids, int flags) throws BusinessException;
    public abstract boolean[] getRecordEventsAlt(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int flags) throws BusinessException;
    public abstract int getServerCount(String deviceId, int flags) throws BusinessException;
    /**
     * getPublicLiveByChannel has the identical signature.
     */
    public abstract UniPublicLiveInfo getPublicLiveByName(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract DevIntroductionInfo getIntroduction(String deviceType, String model) throws BusinessException;
    public abstract WifiStateInfo getWifiState(String deviceId, int channel, int flags) throws BusinessException;
    public abstract UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract List<ServerInfo> listServers(int flags) throws BusinessException;
    /**
     * listLinkageMessagesAlt has the identical signature.
     */
    public abstract List<UniLinkageMessageInfo> listLinkageMessages(String deviceId, String channelId, long time, int flags) throws BusinessException;
    public abstract List<DeviceEletricInfo> listElectricInfo(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    /**
     * listDevicesAlt has the identical signature.
     */
    public abstract List<DHDevice> listDevicesByChannel(List<BaseDeviceLite> devices, int flags) throws BusinessException;
    public abstract boolean setStringIntBool(String deviceId, String channelId, int value, int flags) throws BusinessException;
    public abstract boolean setStringTripleBool(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean setStringQuadBool(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean setStringQuintBool(String deviceId, String channelId, String key, String value, String extra, int flags) throws BusinessException;
    public abstract boolean setLinkageList(String deviceId, String channelId, List<LinkageInfo> linkages, int flags) throws BusinessException;
    public abstract RecordInfo getRecordInfo(String deviceId, String channelId, String recordId, int flags) throws BusinessException;
    public abstract UniPublicLiveInfo getPublicLiveByChannel(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract UniUserInfo getUserInfoById(int flags) throws BusinessException;
    public abstract List<UniLinkageMessageInfo> listLinkageMessagesAlt(String deviceId, String channelId, long time, int flags) throws BusinessException;
    public abstract List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    public abstract List<DHDevice> listDevicesAlt(List<BaseDeviceLite> devices, int flags) throws BusinessException;
    public abstract boolean checkAccount(UniAccountUniversalInfo account, int flags) throws BusinessException;
    /**
     * Shares its (String, int) to boolean signature with enableString, removeString, deleteString,
     * isKeyString, isStringEnabledAlt, isStringEnabledBrief and isCruiseEnabled.
     */
    public abstract boolean checkString(String deviceId, int flags) throws BusinessException;
    /**
     * Shares its (String, int, int) to boolean signature with enableStringInt, removeStringInt,
     * deleteStringInt, hasStringInt, isStringIntEnabled, isIntEnabled, isKeyStringInt and
     * setIntOption. Argument types give no protection against calling the wrong one.
     */
    public abstract boolean checkStringInt(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean checkStringQuad(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean checkStringList(String deviceId, String channelId, List<Long> ids, int flags) throws BusinessException;
    public abstract ApGuardPlanInfo getApGuardPlan(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract AccountCancellationInfo getAccountCancellation(int flags) throws BusinessException;
    public abstract boolean cancelAccount(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract boolean enableString(String deviceId, int flags) throws BusinessException;
    public abstract boolean enableStringInt(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean enableStringTriple(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean enableStringQuad(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean enableTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int flags) throws BusinessException;
    public abstract boolean enableStringList(String deviceId, List<String> items, int flags) throws BusinessException;
    public abstract boolean enableRecommendations(List<RecommendElement> elements, int flags) throws BusinessException;
    public abstract GeofencePresetInfo getGeofencePreset(List<String> ids, int flags) throws BusinessException;
    public abstract String getAccountToken(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract String getStringQuad(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract List<DHGroup> listGroups(int flags) throws BusinessException;
    public abstract boolean removeString(String deviceId, int flags) throws BusinessException;
    public abstract boolean removeStringInt(String deviceId, int value, int flags) throws BusinessException;
    /**
     * Same (String, String, int) to boolean shape as isStringPairEnabled, isKeyStringPair and
     * every isStringPairSet variant. It also matches the two-String checks further up, such as
     * isVisible, isWhitelisted, isSwitchOn, isGuardEnabled and checkDeviceFlag. Nothing in the
     * types stops a call going to the wrong one.
     */
    public abstract boolean removeStringPair(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean removeStringTriple(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean removeTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int flags) throws BusinessException;
    public abstract boolean removeStringList(String deviceId, List<String> items, int flags) throws BusinessException;
    /**
     * SparseBooleanArray.get(key) returns false for a key that holds no entry. A key missing from
     * the result therefore reads the same as one stored as false. Use indexOfKey(key) >= 0 when
     * that difference matters.
     */
    public abstract SparseBooleanArray getSignalMap(String deviceId, List<Integer> channels, int flags) throws BusinessException;
    public abstract AddApResult addAp(String deviceId, String apId, String model, int flags) throws BusinessException;
    /**
     * getUpgradeStatusAlt has the identical signature.
     */
    public abstract UpgradeStatusInfo getUpgradeStatus(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract AccountCancellationInfo getCancellationStatus(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract String shareDevice(String deviceId, String channelId, List<ShareInfo> shares, int flags) throws BusinessException;
    public abstract List<DHDevice> listDevicesByGroup(int flags) throws BusinessException;
    public abstract List<LinkageInfo> listLinkagesByChannel(List<DHChannel> channels, int flags) throws BusinessException;
    public abstract boolean deleteString(String deviceId, int flags) throws BusinessException;
    public abstract boolean deleteStringInt(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean deleteStringQuad(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract UniUserInfo.UserIcon getUserIcon(String path, int flags) throws BusinessException;
    public abstract List<LinkageInfo> listLinkagesAlt(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract List<SignalStrengthInfo> listSignalStrengths(String deviceId, List<String> ids, int flags) throws BusinessException;
    public abstract boolean isDeviceOnline(int flags) throws BusinessException;
    public abstract boolean isAccountValid(UniAccountUniversalInfo account, int flags) throws BusinessException;
    public abstract boolean hasStringInt(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean hasStringTriple(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean hasStringQuad(String deviceId, String channelId, String key, String value, int flags) throws BusinessException;
    public abstract boolean hasShareList(String deviceId, String channelId, List<ShareInfo> shares, int flags) throws BusinessException;
    public abstract boolean hasLongList(List<Long> ids, int flags) throws BusinessException;
    public abstract HoverAlarmInfo getHoverAlarm(String deviceId, int flags) throws BusinessException;
    public abstract UpgradeInfo getUpgradeInfo(String deviceId, String channelId, int flags) throws BusinessException;
    /**
     * getStringByIdAlt and getStringByIdBrief have the identical signature, (int) returning
     * String.
     */
    public abstract String getStringById(int flags) throws BusinessException;
    public abstract boolean isStringIntEnabled(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean isStringTripleEnabled(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean isStringListEnabled(String deviceId, String channelId, List<String> items, int flags) throws BusinessException;
    public abstract boolean isStringListSet(String deviceId, List<String> items, int flags) throws BusinessException;
    /**
     * Takes the request element type. Results of listSwitches are a List of a different element
     * type, so they must be rebuilt before they can be passed here.
     */
    public abstract boolean setSwitches(List<com.hsview.client.api.user.switches.SetEnable.RequestData.SwitchesElement> switches, int flags) throws BusinessException;
    public abstract UniPushConfigInfo getPushConfig(String deviceId, String channelId, int flags) throws BusinessException;
    /**
     * getElectricInfoBrief has the identical signature.
     */
    public abstract DeviceEletricInfo getElectricDevice(String deviceId, int flags) throws BusinessException;
    public abstract AppVersionInfo getAppVersion(int flags) throws BusinessException;
    public abstract boolean isIntEnabled(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean isStringTripleSet(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean setCruiseList(String deviceId, String channelId, List<CruiseConfig> cruiseConfigs, int flags) throws BusinessException;
    public abstract boolean shareWithUsers(String deviceId, List<UserInviteInfo> invites, int flags) throws BusinessException;
    public abstract SecretKeyInfo getSecretKey(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract List<UserInviteInfo> listInvites(String deviceId, List<UserInviteInfo> invites, int flags) throws BusinessException;
    public abstract boolean isKeyValid(int flags) throws BusinessException;
    public abstract boolean isKeyString(String deviceId, int flags) throws BusinessException;
    public abstract boolean isKeyStringInt(String deviceId, int value, int flags) throws BusinessException;
    public abstract boolean isKeyStringPair(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean isKeyLinkageList(String deviceId, String channelId, List<LinkageInfo> linkages, int flags) throws BusinessException;
    public abstract DevIntroductionInfo getDeviceAddState(String deviceId, String deviceType, String model, int flags) throws BusinessException;
    public abstract List<StartUpAdvertiseInfo> listStartUpAdverts(int flags) throws BusinessException;
    public abstract List<DevKeyInfo> listDevKeys(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringPairEnabled(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean setGeofenceList(String deviceId, List<GeofencePresetInfo.PresetData.PresetGroup> presets, int flags) throws BusinessException;
    /**
     * getSoundCameraStatusBrief has the identical signature.
     */
    public abstract SoundCameraStatusInfo getSoundCameraStatusAlt(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract String getStringByIdAlt(int flags) throws BusinessException;
    public abstract boolean isStringEnabledAlt(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringTripleEnabledAlt(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract SoundCameraStatusInfo getSoundCameraStatusBrief(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract String getStringByIdBrief(int flags) throws BusinessException;
    public abstract String getStringTripleValue(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean isStringEnabledBrief(String deviceId, int flags) throws BusinessException;
    public abstract DeviceTypeInfo getDeviceTypeByName(String deviceType, String model, int flags) throws BusinessException;
    public abstract DeviceEletricInfo getElectricInfoBrief(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringTripleSetAlt(String deviceId, String channelId, String value, int flags) throws BusinessException;
    /**
     * getWifiStateAlt has the identical signature.
     */
    public abstract WifiStateInfo getWifiStateBrief(String deviceId, int flags) throws BusinessException;
    /**
     * getStringPairAlt has the identical signature.
     */
    public abstract String getStringPairValue(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean isStringTripleSetBrief(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract WifiStateInfo getWifiStateAlt(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringPairSet(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean isStringTripleSetTwo(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract DHNetworkSignal getNetworkSignal(String deviceId, int flags) throws BusinessException;
    public abstract MotionRegionInfo getMotionRegion(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract boolean isStringTripleSetThree(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract VerifyEncryptInfo getVerifyEncrypt(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract DHDevice getDeviceByName(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringTripleSetFour(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract SirenDurationInfo getSirenDuration(String deviceId, int flags) throws BusinessException;
    public abstract RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String value, int flags) throws BusinessException;
    public abstract boolean isStringPairSetAlt(String deviceId, String channelId, int flags) throws BusinessException;
    /**
     * getUpgradeInfoBrief has the identical signature.
     */
    public abstract UpgradeInfo getUpgradeInfoAlt(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringPairSetThree(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract UpgradeInfo getUpgradeInfoBrief(String deviceId, int flags) throws BusinessException;
    public abstract UpgradeStatusInfo getUpgradeStatusAlt(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract UpgradeStatusInfo getUpgradeStatusBrief(String deviceId, int flags) throws BusinessException;
    public abstract List<TimeSlice> listTimeSlicesAlt(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract List<Long> listLongIds(String deviceId, int flags) throws BusinessException;
    public abstract boolean isStringPairSetFour(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract CurWifiInfo getCurWifi(String deviceId, int flags) throws BusinessException;
    public abstract String getStringPairAlt(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract DeviceShareInfo getSharedDeviceAlt(String deviceId, String channelId, int flags) throws BusinessException;
    public abstract WifiConfig getWifiConfig(String deviceId, int flags) throws BusinessException;
}
