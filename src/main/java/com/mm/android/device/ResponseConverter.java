/*
 * Turns response objects from the hsview client API into the app's own entity types: records,
 * messages, users, servers, devices with their channels and APs, Wi-Fi, sharing, schedules and
 * cruise plans. toCruiseRequestElements goes the other way and builds a request body. Every method
 * is static. The only shared field is the Gson instance behind convertViaJson, but several
 * converters read or write app state through ProviderLocator: the device cache, the app type, and
 * the message provider. A caller runs a request, hands its Response or ResponseData to the
 * matching converter, and receives a new entity or list. Most converters dereference response.data
 * and its nested lists directly, so a response must arrive populated unless a method checks for
 * null itself.
 */
package com.mm.android.device;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.hsview.client.api.advertisement.message.StartUpAdvertGet;
import com.hsview.client.api.ai.geofence.GetPresetDeviceActionConfig;
import com.hsview.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.hsview.client.api.cloud.message.GetApAlarmMessage;
import com.hsview.client.api.cloud.message.GetApLinkageMessage;
import com.hsview.client.api.cloud.message.GetCallRecordList;
import com.hsview.client.api.cloud.message.GetDeviceAlarmMessage;
import com.hsview.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.hsview.client.api.cloud.message.GetDeviceAlarmMessageByLimit;
import com.hsview.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.hsview.client.api.cloud.message.GetDeviceLinkageMessage;
import com.hsview.client.api.cloud.message.GetOpenDoorRecord;
import com.hsview.client.api.cloud.message.GetSystemMessageList;
import com.hsview.client.api.cloud.message.GetSystemMessagePop;
import com.hsview.client.api.cloud.message.GetUserLatestMessage;
import com.hsview.client.api.cloud.message.GetUserPushMessageList;
import com.hsview.client.api.cloud.message.GetVideoMessageList;
import com.hsview.client.api.cloud.record.GetRecordByAlarmId;
import com.hsview.client.api.cloud.record.QueryCloudRecords;
import com.hsview.client.api.common.service.GetServerConfig;
import com.hsview.client.api.common.service.QueryUpgradeInfo;
import com.hsview.client.api.common.validcode.GetImageValidCode;
import com.hsview.client.api.device.ability.AbilityEnableQuery;
import com.hsview.client.api.device.group.GetGroupDeviceList;
import com.hsview.client.api.device.group.GroupChannelListPageGet;
import com.hsview.client.api.device.list.BindDeviceBasicListGet;
import com.hsview.client.api.device.list.DeviceBasicListPageGet;
import com.hsview.client.api.device.list.DeviceDetailsInfoGet;
import com.hsview.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.hsview.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.hsview.client.api.device.manager.UserDeviceInfoToBindGet;
import com.hsview.client.api.device.time.TimeZoneQueryByDay;
import com.hsview.client.api.share.ag.ApSharedListGet;
import com.hsview.client.api.share.device.DeviceShareGetPlus;
import com.hsview.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.hsview.client.api.things.control.GetDevKeys;
import com.hsview.client.api.things.control.GetDevStayTime;
import com.hsview.client.api.things.control.GetDeviceElectric;
import com.hsview.client.api.things.control.GetGear;
import com.hsview.client.api.things.control.GetRemoteDeviceElectric;
import com.hsview.client.api.things.control.GetSecretKeyDetail;
import com.hsview.client.api.things.control.GetZoomFocus;
import com.hsview.client.api.things.enable.TransferGetEnable;
import com.hsview.client.api.things.record.GetLocalRecords;
import com.hsview.client.api.transfer.ability.AlarmInAbilityGet;
import com.hsview.client.api.transfer.alarm.ChnAlarmPlanGet;
import com.hsview.client.api.transfer.alarm.DistanceGet;
import com.hsview.client.api.transfer.alarm.PirRadiusGet;
import com.hsview.client.api.transfer.device.LightTimeGet;
import com.hsview.client.api.transfer.device.SearchLightWorkModeGet;
import com.hsview.client.api.transfer.device.SirenTimeGet;
import com.hsview.client.api.transfer.doorbell.BellMusicQuery;
import com.hsview.client.api.transfer.media.CruiseQuery;
import com.hsview.client.api.transfer.record.LocalRecordPlanGet;
import com.hsview.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.hsview.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.hsview.client.api.transfer.wifi.WifiInfos;
import com.hsview.client.api.user.account.GetToken;
import com.hsview.client.api.user.account.Login;
import com.hsview.client.api.user.account.ThirdAccountAuth;
import com.hsview.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.hsview.client.api.user.info.GetUserInfo;
import com.hsview.client.api.user.info.UpdateUserIcon;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.DeviceStatus;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.TimeZoneInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.message.Detect;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.Period;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stateless utility: every member is static, and no method keeps data between calls. The one
 * exception is gson, which is created once and reused.
 */
public class ResponseConverter {
    /**
     * Used only by convertViaJson. A Gson instance can be shared between threads, so one static
     * copy serves every caller.
     */
    private static Gson gson = new Gson();

    /**
     * Reads a string of flags into a boolean array of the same length. Only the character '1'
     * gives true; any other character, such as '0', 'x' or a space, gives false. For example,
     * "1010" gives [true, false, true, false] and "1x1" gives [true, false, true]. A null or empty
     * string gives null, not an empty array, so callers must check for null before using the
     * result.
     */
    public static boolean[] parseBitString(String bitString) {
        if (bitString == null || "".equals(bitString)) {
            return null;
        }
        boolean[] result = new boolean[bitString.length()];

        for (int i = 0; i < bitString.length(); i++) {
            if (bitString.charAt(i) == '1') {
                result[i] = true;
            }
        }
        return result;
    }

    /**
     * Builds one PublicCloud RecordInfo from a cloud record element. Device and channel come from
     * the query parameters, not the element, so every record in a batch shares the caller's device
     * and channel. The record's own fields supply URL, thumbnail, region, id, encryption mode,
     * time span, event type and size.
     */
    public static RecordInfo toCloudRecordInfo(QueryCloudRecords.ResponseData.RecordsElement element, RecordQueryParams param) {
        RecordInfo info = new com.mm.android.mobilecommon.entity.RecordInfo();

        info.setDeviceSnCode(param.getFileName());
        info.setChannelIndex(param.getChannelNo() + "");

        info.setCloudUrl(element.recordPath);
        info.setType(RecordInfo.RecordType.PublicCloud);
        info.setBackgroudThumbUrl(element.thumbUrl);

        info.setRegion(element.region);
        info.setId(element.recordId);
        info.setEncryptMode(element.encryptMode);

        long btime = DateUtils.toMillis(element.localBeginTime);
        long etime = DateUtils.toMillis(element.localEndTime);

        // An end time before the begin time is pushed forward by 6000 ms, once. For example, begin
        // at 10:00:05 and end at 10:00:02 gives a difference of -3000, so the end becomes
        // 10:00:08. A gap wider than 6000 ms still leaves the end before the begin after this one
        // step.
        if ((etime - btime) < 0) {
            etime += 6000L;
        }
        info.setStartTime(btime);
        info.setEndTime(etime);
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        // An empty or null element.type is replaced by the default CloudAlarmMsg's own
        // description. The lookup then keeps CloudAlarmMsg unless that description equals one of
        // the codes matched in parseRecordEventType. parseRecordEventType therefore never receives
        // null from this call.
        recordEventType = parseRecordEventType(recordEventType, TextUtils.isEmpty(element.type) ? recordEventType.getDescription() : element.type);
        // Both the description text and the enum are stored, so readers of either field see the
        // same event type.
        info.setRecordEventType(recordEventType.getDescription());
        info.setEventType(recordEventType);
        info.setSize(element.size);
        // devPlatform takes the query's stream type, not a value from the element.
        info.setDevPlatform(param.getStreamType());
        return info;
    }

    /**
     * Maps a numeric event code, given as text, to a cloud event type. The match is exact, so
     * "1003" gives CloudFace, while "01003" or " 1003" gives back the caller's default unchanged.
     * Any code not listed, such as "42", also returns the default. type must be non-null, because
     * equals is called on it. toCloudRecordInfo and toAlarmRecordInfo both pass CloudAlarmMsg as
     * the default.
     */
    public static RecordInfo.RecordEventType parseRecordEventType(RecordInfo.RecordEventType recordEventType, String type) {
        if (type.equals("1")) {
            recordEventType = RecordInfo.RecordEventType.CloudManual;
        } else if (type.equals("2")) {
            recordEventType = RecordInfo.RecordEventType.CloudVideoMsg;
        } else if (type.equals("1000")) {
            recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        } else if (type.equals("1001")) {
            recordEventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        } else if (type.equals("1002")) {
            recordEventType = RecordInfo.RecordEventType.CloudVehicle;
        } else if (type.equals("1003")) {
            recordEventType = RecordInfo.RecordEventType.CloudFace;
        } else if (type.equals("1004")) {
            recordEventType = RecordInfo.RecordEventType.CloudAbnormalSound;
        } else if (type.equals("2000")) {
            recordEventType = RecordInfo.RecordEventType.CloudTimeRecord;
        } else if (type.equals("6001")) {
            recordEventType = RecordInfo.RecordEventType.CloudHeaderRecord;
        }
        return recordEventType;
    }

    /**
     * Converts each cloud record element in order. A null input list returns null rather than an
     * empty list, unlike most list converters here, so callers must handle both null and empty.
     */
    public static List<RecordInfo> toCloudRecordInfoList(List<QueryCloudRecords.ResponseData.RecordsElement> elementList, RecordQueryParams param) {
        if (elementList == null) {
            return null;
        }
        List<RecordInfo> infoList = new ArrayList<RecordInfo>();

        for (QueryCloudRecords.ResponseData.RecordsElement element : elementList) {
            // A null element ends the loop, and elements after it are not converted. For example,
            // [a, null, b] gives a list holding only the record for a.
            if (element == null) {
                break;
            }
            infoList.add(toCloudRecordInfo(element, param));
        }
        return infoList;
    }

    /**
     * Builds a DeviceLocal RecordInfo from a device-side record. Unlike the cloud path, it sets
     * stream type and file name and leaves the cloud URL, thumbnail and recordEventType
     * description unset.
     */
    public static RecordInfo toLocalRecordInfo(GetLocalRecords.ResponseData.RecordsElement element, RecordQueryParams param) {
        RecordInfo info = new com.mm.android.mobilecommon.entity.RecordInfo();
        info.setDeviceSnCode(param.getFileName());
        info.setChannelIndex(param.getChannelNo() + "");

        info.setStreamType(element.streamType);
        info.setType(RecordInfo.RecordType.DeviceLocal);
        long btime = DateUtils.toMillis(element.beginTime);
        long etime = DateUtils.toMillis(element.endTime);
        // Same single 6000 ms push of the end time as in toCloudRecordInfo, applied when the end
        // precedes the begin.
        if ((etime - btime) < 0) {
            etime += 6000L;
        }
        info.setStartTime(btime);
        info.setEndTime(etime);
        info.setFileName(element.fileName);

        info.setSize(element.fileLength);
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.SaasDeviceAll;
        // element.type must be non-null. The match is case-sensitive: "normal", "videomotion" and
        // "human" map to their device types. Any other value, including "Normal", keeps
        // SaasDeviceAll.
        if (element.type.equals("normal")) {
            recordEventType = RecordInfo.RecordEventType.DeviceNormal;
        } else if (element.type.equals("videomotion")) {
            recordEventType = RecordInfo.RecordEventType.DeviceDetect;
        } else if (element.type.equals("human")) {
            recordEventType = RecordInfo.RecordEventType.DeviceHuman;
        }
        info.setEventType(recordEventType);
        info.setDevPlatform(param.getStreamType());
        return info;
    }

    /**
     * Builds a cloud RecordInfo for the record tied to an alarm. It returns null when data is
     * missing or recordId is 0, so callers must treat null as "no record". The type argument goes
     * to parseRecordEventType and must be non-null.
     */
    public static RecordInfo toAlarmRecordInfo(GetRecordByAlarmId.Response response, String deviceId, String type) {
        if (response.data == null) {
            return null;
        }
        if (response.data.recordId == 0) {
            return null;
        }

        RecordInfo info = new com.mm.android.mobilecommon.entity.RecordInfo();
        info.setDeviceSnCode(deviceId);
        // recordPath is stored three times: as cloud URL here, and as record path and file name
        // below. Code that reads any of the three gets the same path. Channel index and
        // devPlatform are not set in this converter.
        info.setCloudUrl(response.data.recordPath);
        info.setType(RecordInfo.RecordType.PublicCloud);
        info.setBackgroudThumbUrl(response.data.thumbUrl);

        info.setRegion(response.data.region);
        info.setRecordPath(response.data.recordPath);
        info.setId(response.data.recordId);
        info.setEncryptMode(response.data.encryptMode);

        long btime = DateUtils.toMillis(response.data.localBeginTime);
        long etime = DateUtils.toMillis(response.data.localEndTime);

        if ((etime - btime) < 0) {
            etime += 6000L;
        }
        info.setStartTime(btime);
        info.setEndTime(etime);
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        recordEventType = parseRecordEventType(recordEventType, type);
        info.setRecordEventType(recordEventType.getDescription());
        info.setEventType(recordEventType);
        info.setSize(response.data.size);
        info.setFileName(response.data.recordPath);
        return info;
    }

    /**
     * Local twin of toCloudRecordInfoList. A null list returns null, and the first null element
     * stops conversion, so [a, null, b] gives one record.
     */
    public static List<RecordInfo> toLocalRecordInfoList(List<GetLocalRecords.ResponseData.RecordsElement> elementList, RecordQueryParams param) {
        if (elementList == null) {
            return null;
        }
        List<RecordInfo> infoList = new ArrayList<RecordInfo>();

        for (GetLocalRecords.ResponseData.RecordsElement element : elementList) {
            if (element == null) {
                break;
            }
            infoList.add(toLocalRecordInfo(element, param));
        }
        return infoList;
    }

    /**
     * Keys each latest message by the name of its converted type. Two messages of the same type
     * leave only the later one in the map. Only id and type are filled. response.data must be
     * non-null; a null messages list gives an empty map.
     */
    public static HashMap<String, UniPushCenterMessageInfo> toUserLatestMessages(GetUserLatestMessage.Response response) {
        HashMap<String, UniPushCenterMessageInfo> result = new HashMap<String, UniPushCenterMessageInfo>();
        if (response.data.messages != null) {
            for (GetUserLatestMessage.ResponseData.MessagesElement element : response.data.messages) {
                UniPushCenterMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo();
                info.setId(element.msgId);
                // convertStrToType must return a non-null type, because name() is called on its
                // result to build the key.
                info.mMsgType = UniPushCenterMessageInfo.convertStrToType(element.msgType);
                result.put(info.mMsgType.name(), info);
            }
        }
        return result;
    }

    /**
     * A null messages list returns an empty list; response.data itself must be non-null.
     */
    public static List<VideoMessageInfo> toVideoMessages(GetVideoMessageList.Response response) {
        List<VideoMessageInfo> result = new ArrayList<VideoMessageInfo>();
        if (response.data.messages == null) {
            return result;
        }
        for (GetVideoMessageList.ResponseData.MessagesElement element : response.data.messages) {
            VideoMessageInfo info = new com.mm.android.mobilecommon.entity.message.VideoMessageInfo();
            info.setDeviceSnCode(element.deviceId);
            info.setChanneIndex(element.channelId);
            info.setId(element.msgId);
            info.setPicUrl(element.picUrl);
            // The same time value feeds both the millisecond field and the display string, so the
            // two always describe one instant.
            info.setTime(DateUtils.toMillis(element.time));
            info.setTimeStr(DateUtils.formatTime(element.time));
            // The channel name is taken from the message's own name field, with no lookup in the
            // device cache, unlike toChannelLatestMessages.
            info.mChannelName = element.name;
            info.setToken(element.recordToken);
            info.setRecordId(element.recordId);
            info.setRegion(element.region);
            info.setTitle(element.title);
            result.add(info);
        }
        return result;
    }

    /**
     * Converts system messages to id, title, URL and time. Time goes through
     * DateUtils.toEpochMillis, not toMillis as in the alarm and video converters, and no formatted
     * time string is stored. response.data must be non-null.
     */
    public static List<UniSystemMessageInfo> toSystemMessages(GetSystemMessageList.Response response) {
        List<UniSystemMessageInfo> result = new ArrayList<UniSystemMessageInfo>();
        if (response.data.messages != null) {
            for (GetSystemMessageList.ResponseData.MessagesElement element : response.data.messages) {
                UniSystemMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo();
                info.setId(element.msgId);
                info.setTitle(element.title);
                info.setURL(element.url);
                info.setTime(DateUtils.toEpochMillis(element.time));
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Same mapping as toSystemMessages, applied to the pop-up message response. A null messages
     * list gives an empty result.
     */
    public static List<UniSystemMessageInfo> toPopMessages(GetSystemMessagePop.Response response) {
        List<UniSystemMessageInfo> result = new ArrayList<UniSystemMessageInfo>();
        if (response.data.messages != null) {
            for (GetSystemMessagePop.ResponseData.MessagesElement element : response.data.messages) {
                UniSystemMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo();
                info.setId(element.msgId);
                info.setTitle(element.title);
                info.setURL(element.url);
                info.setTime(DateUtils.toEpochMillis(element.time));
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The page link comes from contentH5Url. templateParam is passed through unchanged for later
     * rendering, and time uses toEpochMillis, as for system messages.
     */
    public static List<UniUserPushMessageInfo> toUserPushMessages(GetUserPushMessageList.Response response) {
        List<UniUserPushMessageInfo> result = new ArrayList<UniUserPushMessageInfo>();
        if (response.data.messages != null) {
            for (GetUserPushMessageList.ResponseData.MessagesElement element : response.data.messages) {
                UniUserPushMessageInfo info = new UniUserPushMessageInfo();
                info.setId(element.msgId);
                info.setTitle(element.title);
                info.setTime(DateUtils.toEpochMillis(element.time));
                info.setUrl(element.contentH5Url);
                info.setTemplateParam(element.templateParam);
                result.add(info);
            }
        }
        return result;
    }

    /**
     * AP linkage messages map field for field onto UniLinkageMessageInfo, exactly as device
     * linkage messages do below, so both lists can be shown by the same code.
     */
    public static List<UniLinkageMessageInfo> toApLinkageMessages(GetApLinkageMessage.Response response) {
        List<UniLinkageMessageInfo> result = new ArrayList<UniLinkageMessageInfo>();
        if (response.data.alarms != null) {
            for (GetApLinkageMessage.ResponseData.AlarmsElement element : response.data.alarms) {
                UniLinkageMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo();
                info.setId(element.alarmId);
                info.setDeviceId(element.deviceId);
                info.setChannelId(element.channelId);
                info.setName(element.name);
                info.setAlarmMessageType(element.type);
                info.setPicurlArray(element.picUrl);
                info.setThumbUrl(element.thumbUrl);
                info.setToken(element.token);
                info.setTime(DateUtils.toMillis(element.time));
                info.setTimeStr(DateUtils.formatTime(element.time));
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Device variant of the linkage mapping; the output is identical in shape to
     * toApLinkageMessages.
     */
    public static List<UniLinkageMessageInfo> toDeviceLinkageMessages(GetDeviceLinkageMessage.Response response) {
        List<UniLinkageMessageInfo> result = new ArrayList<UniLinkageMessageInfo>();
        if (response.data.alarms != null) {
            for (GetDeviceLinkageMessage.ResponseData.AlarmsElement element : response.data.alarms) {
                UniLinkageMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo();
                info.setId(element.alarmId);
                info.setDeviceId(element.deviceId);
                info.setChannelId(element.channelId);
                info.setName(element.name);
                info.setAlarmMessageType(element.type);
                info.setPicurlArray(element.picUrl);
                info.setThumbUrl(element.thumbUrl);
                info.setToken(element.token);
                info.setTime(DateUtils.toMillis(element.time));
                info.setTimeStr(DateUtils.formatTime(element.time));
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Flattens each device's latest alarms into one list. For each device, channel entries come
     * first and AP entries after them, in server order. Channel entries get a name resolved from
     * the device cache, while AP entries keep the server's name. response.data must be non-null.
     */
    public static List<UniChannelLatestMessageInfo> toChannelLatestMessages(GetDeviceLatestAlarmMessage.Response response) {
        List<UniChannelLatestMessageInfo> result = new ArrayList<UniChannelLatestMessageInfo>();
        if (response.data.alarmList != null) {
            for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement element : response.data.alarmList) {
                if (element.chnAlarms != null && element.chnAlarms.size() > 0) {
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement childElement
                            : element.chnAlarms) {
                        UniChannelLatestMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo();
                        info.setDeviceId(element.deviceId);
                        info.setChildId(childElement.channelId);
                        info.setId(childElement.alarmId);
                        String name = "";
                        try {
                            // Prefers the cached channel name over the server's. If the channel is
                            // not cached and the child id is "-1", the cached device's name is
                            // used instead. Any exception from the cache is printed and leaves
                            // name as it stood.
                            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(element.deviceId, childElement.channelId);
                            if (channel != null) {
                                name = channel.getChannelName();
                            } else {
                                if ("-1".equalsIgnoreCase(info.getChildId())) {
                                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId());
                                    if (device != null) {
                                        name = device.getName();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When the cache yielded nothing, the server-supplied channel name is the
                        // fallback.
                        if (TextUtils.isEmpty(name)) {
                            name = childElement.name;
                        }
                        // A "-1" entry uses the name as resolved. Any other channel is reformatted
                        // with its cached device through formatDeviceName, with the flag set when
                        // the app type is 1. If the device is not cached, the name stays
                        // unformatted. This second cache lookup sits outside the try block.
                        if ("-1".equalsIgnoreCase(info.getChildId())) {
                            info.setName(name);
                        } else {
                            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(element.deviceId);
                            if (device != null) {
                                int brandMode = ProviderLocator.getAppProvider().getAppType();
                                name = DeviceUtils.formatDeviceName(brandMode == 1, device, false, name);
                            }

                            info.setName(name);
                        }
                        info.setAlarmMessageType(childElement.type);
                        info.setUnReadCount(childElement.unread);
                        info.setToken(childElement.token);
                        info.setTime(DateUtils.toMillis(childElement.time));
                        info.setTimeStr(DateUtils.formatTime(childElement.time));
                        info.setThumbUrl(childElement.thumbUrl);
                        info.setPicurlArray(childElement.picUrl);
                        // childType is stored as the enum ordinal here, while toAlarmMessageMap
                        // stores ChildType.name(). Readers of the two outputs must expect those
                        // different forms.
                        info.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                        info.setRemark(childElement.remark);
                        info.setTitle(childElement.title);
                        info.setLrecordStopTime(childElement.lrecordStopTime);
                        result.add(info);
                    }
                }
                if (element.apAlarms != null && element.apAlarms.size() > 0) {
                    // AP entries take name, type, unread count, time, linkage flag and AP type
                    // straight from the server. They carry no token, thumbnail or picture URLs.
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement childElement : element.apAlarms) {
                        UniChannelLatestMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo();
                        info.setDeviceId(element.deviceId);
                        info.setChildId(childElement.apId);
                        info.setId(childElement.alarmId);
                        info.setName(childElement.name);
                        info.setAlarmMessageType(childElement.type);
                        info.setUnReadCount(childElement.unread);
                        info.setTime(DateUtils.toMillis(childElement.time));
                        info.setTimeStr(DateUtils.formatTime(childElement.time));
                        info.setHasLinkage(childElement.hasLinkage);
                        info.setApType(childElement.apType);
                        info.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());
                        info.setTitle(childElement.title);
                        result.add(info);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Groups alarms per channel and per AP under the key deviceId + "_" + child id; for example,
     * device "D1" channel "0" gives "D1_0". Each group is saved through the message provider. Only
     * messages whose stored checked flag is 0 are kept in the map. A repeated key replaces the
     * earlier group.
     */
    public static Map<String, List<UniAlarmMessageInfo>> toAlarmMessageMap(GetDeviceAlarmMessageByLimit.Response response) {
        Map<String, List<UniAlarmMessageInfo>> result = new HashMap<String, List<UniAlarmMessageInfo>>();
        if (response.data.alarmList != null) {
            for (GetDeviceAlarmMessageByLimit.ResponseData.AlarmListElement element : response.data.alarmList) {
                if (element.chnAlarms != null && element.chnAlarms.size() > 0) {
                    for (GetDeviceAlarmMessageByLimit.ResponseData.AlarmListElement.ChnAlarmsElement chnAlarmsElement
                            : element.chnAlarms) {
                        List<UniAlarmMessageInfo> alarmMessageInfos = new ArrayList<UniAlarmMessageInfo>();
                        // chnAlarmsElement.alarms must be non-null, because it is iterated without
                        // a check.
                        for (GetDeviceAlarmMessageByLimit.ResponseData.AlarmListElement.ChnAlarmsElement.AlarmsElement childElement : chnAlarmsElement.alarms) {
                            UniAlarmMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo();
                            info.setDeviceId(element.deviceId);
                            info.setChildId(chnAlarmsElement.channelId);
                            info.setName(chnAlarmsElement.channelName);
                            info.setId(childElement.alarmId);
                            info.setAlarmMessageType(childElement.type);
                            info.setToken(childElement.token);
                            info.setTime(DateUtils.toMillis(childElement.time));
                            info.setTimeStr(DateUtils.formatTime(childElement.time));
                            info.setThumbUrl(childElement.thumbUrl);
                            info.setPicurlArray(childElement.picUrl);
                            info.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.name());
                            info.setRemark(childElement.remark);
                            info.setTitle(childElement.title);
                            info.setLrecordStopTime(childElement.lrecordStopTime);
                            info.setHasLinkage(childElement.hasLinkage);
                            info.setSubType(childElement.subType);
                            info.setLabelType(childElement.labelType);
                            alarmMessageInfos.add(info);
                        }
                        // Saving comes before the per-id queries below, so each query looks up a
                        // message that has just been handed to the provider. The result of
                        // queryChannelMessage is used without a null check.
                        ProviderLocator.getMessageProvider().saveMessages(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), alarmMessageInfos);
                        List<UniAlarmMessageInfo> tempArray = new ArrayList<UniAlarmMessageInfo>();
                        for (UniAlarmMessageInfo info : alarmMessageInfos) {
                            // Keeps only messages whose checked value is 0. A message stored with
                            // any other value is left out of the map, although it was still saved
                            // above.
                            if (ProviderLocator.getMessageProvider().queryChannelMessage(info.getId()).getChecked() == 0) {
                                tempArray.add(info);
                            }
                        }
                        // An empty filtered group is still stored under its key, so a present key
                        // can map to an empty list.
                        result.put(element.deviceId + "_" + chnAlarmsElement.channelId, tempArray);
                    }
                }
                if (element.apAlarms != null && element.apAlarms.size() > 0) {
                    for (GetDeviceAlarmMessageByLimit.ResponseData.AlarmListElement.ApAlarmsElement apAlarmsElement
                            : element.apAlarms) {
                        List<UniAlarmMessageInfo> alarmMessageInfos = new ArrayList<UniAlarmMessageInfo>();
                        // AP groups follow the same save-then-filter flow. They carry
                        // isStopSosAlarm and no token, thumbnail or label type;
                        // apAlarmsElement.alarms must be non-null.
                        for (GetDeviceAlarmMessageByLimit.ResponseData.AlarmListElement.ApAlarmsElement.AlarmsElement childElement : apAlarmsElement.alarms) {
                            UniAlarmMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo();
                            info.setDeviceId(element.deviceId);
                            info.setChildId(apAlarmsElement.apId);
                            info.setName(apAlarmsElement.apName);
                            info.setId(childElement.alarmId);
                            info.setAlarmMessageType(childElement.type);
                            info.setTime(DateUtils.toMillis(childElement.time));
                            info.setTimeStr(DateUtils.formatTime(childElement.time));
                            info.setHasLinkage(childElement.hasLinkage);
                            info.setSubType(childElement.subType);
                            info.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.name());
                            info.setTitle(childElement.title);
                            info.setStopSosAlarm(childElement.isStopSosAlarm);
                            alarmMessageInfos.add(info);
                        }
                        // Saved with the Ap ordinal, and queried back below through queryApMessage
                        // rather than queryChannelMessage.
                        ProviderLocator.getMessageProvider().saveMessages(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), alarmMessageInfos);
                        List<UniAlarmMessageInfo> tempArray = new ArrayList<UniAlarmMessageInfo>();
                        for (UniAlarmMessageInfo info : alarmMessageInfos) {
                            if (ProviderLocator.getMessageProvider().queryApMessage(info.getId()).getChecked() == 0) {
                                tempArray.add(info);
                            }
                        }
                        result.put(element.deviceId + "_" + apAlarmsElement.apId, tempArray);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Converts a device's alarm list in order. Device and channel ids are not set here, so callers
     * that need them fill them in afterwards. response.data must be non-null; a null alarms list
     * gives an empty result.
     */
    public static List<UniAlarmMessageInfo> toAlarmMessages(GetDeviceAlarmMessage.Response response) {
        List<UniAlarmMessageInfo> result = new ArrayList<UniAlarmMessageInfo>();
        if (response.data.alarms != null) {
            for (GetDeviceAlarmMessage.ResponseData.AlarmsElement element : response.data.alarms) {
                UniAlarmMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo();
                info.setId(element.alarmId);
                info.setAlarmMessageType(element.type);
                info.setPicurlArray(element.picUrl);
                info.setThumbUrl(element.thumbUrl);
                info.setHasLinkage(element.hasLinkage);
                info.setToken(element.token);
                info.setTime(DateUtils.toMillis(element.time));
                info.setTimeStr(DateUtils.formatTime(element.time));

                info.setRemark(element.remark);
                info.setTitle(element.title);
                info.setLrecordStopTime(element.lrecordStopTime);
                // A missing detect list becomes an empty list, never null, so readers can iterate
                // getDetects() without checking.
                List<Detect> detectList = new ArrayList<Detect>();
                if (element.detect != null) {
                    for (GetDeviceAlarmMessage.ResponseData.AlarmsElement.DetectElement childElement : element.detect) {
                        Detect detect = new Detect();
                        detect.type = childElement.type;
                        detect.result = childElement.result;
                        detectList.add(detect);
                    }
                }
                info.setDetects(detectList);
                info.setSubType(element.subType);
                info.setLabelType(element.labelType);
                // Logs each element's labelType under the tag "33084" as it is converted.
                LogUtils.print("33084", " element.labelType = " + element.labelType);

                result.add(info);
            }
        }
        return result;
    }

    /**
     * AP alarms carry SOS-stop state and a server time in addition to the local time. serverTime
     * is parsed with an eight-digit date, a literal T, a six-digit time and a literal Z.
     */
    public static List<UniAlarmMessageInfo> toApAlarmMessages(GetApAlarmMessage.Response response) {
        List<UniAlarmMessageInfo> result = new ArrayList<UniAlarmMessageInfo>();
        if (response.data.alarms != null) {
            for (GetApAlarmMessage.ResponseData.AlarmsElement element : response.data.alarms) {
                UniAlarmMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo();
                info.setId(element.alarmId);
                info.setAlarmMessageType(element.type);
                info.setHasLinkage(element.hasLinkage);
                info.setTime(DateUtils.toMillis(element.time));
                info.setTimeStr(DateUtils.formatTime(element.time));
                info.setTitle(element.title);
                info.setServerTime(DateUtils.toEpochMillisWithPattern(element.serverTime, "yyyyMMdd'T'HHmmss'Z'"));
                info.setStopSosAlarm(element.isStopSosAlarm);
                info.setSubType(element.subType);
                info.setRemark(element.remark);
                result.add(info);
            }
        }
        return result;
    }

    /**
     * A non-empty failNum means the token request failed. It is thrown as a BusinessException with
     * code 22001 and failNum as its detail, and no login info is returned. Otherwise the username,
     * session id and token are copied.
     */
    public static UniLoginInfo toLoginInfo(GetToken.Response response) throws BusinessException {
        if (!TextUtils.isEmpty(response.data.failNum)) {
            throw new BusinessException(22001, response.data.failNum);
        }
        UniLoginInfo info = new UniLoginInfo();
        info.setUsername(response.data.username);
        info.setSessionId(response.data.sessionId);
        info.setToken(response.data.token);
        return info;
    }

    /**
     * userType starts at 0 and is overwritten by each third-party account in turn, so the last
     * account decides it. For example, accounts [Weixin, other] set both names and end with
     * userType 1. Any type that is not the Weixin type is treated as the Facebook branch.
     * thirdAccounts must be non-null.
     */
    public static UniUserInfo toLoginUserInfo(Login.Response response) {
        UniUserInfo info = new UniUserInfo();
        info.setUserType(0);
        info.setUserId(response.data.userId);
        info.setPhone(response.data.phone);
        info.setEntryUrl(response.data.entryUrl);
        info.setEntryUrlV2(response.data.entryUrlV2);
        info.setCountry(response.data.country);
        info.setEmail(response.data.email);
        info.setNickName(response.data.nickname);
        info.setAreaCode(response.data.areaCode);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        info.setUserIcon(userIcon);
        for (Login.ResponseData.ThirdAccountsElement third : response.data.thirdAccounts) {
            if (TextUtils.equals(third.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                info.setWeixinName(third.nickname);
                info.setUserType(2);
            } else {
                info.setFacebookName(third.nickname);
                info.setUserType(1);
            }
        }
        return info;
    }

    /**
     * Third-party sign-in yields only username, token and session id; no user profile is built
     * here.
     */
    public static UniLoginInfo toThirdAccountLoginInfo(ThirdAccountAuth.Response response) {
        UniLoginInfo info = new UniLoginInfo();
        info.setUsername(response.data.username);
        info.setToken(response.data.token);
        info.setSessionId(response.data.sessionId);
        return info;
    }

    /**
     * Profile mapping like toLoginUserInfo, but without userType, entry URLs or area code.
     * thirdAccounts must be non-null, and the last account of each kind sets that kind's name.
     */
    public static UniUserInfo toUserInfo(GetUserInfo.Response response) {
        UniUserInfo info = new UniUserInfo();
        info.setUserId(response.data.userId);
        info.setPhone(response.data.phone);
        info.setCountry(response.data.country);
        info.setEmail(response.data.email);
        info.setNickName(response.data.nickname);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        info.setUserIcon(userIcon);
        for (GetUserInfo.ResponseData.ThirdAccountsElement third : response.data.thirdAccounts) {
            if (TextUtils.equals(third.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                info.setWeixinName(third.nickname);
            } else {
                info.setFacebookName(third.nickname);
            }
        }
        return info;
    }

    public static AppVersionInfo toAppVersionInfo(QueryUpgradeInfo.ResponseData responseData) {
        AppVersionInfo appVersionInfo = new AppVersionInfo();
        appVersionInfo.setApkUrl(responseData.apkUrl);
        appVersionInfo.setBaseOSVersion(responseData.baseOSVersion);
        appVersionInfo.setBaseVersion(responseData.baseVersion);
        appVersionInfo.setForceUpgrade(responseData.forceUpgrade);
        appVersionInfo.setLastVersion(responseData.lastVersion);
        appVersionInfo.setUpdateInfo(responseData.updateInfo);
        appVersionInfo.setPublishTime(responseData.publishTime);
        // redirectToStore is true only for the text "true" in any case; "yes", "1" or null give
        // false.
        appVersionInfo.setRedirectToStore("true".equalsIgnoreCase(responseData.redirectToStore));
        return appVersionInfo;
    }

    /**
     * lastMD5 is set to the same new avatar MD5, marking the just-uploaded icon as the latest
     * known one.
     */
    public static UniUserInfo.UserIcon toUserIcon(UpdateUserIcon.Response response) {
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.avatarUrl = response.data.avatarUrl;
        icon.avatarMD5 = response.data.avatarMD5;
        icon.lastMD5 = response.data.avatarMD5;
        return icon;
    }

    /**
     * Plain copy of the image captcha fields: image, code id and expiry time.
     */
    public static UniImageValidCodeInfo toImageValidCodeInfo(GetImageValidCode.Response response) {
        UniImageValidCodeInfo info = new UniImageValidCodeInfo();
        info.setImage(response.data.image);
        info.setCodeId(response.data.codeId);
        info.setExpiredTime(response.data.expiredTime);
        return info;
    }

    /**
     * Builds only id, nickname, country and icon from the bind result; other profile fields stay
     * unset.
     */
    public static UniUserInfo toBoundUserInfo(ThirdAccountBindEmailOrPhone.Response response) {
        UniUserInfo info = new UniUserInfo();
        info.setUserId(response.data.userId);
        info.setNickName(response.data.nickname);
        info.setCountry(response.data.country);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        info.setUserIcon(userIcon);
        return info;
    }

    /**
     * Decrypts p2pSk once and gives the same decrypted key and p2pAk to every service entry. If
     * decryption throws, the key stays "" and the error is printed. data.services must be
     * non-null.
     */
    public static List<ServerInfo> toServerInfos(GetServerConfig.ResponseData data) {
        List<ServerInfo> infoList = new ArrayList<ServerInfo>();
        String p2pSk = "";
        try {
            p2pSk = SecureStringUtils.decryptWithDefaultKey(data.p2pSk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < data.services.size(); i++) {
            ServerInfo info = new ServerInfo();
            info.setType(data.services.get(i).type);
            info.setIp(data.services.get(i).host);
            info.setPort(data.services.get(i).port);
            info.setP2pSK(p2pSk);
            // A null or empty p2pAk becomes "", so every ServerInfo holds a non-null AK.
            String p2pAk = TextUtils.isEmpty(data.p2pAk) ? "" : data.p2pAk;
            info.setP2pAK(p2pAk);
            info.setPushType(data.pushType);
            infoList.add(info);
        }
        return infoList;
    }

    /**
     * Maps each call record's status. "answer" and "call" map exactly; any other text keeps the
     * default answer. A null status throws NullPointerException, because switch on a null String
     * does. callRecords must be non-null.
     */
    public static List<CallRecordInfo> toCallRecords(GetCallRecordList.Response response) {
        List<CallRecordInfo> callRecordInfoList = new ArrayList<CallRecordInfo>();
        for (GetCallRecordList.ResponseData.CallRecordsElement element : response.data.callRecords) {
            CallRecordInfo callRecordInfo = new CallRecordInfo();
            callRecordInfo.setCallRecordId(element.callRecordId);
            CallRecordInfo.CallStatus status = CallRecordInfo.CallStatus.answer;
            switch (element.status) {
                case "answer":
                    status = CallRecordInfo.CallStatus.answer;
                    break;
                case "call":
                    status = CallRecordInfo.CallStatus.call;
                    break;
            }
            callRecordInfo.setStatus(status);
            callRecordInfo.setLocalTime(element.localTime);
            callRecordInfo.setTitle(element.title);
            callRecordInfoList.add(callRecordInfo);
        }
        return callRecordInfoList;
    }

    /**
     * Maps each unlock record's method by exact, case-sensitive match. An unknown value keeps the
     * default password, and a null type throws NullPointerException from the switch. records must
     * be non-null.
     */
    public static List<UnlockRecordInfo> toUnlockRecords(GetOpenDoorRecord.Response response) {
        List<UnlockRecordInfo> unlockRecordInfoList = new ArrayList<UnlockRecordInfo>();
        for (GetOpenDoorRecord.ResponseData.RecordsElement element : response.data.records) {
            UnlockRecordInfo unlockRecordInfo = new UnlockRecordInfo();
            unlockRecordInfo.setRecordId(element.recordId);
            unlockRecordInfo.setName(element.name);
            UnlockRecordInfo.KeyType keyType = UnlockRecordInfo.KeyType.password;
            switch (element.type) {
                case "password":
                    keyType = UnlockRecordInfo.KeyType.password;
                    break;
                case "card":
                    keyType = UnlockRecordInfo.KeyType.card;
                    break;
                case "fingerPrint":
                    keyType = UnlockRecordInfo.KeyType.fingerPrint;
                    break;
                case "snapkey":
                    keyType = UnlockRecordInfo.KeyType.snapkey;
                    break;
                case "face":
                    keyType = UnlockRecordInfo.KeyType.face;
                    break;
            }
            unlockRecordInfo.setType(keyType);
            unlockRecordInfo.setLocalTime(element.localTime);
            unlockRecordInfo.setTitle(element.title);
            unlockRecordInfoList.add(unlockRecordInfo);
        }
        return unlockRecordInfoList;
    }

    /**
     * Builds hover-alarm settings: stayTime is copied unchanged, and response.data must be
     * non-null.
     */
    public static HoverAlarmInfo toHoverAlarmInfo(GetDevStayTime.Response response) {
        HoverAlarmInfo hoverAlarmInfo = new HoverAlarmInfo();
        hoverAlarmInfo.setStayLong(response.data.stayTime);
        // Only the exact, case-sensitive value "on" enables it; "ON" counts as off. toPirAreaInfo
        // and toAlarmInAbilities compare without case.
        hoverAlarmInfo.setEnable(TextUtils.equals(response.data.hoveringAlarm, "on"));
        return hoverAlarmInfo;
    }

    /**
     * A null data leaves an empty info object. Otherwise type is copied and each charge value is
     * turned into text with String.valueOf; for example, 80 becomes "80".
     */
    public static DeviceEletricInfo toElectricInfo(GetDeviceElectric.Response response) {
        DeviceEletricInfo eletricinfo = new DeviceEletricInfo();
        GetDeviceElectric.ResponseData data = response.data;
        if (data != null) {
            eletricinfo.setType(data.type);
            eletricinfo.setElectric(String.valueOf(data.electric));
            eletricinfo.setAlkElec(String.valueOf(data.alkElec));
            eletricinfo.setLitElec(String.valueOf(data.litElec));
        }
        return eletricinfo;
    }

    /**
     * True only for the exact text "on"; "ON", "off" or null give false. response.data must be
     * non-null.
     */
    public static boolean toEnableState(TransferGetEnable.Response response) {
        return TextUtils.equals(response.data.enable, "on");
    }

    /**
     * Copies each key and matches its type against the DevKeyType names without regard to case, so
     * "Card" and "CARD" both give card. A type that matches none of the four names, or null,
     * leaves the type unset. keys must be non-null.
     */
    public static List<DevKeyInfo> toDevKeys(GetDevKeys.Response response) {
        List<DevKeyInfo> devKeyInfoList = new ArrayList<DevKeyInfo>();
        for (GetDevKeys.ResponseData.KeysElement element : response.data.keys) {
            DevKeyInfo devKeyInfo = new DevKeyInfo();
            devKeyInfo.setHijackAlarm(element.bHijackAlarm);
            devKeyInfo.setManager(element.bManager);
            devKeyInfo.setKeyId(element.keyId);
            devKeyInfo.setName(element.name);
            if (DevKeyInfo.DevKeyType.password.name().equalsIgnoreCase(element.type)) {
                devKeyInfo.setType(DevKeyInfo.DevKeyType.password);
            } else if (DevKeyInfo.DevKeyType.card.name().equalsIgnoreCase(element.type)) {
                devKeyInfo.setType(DevKeyInfo.DevKeyType.card);
            } else if (DevKeyInfo.DevKeyType.fingerPrint.name().equalsIgnoreCase(element.type)) {
                devKeyInfo.setType(DevKeyInfo.DevKeyType.fingerPrint);
            } else if (DevKeyInfo.DevKeyType.face.name().equalsIgnoreCase(element.type)) {
                devKeyInfo.setType(DevKeyInfo.DevKeyType.face);
            }
            devKeyInfoList.add(devKeyInfo);
        }
        return devKeyInfoList;
    }

    /**
     * Type and id come from the caller, not from the response. KeyType.valueOf needs an exact
     * constant name: a wrong case or an unknown name throws IllegalArgumentException, and null
     * throws NullPointerException. Period.valueOf applies the same rule to each period.
     * effectPeriod must be non-null.
     */
    public static SecretKeyInfo toSecretKeyInfo(String type, String id, GetSecretKeyDetail.Response response) {
        SecretKeyInfo secretKeyInfo = new SecretKeyInfo();
        secretKeyInfo.setType(SecretKeyInfo.KeyType.valueOf(type));
        secretKeyInfo.setKeyId(id);
        secretKeyInfo.setName(response.data.name);
        secretKeyInfo.setbManager(response.data.bManager);
        secretKeyInfo.setEffectTime(response.data.effectTime);
        secretKeyInfo.setbHijackAlarm(response.data.bHijackAlarm);
        secretKeyInfo.setLocation(response.data.location);
        secretKeyInfo.setPhone(response.data.phone);
        List<EffectPeriod> effectPeriodList = new ArrayList<EffectPeriod>();
        for (GetSecretKeyDetail.ResponseData.EffectPeriodElement element : response.data.effectPeriod) {
            EffectPeriod effectPeriod = new EffectPeriod();
            effectPeriod.setPeriod(Period.valueOf(element.period));
            effectPeriod.setBeginTime(element.beginTime);
            effectPeriod.setEndTime(element.endTime);
            effectPeriodList.add(effectPeriod);
        }
        secretKeyInfo.setPeriods(effectPeriodList);
        return secretKeyInfo;
    }

    /**
     * Converts the single alarm in the response. response.data.alarm must be non-null. Linkage
     * flag, token and ids are not set, unlike toAlarmMessages.
     */
    public static UniAlarmMessageInfo toAlarmMessage(GetDeviceAlarmMessageByAlarmId.Response response) {
        UniAlarmMessageInfo info = new com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo();
        GetDeviceAlarmMessageByAlarmId.ResponseData.Alarm alarm = response.data.alarm;
        info.setId(alarm.alarmId);
        List<Detect> detectList = new ArrayList<Detect>();
        if (alarm.detect != null) {
            for (GetDeviceAlarmMessageByAlarmId.ResponseData.Alarm.DetectElement childElement : alarm.detect) {
                Detect detect = new Detect();
                detect.type = childElement.type;
                detect.result = childElement.result;
                detectList.add(detect);
            }
        }

        info.setDetects(detectList);

        info.setAlarmMessageType(alarm.type);
        info.setPicurlArray(alarm.picUrl);
        info.setThumbUrl(alarm.thumbUrl);
        info.setTime(DateUtils.toMillis(alarm.time));
        info.setTimeStr(DateUtils.formatTime(alarm.time));

        info.setRemark(alarm.remark);
        info.setTitle(alarm.title);
        info.setLrecordStopTime(alarm.lrecordStopTime);
        info.setSubType(alarm.subType);
        info.setLabelType(alarm.labelType);
        return info;
    }

    /**
     * One GearInfo per gear entry, in server order; data.gear must be non-null.
     */
    public static List<GearInfo> toGearInfos(GetGear.ResponseData data) {
        List<GearInfo> gearInfoList = new ArrayList<GearInfo>();
        for (int i = 0; i < data.gear.size(); i++) {
            GearInfo gearInfo = new GearInfo();
            gearInfo.setType(data.gear.get(i).type);
            gearInfo.setValue(data.gear.get(i).value);
            gearInfoList.add(gearInfo);
        }
        return gearInfoList;
    }

    /**
     * One DeviceStatus per channel. Each gets the caller's deviceId and that channel's zoom focus;
     * channels must be non-null.
     */
    public static List<DeviceStatus> toZoomFocusList(String deviceId, GetZoomFocus.ResponseData responseData) {
        List<DeviceStatus> devices = new ArrayList<DeviceStatus>();
        for (int i = 0; i < responseData.channels.size(); i++) {
            DeviceStatus device = new DeviceStatus();
            device.setDeviceId(deviceId);
            device.setChannelId(responseData.channels.get(i).channelId);
            device.setZoomFocus(responseData.channels.get(i).zoomFocus);
            devices.add(device);
        }
        return devices;
    }

    /**
     * Copies the bind-check result into DeviceAddInfo and fills in defaults for config mode,
     * ability text and channel count.
     */
    public static DeviceAddInfo toDeviceAddInfo(UserDeviceInfoToBindGet.ResponseData config) {
        DeviceAddInfo info = new DeviceAddInfo();
        info.setDeviceExist(config.deviceExist);
        info.setBindStatus(config.bindStatus);
        info.setBindAcount(config.userAccount);
        info.setAccessType(config.accessType);
        info.setStatus(config.status);// 设备状态
        // When the server gives no config mode, the default is the three names SmartConfig, LAN
        // and SoundWave joined by commas, with no spaces.
        String configMode = TextUtils.isEmpty(config.wifiConfigMode) ?
                DeviceAddInfo.ConfigMode.SmartConfig.name() + "," + DeviceAddInfo.ConfigMode.LAN.name() + "," +
                        DeviceAddInfo.ConfigMode.SoundWave.name() : config.wifiConfigMode;
        info.setConfigMode(configMode);// 设备支持的配网模式
        info.setBrand(config.brand);// 设备品牌
        info.setFamily(config.family);
        info.setDeviceModel(config.deviceModel);
        info.setModelName(config.modelName);
        info.setCatalog(config.catalog);
        // Removes every square bracket from the ability text, so "[A,B]" becomes "A,B"; an empty
        // or null value becomes "".
        String s = TextUtils.isEmpty(config.ability) ? "" : config.ability
                .replaceAll("[\\[\\]]", "");
        info.setAbility(s);
        info.setType(config.type);
        info.setWifiTransferMode(config.wifiTransferMode);
        int channelNum = 0;
        // A channel count that is missing or not a number becomes 0, with the error printed. For
        // example, "4" gives 4 and "x" gives 0.
        if (!TextUtils.isEmpty(config.channelNum)) {
            try {
                channelNum = Integer.parseInt(config.channelNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.setChannelNum(channelNum);
        info.setWatchSetupVideoUrl(config.watchSetupVideoUrl);
        info.setPort(config.port);
        return info;
    }

    /**
     * Collects images and introductions into two name-keyed maps. A repeated name keeps the later
     * value. Both lists must be non-null.
     */
    public static DevIntroductionInfo toDevIntroductionInfo(IntroductionInfosGetByLanguageModel.ResponseData responseData) {
        DevIntroductionInfo info = new DevIntroductionInfo();
        HashMap<String, String> images = new HashMap<String, String>();
        HashMap<String, String> introductions = new HashMap<String, String>();
        for (IntroductionInfosGetByLanguageModel.ResponseData.ImagesElement element : responseData.images) {
            images.put(element.imageName, element.imageURI);
        }
        for (IntroductionInfosGetByLanguageModel.ResponseData.IntroductionsElement element : responseData.introductions) {
            introductions.put(element.introductionName, element.introductionContent);
        }
        info.setUpdateTime(responseData.updateTime);
        info.setImages(images);
        info.setIntroductions(introductions);
        return info;
    }

    /**
     * Groups device models by device type. The LinkedHashMap keeps the server's order of types. A
     * repeated deviceType replaces the earlier list but keeps the position where that type first
     * appeared. Each model also records the device type of its group.
     */
    public static DeviceTypeInfo toDeviceTypeInfo(DeviceModelImageInfosGetByLanguage.ResponseData responseData, String lang) {
        DeviceTypeInfo info = new DeviceTypeInfo();
        info.setLanguage(lang);
        info.setUpdateTime(responseData.updateTime);

        LinkedHashMap<String, List<DeviceTypeInfo.DeviceModelInfo>> data = new LinkedHashMap<String, List<DeviceTypeInfo.DeviceModelInfo>>();
        List<DeviceTypeInfo.DeviceModelInfo> responseModelInfoList = null;
        for (DeviceModelImageInfosGetByLanguage.ResponseData.DeviceTypeConfigsElement modelElement : responseData.deviceTypeConfigs) {
            responseModelInfoList = new ArrayList<DeviceTypeInfo.DeviceModelInfo>();
            for (DeviceModelImageInfosGetByLanguage.ResponseData.DeviceTypeConfigsElement.DevicesElement deviceElement : modelElement.devices) {

                DeviceTypeInfo.DeviceModelInfo deviceModelInfo = new DeviceTypeInfo.DeviceModelInfo();
                deviceModelInfo.setDeviceModelName(deviceElement.deviceModelName);
                deviceModelInfo.setDeviceImageURI(deviceElement.deviceImageURI);
                deviceModelInfo.setDeviceType(modelElement.deviceType);
                responseModelInfoList.add(deviceModelInfo);
            }
            data.put(modelElement.deviceType, responseModelInfoList);
        }
        info.setModelMap(data);
        return info;
    }

    /**
     * The per-device body here is repeated almost line for line in toDeviceList and toDeviceInfo.
     * A change to one normally has to be made in all three. A null or empty device list returns an
     * empty list.
     */
    public static List<DHDevice> toDeviceInfoList(DeviceDetailsInfoGet.ResponseData param) {
        // Each output device is filled in the order below. The order matters around the TSV check,
        // which sees the device only as far as it has been filled.
        List<DHDevice> dhDeviceList = new ArrayList<DHDevice>();
        if (param.deviceList == null || param.deviceList.size() == 0) {
            return dhDeviceList;
        }

        for (DeviceDetailsInfoGet.ResponseData.DeviceListElement deviceElement : param.deviceList) {
            DHDevice dhDevice = new DHDevice();
            dhDevice.setDeviceId(deviceElement.deviceId);
            dhDevice.setPort(deviceElement.port);
            dhDevice.setHttpPort(deviceElement.httpPort);
            dhDevice.setRtsp_port(deviceElement.rtspPort);
            dhDevice.setTlsPrivatePort(deviceElement.tlsPrivatePort);
            // TLS is on only for the text "true" in any case; null or any other value gives false.
            dhDevice.setTlsEnable("true".equalsIgnoreCase(deviceElement.tlsEnable));
            dhDevice.setPrivateMediaPort(deviceElement.privateMediaPort);
            // The app type is read for each device. When it is 1, the brand is forced to "general"
            // whatever the server sent.
            int brandMode = ProviderLocator.getAppProvider().getAppType();

            if (brandMode == 1) {
                dhDevice.setBrand("general");
            } else {
                dhDevice.setBrand(deviceElement.brand);
            }
            dhDevice.setName(deviceElement.name);
            dhDevice.setImei(deviceElement.imei);
            dhDevice.setStreamEntryAddr(deviceElement.streamEntryAddr);
            dhDevice.setDeviceModel(deviceElement.deviceModel);
            dhDevice.setDeviceModelName(deviceElement.deviceModelName);
            // A P2P device is always marked "online", and the server's status is ignored. The
            // access-type comparison ignores case.
            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)) {
                dhDevice.setStatus("online");
            } else {
                dhDevice.setStatus(deviceElement.status);
            }
            dhDevice.setCatalog(deviceElement.catalog);
            // Starts from the server's comma-separated abilities. Easy4IP adds CloudStorage and
            // CloudUpdate, and P2P or Easy4IP add PTZ and AudioTalk. add does not check for
            // duplicates, so an ability the server already listed can appear twice.
            List<String> abilities = splitAbilities(deviceElement.ability);
            if (DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
                abilities.add("CloudStorage");
                abilities.add("CloudUpdate");
            }
            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)
                    || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
                abilities.add("PTZ");
                abilities.add("AudioTalk");
            }
            // isSupportTsv sees the device as filled so far: abilities and access type are set
            // only after this check. When it answers false, remove deletes only the first "TSV1"
            // and the first "TSV2".
            if (!DeviceUtils.isSupportTsv(dhDevice)) {
                abilities.remove("TSV1");
                abilities.remove("TSV2");
            }
            dhDevice.setAbilityArray(abilities);
            // Only the first cloud capacity value is kept, turned into text.
            if (deviceElement.cloudCapacity != null && deviceElement.cloudCapacity.size() > 0) {
                dhDevice.setCloudCapacity(deviceElement.cloudCapacity.get(0) + "");
            }
            dhDevice.setDeviceUsername(deviceElement.deviceUsername);
            dhDevice.setDevicePassword(deviceElement.devicePassword);
            dhDevice.setCanBeUpgrade("true".equalsIgnoreCase(deviceElement.canBeUpgrade));
            dhDevice.setVersion(deviceElement.version);
            dhDevice.setEncryptMode(deviceElement.encryptMode);
            dhDevice.setAccessType(deviceElement.accessType);
            dhDevice.setSdcardStatus(deviceElement.sdcardStatus);
            // The counts are parsed with Integer.parseInt. A null value is skipped and leaves the
            // device's default, while non-numeric text throws NumberFormatException out of the
            // whole conversion.
            if (deviceElement.channelNum != null) {
                dhDevice.setChannelNum(Integer.parseInt(deviceElement.channelNum));
            }
            if (deviceElement.alarmInChannels != null) {
                dhDevice.setAlarmInChannels(Integer.parseInt(deviceElement.alarmInChannels));
            }
            if (deviceElement.alarmOutChannels != null) {
                dhDevice.setAlarmOutChannels(Integer.parseInt(deviceElement.alarmOutChannels));
            }
            dhDevice.setLastOfflineTime(deviceElement.lastOffLineTime);
            dhDevice.setShareStatus(deviceElement.shareStatus);
            dhDevice.setShareFunctions(deviceElement.shareFunctions);
            dhDevice.setShareToOthers(deviceElement.shareToOthers);
            // networkSignal, wifiState and electricState are read without null checks, so every
            // device element must carry all three.
            DHNetworkSignal dhNetworkSignal = new DHNetworkSignal();
            dhNetworkSignal.setType(deviceElement.networkSignal.type);
            dhNetworkSignal.setSigStrength(deviceElement.networkSignal.sigStrength);
            dhNetworkSignal.setIntensity(deviceElement.networkSignal.intensity);
            dhDevice.setNetworkSignal(dhNetworkSignal);
            dhDevice.setNetworkAccessType(deviceElement.networkAccessType);
            dhDevice.setSceneMode(deviceElement.sceneMode);
            dhDevice.setWifiSsId(deviceElement.wifiState.ssId);
            dhDevice.setWifiIntensity(deviceElement.wifiState.intensity);
            dhDevice.setWifiLinkEnable(deviceElement.wifiState.linkEnable);
            dhDevice.setWifiSigStrength(deviceElement.wifiState.sigStrength);
            dhDevice.setElectric(deviceElement.electricState.electric);
            dhDevice.setElectricType(deviceElement.electricState.type);
            dhDevice.setAlkElec(deviceElement.electricState.alkElec);
            dhDevice.setLitElec(deviceElement.electricState.litElec);
            // The lock state and its object type are copied into a new DHDoorLockState owned by
            // this device.
            DHDoorLockState dhDoorLockState = new DHDoorLockState();
            dhDoorLockState.state = deviceElement.lockState;
            dhDoorLockState.objectType = deviceElement.lockStateObject;
            dhDevice.setLockState(dhDoorLockState);
            dhDevice.setSalt(deviceElement.salt);
            // Channels are attached only when the list is non-empty; otherwise net channels stay
            // unset rather than becoming an empty list.
            if (deviceElement.channels != null && deviceElement.channels.size() > 0) {
                List<DHChannel> dhChannelList = new ArrayList<DHChannel>();
                for (DeviceDetailsInfoGet.ResponseData.DeviceListElement.ChannelsElement channelElement : deviceElement.channels) {
                    DHChannel channel = new DHChannel();
                    channel.setDeviceId(deviceElement.deviceId);
                    channel.setChannelId(channelElement.channelId);
                    channel.setChannelCode(channelElement.channelCode);
                    channel.setCanBeUpgrade("true".equalsIgnoreCase(channelElement.canBeUpgrade));
                    channel.setChannelName(channelElement.channelName);
                    // The P2P rule is applied to each channel too, so every channel of a P2P
                    // device reads "online".
                    if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)) {
                        channel.setStatus("online");
                    } else {
                        channel.setStatus(channelElement.status);
                    }
                    List<String> channelAbilities = splitAbilities(channelElement.ability);
                    {
                        // Only when the app type is 1: adds UnsupportLiveShare, drops the first
                        // TimedCruise, and for P2P or Easy4IP adds PTZ and AudioTalk at channel
                        // level. Other app types keep the server list unchanged.
                        if (ProviderLocator.getAppProvider().getAppType() == 1) {
                            channelAbilities.add("UnsupportLiveShare");
                            channelAbilities.remove("TimedCruise");
                            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)
                                    || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
                                channelAbilities.add("PTZ");
                                channelAbilities.add("AudioTalk");
                            }
                        }
                    }
                    channel.setAbilityArray(channelAbilities);
                    channel.setPicUrl(channelElement.picUrl);

                    // picType 既非 auto 也非 custom 时，按 picUrl 是否为空决定封面模式
                    if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channelElement.picType) ||
                            DHChannel.CoverMode.custom.name().equalsIgnoreCase(channelElement.picType)) {
                        // The comparison ignores case, but the value is stored as received, so
                        // "AUTO" is stored as "AUTO" and not as the enum name.
                        channel.setPicType(channelElement.picType);
                    } else {
                        if (TextUtils.isEmpty(channelElement.picUrl)) {
                            channel.setPicType(DHChannel.CoverMode.auto.name());
                        } else {
                            channel.setPicType(DHChannel.CoverMode.custom.name());
                        }
                    }

                    channel.setShareStatus(channelElement.shareStatus);
                    channel.setShareFunctions(channelElement.shareFunctions);

                    channel.setStorageStrategyExpireTime(channelElement.storageStrategyExpireTime);
                    channel.setStorageStrategyStatus(channelElement.storageStrategyStatus);
                    channel.setCameraStatus(channelElement.cameraStatus);
                    // Each channel element must carry wifiState and electricState, which are read
                    // without null checks.
                    channel.setWifiSsId(channelElement.wifiState.ssId);
                    channel.setWifiIntensity(channelElement.wifiState.intensity);
                    channel.setWifiLinkEnable(channelElement.wifiState.linkEnable);
                    channel.setWifiSigStrength(channelElement.wifiState.sigStrength);
                    channel.setElectric(channelElement.electricState.electric);
                    channel.setElectricType(channelElement.electricState.type);
                    channel.setAlkElec(channelElement.electricState.alkElec);
                    channel.setLitElec(channelElement.electricState.litElec);
                    channel.setRemindStatus(channelElement.remindStatus);
                    channel.setLastOfflineTime(channelElement.lastOffLineTime);
                    channel.setShareToOthers(channelElement.shareToOthers);
                    // Device and channel now point at each other; the channel holds the same
                    // DHDevice instance that is added to the result.
                    channel.setDhDevice(dhDevice);
                    dhChannelList.add(channel);
                }
                dhDevice.setNetChannels(dhChannelList);
            }

            // APs are attached only when the list is non-empty. apModelName goes into apModel, and
            // the door-magnetic state goes into setDoorlock.
            if (deviceElement.aplist != null && deviceElement.aplist.size() > 0) {
                List<DHAp> apLists = new ArrayList<DHAp>();
                for (DeviceDetailsInfoGet.ResponseData.DeviceListElement.AplistElement apElement : deviceElement.aplist) {
                    DHAp ap = new DHAp();
                    ap.setDeviceId(deviceElement.deviceId);
                    ap.setApId(apElement.apId);
                    ap.setApName(apElement.apName);
                    ap.setApType(apElement.apType);
                    ap.setApModel(apElement.apModelName);
                    ap.setIoType(apElement.ioType);
                    ap.setApVersion(apElement.apVersion);
                    ap.setApStatus(apElement.apStatus);
                    ap.setApEnable(apElement.apEnable);
                    ap.setCanBeUpgrade("true".equalsIgnoreCase(apElement.canBeUpgrade));
                    ap.setApCapacity(apElement.apCapacity);
                    ap.setShareStatus(apElement.shareStatus);
                    ap.setShareFunctions(apElement.shareFunctions);
                    ap.setShareToOthers(apElement.shareToOthers);
                    DHApState dhApState = new DHApState();
                    // apState must be non-null for every AP element.
                    dhApState.setDoorlock(apElement.apState.doormagnetic);
                    dhApState.setElectric(apElement.apState.electric);
                    dhApState.setSigIntensity(apElement.apState.sigIntensity);
                    ap.setApState(dhApState);
                    ap.setDhDevice(dhDevice);
                    apLists.add(ap);
                }
                dhDevice.setNetAps(apLists);
            }

            dhDeviceList.add(dhDevice);
        }
        return dhDeviceList;
    }

    /**
     * Same per-device mapping as toDeviceInfoList, applied to the by-ids response type. It returns
     * an empty list for a null or empty device list, and one DHDevice per element in server order.
     */
    public static List<DHDevice> toDeviceList(DeviceDetailsInfoGetByDeviceIds.ResponseData param) {
        List<DHDevice> dhDeviceList = new ArrayList<DHDevice>();
        if (param.deviceList == null || param.deviceList.size() == 0) {
            return dhDeviceList;
        }

        for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement deviceElement : param.deviceList) {
            DHDevice dhDevice = new DHDevice();
            dhDevice.setDeviceId(deviceElement.deviceId);
            dhDevice.setPort(deviceElement.port);
            dhDevice.setHttpPort(deviceElement.httpPort);
            dhDevice.setRtsp_port(deviceElement.rtspPort);
            dhDevice.setTlsPrivatePort(deviceElement.tlsPrivatePort);
            dhDevice.setTlsEnable("true".equalsIgnoreCase(deviceElement.tlsEnable));
            dhDevice.setPrivateMediaPort(deviceElement.privateMediaPort);
            // App type 1 again forces the brand to "general"; any other type keeps the server's
            // brand.
            int brandMode = ProviderLocator.getAppProvider().getAppType();
            if (brandMode == 1) {
                dhDevice.setBrand("general");
            } else {
                dhDevice.setBrand(deviceElement.brand);
            }
            dhDevice.setName(deviceElement.name);
            dhDevice.setImei(deviceElement.imei);
            dhDevice.setStreamEntryAddr(deviceElement.streamEntryAddr);
            dhDevice.setDeviceModel(deviceElement.deviceModel);
            dhDevice.setDeviceModelName(deviceElement.deviceModelName);
            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)) {
                dhDevice.setStatus("online");
            } else {
                dhDevice.setStatus(deviceElement.status);
            }
            dhDevice.setCatalog(deviceElement.catalog);
            // Abilities get the same additions: Easy4IP adds CloudStorage and CloudUpdate, and P2P
            // or Easy4IP add PTZ and AudioTalk. Then TSV1 and TSV2 are removed when isSupportTsv
            // answers false for the partly filled device.
            List<String> abilities = splitAbilities(deviceElement.ability);
            if (DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
                abilities.add("CloudStorage");
                abilities.add("CloudUpdate");
            }
            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)
                    || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
                abilities.add("PTZ");
                abilities.add("AudioTalk");
            }
            if (!DeviceUtils.isSupportTsv(dhDevice)) {
                abilities.remove("TSV1");
                abilities.remove("TSV2");
            }
            dhDevice.setAbilityArray(abilities);
            if (deviceElement.cloudCapacity != null && deviceElement.cloudCapacity.size() > 0) {
                dhDevice.setCloudCapacity(deviceElement.cloudCapacity.get(0) + "");
            }
            dhDevice.setDeviceUsername(deviceElement.deviceUsername);
            dhDevice.setDevicePassword(deviceElement.devicePassword);
            dhDevice.setCanBeUpgrade("true".equalsIgnoreCase(deviceElement.canBeUpgrade));
            dhDevice.setVersion(deviceElement.version);
            dhDevice.setEncryptMode(deviceElement.encryptMode);
            dhDevice.setAccessType(deviceElement.accessType);
            dhDevice.setSdcardStatus(deviceElement.sdcardStatus);
            // parseInt on non-numeric counts throws out of the whole list conversion; null counts
            // are skipped.
            if (deviceElement.channelNum != null) {
                dhDevice.setChannelNum(Integer.parseInt(deviceElement.channelNum));
            }
            if (deviceElement.alarmInChannels != null) {
                dhDevice.setAlarmInChannels(Integer.parseInt(deviceElement.alarmInChannels));
            }
            if (deviceElement.alarmOutChannels != null) {
                dhDevice.setAlarmOutChannels(Integer.parseInt(deviceElement.alarmOutChannels));
            }
            dhDevice.setLastOfflineTime(deviceElement.lastOffLineTime);
            dhDevice.setShareStatus(deviceElement.shareStatus);
            dhDevice.setShareFunctions(deviceElement.shareFunctions);
            dhDevice.setShareToOthers(deviceElement.shareToOthers);
            // networkSignal, wifiState and electricState must be present in every element.
            DHNetworkSignal dhNetworkSignal = new DHNetworkSignal();
            dhNetworkSignal.setType(deviceElement.networkSignal.type);
            dhNetworkSignal.setSigStrength(deviceElement.networkSignal.sigStrength);
            dhNetworkSignal.setIntensity(deviceElement.networkSignal.intensity);
            dhDevice.setNetworkSignal(dhNetworkSignal);
            dhDevice.setNetworkAccessType(deviceElement.networkAccessType);
            dhDevice.setSceneMode(deviceElement.sceneMode);
            dhDevice.setWifiSsId(deviceElement.wifiState.ssId);
            dhDevice.setWifiIntensity(deviceElement.wifiState.intensity);
            dhDevice.setWifiLinkEnable(deviceElement.wifiState.linkEnable);
            dhDevice.setWifiSigStrength(deviceElement.wifiState.sigStrength);
            dhDevice.setElectric(deviceElement.electricState.electric);
            dhDevice.setElectricType(deviceElement.electricState.type);
            dhDevice.setAlkElec(deviceElement.electricState.alkElec);
            dhDevice.setLitElec(deviceElement.electricState.litElec);
            DHDoorLockState dhDoorLockState = new DHDoorLockState();
            dhDoorLockState.state = deviceElement.lockState;
            dhDoorLockState.objectType = deviceElement.lockStateObject;
            dhDevice.setLockState(dhDoorLockState);
            dhDevice.setSalt(deviceElement.salt);
            if (deviceElement.channels != null && deviceElement.channels.size() > 0) {
                List<DHChannel> dhChannelList = new ArrayList<DHChannel>();
                for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement channelElement : deviceElement.channels) {
                    DHChannel channel = new DHChannel();
                    channel.setDeviceId(deviceElement.deviceId);
                    channel.setChannelId(channelElement.channelId);
                    channel.setChannelCode(channelElement.channelCode);
                    channel.setCanBeUpgrade("true".equalsIgnoreCase(channelElement.canBeUpgrade));
                    channel.setChannelName(channelElement.channelName);
                    if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)) {
                        channel.setStatus("online");
                    } else {
                        channel.setStatus(channelElement.status);
                    }
                    // Channel abilities are adjusted only under app type 1, with the same
                    // additions and removal as in toDeviceInfoList.
                    List<String> channelAbilities = splitAbilities(channelElement.ability);
                    {
                        if (ProviderLocator.getAppProvider().getAppType() == 1) {
                            channelAbilities.add("UnsupportLiveShare");
                            channelAbilities.remove("TimedCruise");
                            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)
                                    || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
                                channelAbilities.add("PTZ");
                                channelAbilities.add("AudioTalk");
                            }
                        }
                    }
                    channel.setAbilityArray(channelAbilities);
                    channel.setPicUrl(channelElement.picUrl);

                    // picType 既非 auto 也非 custom 时，按 picUrl 是否为空决定封面模式
                    if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channelElement.picType) ||
                            DHChannel.CoverMode.custom.name().equalsIgnoreCase(channelElement.picType)) {
                        // picType keeps its received spelling when it matches auto or custom
                        // without regard to case. Otherwise an empty picUrl gives auto and a
                        // non-empty one gives custom.
                        channel.setPicType(channelElement.picType);
                    } else {
                        if (TextUtils.isEmpty(channelElement.picUrl)) {
                            channel.setPicType(DHChannel.CoverMode.auto.name());
                        } else {
                            channel.setPicType(DHChannel.CoverMode.custom.name());
                        }
                    }

                    channel.setShareStatus(channelElement.shareStatus);
                    channel.setShareFunctions(channelElement.shareFunctions);
                    channel.setStorageStrategyExpireTime(channelElement.storageStrategyExpireTime);
                    channel.setStorageStrategyStatus(channelElement.storageStrategyStatus);
                    channel.setCameraStatus(channelElement.cameraStatus);
                    channel.setWifiSsId(channelElement.wifiState.ssId);
                    channel.setWifiIntensity(channelElement.wifiState.intensity);
                    channel.setWifiLinkEnable(channelElement.wifiState.linkEnable);
                    channel.setWifiSigStrength(channelElement.wifiState.sigStrength);
                    channel.setElectric(channelElement.electricState.electric);
                    channel.setElectricType(channelElement.electricState.type);
                    channel.setAlkElec(channelElement.electricState.alkElec);
                    channel.setLitElec(channelElement.electricState.litElec);
                    channel.setRemindStatus(channelElement.remindStatus);
                    channel.setLastOfflineTime(channelElement.lastOffLineTime);
                    channel.setShareToOthers(channelElement.shareToOthers);
                    channel.setDhDevice(dhDevice);
                    dhChannelList.add(channel);
                }
                dhDevice.setNetChannels(dhChannelList);
            }

            // AP conversion matches toDeviceInfoList, including the back reference to the parent
            // device and the non-null apState it requires.
            if (deviceElement.aplist != null && deviceElement.aplist.size() > 0) {
                List<DHAp> apLists = new ArrayList<DHAp>();
                for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.AplistElement apElement : deviceElement.aplist) {
                    DHAp ap = new DHAp();
                    ap.setDeviceId(deviceElement.deviceId);
                    ap.setApId(apElement.apId);
                    ap.setApName(apElement.apName);
                    ap.setApType(apElement.apType);
                    ap.setApModel(apElement.apModelName);
                    ap.setIoType(apElement.ioType);
                    ap.setApVersion(apElement.apVersion);
                    ap.setApStatus(apElement.apStatus);
                    ap.setApEnable(apElement.apEnable);
                    ap.setCanBeUpgrade("true".equalsIgnoreCase(apElement.canBeUpgrade));
                    ap.setApCapacity(apElement.apCapacity);
                    ap.setShareStatus(apElement.shareStatus);
                    ap.setShareFunctions(apElement.shareFunctions);
                    ap.setShareToOthers(apElement.shareToOthers);
                    DHApState dhApState = new DHApState();
                    dhApState.setDoorlock(apElement.apState.doormagnetic);
                    dhApState.setElectric(apElement.apState.electric);
                    dhApState.setSigIntensity(apElement.apState.sigIntensity);
                    ap.setApState(dhApState);
                    ap.setDhDevice(dhDevice);
                    apLists.add(ap);
                }
                dhDevice.setNetAps(apLists);
            }

            dhDeviceList.add(dhDevice);
        }
        return dhDeviceList;
    }

    /**
     * 根据获取设备详情，返回DHDevice
     */
    public static DHDevice toDeviceInfo(DeviceDetailsInfoGetByDeviceId.ResponseData responseData) {
        // Only the first device in the list is converted. An empty list throws
        // IndexOutOfBoundsException, and a null list throws NullPointerException; any further
        // devices are ignored.
        DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement deviceElement = responseData.deviceList.get(0);
        DHDevice dhDevice = new DHDevice();
        dhDevice.setDeviceId(deviceElement.deviceId);
        dhDevice.setImei(deviceElement.imei);
        dhDevice.setStreamEntryAddr(deviceElement.streamEntryAddr);
        dhDevice.setPort(deviceElement.port);
        dhDevice.setHttpPort(deviceElement.httpPort);
        dhDevice.setRtsp_port(deviceElement.rtspPort);
        dhDevice.setTlsPrivatePort(deviceElement.tlsPrivatePort);
        dhDevice.setTlsEnable("true".equalsIgnoreCase(deviceElement.tlsEnable));
        dhDevice.setPrivateMediaPort(deviceElement.privateMediaPort);
        // Brand, status, ability and TSV rules follow toDeviceInfoList: app type 1 forces
        // "general", and P2P forces "online".
        int brandMode = ProviderLocator.getAppProvider().getAppType();
        if (brandMode == 1) {
            dhDevice.setBrand("general");
        } else {
            dhDevice.setBrand(deviceElement.brand);
        }
        dhDevice.setName(deviceElement.name);
        dhDevice.setDeviceModel(deviceElement.deviceModel);
        dhDevice.setDeviceModelName(deviceElement.deviceModelName);
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)) {
            dhDevice.setStatus("online");
        } else {
            dhDevice.setStatus(deviceElement.status);
        }
        dhDevice.setCatalog(deviceElement.catalog);
        // Ability list built as in the list converters: split the server text, add by access type,
        // then drop TSV1 and TSV2 when isSupportTsv says no.
        List<String> abilities = splitAbilities(deviceElement.ability);
        if (DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
            abilities.add("CloudStorage");
            abilities.add("CloudUpdate");
        }
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)
                || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
            abilities.add("PTZ");
            abilities.add("AudioTalk");
        }
        if (!DeviceUtils.isSupportTsv(dhDevice)) {
            abilities.remove("TSV1");
            abilities.remove("TSV2");
        }
        dhDevice.setAbilityArray(abilities);
        if (deviceElement.cloudCapacity != null && deviceElement.cloudCapacity.size() > 0) {
            dhDevice.setCloudCapacity(deviceElement.cloudCapacity.get(0) + "");
        }
        dhDevice.setDeviceUsername(deviceElement.deviceUsername);
        dhDevice.setDevicePassword(deviceElement.devicePassword);
        dhDevice.setCanBeUpgrade("true".equalsIgnoreCase(deviceElement.canBeUpgrade));
        dhDevice.setVersion(deviceElement.version);
        dhDevice.setEncryptMode(deviceElement.encryptMode);
        dhDevice.setAccessType(deviceElement.accessType);
        dhDevice.setSdcardStatus(deviceElement.sdcardStatus);
        // Integer.parseInt throws NumberFormatException for non-numeric counts; null counts leave
        // the defaults.
        if (deviceElement.channelNum != null) {
            dhDevice.setChannelNum(Integer.parseInt(deviceElement.channelNum));
        }
        if (deviceElement.alarmInChannels != null) {
            dhDevice.setAlarmInChannels(Integer.parseInt(deviceElement.alarmInChannels));
        }
        if (deviceElement.alarmOutChannels != null) {
            dhDevice.setAlarmOutChannels(Integer.parseInt(deviceElement.alarmOutChannels));
        }
        dhDevice.setLastOfflineTime(deviceElement.lastOffLineTime);
        dhDevice.setShareStatus(deviceElement.shareStatus);
        dhDevice.setShareFunctions(deviceElement.shareFunctions);
        dhDevice.setShareToOthers(deviceElement.shareToOthers);
        DHNetworkSignal dhNetworkSignal = new DHNetworkSignal();
        dhNetworkSignal.setType(deviceElement.networkSignal.type);
        dhNetworkSignal.setSigStrength(deviceElement.networkSignal.sigStrength);
        dhNetworkSignal.setIntensity(deviceElement.networkSignal.intensity);
        dhDevice.setNetworkSignal(dhNetworkSignal);
        dhDevice.setNetworkAccessType(deviceElement.networkAccessType);
        dhDevice.setSceneMode(deviceElement.sceneMode);
        dhDevice.setWifiSsId(deviceElement.wifiState.ssId);
        dhDevice.setWifiIntensity(deviceElement.wifiState.intensity);
        dhDevice.setWifiLinkEnable(deviceElement.wifiState.linkEnable);
        dhDevice.setWifiSigStrength(deviceElement.wifiState.sigStrength);
        dhDevice.setElectric(deviceElement.electricState.electric);
        dhDevice.setElectricType(deviceElement.electricState.type);
        dhDevice.setAlkElec(deviceElement.electricState.alkElec);
        dhDevice.setLitElec(deviceElement.electricState.litElec);
        DHDoorLockState dhDoorLockState = new DHDoorLockState();
        dhDoorLockState.state = deviceElement.lockState;
        dhDoorLockState.objectType = deviceElement.lockStateObject;
        dhDevice.setLockState(dhDoorLockState);
        dhDevice.setSalt(deviceElement.salt);
        // Channels are filled as in toDeviceInfoList; here the name is set before the code, which
        // has no effect on the result.
        if (deviceElement.channels != null && deviceElement.channels.size() > 0) {
            List<DHChannel> dhChannelList = new ArrayList<DHChannel>();
            for (DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement.ChannelsElement channelElement : deviceElement.channels) {
                DHChannel channel = new DHChannel();
                channel.setDeviceId(deviceElement.deviceId);
                channel.setChannelId(channelElement.channelId);
                channel.setChannelName(channelElement.channelName);
                channel.setChannelCode(channelElement.channelCode);
                channel.setCanBeUpgrade("true".equalsIgnoreCase(channelElement.canBeUpgrade));
                if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)) {
                    channel.setStatus("online");
                } else {
                    channel.setStatus(channelElement.status);
                }
                List<String> channelAbilities = splitAbilities(channelElement.ability);
                {
                    // App type 1 marks each channel UnsupportLiveShare, removes TimedCruise, and
                    // adds PTZ and AudioTalk for P2P or Easy4IP devices.
                    if (ProviderLocator.getAppProvider().getAppType() == 1) {
                        channelAbilities.add("UnsupportLiveShare");
                        channelAbilities.remove("TimedCruise");
                        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceElement.accessType)
                                || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceElement.accessType)) {
                            channelAbilities.add("PTZ");
                            channelAbilities.add("AudioTalk");
                        }
                    }
                }
                channel.setAbilityArray(channelAbilities);
                channel.setPicUrl(channelElement.picUrl);

                // picType 既非 auto 也非 custom 时，按 picUrl 是否为空决定封面模式
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channelElement.picType) ||
                        DHChannel.CoverMode.custom.name().equalsIgnoreCase(channelElement.picType)) {
                    channel.setPicType(channelElement.picType);
                } else {
                    if (TextUtils.isEmpty(channelElement.picUrl)) {
                        channel.setPicType(DHChannel.CoverMode.auto.name());
                    } else {
                        channel.setPicType(DHChannel.CoverMode.custom.name());
                    }
                }

                channel.setShareStatus(channelElement.shareStatus);
                channel.setShareFunctions(channelElement.shareFunctions);
                channel.setStorageStrategyExpireTime(channelElement.storageStrategyExpireTime);
                channel.setStorageStrategyStatus(channelElement.storageStrategyStatus);
                channel.setCameraStatus(channelElement.cameraStatus);
                channel.setWifiSsId(channelElement.wifiState.ssId);
                channel.setWifiIntensity(channelElement.wifiState.intensity);
                channel.setWifiLinkEnable(channelElement.wifiState.linkEnable);
                channel.setWifiSigStrength(channelElement.wifiState.sigStrength);
                channel.setElectric(channelElement.electricState.electric);
                channel.setElectricType(channelElement.electricState.type);
                channel.setAlkElec(channelElement.electricState.alkElec);
                channel.setLitElec(channelElement.electricState.litElec);
                channel.setRemindStatus(channelElement.remindStatus);
                channel.setLastOfflineTime(channelElement.lastOffLineTime);
                channel.setShareToOthers(channelElement.shareToOthers);
                channel.setDhDevice(dhDevice);
                dhChannelList.add(channel);
            }
            dhDevice.setNetChannels(dhChannelList);

        }

        // APs are built as in the list converters and link back to this device.
        if (deviceElement.aplist != null && deviceElement.aplist.size() > 0) {
            List<DHAp> apLists = new ArrayList<DHAp>();
            for (DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement.AplistElement apElement : deviceElement.aplist) {
                DHAp ap = new DHAp();
                ap.setDeviceId(deviceElement.deviceId);
                ap.setApId(apElement.apId);
                ap.setApName(apElement.apName);
                ap.setApType(apElement.apType);
                ap.setApModel(apElement.apModelName);
                ap.setIoType(apElement.ioType);
                ap.setApVersion(apElement.apVersion);
                ap.setApStatus(apElement.apStatus);
                ap.setApEnable(apElement.apEnable);
                ap.setCanBeUpgrade("true".equalsIgnoreCase(apElement.canBeUpgrade));
                ap.setApCapacity(apElement.apCapacity);
                ap.setShareStatus(apElement.shareStatus);
                ap.setShareFunctions(apElement.shareFunctions);
                ap.setShareToOthers(apElement.shareToOthers);
                DHApState dhApState = new DHApState();
                dhApState.setDoorlock(apElement.apState.doormagnetic);
                dhApState.setElectric(apElement.apState.electric);
                dhApState.setSigIntensity(apElement.apState.sigIntensity);
                ap.setApState(dhApState);
                ap.setDhDevice(dhDevice);
                apLists.add(ap);
            }
            dhDevice.setNetAps(apLists);
        }

        return dhDevice;
    }

    /**
     * Splits on commas with no trimming, so "PTZ, AudioTalk" yields " AudioTalk" with a leading
     * space. String.split drops trailing empty parts, so "A,B," gives [A, B], while ",A" gives
     * ["", "A"]. The result is a new mutable ArrayList, which callers change with add and remove.
     */
    private static List<String> splitAbilities(String abilitiesStr) {
        List<String> abilities = new ArrayList<String>();
        if (TextUtils.isEmpty(abilitiesStr)) {
            return abilities;
        }
        String[] strings = abilitiesStr.split(",");
        for (String string : strings) {
            abilities.add(string);
        }
        return abilities;
    }

    /**
     * Builds light device entries for a page of the device list. Unlike the full converters, it
     * accepts a null param. It attaches channel and AP lists whenever they are non-null, even if
     * empty, so an empty server list becomes an empty list.
     */
    public static List<DHDeviceLite> toDeviceLiteList(DeviceBasicListPageGet.ResponseData param) {
        List<DHDeviceLite> dhDeviceLiteList = new ArrayList<DHDeviceLite>();
        if (param == null || param.deviceList == null || param.deviceList.size() == 0) {
            return dhDeviceLiteList;
        }

        for (DeviceBasicListPageGet.ResponseData.DeviceListElement deviceElement : param.deviceList) {
            DHDeviceLite dhDeviceLite = new DHDeviceLite();
            dhDeviceLite.setBindId(deviceElement.bindId);
            dhDeviceLite.setDeviceId(deviceElement.deviceId);
            dhDeviceLite.setDeviceName(deviceElement.deviceName);
            dhDeviceLite.setDeviceModel(deviceElement.deviceModel);
            dhDeviceLite.setDeviceModelName(deviceElement.deviceModelName);
            dhDeviceLite.setCatalog(deviceElement.catalog);
            // An empty or null channelNum gives 0; non-numeric text throws NumberFormatException.
            dhDeviceLite.setChannelNum(TextUtils.isEmpty(deviceElement.channelNum) ? 0 : Integer.parseInt(deviceElement.channelNum));
            if (deviceElement.channels != null) {
                List<DHChannelLite> dhChannelLiteList = new ArrayList<DHChannelLite>();
                for (DeviceBasicListPageGet.ResponseData.DeviceListElement.ChannelsElement channelElement : deviceElement.channels) {
                    DHChannelLite dhChannelLite = new DHChannelLite();
                    dhChannelLite.setChannelId(channelElement.channelId);
                    dhChannelLite.setChannelName(channelElement.channelName);
                    dhChannelLite.setDeviceId(deviceElement.deviceId);
                    // Each light channel and light AP points back at its parent light device.
                    dhChannelLite.setDhDeviceLite(dhDeviceLite);
                    dhChannelLiteList.add(dhChannelLite);
                }
                dhDeviceLite.setNetChannelLites(dhChannelLiteList);
            }
            if (deviceElement.aplist != null) {
                List<DHApLite> dhApLiteList = new ArrayList<DHApLite>();
                for (DeviceBasicListPageGet.ResponseData.DeviceListElement.AplistElement apElement : deviceElement.aplist) {
                    DHApLite dhApLite = new DHApLite();
                    dhApLite.setApId(apElement.apId);
                    dhApLite.setApName(apElement.apName);
                    dhApLite.setDeviceId(deviceElement.deviceId);
                    dhApLite.setDhDeviceLite(dhDeviceLite);
                    dhApLiteList.add(dhApLite);
                }
                dhDeviceLite.setNetApLites(dhApLiteList);
            }
            dhDeviceLiteList.add(dhDeviceLite);
        }
        return dhDeviceLiteList;
    }

    /**
     * Tags each device with the caller's groupId and joins its channel ids and AP ids into
     * comma-separated text.
     */
    public static List<DHGroupDeviceLite> toGroupDevices(GetGroupDeviceList.ResponseData param, long groupId) {
        List<DHGroupDeviceLite> dhgroupDeviceLiteList = new ArrayList<DHGroupDeviceLite>();
        if (param == null || param.deviceList == null || param.deviceList.size() == 0) {
            return dhgroupDeviceLiteList;
        }

        for (GetGroupDeviceList.ResponseData.DeviceListElement deviceElement : param.deviceList) {
            DHGroupDeviceLite dhGroupDeviceLite = new DHGroupDeviceLite();
            dhGroupDeviceLite.setGroupId(groupId);
            dhGroupDeviceLite.setBindId(deviceElement.bindId);
            dhGroupDeviceLite.setDeviceId(deviceElement.deviceId);
            // The counter puts a comma after every id but the last, so ["1", "2", "3"] gives
            // "1,2,3". An empty list gives "". A null list leaves the field unset.
            int i = 0;
            StringBuilder sb = new StringBuilder();
            if (deviceElement.channelList != null) {
                for (String channelId : deviceElement.channelList) {
                    i++;
                    sb.append(channelId);
                    if (i < deviceElement.channelList.size()) {
                        sb.append(",");
                    }
                }
                dhGroupDeviceLite.setChannelIds(sb.toString());
            }
            // AP ids are joined the same way as channel ids, with a separate counter, so ["a",
            // "b"] gives "a,b".
            int j = 0;
            if (deviceElement.apList != null) {
                StringBuilder ap = new StringBuilder();
                for (String apId : deviceElement.apList) {
                    j++;
                    ap.append(apId);
                    if (j < deviceElement.apList.size()) {
                        ap.append(",");
                    }
                }
                dhGroupDeviceLite.setApIds(ap.toString());
            }

            dhgroupDeviceLiteList.add(dhGroupDeviceLite);
        }
        return dhgroupDeviceLiteList;
    }

    /**
     * Copies any object into another type by writing it to JSON and reading the JSON back as
     * typeOfT. Fields are matched by their JSON names, so fields with no counterpart are dropped
     * and missing ones keep Gson defaults. The result is a new object graph. Type safety rests on
     * typeOfT matching T at the call site.
     */
    public static <T> T convertViaJson(Object object, Type typeOfT) {
        String json = gson.toJson(object);
        return gson.fromJson(json, typeOfT);
    }

    /**
     * The index and each entry go through Integer.valueOf, so non-numeric text throws
     * NumberFormatException. The TreeMap keeps entries sorted by index, and a repeated index keeps
     * the later time. For example, entries (2, 30) and (1, 10) give {1=10, 2=30}.
     */
    public static SirenDurationInfo toSirenDurationInfo(SirenTimeGet.ResponseData param) {
        SirenDurationInfo info = new SirenDurationInfo();
        info.setIndex(Integer.valueOf(param.index));
        TreeMap<Integer, Integer> map = new TreeMap<Integer, Integer>();
        for (int i = 0; i < param.values.size(); i++) {
            map.put(Integer.valueOf(param.values.get(i).index), Integer.valueOf(param.values.get(i).time));
        }
        info.setSirenDurationMap(map);
        return info;
    }

    public static ResponseMapInfo toResponseMapInfo(LightTimeGet.ResponseData param) {
        ResponseMapInfo info = new ResponseMapInfo();
        info.setIndex(Integer.valueOf(param.index));
        TreeMap<Integer, String> map = new TreeMap<Integer, String>();
        for (int i = 0; i < param.values.size(); i++) {
            // Divides each time by 60 with integer division and stores the result as text, so 150
            // gives "2" and 59 gives "0".
            int time = Integer.valueOf(param.values.get(i).time) / 60;
            map.put(Integer.valueOf(param.values.get(i).index), String.valueOf(time));
        }
        info.setResponseMap(map);
        return info;
    }

    /**
     * Maps each index to its mode text. The TreeMap sorts by index, and a repeated index keeps the
     * later mode.
     */
    public static ResponseMapInfo toResponseMapInfo(SearchLightWorkModeGet.ResponseData param) {
        ResponseMapInfo info = new ResponseMapInfo();
        info.setIndex(Integer.valueOf(param.index));
        TreeMap<Integer, String> map = new TreeMap<Integer, String>();
        for (int i = 0; i < param.values.size(); i++) {
            map.put(Integer.valueOf(param.values.get(i).index), param.values.get(i).mode);
        }
        info.setResponseMap(map);
        return info;
    }


    /**
     * Builds one cloud storage entry per device channel. The expiry is parsed with the
     * date-T-time-Z pattern. The status text gives a numeric state: notExist -1, expired 0, using
     * with recordSwitchStatus exactly "on" 1, using otherwise 2.
     */
    public static List<CloudStorageInfo> toCloudStorageInfos(DeviceCloudCurrentStorageStrategyBatchGet.ResponseData param) {
        List<CloudStorageInfo> list = new ArrayList<CloudStorageInfo>();
        for (DeviceCloudCurrentStorageStrategyBatchGet.ResponseData.DeviceStoragesElement storageElement : param.deviceStorages) {
            CloudStorageInfo storageInfo = new CloudStorageInfo();
            storageInfo.setDeviceId(storageElement.deviceId);
            storageInfo.setChannelId(storageElement.channelId);
            storageInfo.setExpireTime(DateUtils.toMillisWithPattern(storageElement.storageStrategyExpireTime, "yyyyMMdd'T'HHmmss'Z'"));
            // A status outside the three cases leaves the status unset. A null status throws
            // NullPointerException from the switch.
            switch (storageElement.storageStrategyStatus) {
                case "notExist":
                    storageInfo.setStatus(-1);
                    break;
                case "expired":
                    storageInfo.setStatus(0);
                    break;
                case "using":
                    if ("on".equals(storageElement.recordSwitchStatus)) {
                        storageInfo.setStatus(1);
                    } else {
                        storageInfo.setStatus(2);
                    }
                    break;
            }
            list.add(storageInfo);
        }
        return list;
    }

    /**
     * The response carries only enable values, so each is paired by position with the type the
     * request asked for. For example, request types [A, B] and response enables ["on", "off"] give
     * {A=on, B=off}. Each map is built only when the response count equals the request count;
     * otherwise it stays unset.
     */
    public static AbilityStatusInfo toAbilityStatus(AbilityEnableQuery param, AbilityEnableQuery.Response response) {
        AbilityStatusInfo info = new AbilityStatusInfo();
        if (response != null && response.data != null) {
            if (response.data.device != null && response.data.device.size() == param.data.device.size()) {
                HashMap<String, String> dev = new HashMap<String, String>();
                int length = 0;
                for (AbilityEnableQuery.ResponseData.DeviceElement e : response.data.device) {
                    String key = param.data.device.get(length).type;
                    dev.put(key, e.enable);
                    length++;
                }
                info.setDeviceMap(dev);
            }

            if (response.data.channels != null && response.data.channels.size() == param.data.channels.size()) {
                SparseArray<HashMap<String, String>> channels = new SparseArray<HashMap<String, String>>();
                int length = 0;
                for (AbilityEnableQuery.ResponseData.ChannelsElement channel : response.data.channels) {
                    int channelId = channel.channelId;
                    HashMap<String, String> channelMap = new HashMap<String, String>();
                    int childLength = 0;
                    // Inside a channel, detail entries pair by position with that request
                    // channel's type list. The sizes are not compared, so detail must not
                    // outnumber the requested types. Channels are keyed by the id the response
                    // gives.
                    for (AbilityEnableQuery.ResponseData.ChannelsElement.DetailElement d : channel.detail) {
                        String key = param.data.channels.get(length).type.get(childLength);
                        channelMap.put(key, d.enable);
                        childLength++;
                    }
                    channels.put(channelId, channelMap);
                    length++;
                }
                info.setChannelArray(channels);
            }
        }
        return info;
    }

    /**
     * A null response or data returns an empty CurWifiInfo, not null.
     */
    public static CurWifiInfo toCurWifiInfo(WifiCurrentConnectionInfo.Response response) {
        CurWifiInfo info = new CurWifiInfo();
        if (response != null && response.data != null) {
            info.setIntensity(response.data.intensity);
            info.setLinkEnable(response.data.linkEnable);
            info.setSigStrength(response.data.sigStrength);
            info.setSSID(response.data.SSID);
        }
        return info;
    }

    /**
     * With data present, enable goes through Boolean.valueOf and every scanned network is copied
     * in server order; infos must then be non-null. A null response or data gives an empty config.
     */
    public static WifiConfig toWifiConfig(WifiInfos.Response response) {
        WifiConfig info = new WifiConfig();
        if (response != null && response.data != null) {
            info.setEnable(Boolean.valueOf(response.data.enable));
            List<WifiInfo> list = new ArrayList<WifiInfo>();
            for (WifiInfos.ResponseData.InfosElement element : response.data.infos) {
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.setSSID(element.SSID);
                wifiInfo.setBSSID(element.BSSID);
                wifiInfo.setIntensity(element.intensity);
                wifiInfo.setAuth(element.auth);
                wifiInfo.setStatus(element.status);
                list.add(wifiInfo);
            }
            info.setWifiInfos(list);
        }
        return info;
    }

    /**
     * Marks as checked only the ring whose index equals ringIndex. For example, ringIndex 2 checks
     * the ring with index 2 and no other. If no index matches, nothing is checked. list must be
     * non-null when data is present.
     */
    public static List<RingsInfo> toRingsInfos(BellMusicQuery.Response response) {
        List<RingsInfo> list = new ArrayList<RingsInfo>();
        if (response != null && response.data != null) {
            int ringIndex = response.data.ringIndex;
            for (BellMusicQuery.ResponseData.ListElement element : response.data.list) {
                RingsInfo ringsInfo = new RingsInfo();
                int index = element.index;
                ringsInfo.setIndex(index);
                ringsInfo.setRingsName(element.name);
                ringsInfo.setChecked(index == ringIndex);
                list.add(ringsInfo);
            }
        }
        return list;
    }

    /**
     * The radius is copied. Each shaped-area index maps to true when its enable is "on" in any
     * case. A null shapedEnable leaves the boolean array unset.
     */
    public static PIRAreaInfo toPirAreaInfo(PirRadiusGet.Response response) {
        PIRAreaInfo info = new PIRAreaInfo();
        if (response != null && response.data != null) {
            info.setRadius(response.data.radius);
            if (response.data.shapedEnable != null) {
                SparseBooleanArray array = new SparseBooleanArray();
                for (PirRadiusGet.ResponseData.ShapedEnableElement element : response.data.shapedEnable) {
                    array.put(element.index, "on".equalsIgnoreCase(element.enable));
                }
                info.setBoolArray(array);
            }
        }
        return info;
    }

    /**
     * A null data gives an empty list. Otherwise rules must be non-null, and each rule becomes one
     * TimeSlice in order.
     */
    public static List<TimeSlice> toTimeSlices(ChnAlarmPlanGet.Response response) {
        List<TimeSlice> list = new ArrayList<TimeSlice>();
        if (response.data != null) {
            for (ChnAlarmPlanGet.ResponseData.RulesElement element : response.data.rules) {
                TimeSlice slice = new TimeSlice(element.period, element.beginTime, element.endTime);
                list.add(slice);
            }
        }
        return list;
    }

    public static DeviceShareInfo toDeviceShareInfo(DeviceShareGetPlus.ResponseData param) {
        DeviceShareInfo info = new DeviceShareInfo();
        int aInt = 0;
        // A count that is missing or not numeric becomes 0 without any error. The same applies to
        // leftShareCount below and to both counts in toDeviceShareInfo(ApSharedListGet.ResponseData).
        // shareInfos must be non-null.
        try {
            aInt = Integer.parseInt(param.allowShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setAllowShareCount(aInt);
        int leftCount = 0;
        try {
            leftCount = Integer.parseInt(param.leftShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setLeftShareCount(leftCount);
        // defaultNum and shareCount are copied as received, with no parsing.
        info.setDefaultNum(param.defaultNum);
        info.setShareCount(param.shareCount);

        ArrayList<ShareFriendInfo> shareFriendInfolist = new ArrayList<ShareFriendInfo>();

        for (DeviceShareGetPlus.ResponseData.ShareInfosElement shareInfosElement : param.shareInfos) {
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            friendInfo.setUserId(shareInfosElement.userId);
            friendInfo.setAccount(shareInfosElement.account);
            friendInfo.setAccountStatus(shareInfosElement.accountStatus);
            friendInfo.setNickName(shareInfosElement.nickname);
            friendInfo.setUserIcon(shareInfosElement.userIcon);
            friendInfo.setShareTime(shareInfosElement.shareTime);
            friendInfo.setAccountHash(shareInfosElement.accountHash);
            // Each friend's function text is turned into an ability list by
            // DeviceHelper.parseAbilities.
            friendInfo.setFunction(DeviceHelper.parseAbilities(shareInfosElement.functions));
            friendInfo.setFriendAlias(shareInfosElement.friendAlias);
            shareFriendInfolist.add(friendInfo);
        }
        info.setShareFriendInfolist(shareFriendInfolist);
        return info;
    }

    /**
     * AP share list variant. Non-numeric counts become 0, as in the device variant, and shareList
     * must be non-null. Friends get no account status or account hash here.
     */
    public static DeviceShareInfo toDeviceShareInfo(ApSharedListGet.ResponseData param) {
        DeviceShareInfo info = new DeviceShareInfo();
        int aInt = 0;
        try {
            aInt = Integer.parseInt(param.allowShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setAllowShareCount(aInt);
        int leftCount = 0;
        try {
            leftCount = Integer.parseInt(param.leftShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setLeftShareCount(leftCount);
        info.setDefaultNum(param.defaultNum);
        info.setShareCount(param.shareCount);

        ArrayList<ShareFriendInfo> shareFriendInfolist = new ArrayList<ShareFriendInfo>();

        for (ApSharedListGet.ResponseData.ShareListElement shareInfosElement : param.shareList) {
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            friendInfo.setUserId(shareInfosElement.userId);
            friendInfo.setAccount(shareInfosElement.account);
            friendInfo.setNickName(shareInfosElement.nickname);
            friendInfo.setUserIcon(shareInfosElement.userIcon);
            friendInfo.setShareTime(shareInfosElement.shareTime);
            friendInfo.setFunction(DeviceHelper.parseAbilities(shareInfosElement.functions));
            friendInfo.setFriendAlias(shareInfosElement.friendAlias);
            shareFriendInfolist.add(friendInfo);
        }
        info.setShareFriendInfolist(shareFriendInfolist);
        return info;
    }

    /**
     * Stores time-zone fields in ExtraInfo's general-purpose slots: areaIndex in type, timeZone in
     * key, mode in nickname, the two day times in avatarUrl and phone, and the two week times in
     * email and country. toTimeZoneInfo reads the same slots back, so a change to one slot must be
     * made in both methods.
     */
    public static ExtraInfo toExtraInfo(TimeZoneQueryByDay.ResponseData param) {
        ExtraInfo extraInfo = new ExtraInfo();
        extraInfo.setType(param.areaIndex);
        extraInfo.setKey(param.timeZone);
        extraInfo.setNickname(param.mode);
        extraInfo.setAvatarUrl(param.beginSunTime);
        extraInfo.setPhone(param.endSunTime);
        extraInfo.setEmail(param.beginWeekSunTime);
        extraInfo.setCountry(param.endWeekSunTime);
        return extraInfo;
    }

    /**
     * Reads the time-zone data that toExtraInfo put into an ExtraInfo back into a TimeZoneInfo.
     */
    public static TimeZoneInfo toTimeZoneInfo(ExtraInfo extraInfo) {
        TimeZoneInfo info = new TimeZoneInfo();
        // type is turned back into text, so the area index returns as a string whatever its stored
        // form.
        info.setAreaIndex(String.valueOf(extraInfo.getType()));
        info.setTimeZone(extraInfo.getKey());
        info.setSummerMode(extraInfo.getNickname());
        info.setDayStart(extraInfo.getAvatarUrl());
        info.setDayEnd(extraInfo.getPhone());
        info.setWeekStart(extraInfo.getEmail());
        info.setWeekEnd(extraInfo.getCountry());
        return info;
    }

    /**
     * Builds each channel's list of record time slices, keyed by channel id. A repeated channel id
     * replaces the earlier list. response.data, channels and each rules list must be non-null.
     */
    public static SparseArray<List<TimeSlice>> toSparseTimeSlices(LocalRecordPlanGet.Response response) {
        SparseArray<List<TimeSlice>> array = new SparseArray<List<TimeSlice>>();
        for (LocalRecordPlanGet.ResponseData.ChannelsElement element : response.data.channels) {
            List<LocalRecordPlanGet.ResponseData.ChannelsElement.RulesElement> rulesList = element.rules;
            List<TimeSlice> timeSlices = new ArrayList<TimeSlice>();
            for (LocalRecordPlanGet.ResponseData.ChannelsElement.RulesElement re : rulesList) {
                TimeSlice slice = new TimeSlice(re.period, re.beginTime, re.endTime);
                timeSlices.add(slice);
            }
            array.put(element.channelId, timeSlices);
        }
        return array;
    }

    /**
     * Maps each alarm-in channel id to true when its enable is "on" in any case. A null or empty
     * channel list gives an empty array.
     */
    public static SparseBooleanArray toAlarmInAbilities(AlarmInAbilityGet.ResponseData data) {
        SparseBooleanArray result = new SparseBooleanArray();
        List<AlarmInAbilityGet.ResponseData.ChannelsElement> channelsElementList = data.channels;
        if (channelsElementList != null && !channelsElementList.isEmpty()) {
            for (AlarmInAbilityGet.ResponseData.ChannelsElement element : channelsElementList) {
                result.put(element.channelId, "on".equalsIgnoreCase(element.enable));
            }
        }
        return result;
    }

    /**
     * Reads only the first entry's charge values as text. With no entries, the returned info is
     * empty; toRemoteElectricInfoList keeps them all.
     */
    public static DeviceEletricInfo toElectricInfo(GetRemoteDeviceElectric.ResponseData data) {
        DeviceEletricInfo info = new DeviceEletricInfo();
        List<GetRemoteDeviceElectric.ResponseData.ElectricitysElement> electricitysElementList = data.electricitys;
        if (electricitysElementList != null && !electricitysElementList.isEmpty()) {
            GetRemoteDeviceElectric.ResponseData.ElectricitysElement element = electricitysElementList.get(0);
            info.setChannelId(element.channelId);
            info.setType(element.type);
            info.setElectric(String.valueOf(element.electric));
            info.setAlkElec(String.valueOf(element.alkElec));
            info.setLitElec(String.valueOf(element.litElec));
        }
        return info;
    }

    /**
     * One DeviceEletricInfo per remote entry, in order; a null or empty list gives an empty
     * result.
     */
    public static List<DeviceEletricInfo> toRemoteElectricInfoList(GetRemoteDeviceElectric.ResponseData data) {
        List<DeviceEletricInfo> list = new ArrayList<DeviceEletricInfo>();
        List<GetRemoteDeviceElectric.ResponseData.ElectricitysElement> electricitysElementList = data.electricitys;
        if (electricitysElementList != null && !electricitysElementList.isEmpty()) {
            for (GetRemoteDeviceElectric.ResponseData.ElectricitysElement element : electricitysElementList) {
                DeviceEletricInfo info = new DeviceEletricInfo();
                info.setChannelId(element.channelId);
                info.setType(element.type);
                info.setElectric(String.valueOf(element.electric));
                info.setAlkElec(String.valueOf(element.alkElec));
                info.setLitElec(String.valueOf(element.litElec));
                list.add(info);
            }
        }
        return list;
    }

    public static WifiStateInfo toWifiStateInfo(WifiCurrentInfoForRemoteDevice.ResponseData data) {
        WifiStateInfo info = new WifiStateInfo();
        // With no channels, an empty WifiStateInfo is returned rather than null.
        List<WifiCurrentInfoForRemoteDevice.ResponseData.ChannelsElement> channelsElementList = data.channels;
        if (channelsElementList != null && !channelsElementList.isEmpty()) {
            // Only the first channel is used; toWifiStateList returns every channel.
            WifiCurrentInfoForRemoteDevice.ResponseData.ChannelsElement element = channelsElementList.get(0);
            info.setChannelId(element.channelId);
            info.setLinkEnable(element.linkEnable);
            info.setSSID(element.SSID);
            info.setIntensity(element.intensity);
            info.setSigStrength(element.sigStrength);
        }
        return info;
    }

    /**
     * One WifiStateInfo per channel, in server order; a null or empty list gives an empty result.
     */
    public static List<WifiStateInfo> toWifiStateList(WifiCurrentInfoForRemoteDevice.ResponseData data) {
        List<WifiStateInfo> list = new ArrayList<WifiStateInfo>();
        List<WifiCurrentInfoForRemoteDevice.ResponseData.ChannelsElement> channelsElementList = data.channels;
        if (channelsElementList != null && !channelsElementList.isEmpty()) {
            for (WifiCurrentInfoForRemoteDevice.ResponseData.ChannelsElement element : channelsElementList) {
                WifiStateInfo iinfo = new WifiStateInfo();
                iinfo.setChannelId(element.channelId);
                iinfo.setLinkEnable(element.linkEnable);
                iinfo.setSSID(element.SSID);
                iinfo.setIntensity(element.intensity);
                iinfo.setSigStrength(element.sigStrength);
                list.add(iinfo);
            }
        }
        return list;
    }

    /**
     * Flattens the cruise plans of every channel into one list, so the channel a plan came from is
     * not kept. toCruiseRequestElements turns such a list back into a request for one channel.
     */
    public static List<CruiseConfig> toCruiseConfigs(List<CruiseQuery.ResponseData.ChannelsElement> channels) {
        List<CruiseConfig> list = new ArrayList<CruiseConfig>();
        for (CruiseQuery.ResponseData.ChannelsElement element : channels) {
            for (CruiseQuery.ResponseData.ChannelsElement.CruisePlanElement p : element.cruisePlan) {
                CruiseConfig config = new CruiseConfig();
                config.setCruiseName(p.cruiseName);
                // "default" maps to mode 0 and any other value to 1. The stay time comes from the
                // first collection only; every collection gives its name. cruises must be non-null.
                config.setMode("default".equals(p.mode) ? 0 : 1);
                config.setCruisePath(p.cruisePath);

                if (p.collection != null && p.collection.size() > 0) {
                    config.setStayTime(p.collection.get(0).stayTime);
                    for (CruiseQuery.ResponseData.ChannelsElement.CruisePlanElement.CollectionElement collection : p.collection) {
                        // Collection names are appended to the list from getCurrentCollectionName,
                        // in server order.
                        config.getCurrentCollectionName().add(collection.name);
                    }
                }
                List<TimeSlice> sliceList = new ArrayList<TimeSlice>();
                // Each cruise period becomes a TimeSlice. The server's cruises list is iterated
                // without a check.
                for (CruiseQuery.ResponseData.ChannelsElement.CruisePlanElement.CruisesElement cruise : p.cruises) {
                    TimeSlice timeSlice = new TimeSlice(cruise.period, cruise.beginTime, cruise.endTime);
                    sliceList.add(timeSlice);
                }
                config.setCruises(sliceList);
                list.add(config);
            }
        }
        return list;
    }

    /**
     * Builds a one-channel cruise request from edited configs; the result always holds exactly one
     * channel element. The channel text goes through Integer.valueOf, so non-numeric text throws
     * NumberFormatException. Each config becomes one plan, and the plans keep the list's order.
     */
    public static List<com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement> toCruiseRequestElements(String channel, List<CruiseConfig> list) {
        List<com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement> channelsElements = new ArrayList<com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement>();

        com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement channelsElement = new com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement();
        channelsElement.channelId = Integer.valueOf(channel);
        for (CruiseConfig c : list) {
            com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement planElement = new com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement();
            planElement.cruiseName = c.getCruiseName();
            // An empty path is sent as "default". Mode 0 is sent as "default" and any other mode
            // as "collection". A server mode that is neither therefore returns as "collection"
            // after a round trip.
            planElement.cruisePath = TextUtils.isEmpty(c.getCruisePath()) ? "default" : c.getCruisePath();
            planElement.mode = (c.getMode() == 0 ? "default" : "collection");
            List<com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CollectionElement> collections = new ArrayList<com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CollectionElement>();
            int stayTime = c.getStayTime();
            // Collections are sent only for mode 1 with a positive stay time, and each one gets
            // that same stay time. Mode 1 with stay time 0, or any other mode, leaves collection
            // unset on the plan.
            if (c.getMode() == 1 && stayTime > 0) {
                List<String> currentCollectionName = c.getCurrentCollectionName();
                for (String collection : currentCollectionName) {
                    com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CollectionElement ele = new com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CollectionElement();
                    ele.name = collection;
                    ele.stayTime = stayTime;
                    collections.add(ele);
                }
                planElement.collection = collections;
            }
            List<com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CruisesElement> cruises = new ArrayList<com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CruisesElement>();
            for (TimeSlice t : c.getCruises()) {
                com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CruisesElement cruise = new com.hsview.client.api.transfer.media.CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CruisesElement();
                cruise.period = t.getPeriod();
                cruise.beginTime = t.getBeginTime();
                cruise.endTime = t.getEndTime();
                cruises.add(cruise);
            }
            planElement.cruises = cruises;
            // Plans are appended to the new element's cruisePlan list, which this code uses
            // without creating it.
            channelsElement.cruisePlan.add(planElement);
        }
        channelsElements.add(channelsElement);

        return channelsElements;
    }

    /**
     * The match is exact and case-sensitive: "near" gives near, while "remote", "Near", null or
     * anything else gives remote.
     */
    public static DHDevice.Distance toDistance(DistanceGet.ResponseData data) {
        DHDevice.Distance d = DHDevice.Distance.remote;
        String distance = data.distance;
        if (TextUtils.equals(distance, DHDevice.Distance.remote.name())) {
            d = DHDevice.Distance.remote;
        } else if (TextUtils.equals(distance, DHDevice.Distance.near.name())) {
            d = DHDevice.Distance.near;
        }
        return d;
    }

    /**
     * Copies each preset into a PresetItem whose setter names differ from the source fields:
     * latitude goes to presetRemark, longitude to presetAddress, range to presetTime, remark to
     * presetUrl and lastAction to presetIcon. Readers of GeofencePresetInfo must use these
     * pairings. Each action becomes a group keyed by its deviceId, with one option per device
     * action.
     */
    public static GeofencePresetInfo toGeofencePresetInfo(GetPresetDeviceActionConfig.ResponseData data) {
        GeofencePresetInfo geofencePresetInfo = new GeofencePresetInfo();
        List<GeofencePresetInfo.PresetItem> mPresetInfoList = new ArrayList<GeofencePresetInfo.PresetItem>();
        for (int i = 0; i < data.presetInfo.size(); i++) {
            GeofencePresetInfo.PresetItem presetItem = new GeofencePresetInfo.PresetItem();
            presetItem.setPresetId(data.presetInfo.get(i).presetId);
            presetItem.setPresetRemark(data.presetInfo.get(i).latitude);
            presetItem.setPresetAddress(data.presetInfo.get(i).longitude);
            presetItem.setEnabled(data.presetInfo.get(i).isOpen);
            presetItem.setPresetTime(data.presetInfo.get(i).range);
            presetItem.setPresetUrl(data.presetInfo.get(i).remark);
            presetItem.setPresetIcon(data.presetInfo.get(i).lastAction);
            presetItem.setPresetName(data.presetInfo.get(i).presetName);

            List<GeofencePresetInfo.PresetItem.PresetGroup> groupList = new ArrayList<GeofencePresetInfo.PresetItem.PresetGroup>();
            for (int j = 0; j < data.presetInfo.get(i).actions.size(); j++) {
                GeofencePresetInfo.PresetItem.PresetGroup presetGroup = new GeofencePresetInfo.PresetItem.PresetGroup();
                presetGroup.setGroupId(data.presetInfo.get(i).actions.get(j).deviceId);
                List<GeofencePresetInfo.PresetItem.PresetOption> optionList = new ArrayList<GeofencePresetInfo.PresetItem.PresetOption>();
                // presetInfo, each actions list and each devAction list must be non-null, because
                // they are indexed directly.
                for (int k = 0; k < data.presetInfo.get(i).actions.get(j).devAction.size(); k++) {
                    GeofencePresetInfo.PresetItem.PresetOption presetOption = new GeofencePresetInfo.PresetItem.PresetOption();
                    presetOption.setOptionName(data.presetInfo.get(i).actions.get(j).devAction.get(k).actionType);
                    presetOption.setOptionEnabled(data.presetInfo.get(i).actions.get(j).devAction.get(k).enable);
                    optionList.add(presetOption);
                }
                presetGroup.setOptions(optionList);
                groupList.add(presetGroup);
            }
            presetItem.setZones(groupList);
            mPresetInfoList.add(presetItem);
        }
        geofencePresetInfo.setmPresetInfoList(mPresetInfoList);
        return geofencePresetInfo;
    }

    /**
     * Builds minimal DHDevice objects with only name, id, catalog, channel count and access type.
     * Integer.parseInt throws NumberFormatException on a null or non-numeric channelNum.
     * deviceList must be non-null.
     */
    public static List<DHDevice> toBindDeviceList(BindDeviceBasicListGet.ResponseData param) {
        List<DHDevice> result = new ArrayList<DHDevice>();
        for (BindDeviceBasicListGet.ResponseData.DeviceListElement element : param.deviceList) {
            DHDevice device = new DHDevice();
            device.setName(element.name);
            device.setDeviceId(element.deviceId);
            device.setCatalog(element.catalog);
            device.setChannelNum(Integer.parseInt(element.channelNum));
            device.setAccessType(element.accessType);
            result.add(device);
        }
        return result;
    }

    /**
     * One GroupChannelInfo per list entry, copying type, target, group name, device, bind id and
     * group id; list must be non-null.
     */
    public static List<GroupChannelInfo> toGroupChannelInfos(GroupChannelListPageGet.ResponseData param) {
        List<GroupChannelInfo> result = new ArrayList<GroupChannelInfo>();
        for (GroupChannelListPageGet.ResponseData.ListElement element : param.list) {
            GroupChannelInfo info = new GroupChannelInfo();
            info.setType(element.type);
            info.setTargetId(element.targetId);
            info.setGroupName(element.groupName);
            info.setDeviceId(element.deviceId);
            info.setBindId(element.bindId);
            info.setGroupId(element.groupId);
            result.add(info);
        }
        return result;
    }

    /**
     * A null advertisement list gives an empty list, but response.data itself must be non-null.
     * Start and end times are copied without parsing.
     */
    public static List<StartUpAdvertiseInfo> toStartUpAdverts(StartUpAdvertGet.Response response) {
        List<StartUpAdvertiseInfo> mList = new ArrayList<StartUpAdvertiseInfo>();
        if (response.data.advertisement == null) {
            return mList;
        }
        for (StartUpAdvertGet.ResponseData.AdvertisementElement element : response.data.advertisement) {
            StartUpAdvertiseInfo info = new StartUpAdvertiseInfo();
            info.setAdvertId(element.advertId);
            info.setCountDown(element.countDown);
            info.setTitle(element.title);
            info.setAdvertUrl(element.advertUrl);
            info.setAdvertPicUrl(element.advertPicUrl);
            info.setLogoPicUrl(element.logoPicUrl);
            info.setStartTime(element.startTime);
            info.setEndTime(element.endTime);
            mList.add(info);
        }
        return mList;
    }
}
