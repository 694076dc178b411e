/*
 * Declares one contract of request methods for devices and their channels and accessories, alarm
 * and video messages, recordings, user accounts, sharing, push settings and advertising. Each
 * method returns its result directly, and BusinessException is its declared failure path. Most
 * methods take a trailing int timeout. The interface declares no fields or default methods, so it
 * holds no state and sets no call order of its own. Many members share identical parameter and
 * return types, so the compiler cannot tell them apart and only the method name selects the
 * request.
 */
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
 * Extends ProviderContract, so every implementation must also satisfy whatever that contract
 * declares. Interface methods are implicitly public and abstract, so the repeated modifiers below
 * change nothing.
 */
public interface DeviceApi extends ProviderContract {
    /**
     * Same (String, int) to String shape as getAlarmSound, getDeviceAlarmSound,
     * getDeviceDateFormat, getAlarmDelay, getDefenceDelayTime, getSecurityLevel and
     * deleteChannel(String, int), so the argument types do not separate these calls.
     */
    public abstract String formatSdcard(String deviceId, int timeout) throws BusinessException;
    /**
     * getTalkVolume and getChannelStatus share this exact (String, int) to int signature.
     * setDeviceVolume takes the value back as an int named percent, but the range of the returned
     * int is not fixed by this signature.
     */
    public abstract int getDeviceVolume(String deviceId, int timeout) throws BusinessException;
    /**
     * getDeviceShareInfo has the identical (String, String, int) signature returning
     * DeviceShareInfo, so calling the other method, or passing an apId where a channelId is meant,
     * still compiles.
     */
    public abstract DeviceShareInfo queryApShareCount(String deviceId, String apId, int timeout) throws BusinessException;
    public abstract boolean modifyChannel(String deviceId, String apId, int timeout) throws BusinessException;
    /**
     * updateChannel and fetchSoundCameraStatus share this exact signature as well, which makes
     * three interchangeable methods. The client local time is a plain String, so its format is set
     * by the implementation, not by the type.
     */
    public abstract SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException;
    /**
     * getChimes has the identical (String, int) signature returning List<RelateChimeInfo>, so the
     * two are distinguished only by name.
     */
    public abstract List<RelateChimeInfo> getRelatedChimes(String doorId, int timeout) throws BusinessException;
    /**
     * The accessory is named by a String accessoryId, as in getDepartDefenceState and
     * getDoorSensorState. getChannelElectric, by contrast, names a channel by an int and returns a
     * DeviceEletricInfo object rather than a bare int.
     */
    public abstract int getChannelBattery(String deviceId, String accessoryId, int timeout) throws BusinessException;
    /**
     * Takes only a deviceId and no channel, while setRingtone, deleteRingtone and
     * getRingstoneConfig all take a channelId as well.
     */
    public abstract List<RingsInfo> getRings(String deviceId, int timeout) throws BusinessException;
    /**
     * The result is a SparseArray, an int-keyed map, of TimeSlice lists. setTimeSlices and
     * setAlarmPlan take one flat List<TimeSlice>, so writing data read here back through them
     * means picking out one key's list first. What the int keys denote is set by the
     * implementation.
     */
    public abstract SparseArray<List<TimeSlice>> requestTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * setPirArea does not take PIRAreaInfo back. It takes an int radius and a SparseBooleanArray
     * named shapedEnables, so a read, edit and write cycle has to unpack this object into those
     * two arguments.
     */
    public abstract PIRAreaInfo getPirArea(String deviceId, int timeout) throws BusinessException;
    /**
     * getSearchLightTime has the identical signature, (String, int) returning ResponseMapInfo, so a
     * call to the wrong one still compiles.
     */
    public abstract ResponseMapInfo getSearchLightMode(String deviceId, int timeout) throws BusinessException;
    /**
     * Keys are read here with an accessoryId but renamed through setApKeyName with an apId. Both
     * are plain Strings, and the ApKeyInfo that setApKeyName takes is the same element type this
     * list holds.
     */
    public abstract List<ApKeyInfo> loadKeys(String deviceId, String accessoryId, int timeout) throws BusinessException;
    public abstract boolean setApKeyName(String deviceId, String apId, ApKeyInfo key, int timeout) throws BusinessException;
    /**
     * Pages by a long recordId and an int count, the same parameter types as listApUnlockRecords.
     * count sits next to timeout, so swapping the two ints compiles. The return types differ, so
     * assigning the result to the wrong list type is caught.
     */
    public abstract List<ApSnapKeyInfo> getApSnapKeys(String deviceId, String apId, long recordId, int count, int timeout) throws BusinessException;
    /**
     * deviceId comes third here, after the account and validCode Strings. All four identifiers are
     * Strings, so any reordering of them still compiles.
     */
    public abstract ApSnapKeyInfo obtainApSnapKey(String account, String validCode, String deviceId, String apId, int timeout) throws BusinessException;
    /**
     * Same (String, String, String, int) to boolean shape as modifyChannelName, so the compiler
     * cannot catch a call to the wrong method or the key id passed in the apId slot.
     */
    public abstract boolean resetApSnapKey(String deviceId, String apId, String id, int timeout) throws BusinessException;
    public abstract List<ApUnlockRecordInfo> listApUnlockRecords(String deviceId, String apId, long recordId, int count, int timeout) throws BusinessException;
    /**
     * Takes only a deviceId and returns the SmartLockSnapKeyInfos container. generateSnapKey, by
     * contrast, bundles its inputs into one GenerateSnapKeyParam and returns a single
     * SmartLockSnapKeyInfo.
     */
    public abstract SmartLockSnapKeyInfos querySnapKeys(String deviceId, int timeout) throws BusinessException;
    public abstract SmartLockSnapKeyInfo generateSnapKey(GenerateSnapKeyParam param, int timeout) throws BusinessException;
    /**
     * Province, city and district, in this order.
     */
    public abstract ArrayList<String> getDeviceLocation(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * channelId is the last String here but the second argument of getDeviceLocation, so the two
     * calls do not line up argument for argument. The five Strings before timeout are
     * interchangeable to the compiler, so a city passed in the province slot still compiles.
     */
    public abstract boolean modifyDeviceLocation(String deviceId, String province, String city, String district, String channelId, int timeout) throws BusinessException;
    /**
     * region is a plain String next to deviceId, and nothing in the types stops the two from being
     * swapped.
     */
    public abstract WeatherInfo queryWeather(String deviceId, String region, int timeout) throws BusinessException;
    /**
     * Returns an int, and setSpeechInteraction takes the state back as an int named enable rather
     * than a boolean, so the allowed values are set by the implementation, not by the type.
     */
    public abstract int getSpeechInteraction(String deviceId, String channelId, int timeout) throws BusinessException;
    public abstract boolean setSpeechInteraction(String deviceId, String channelId, int enable, int timeout) throws BusinessException;
    public abstract List<RelateChimeInfo> getChimes(String doorId, int timeout) throws BusinessException;
    /**
     * Same (int) to String signature as getWifiCheckAddress, refreshAdvertise and getH5Url, so
     * only the name selects the request.
     */
    public abstract String getAddressData(int timeout) throws BusinessException;
    /**
     * Takes no channelId, only a device and a boolean, unlike setStringBool and setAbilitySwitch,
     * which both take a channelId before their boolean.
     */
    public abstract boolean setCloudStorage(String deviceId, boolean enable, int timeout) throws BusinessException;
    /**
     * setSearchLightTime takes an int index rather than a ResponseMapInfo, so a value read here
     * cannot be passed straight back and has to be reduced to that int first.
     */
    public abstract ResponseMapInfo getSearchLightTime(String deviceId, int timeout) throws BusinessException;
    /**
     * setAlarmSound has this identical signature, and getDeviceAlarmSound and getAlarmSound are
     * identical to each other too, so the Device and non-Device pairs are separated only by name.
     */
    public abstract boolean setDeviceAlarmSound(String deviceId, String sound, int timeout) throws BusinessException;
    public abstract ExtraInfo getDeviceTimeZone(String deviceId, int timeout) throws BusinessException;
    public abstract boolean setAlarmSound(String deviceId, String sound, int timeout) throws BusinessException;
    public abstract String getDeviceAlarmSound(String deviceId, int timeout) throws BusinessException;
    /**
     * The format is a free String, the same type getDeviceDateFormat returns, so a value read
     * there fits this parameter without conversion.
     */
    public abstract boolean setDeviceDateFormat(String deviceId, String format, int timeout) throws BusinessException;
    public abstract String getAlarmSound(String deviceId, int timeout) throws BusinessException;
    /**
     * getDoorSensorState, queryDeviceText, getRecordStream, getChannelRotate and
     * getStringPairValue all share this (String, String, int) to String signature.
     */
    public abstract String getDepartDefenceState(String deviceId, String accessoryId, int timeout) throws BusinessException;
    public abstract String getDoorSensorState(String deviceId, String accessoryId, int timeout) throws BusinessException;
    /**
     * The returned Strings match the element type of the bellIds lists that relateChimes,
     * unrelateChimes and isListEnabled take, whereas getRelatedChimes and getChimes return
     * RelateChimeInfo objects.
     */
    public abstract List<String> getRelatedDoorbells(String bellId, int timeout) throws BusinessException;
    public abstract String getDeviceDateFormat(String deviceId, int timeout) throws BusinessException;
    /**
     * Pairs with applyDeviceList, which takes the same deviceId and areaId followed by a
     * List<String>. queryDeviceText takes the same two keys but returns a single String.
     */
    public abstract List<String> queryDeviceNames(String deviceId, String areaId, int timeout) throws BusinessException;
    public abstract String queryDeviceText(String deviceId, String areaId, int timeout) throws BusinessException;
    /**
     * setContactPhones takes the list back in the same List<String> form. Its (String,
     * List<String>, int) to boolean signature also matches relateChimes and unrelateChimes.
     */
    public abstract List<String> getContactPhones(String deviceId, int timeout) throws BusinessException;
    /**
     * setSimInfo takes the same SIMInfo type, so an object read here can be edited and passed back
     * without conversion.
     */
    public abstract SIMInfo getSimInfo(String deviceId, int timeout) throws BusinessException;
    /**
     * The delay is a String named time, and getAlarmDelay returns a String too.
     * setDefenceDelayTime has this identical signature, so the two delays are told apart only by
     * name.
     */
    public abstract boolean setAlarmDelay(String deviceId, String time, int timeout) throws BusinessException;
    public abstract String getAlarmDelay(String deviceId, int timeout) throws BusinessException;
    public abstract boolean setDefenceDelayTime(String deviceId, String time, int timeout) throws BusinessException;
    public abstract String getDefenceDelayTime(String deviceId, int timeout) throws BusinessException;
    /**
     * setRecordStream adds a third String, streamType, and returns boolean. The String read here
     * has the same type as that parameter.
     */
    public abstract String getRecordStream(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * setCruiseConfig takes a List<CruiseConfig> with the same deviceId and channelId keys, so the
     * list read here can be edited and sent back.
     */
    public abstract List<CruiseConfig> getCruiseConfigs(String deviceId, String channelId, int timeout) throws BusinessException;
    public abstract boolean rebootDevice(String deviceId, int timeout) throws BusinessException;
    /**
     * getDeviceVolume and getChannelStatus share this (String, int) to int signature.
     * setTalkVolume takes the value back as an int named percent.
     */
    public abstract int getTalkVolume(String deviceId, int timeout) throws BusinessException;
    /**
     * requestId is a second String beside deviceId. addDevice, getDeviceWanInfo, getAddApResult
     * and getDeviceAddState also take a requestId String, and nothing in the types ties the id
     * used in one call to another.
     */
    public abstract boolean initDevice(String deviceId, String requestId, int timeout) throws BusinessException;
    public abstract String getSecurityLevel(String deviceId, int timeout) throws BusinessException;
    /**
     * mode is the second argument here, but setEventStatus takes its boolean before mode, so the
     * two calls do not line up argument for argument.
     */
    public abstract boolean getEventStatus(String deviceId, String mode, int timeout) throws BusinessException;
    /**
     * This method and getDeviceDistance name their single String key id rather than deviceId.
     */
    public abstract DeviceLabelInfo getDeviceLabel(String id, int timeout) throws BusinessException;
    public abstract boolean isLabelEnabled(String deviceId, String log, int timeout) throws BusinessException;
    /**
     * setHoverDistance takes the same DHDevice.Distance type back, so the value read here can be
     * passed to it directly.
     */
    public abstract DHDevice.Distance getDeviceDistance(String id, int timeout) throws BusinessException;
    /**
     * getLinkageList has the identical signature.
     */
    public abstract List<LinkageInfo> listLinkages(String id, String channelId, int timeout) throws BusinessException;
    /**
     * The elements are GetEnable.ResponseData.SwitchesElement, while uploadSwitches takes a List of
     * SetEnable.RequestData.SwitchesElement. Java generics are invariant, so a List returned here
     * never compiles as that argument. The values have to be copied into a new list of the request
     * element type first.
     */
    public abstract List<GetEnable.ResponseData.SwitchesElement> fetchSwitches(String switchesName, int timeout) throws BusinessException;
    public abstract boolean isVisible(String presetId, String actionType, int timeout) throws BusinessException;
    public abstract boolean requestCheck(String content, String email, int timeout) throws BusinessException;
    /**
     * The model name comes before the language here, while getDeviceTypeByName,
     * getLocalIntroductionInfo and getDeviceAddState take language first. Both are Strings, so the
     * wrong order compiles.
     */
    public abstract List<String> listXValues(String deviceModelName, String language, int timeout) throws BusinessException;
    /**
     * Reads as an int, but setSoundVolume takes the value as a String. Writing a read value back
     * therefore needs a conversion: an int 50 has to become the String 50.
     */
    public abstract int getSoundVolume(String deviceId, DHDevice.SoundVolumeType volumeType, int timeout) throws BusinessException;
    /**
     * queryChannelRecord has the identical (String, String, long, int) signature returning
     * UniPublicLiveInfo. publicTime is a long directly before the int timeout, so an int passed in
     * its slot widens silently.
     */
    public abstract UniPublicLiveInfo setChannelTimeout(String deviceId, String channelId, long publicTime, int timeout) throws BusinessException;
    /**
     * number and timeout are adjacent ints, so swapping them compiles.
     */
    public abstract UploadInfo getUploadInfo(UploadInfo.UploadType type, int number, int timeout) throws BusinessException;
    /**
     * The id is a boxed Long, so the type admits null, and what null means is up to the
     * implementation. The two device lists share one type and sit side by side, so passing them in
     * the wrong order compiles.
     */
    public abstract DHGroup saveGroup(Long id, String name, List<BaseDeviceLite> devices, List<BaseDeviceLite> defaults, int timeout) throws BusinessException;
    /**
     * Takes no timeout, as getLocalIntroductionInfo also does. getDeviceTypeByName returns the
     * same DeviceTypeInfo from a language and a model String, with a timeout.
     */
    public abstract DeviceTypeInfo getDeviceTypeInfo(String deviceType) throws BusinessException;
    /**
     * Nine String parameters precede the int timeout, so any two can be swapped without a compile
     * error. longitude and latitude are Strings here, while login takes them as doubles.
     */
    public abstract AddDeviceResult addDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude, String latitude, String username, String password, String requestId, int timeout) throws BusinessException;
    /**
     * zoomFocus is a double, and the result is a DeviceStatus rather than a boolean.
     * setChannelList returns a List of that same type.
     */
    public abstract DeviceStatus setChannelRatio(String deviceId, String channelId, String type, double zoomFocus, int timeout) throws BusinessException;
    /**
     * The alarm id is a long here, while queryCloudRecord takes its alarmId as a String, so an id
     * from one call needs converting before use in the other.
     */
    public abstract UniAlarmMessageInfo getAlarmMessage(String deviceId, String channelId, long alarmId, String type, int timeout) throws BusinessException;
    /**
     * getUserPushMessage has the same (long, int) parameters but returns UniUserPushMessageInfo,
     * and the distinct return types keep the two apart at compile time.
     */
    public abstract UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException;
    /**
     * Takes a List<String> named devices and a Map<String, List<String>> named channels.
     * setAbilityStatus takes the AbilityStatusInfo result back together with a token String.
     */
    public abstract AbilityStatusInfo getAbilityStatus(String deviceId, List<String> devices, Map<String, List<String>> channels, int timeout) throws BusinessException;
    /**
     * width, height and timeout are three adjacent ints, so any ordering of them compiles.
     */
    public abstract UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException;
    /**
     * Takes longitude first and latitude second, both doubles, so swapping them compiles. No
     * account or password parameter appears here.
     */
    public abstract UniLoginInfo login(double longitude, double latitude, int timeout) throws BusinessException;
    /**
     * Returns UniLoginInfo, like login. bindThirdPartyAccount takes the same ThirdAccountType with
     * a token String and returns only a boolean.
     */
    public abstract UniLoginInfo loginThirdParty(UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException;
    /**
     * timeZone and timeout are adjacent ints. getUserInfo returns the same UniUserInfo type with
     * no time zone argument.
     */
    public abstract UniUserInfo getLoginUserInfo(int timeZone, int timeout) throws BusinessException;
    /**
     * presetIdx is an int placed between a CollectionPointInfo and a boolean. The result is a
     * String, whereas getCollectionPoints returns CollectionPointInfo objects.
     */
    public abstract String addCollectionPoint(String deviceId, String channelId, CollectionPointInfo pointInfo, int presetIdx, boolean tourSave, String fileName, int timeout) throws BusinessException;
    /**
     * The result is declared as a concrete HashMap keyed by String, so callers may rely on HashMap
     * itself and an implementation cannot return another Map type.
     */
    public abstract HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int timeout) throws BusinessException;
    public abstract List<LinkageInfo> getAllLinkageList(int timeout) throws BusinessException;
    /**
     * msgId is a long and count an int, the same pair getSystemMessages(long, int, int) takes.
     * getUserPushMessage fetches a single entry by msgId.
     */
    public abstract List<UniUserPushMessageInfo> getUserPushMessages(long msgId, int count, int timeout) throws BusinessException;
    /**
     * needApInfo is a String, not a boolean, so the accepted values come from the implementation.
     * bindId is a long and limit an int.
     */
    public abstract List<DHDeviceLite> getLiteDevices(long bindId, int limit, String type, String needApInfo, int timeout) throws BusinessException;
    /**
     * groupId and bindId are adjacent longs, so passing them in the wrong order compiles.
     * getGroupChannels takes bindId as a boxed Long instead.
     */
    public abstract List<DHGroupDeviceLite> getGroupDeviceLites(long groupId, long bindId, int limit, int timeout) throws BusinessException;
    /**
     * msgId comes first as a long, and count comes last before timeout, so those two adjacent ints
     * can be swapped without an error.
     */
    public abstract List<VideoMessageInfo> getVideoMessages(long msgId, String deviceId, String channelId, int count, int timeout) throws BusinessException;
    /**
     * queryChannel takes the same ChannelRequest but returns a single CloudStateInfo instead of a
     * List.
     */
    public abstract List<CloudStorageInfo> getCloudStorageInfo(ChannelRequest request, int timeout) throws BusinessException;
    /**
     * queryCloudRecords has the same parameter and return types, so the compiler cannot catch a
     * mix-up between the two.
     */
    public abstract List<RecordInfo> listRecords(RecordQueryParams params, int timeout) throws BusinessException;
    /**
     * bindId is a boxed Long here but a primitive long in getLiteDevices and getGroupDeviceLites,
     * so passing null compiles only here.
     */
    public abstract List<GroupChannelInfo> getGroupChannels(Long bindId, int limit, int timeout) throws BusinessException;
    /**
     * listUnlockRecords has the same parameter types: a String, a long, then three ints. count,
     * timezoneOffset and timeout are adjacent ints, so an offset passed as the count compiles.
     */
    public abstract List<CallRecordInfo> listCallRecords(String deviceId, long callRecordId, int count, int timezoneOffset, int timeout) throws BusinessException;
    /**
     * queryApAlarmMessages has the identical parameter list and return type, with apId in place of
     * channelId. beginTime and endTime are Strings while the alarm ids are longs. count and
     * timeout are adjacent ints.
     */
    public abstract List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException;
    /**
     * Reads several gear entries in one call from a List<String> of types, while setGearInfo
     * writes one key and one int value per call.
     */
    public abstract List<GearInfo> getGearInfo(String deviceId, List<String> typeList, int timeout) throws BusinessException;
    /**
     * The boolean is named only flag, so its meaning cannot be read at the call site.
     */
    public abstract List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> params, boolean flag, int timeout) throws BusinessException;
    /**
     * This method, restoreLogin, setClientInfo and saveKeyValue are the only ones here that
     * declare no BusinessException. All four return void, so a caller gets neither a result nor a
     * declared failure from them.
     */
    public abstract void notifyInt(String serverIp, int serverPort);
    /**
     * saveKeyValue has the identical (String, String) void signature, so the two cannot be told
     * apart by argument types.
     */
    public abstract void restoreLogin(String account, String password);
    /**
     * serverPort is a String here, but notifyInt takes its serverPort as an int, so a port kept in
     * one form needs converting for the other call. Six Strings come first, then the int
     * expiresTime, then one more String, so the order of the Strings is checked only by position.
     */
    public abstract void setClientInfo(String serverIp, String serverPort, String account, String password, String systemCode, String token, int expiresTime, String uniqueId);
    /**
     * index is the first argument here, an int before the bell list, and the int timeout closes
     * the list.
     */
    public abstract boolean isListEnabled(int index, List<String> bellIds, int timeout) throws BusinessException;
    /**
     * reportAdvertiseClick has the identical signature, (long, String, int) returning boolean.
     */
    public abstract boolean requestAdvertise(long advertisementId, String operation, int timeout) throws BusinessException;
    /**
     * relateType is the DHDevice.RelateType enum and comes first here, while setRingtone and
     * getRingstoneConfig take it as a String after channelId.
     */
    public abstract boolean deleteRingtone(DHDevice.RelateType relateType, String deviceId, String channelId, int index, int timeout) throws BusinessException;
    /**
     * changeAccount, checkAccount, isAccountBound, exportAccountInfo and unbindAccount all take
     * one UniAccountUniversalInfo and a timeout and return boolean, so the compiler cannot catch a
     * call to the wrong one.
     */
    public abstract boolean changeAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    /**
     * Both account arguments share one type, so passing the new account first compiles.
     */
    public abstract boolean mergeAccounts(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, int timeout) throws BusinessException;
    public abstract boolean verifyAccountPassword(UniAccountUniversalInfo account, String country, int timeout) throws BusinessException;
    public abstract boolean setHoverStayLong(String deviceId, int stayTime, int timeout) throws BusinessException;
    /**
     * x and y are ints placed right before the int timeout, so three ints in a row can be swapped
     * freely.
     */
    public abstract boolean setChannelConfig(String deviceId, int x, int y, int timeout) throws BusinessException;
    public abstract boolean setPirArea(String deviceId, int radius, SparseBooleanArray shapedEnables, int timeout) throws BusinessException;
    /**
     * channelId is an int here, not the String most channel methods use. getAlarmInChannelStates
     * reads these states for a List<Integer> of channels.
     */
    public abstract boolean setAlarmInChannelEnable(String deviceId, int channelId, boolean enable, int timeout) throws BusinessException;
    /**
     * timeSlice is a single String, not the List<TimeSlice> that setTimeSlices and setAlarmPlan
     * take. chain is an int beside deviceId.
     */
    public abstract boolean setFlowEnable(String deviceId, int chain, boolean enable, String timeSlice, int timeout) throws BusinessException;
    /**
     * channelId comes first and deviceId fourth, with the long start and stop times between them.
     * Both ids are Strings, so swapping them compiles, and the two adjacent longs can be swapped
     * as well.
     */
    public abstract boolean queryRecordsInRange(String channelId, long startTime, long stopTime, String deviceId, String type, int timeout) throws BusinessException;
    public abstract boolean setSimInfo(String deviceId, SIMInfo simInfo, int timeout) throws BusinessException;
    public abstract boolean setHoverDistance(String deviceId, DHDevice.Distance distance, int timeout) throws BusinessException;
    /**
     * value is a String, although getSoundVolume returns an int.
     */
    public abstract boolean setSoundVolume(String deviceId, DHDevice.SoundVolumeType volumeType, String value, int timeout) throws BusinessException;
    /**
     * getSecretKeyInfo returns the same SecretKeyInfo type, keyed by a deviceId, type and keyId.
     */
    public abstract boolean modifySecretKey(String deviceId, SecretKeyInfo secretKeyInfo, int timeout) throws BusinessException;
    /**
     * horizontal, vertical and zoom are three adjacent doubles, so their order is checked only by
     * position. duration is a long, so an int passed there widens silently.
     */
    public abstract boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException;
    public abstract boolean getChannelConfig(String deviceId, String key, int timeout) throws BusinessException;
    public abstract boolean setGearInfo(String deviceId, String key, int value, int timeout) throws BusinessException;
    /**
     * ringtoneIndex is an int placed between channelId and relateType. relateType is a String
     * here, though deleteRingtone takes the DHDevice.RelateType enum.
     */
    public abstract boolean setRingtone(String deviceId, String channelId, int ringtoneIndex, String relateType, int timeout) throws BusinessException;
    /**
     * setLinkageAlt has the identical (String, String, LinkageInfo, int) signature, with channelId
     * in place of apId.
     */
    public abstract boolean setLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int timeout) throws BusinessException;
    /**
     * loadGuardPlan returns the same ApGuardPlanInfo for the same deviceId and apId pair, so a
     * plan can be read, edited and passed back.
     */
    public abstract boolean saveGuardPlan(String deviceId, String apId, ApGuardPlanInfo planInfo, int timeout) throws BusinessException;
    public abstract boolean uploadRing(String deviceId, String channelId, UploadRingRequest request, int timeout) throws BusinessException;
    public abstract boolean setAbilityStatus(String deviceId, String token, AbilityStatusInfo status, int timeout) throws BusinessException;
    /**
     * Takes the same arguments as controlPtz, with a host String inserted after channelId. Because
     * host is a String, three Strings lined up in the wrong order still compile.
     */
    public abstract boolean controlPtzByEntry(String deviceId, String channelId, String host, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException;
    /**
     * Many methods share this exact shape, three Strings and an int returning boolean:
     * modifyDevicePassword, uploadDevicePassword, upgradeAp, loadApEnabled,
     * resetPassword, bindChannel, modifyDeviceName and every isStringTripleSet
     * variant. A call to the wrong one still compiles, so only the name keeps them apart.
     */
    public abstract boolean modifyChannelName(String deviceId, String channelId, String name, int timeout) throws BusinessException;
    /**
     * Same shape, four Strings and an int returning boolean, as setDeviceParam,
     * clearApAlarmMessages, enableStringQuad, clearAlarmMessages, checkIdentity and modifyDeviceAuth.
     * setDeviceCover takes the same arguments but returns a String.
     */
    public abstract boolean modifyChannelAttribute(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException;
    /**
     * setStringQuintBool has the identical parameter list, five Strings and an int returning
     * boolean, with ssid, bssid, link and password in place of the ap and event Strings.
     */
    public abstract boolean setStringQuint(String deviceId, String apId, String apType, String apModel, String eventId, int timeout) throws BusinessException;
    /**
     * sound is followed by timezoneOffset and timeout, two adjacent ints that can be swapped
     * without an error.
     */
    public abstract boolean uploadPushConfig(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException;
    /**
     * Extends the parameters of uploadPushConfig with an int status after sound and a List<String>
     * receiveTime after timezoneOffset. status and timezoneOffset are adjacent ints, so swapping
     * them compiles.
     */
    public abstract boolean uploadPushSwitch(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int timeout) throws BusinessException;
    /**
     * setTimeZoneMultiple has exactly this parameter list as well: six Strings followed by an int,
     * returning boolean.
     */
    public abstract boolean setDeviceTimeZone(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException;
    /**
     * longitude, latitude and radius are Strings here, while login takes its coordinates as
     * doubles. isOpen is the only boolean.
     */
    public abstract boolean registerWithCode(String presetId, String remark, String longitude, String latitude, String radius, boolean isOpen, int timeout) throws BusinessException;
    /**
     * setAbilitySwitch has the identical signature.
     */
    public abstract boolean setStringStringBoolean(String deviceId, String apId, String apName, boolean toDevice, int timeout) throws BusinessException;
    /**
     * Three Strings, then a boolean, then one more String, timeStamp. setStringStringBoolean takes
     * the same first four arguments without the timeStamp.
     */
    public abstract boolean setStringBooleanString(String deviceId, String apId, String apName, boolean toDevice, String timeStamp, int timeout) throws BusinessException;
    /**
     * applyDeviceList has the identical (String, String, List<String>, int) signature, with areaId
     * in place of channelId.
     */
    public abstract boolean updateChannelList(String deviceId, String channelId, List<String> items, int timeout) throws BusinessException;
    public abstract boolean setStringBool(String deviceId, String channelId, boolean enable, int timeout) throws BusinessException;
    public abstract boolean setEventStatus(String deviceId, boolean enable, String mode, int timeout) throws BusinessException;
    /**
     * The records list comes first, ahead of the ids. type is a String here, whereas the date
     * queries take a RecordInfo.RecordEventType.
     */
    public abstract boolean downloadRecords(List<RecordInfo> records, String deviceId, String channelId, String type, int timeout) throws BusinessException;
    /**
     * setAdvertiseEnabled takes the same parameters but returns void. Only this one reports a boolean, so
     * calling the other one in its place silently drops the result.
     */
    public abstract boolean setFlag(boolean enable, int timeout) throws BusinessException;
    /**
     * queryRecordsByDateAndEvent takes and returns exactly the same types. The length of the returned
     * array and the meaning of each slot are set by the implementation; this signature does not
     * fix them.
     */
    public abstract boolean[] queryRecordsByDate(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;
    public abstract CloudStateInfo queryChannel(ChannelRequest request, int timeout) throws BusinessException;
    public abstract UniPublicLiveInfo queryChannelRecord(String deviceId, String channelId, long publicTime, int timeout) throws BusinessException;
    /**
     * Five Strings precede the timeout (deviceId, deviceCodeModel, deviceModelName, imeiCode and
     * requestId), and any two can be swapped without a compile error.
     */
    public abstract DeviceAddInfo getDeviceWanInfo(String deviceId, String deviceCodeModel, String deviceModelName, String imeiCode, String requestId, int timeout) throws BusinessException;
    public abstract UniUserPushMessageInfo getUserPushMessage(long msgId, int timeout) throws BusinessException;
    /**
     * channel is an int. listElectricInfo reads the same DeviceEletricInfo type for a
     * List<Integer> of channels in one call.
     */
    public abstract DeviceEletricInfo getChannelElectric(String deviceId, int channel, int timeout) throws BusinessException;
    /**
     * limit and timeout are adjacent ints.
     */
    public abstract GroupListPageInfo getGroupListPage(int limit, int timeout) throws BusinessException;
    /**
     * Overloads deleteChannel(String, String, int) but returns a String where the other returns
     * boolean, so adding or dropping the apId argument also changes the result type.
     */
    public abstract String deleteChannel(String deviceId, int timeout) throws BusinessException;
    /**
     * Overloads getSystemMessages(long, int, int). A call with a single int selects this one. A
     * call such as getSystemMessages(0, 20, 5) selects the other, with the literal 0 widened to
     * the long msgId.
     */
    public abstract List<UniSystemMessageInfo> getSystemMessages(int timeout) throws BusinessException;
    public abstract List<UniSystemMessageInfo> getSystemMessages(long msgId, int count, int timeout) throws BusinessException;
    public abstract List<RecordInfo> queryCloudRecords(RecordQueryParams params, int timeout) throws BusinessException;
    public abstract List<UnlockRecordInfo> listUnlockRecords(String deviceId, long recordId, int count, int timezoneOffset, int timeout) throws BusinessException;
    public abstract List<CollectionPointInfo> getCollectionPoints(String deviceId, String channelId, int timeout) throws BusinessException;
    public abstract List<UniAlarmMessageInfo> queryApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException;
    /**
     * Returns a List of DeviceStatus, the type setChannelRatio returns singly. Channels are given
     * as a List<Integer>, as in listElectricInfo, listWifiStates and getAlarmInChannelStates.
     */
    public abstract List<DeviceStatus> setChannelList(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    /**
     * The result is keyed by String, and what each key identifies is set by the implementation.
     * latest is a plain boolean flag.
     */
    public abstract Map<String, List<UniAlarmMessageInfo>> getAlarmMessages(List<BaseDeviceLite> devices, boolean latest, int timeout) throws BusinessException;
    public abstract void saveKeyValue(String account, String password);
    public abstract void setAdvertiseEnabled(boolean enable, int timeout) throws BusinessException;
    public abstract boolean reportAdvertiseClick(long advertisementId, String operation, int timeout) throws BusinessException;
    public abstract boolean bindThirdPartyAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, int timeout) throws BusinessException;
    public abstract boolean checkAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    /**
     * setDetectSensitivity has the identical signature.
     */
    public abstract boolean setDetectStall(String deviceId, String channelId, int stall, int timeout) throws BusinessException;
    public abstract boolean setLinkageAlt(String deviceId, String channelId, LinkageInfo linkage, int timeout) throws BusinessException;
    /**
     * modifyDeviceAuth takes the same deviceId and username with an oldPassword String inserted
     * before the new password.
     */
    public abstract boolean modifyDevicePassword(String deviceId, String username, String password, int timeout) throws BusinessException;
    public abstract boolean setDeviceParam(String deviceId, String apId, String type, String enable, int timeout) throws BusinessException;
    public abstract boolean setTimeZoneMultiple(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException;
    public abstract boolean setAbilitySwitch(String deviceId, String channelId, String objectType, boolean enable, int timeout) throws BusinessException;
    /**
     * deleteAlarmMessages has the identical (String, String, List<Long>, int) signature, with
     * channelId in place of apId.
     */
    public abstract boolean deleteApAlarmMessages(String deviceId, String apId, List<Long> alarmIds, int timeout) throws BusinessException;
    /**
     * updateGroups also takes a List<Long> and a timeout and returns boolean, so the two cannot be
     * told apart by type.
     */
    public abstract boolean deleteVideoMessages(List<Long> msgIds, int timeout) throws BusinessException;
    public abstract boolean[] queryRecordsByDateAndEvent(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;
    public abstract int getChannelStatus(String deviceId, int timeout) throws BusinessException;
    /**
     * getChannelInfo has the identical signature.
     */
    public abstract UniPublicLiveInfo setChannelStream(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * Takes no timeout, unlike getDeviceAddState, which returns the same DevIntroductionInfo from
     * a language, model name, requestId and timeout.
     */
    public abstract DevIntroductionInfo getLocalIntroductionInfo(String language, String deviceModelName) throws BusinessException;
    /**
     * channel is an int, and listWifiStates returns a List<WifiStateInfo> for several channel ints
     * at once.
     */
    public abstract WifiStateInfo getChannelWifiState(String deviceId, int channel, int timeout) throws BusinessException;
    /**
     * Returns UniUserInfo, while unbindAccount takes the same UniAccountUniversalInfo argument and
     * returns only a boolean.
     */
    public abstract UniUserInfo bindAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    public abstract List<ServerInfo> listServers(int timeout) throws BusinessException;
    /**
     * getLinkageMessages has the identical signature.
     */
    public abstract List<UniLinkageMessageInfo> listApLinkageMessages(String deviceId, String apId, long alarmId, int timeout) throws BusinessException;
    public abstract List<DeviceEletricInfo> listElectricInfo(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    /**
     * getDeviceDetailsByLites has the identical signature.
     */
    public abstract List<DHDevice> getDeviceDetails(List<BaseDeviceLite> devices, int timeout) throws BusinessException;
    public abstract boolean setDetectSensitivity(String deviceId, String channelId, int level, int timeout) throws BusinessException;
    public abstract boolean uploadDevicePassword(String deviceId, String username, String password, int timeout) throws BusinessException;
    public abstract boolean clearApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, int timeout) throws BusinessException;
    public abstract boolean setStringQuintBool(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException;
    /**
     * isKeyLinkageList has the identical signature, with channelId in place of apId.
     * getLinkageList returns the List<LinkageInfo> form this method takes.
     */
    public abstract boolean setLinkageList(String deviceId, String apId, List<LinkageInfo> linkages, int timeout) throws BusinessException;
    public abstract RecordInfo queryCloudRecord(String deviceId, String alarmId, String type, int timeout) throws BusinessException;
    public abstract UniPublicLiveInfo getChannelInfo(String deviceId, String channelId, int timeout) throws BusinessException;
    public abstract UniUserInfo getUserInfo(int timeout) throws BusinessException;
    public abstract List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String channelId, long alarmId, int timeout) throws BusinessException;
    public abstract List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    public abstract List<DHDevice> getDeviceDetailsByLites(List<BaseDeviceLite> devices, int timeout) throws BusinessException;
    public abstract boolean unbindAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    /**
     * Shares its (String, int) to boolean signature with logout, modifyNickName, modifyCountry,
     * startDeviceTask, checkDeviceOnline, checkDeviceStatus and rebootDevice.
     */
    public abstract boolean enableChannel(String deviceId, int timeout) throws BusinessException;
    /**
     * Shares its (String, int, int) to boolean signature with setDeviceVolume, setRing,
     * addThirdPartyChime, hasStringInt, setSearchLightMode, setSearchLightTime, setTalkVolume and
     * setHoverStayLong. Argument types give no protection against calling the wrong one.
     */
    public abstract boolean setSirenDuration(String deviceId, int index, int timeout) throws BusinessException;
    public abstract boolean clearAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, int timeout) throws BusinessException;
    public abstract boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException;
    public abstract ApGuardPlanInfo loadGuardPlan(String deviceId, String apId, int timeout) throws BusinessException;
    /**
     * Takes only a timeout, while queryCancellationInfo returns the same AccountCancellationInfo
     * for a given account.
     */
    public abstract AccountCancellationInfo getCancellationInfo(int timeout) throws BusinessException;
    public abstract boolean isAccountBound(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    /**
     * The single String is named clientPushId, the same name uploadPushConfig, uploadPushSwitch
     * and fetchPushConfig use for their second parameter.
     */
    public abstract boolean logout(String clientPushId, int timeout) throws BusinessException;
    public abstract boolean setDeviceVolume(String deviceId, int percent, int timeout) throws BusinessException;
    /**
     * upgradeRemoteDevice takes the same three Strings with sn in place of apId, and upgradeDevice
     * drops the middle id. In all three the package URL is the last String.
     */
    public abstract boolean upgradeAp(String deviceId, String apId, String packageUrl, int timeout) throws BusinessException;
    public abstract boolean enableStringQuad(String deviceId, String channelId, String newName, String requestId, int timeout) throws BusinessException;
    /**
     * setTimeSlices has the identical (String, String, List<TimeSlice>, int) signature, and
     * getAlarmPlan returns the List<TimeSlice> this method takes.
     */
    public abstract boolean setAlarmPlan(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException;
    /**
     * relateChimes and setContactPhones share this (String, List<String>, int) to boolean
     * signature.
     */
    public abstract boolean unrelateChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException;
    public abstract boolean submitRecommend(List<RecommendElement> elements, int timeout) throws BusinessException;
    /**
     * Takes a List of preset ids but returns one GeofencePresetInfo. saveGeofencePresets writes
     * back a List of the nested PresetGroup type for a single presetId.
     */
    public abstract GeofencePresetInfo getGeofencePresets(List<String> presetIds, int timeout) throws BusinessException;
    public abstract String fetchAccountToken(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    /**
     * pictureData is a String, so the encoding of the picture is not fixed by the type.
     */
    public abstract String setDeviceCover(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException;
    public abstract List<DHGroup> getGroupList(int timeout) throws BusinessException;
    public abstract boolean modifyNickName(String nickname, int timeout) throws BusinessException;
    public abstract boolean setRing(String deviceId, int index, int timeout) throws BusinessException;
    /**
     * Same (String, String, int) to boolean shape as startNamedTask, changePassword and
     * every isStringPairSet variant. It also matches the two-String checks further up, such as
     * isVisible, requestCheck, setDeviceDateFormat, setDeviceAlarmSound and modifyChannel. Nothing in the
     * types stops a call going to the wrong one.
     */
    public abstract boolean deleteChannel(String deviceId, String apId, int timeout) throws BusinessException;
    public abstract boolean loadApEnabled(String deviceId, String apId, String type, int timeout) throws BusinessException;
    public abstract boolean setTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException;
    public abstract boolean relateChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException;
    /**
     * The result maps int keys to booleans, while setAlarmInChannelEnable writes one int channelId
     * per call.
     */
    public abstract SparseBooleanArray getAlarmInChannelStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    public abstract AddApResult getAddApResult(String deviceId, String apId, String requestId, int timeout) throws BusinessException;
    /**
     * getRemoteUpgradeStatus has the identical signature.
     */
    public abstract UpgradeStatusInfo getApUpgradeStatus(String deviceId, String apId, int timeout) throws BusinessException;
    public abstract AccountCancellationInfo queryCancellationInfo(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    /**
     * cancelShareDevice takes the same deviceId, channelId and List<ShareInfo>, but returns
     * boolean where this method returns a String.
     */
    public abstract String shareDevice(String deviceId, String channelId, List<ShareInfo> shares, int timeout) throws BusinessException;
    public abstract List<DHDevice> listDevicesByGroup(int timeout) throws BusinessException;
    /**
     * Takes a List<DHChannel> rather than id Strings, and returns one flat List<LinkageInfo> for
     * all of them.
     */
    public abstract List<LinkageInfo> listLinkagesByChannel(List<DHChannel> channels, int timeout) throws BusinessException;
    public abstract boolean modifyCountry(String country, int timeout) throws BusinessException;
    public abstract boolean addThirdPartyChime(String deviceId, int type, int timeout) throws BusinessException;
    /**
     * Three Strings follow deviceId, with oldPassword before newPassword, so swapping the two
     * passwords compiles.
     */
    public abstract boolean modifyDeviceAuth(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException;
    public abstract UniUserInfo.UserIcon modifyUserIcon(String iconUrl, int timeout) throws BusinessException;
    public abstract List<LinkageInfo> getLinkageList(String deviceId, String apId, int timeout) throws BusinessException;
    public abstract List<SignalStrengthInfo> getSignalStrengths(String deviceId, List<String> accessoryIds, int timeout) throws BusinessException;
    /**
     * isKeyValid also takes only a timeout and returns boolean, so the two are told apart only by
     * name.
     */
    public abstract boolean getEnabledState(int timeout) throws BusinessException;
    public abstract boolean exportAccountInfo(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    public abstract boolean hasStringInt(String deviceId, int channelId, int timeout) throws BusinessException;
    public abstract boolean resetPassword(String codeId, String code, String type, int timeout) throws BusinessException;
    /**
     * deviceId is the second argument here, after validCode, unlike most device calls, which take
     * it first.
     */
    public abstract boolean checkIdentity(String validCode, String deviceId, String mac, String sensorType, int timeout) throws BusinessException;
    public abstract boolean cancelShareDevice(String deviceId, String channelId, List<ShareInfo> shares, int timeout) throws BusinessException;
    public abstract boolean updateGroups(List<Long> groupIds, int timeout) throws BusinessException;
    /**
     * No setter takes HoverAlarmInfo. setHoverStayLong takes an int and setHoverDistance takes a
     * DHDevice.Distance instead.
     */
    public abstract HoverAlarmInfo getHoverAlarm(String deviceId, int timeout) throws BusinessException;
    /**
     * getApUpgradeStatus has the same (String, String, int) parameters but returns
     * UpgradeStatusInfo, so only the return type separates the two.
     */
    public abstract UpgradeInfo getApUpgradeInfo(String deviceId, String apId, int timeout) throws BusinessException;
    /**
     * refreshAdvertise and getH5Url have the identical signature, (int) returning
     * String.
     */
    public abstract String getWifiCheckAddress(int timeout) throws BusinessException;
    public abstract boolean setSearchLightMode(String deviceId, int index, int timeout) throws BusinessException;
    public abstract boolean bindChannel(String deviceId, String channelId, String objectType, int timeout) throws BusinessException;
    public abstract boolean applyDeviceList(String deviceId, String areaId, List<String> items, int timeout) throws BusinessException;
    public abstract boolean setContactPhones(String deviceId, List<String> items, int timeout) throws BusinessException;
    /**
     * Takes the request element type. Results of fetchSwitches are a List of a different element
     * type, so they must be rebuilt before they can be passed here.
     */
    public abstract boolean uploadSwitches(List<com.hsview.client.api.user.switches.SetEnable.RequestData.SwitchesElement> switches, int timeout) throws BusinessException;
    public abstract UniPushConfigInfo fetchPushConfig(String appKey, String clientPushId, int timeout) throws BusinessException;
    /**
     * getStateDeviceElectric has the identical signature.
     */
    public abstract DeviceEletricInfo getDeviceElectric(String deviceId, int timeout) throws BusinessException;
    public abstract AppVersionInfo getAppVersion(int timeout) throws BusinessException;
    public abstract boolean setSearchLightTime(String deviceId, int index, int timeout) throws BusinessException;
    /**
     * getSecretKeyInfo takes the same deviceId, type and keyId Strings but returns a SecretKeyInfo
     * object instead of a boolean.
     */
    public abstract boolean isStringTripleSet(String deviceId, String type, String keyId, int timeout) throws BusinessException;
    public abstract boolean setCruiseConfig(String deviceId, String channelId, List<CruiseConfig> cruiseConfigs, int timeout) throws BusinessException;
    /**
     * inviteUsers takes the same deviceId and List<UserInviteInfo> but returns a List of
     * UserInviteInfo rather than a boolean.
     */
    public abstract boolean revokeUsers(String deviceId, List<UserInviteInfo> invites, int timeout) throws BusinessException;
    public abstract SecretKeyInfo getSecretKeyInfo(String deviceId, String type, String keyId, int timeout) throws BusinessException;
    public abstract List<UserInviteInfo> inviteUsers(String deviceId, List<UserInviteInfo> invites, int timeout) throws BusinessException;
    public abstract boolean isKeyValid(int timeout) throws BusinessException;
    public abstract boolean startDeviceTask(String deviceId, int timeout) throws BusinessException;
    public abstract boolean setTalkVolume(String deviceId, int percent, int timeout) throws BusinessException;
    /**
     * oldPassword and newPassword are both Strings, so passing them reversed compiles.
     */
    public abstract boolean changePassword(String oldPassword, String newPassword, int timeout) throws BusinessException;
    public abstract boolean isKeyLinkageList(String deviceId, String channelId, List<LinkageInfo> linkages, int timeout) throws BusinessException;
    public abstract DevIntroductionInfo getDeviceAddState(String language, String deviceModelName, String requestId, int timeout) throws BusinessException;
    public abstract List<StartUpAdvertiseInfo> fetchStartUpAdvertises(int timeout) throws BusinessException;
    /**
     * Returns DevKeyInfo for a whole device with no accessory argument, while loadKeys returns
     * ApKeyInfo for one accessoryId.
     */
    public abstract List<DevKeyInfo> getDevKeys(String deviceId, int timeout) throws BusinessException;
    public abstract boolean startNamedTask(String deviceId, String action, int timeout) throws BusinessException;
    public abstract boolean saveGeofencePresets(String presetId, List<GeofencePresetInfo.PresetItem.PresetGroup> presets, int timeout) throws BusinessException;
    /**
     * fetchSoundCameraStatus has the identical signature.
     */
    public abstract SoundCameraStatusInfo updateChannel(String deviceId, String clientLocalTime, int timeout) throws BusinessException;
    public abstract String refreshAdvertise(int timeout) throws BusinessException;
    public abstract boolean checkDeviceOnline(String deviceId, int timeout) throws BusinessException;
    public abstract boolean modifyDeviceName(String deviceId, String channelId, String newName, int timeout) throws BusinessException;
    public abstract SoundCameraStatusInfo fetchSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException;
    public abstract String getH5Url(int timeout) throws BusinessException;
    /**
     * Three Strings precede the timeout and the result is a String. getStringPairValue takes the
     * same updateTime and requestId without the model name.
     */
    public abstract String getStringTripleValue(String deviceModelName, String updateTime, String requestId, int timeout) throws BusinessException;
    public abstract boolean checkDeviceStatus(String deviceId, int timeout) throws BusinessException;
    public abstract DeviceTypeInfo getDeviceTypeByName(String language, String deviceMode, int timeout) throws BusinessException;
    public abstract DeviceEletricInfo getStateDeviceElectric(String deviceId, int timeout) throws BusinessException;
    /**
     * region is a String, while getMotionRegion returns a MotionRegionInfo, so a value read there
     * has to be turned into a String before it can be passed here.
     */
    public abstract boolean setMotionRegion(String deviceId, String channelId, String region, int timeout) throws BusinessException;
    /**
     * getDeviceWifiState has the identical signature.
     */
    public abstract WifiStateInfo getStateDeviceWifiState(String deviceId, int timeout) throws BusinessException;
    /**
     * getChannelRotate has the identical signature.
     */
    public abstract String getStringPairValue(String updateTime, String requestId, int timeout) throws BusinessException;
    public abstract boolean enableSecretKey(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException;
    public abstract WifiStateInfo getDeviceWifiState(String deviceId, int timeout) throws BusinessException;
    public abstract boolean isStringPairSet(String deviceId, String channelId, int timeout) throws BusinessException;
    public abstract boolean upgradeRemoteDevice(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException;
    public abstract DHNetworkSignal getNetworkSignal(String deviceId, int timeout) throws BusinessException;
    public abstract MotionRegionInfo getMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * direction is a String, matching the String that getChannelRotate returns for the same
     * deviceId and channelId.
     */
    public abstract boolean setChannelRotate(String deviceId, String channelId, String direction, int timeout) throws BusinessException;
    /**
     * enableSecretKey takes the same deviceId and secretKey, followed by an accessToken String,
     * and returns a boolean.
     */
    public abstract VerifyEncryptInfo getVerifyEncryptInfo(String deviceId, String secretKey, int timeout) throws BusinessException;
    public abstract DHDevice getDeviceInfoFromNet(String deviceId, int timeout) throws BusinessException;
    public abstract boolean setRecordStream(String deviceId, String channelId, String streamType, int timeout) throws BusinessException;
    /**
     * setSirenDuration does not take SirenDurationInfo back. It takes an int index instead.
     */
    public abstract SirenDurationInfo getSirenDuration(String deviceId, int timeout) throws BusinessException;
    public abstract RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException;
    public abstract boolean isStringPairSetAlt(String deviceId, String accessToken, int timeout) throws BusinessException;
    /**
     * getUpgradeProgress has the identical signature.
     */
    public abstract UpgradeInfo getUpgradeInfo(String deviceId, int timeout) throws BusinessException;
    public abstract boolean upgradeDevice(String deviceId, String packageUrl, int timeout) throws BusinessException;
    public abstract UpgradeInfo getUpgradeProgress(String deviceId, int timeout) throws BusinessException;
    public abstract UpgradeStatusInfo getRemoteUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException;
    /**
     * getUpgradeInfo and getUpgradeProgress return UpgradeInfo for the same (String, int)
     * arguments, while this method returns UpgradeStatusInfo.
     */
    public abstract UpgradeStatusInfo getDeviceUpgradeStatus(String deviceId, int timeout) throws BusinessException;
    public abstract List<TimeSlice> getAlarmPlan(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * Sizes come back as a List<Long>. The order and units of the entries are not fixed by this
     * signature.
     */
    public abstract List<Long> queryStorageSize(String deviceId, int timeout) throws BusinessException;
    public abstract boolean isStringPairSetFour(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException;
    public abstract CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException;
    public abstract String getChannelRotate(String deviceId, String channelId, int timeout) throws BusinessException;
    public abstract DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * Returns a single WifiConfig object, not a List, for the same (String, int) arguments that
     * getCurrentWifi uses to return a CurWifiInfo.
     */
    public abstract WifiConfig getWifiList(String deviceId, int timeout) throws BusinessException;
}
