package com.mm.android.device;

import com.hsview.client.api.advertisement.info.OperateAdvertisement;
import com.hsview.client.api.ag.operate.DelApLinkages;
import com.hsview.client.api.ag.operate.GetAddApResult;
import com.hsview.client.api.ag.operate.GetApEnable;
import com.hsview.client.api.ag.operate.GetApLinkages;
import com.hsview.client.api.ag.operate.GetDeviceChnLinkNum;
import com.hsview.client.api.ag.operate.SetApEnable;
import com.hsview.client.api.ag.operate.SetApLinkage;
import com.hsview.client.api.cloud.message.DeleteApAlarmMessage;
import com.hsview.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.hsview.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.hsview.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.hsview.client.api.cloud.message.DeleteVideoMessage;
import com.hsview.client.api.cloud.message.GetApAlarmMessage;
import com.hsview.client.api.cloud.message.GetApLinkageMessage;
import com.hsview.client.api.cloud.message.GetDeviceAlarmMessage;
import com.hsview.client.api.cloud.message.GetDeviceAlarmMessageByLimit;
import com.hsview.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.hsview.client.api.cloud.message.GetDeviceLinkageMessage;
import com.hsview.client.api.cloud.message.GetSystemMessageDetail;
import com.hsview.client.api.cloud.message.GetSystemMessageList;
import com.hsview.client.api.cloud.message.GetSystemMessagePop;
import com.hsview.client.api.cloud.message.GetUserLatestMessage;
import com.hsview.client.api.cloud.message.GetUserPushMessageDetail;
import com.hsview.client.api.cloud.message.GetUserPushMessageList;
import com.hsview.client.api.cloud.message.GetVideoMessageList;
import com.hsview.client.api.things.ap.GetApUpgradeProgress;
import com.hsview.client.api.things.ap.QueryApUpgradeInfo;
import com.hsview.client.api.user.push.GetClientPushConfig;
import com.hsview.client.api.user.push.SetClientPushConfig;
import com.hsview.client.api.user.push.UpdateClientPushConfig;
import com.mm.android.api.DeviceApi;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DeviceApi by building one cloud request per call, sending it through the
 * CloudApiClient singleton and mapping the response into mobilecommon entities. The trailing int i
 * of every method goes to the client unchanged. Most methods turn a null response into
 * BusinessException(9), but setApEnable, setLinkage and deleteLinkages report it as false instead,
 * so callers of those three must check the result rather than rely on the exception.
 */
public class DeviceApiImpl implements DeviceApi {
    @Override
    public UpgradeStatusInfo getUpgradeStatus(String deviceId, String apId, int i) throws BusinessException {
        GetApUpgradeProgress get_ap_upgrade_progress = new GetApUpgradeProgress();
        get_ap_upgrade_progress.data.deviceId = deviceId;
        get_ap_upgrade_progress.data.apId = apId;
        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) CloudApiClient.getInstance().request(get_ap_upgrade_progress, i);
        // Also throws when data is absent, so the caller never gets a status with unset fields.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
        upgradeStatusInfo.setVersion(response.data.version);
        upgradeStatusInfo.setPercent(response.data.percent);
        upgradeStatusInfo.setStatus(response.data.status);
        return upgradeStatusInfo;
    }

    @Override
    public boolean setApEnable(String deviceId, String apId, String type, String enable, int i) throws BusinessException {
        SetApEnable set_ap_enable = new SetApEnable();
        set_ap_enable.data.deviceId = deviceId;
        set_ap_enable.data.apId = apId;
        set_ap_enable.data.type = type;
        set_ap_enable.data.enable = enable;
        return ((SetApEnable.Response) CloudApiClient.getInstance().request(set_ap_enable, i)) != null;
    }

    @Override
    public boolean isApEnabled(String deviceId, String apId, String type, int i) throws BusinessException {
        GetApEnable get_ap_enable = new GetApEnable();
        get_ap_enable.data.deviceId = deviceId;
        get_ap_enable.data.apId = apId;
        get_ap_enable.data.type = type;
        GetApEnable.Response response = (GetApEnable.Response) CloudApiClient.getInstance().request(get_ap_enable, i);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only the exact string "on" means enabled. Any other value, including null or "ON",
        // yields false.
        return "on".equals(response.data.enable);
    }

    @Override
    public List<LinkageInfo> listApLinkages(String deviceId, String apId, int i) throws BusinessException {
        GetApLinkages get_ap_linkages = new GetApLinkages();
        get_ap_linkages.data.deviceId = deviceId;
        get_ap_linkages.data.apId = apId;
        GetApLinkages.Response response = (GetApLinkages.Response) CloudApiClient.getInstance().request(get_ap_linkages, i);
        // Only the response itself is checked here. The loop reads response.data.linkages, and an
        // empty array gives an empty list.
        if (response == null) {
            throw new BusinessException(9);
        }
        List<LinkageInfo> arrayList = new ArrayList<>();
        for (GetApLinkages.ResponseData.LinkagesElement linkagesElement : response.data.linkages) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(linkagesElement.linkDeviceId);
            linkageInfo.setLinkChannelId(linkagesElement.linkChannelId);
            // On the wire hasPreset is an int. Only 1 maps to true; any other value maps to false.
            linkageInfo.setHasPreset(linkagesElement.hasPreset == 1);
            arrayList.add(linkageInfo);
        }
        return arrayList;
    }

    @Override
    public boolean setLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int i) throws BusinessException {
        SetApLinkage set_ap_linkage = new SetApLinkage();
        set_ap_linkage.data.deviceId = deviceId;
        set_ap_linkage.data.apId = apId;
        set_ap_linkage.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        set_ap_linkage.data.linkChannelId = linkageInfo.getLinkChannelId();
        // This is the reverse of the listApLinkages mapping: true is sent as 1 and false as 0.
        set_ap_linkage.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        return ((SetApLinkage.Response) CloudApiClient.getInstance().request(set_ap_linkage, i)) != null;
    }

    @Override
    public boolean deleteApAlarmMessages(String deviceId, String apId, List<Long> alarmIds, int i) throws BusinessException {
        DeleteApAlarmMessage delete_ap_alarm_message = new DeleteApAlarmMessage();
        delete_ap_alarm_message.data.apId = apId;
        delete_ap_alarm_message.data.deviceId = deviceId;
        delete_ap_alarm_message.data.alarmIds = alarmIds;
        if (((DeleteApAlarmMessage.Response) CloudApiClient.getInstance().request(delete_ap_alarm_message, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public UpgradeInfo getUpgradeInfo(String deviceId, String apId, int i) throws BusinessException {
        QueryApUpgradeInfo query_ap_upgrade_info = new QueryApUpgradeInfo();
        query_ap_upgrade_info.data.deviceId = deviceId;
        query_ap_upgrade_info.data.apId = apId;
        QueryApUpgradeInfo.Response response = (QueryApUpgradeInfo.Response) CloudApiClient.getInstance().request(query_ap_upgrade_info, i);
        // Requires both the response and its data. Otherwise the version fields read below would
        // not exist.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setStatus(response.data.apStatus);
        upgradeInfo.setCurrentVersion(response.data.apVersion);
        upgradeInfo.setUpgradeVersion(response.data.upgradeVersion);
        upgradeInfo.setUpgradeDescription(response.data.upgradeDescription);
        upgradeInfo.setUpgradeUrl(response.data.upgradeUrl);
        // The upgrade flag comes from plain String ordering, not numeric version parsing. With
        // "2.0" against "2.1" the flag is true, and with equal strings it is false. Both versions
        // must be non-null before this line.
        if (upgradeInfo.getCurrentVersion().compareTo(upgradeInfo.getUpgradeVersion()) >= 0) {
            upgradeInfo.setCanBeUpgrade(false);
        } else {
            upgradeInfo.setCanBeUpgrade(true);
        }
        return upgradeInfo;
    }

    @Override
    public List<LinkageInfo> listChannelLinkages(int i) throws BusinessException {
        // Takes no device filter. The request is sent with no fields set, and the response's
        // linkage list is read directly.
        List<GetDeviceChnLinkNum.ResponseData.LinkagesElement> list = ((GetDeviceChnLinkNum.Response) CloudApiClient.getInstance().request(new GetDeviceChnLinkNum(), i)).data.linkages;
        List<LinkageInfo> arrayList = new ArrayList<>();
        for (GetDeviceChnLinkNum.ResponseData.LinkagesElement linkagesElement : list) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(linkagesElement.deviceId);
            linkageInfo.setLinkChannelId(linkagesElement.channelId);
            // A channel counts as exceeded only when num equals maxNum exactly. A num above maxNum
            // leaves the flag false.
            linkageInfo.setIsExceed(linkagesElement.num == linkagesElement.maxNum);
            linkageInfo.setNum(linkagesElement.num);
            arrayList.add(linkageInfo);
        }
        return arrayList;
    }

    @Override
    public boolean deleteLinkages(String deviceId, String apId, List<LinkageInfo> list, int i) throws BusinessException {
        List<DelApLinkages.RequestData.LinkagesElement> arrayList = new ArrayList<>();
        // An empty input list still sends the request, with an empty linkages list. A null list
        // throws before any request is made.
        if (!list.isEmpty()) {
            DelApLinkages.RequestData.LinkagesElement linkagesElement2;
            for (LinkageInfo linkageInfo : list) {
                linkagesElement2 = new DelApLinkages.RequestData.LinkagesElement();
                linkagesElement2.linkDeviceId = linkageInfo.getLinkDeviceId();
                linkagesElement2.linkChannelId = linkageInfo.getLinkChannelId();
                arrayList.add(linkagesElement2);
            }
        }
        DelApLinkages delApLinkages = new DelApLinkages();
        delApLinkages.data.deviceId = deviceId;
        delApLinkages.data.apId = apId;
        delApLinkages.data.linkages = arrayList;
        return ((DelApLinkages.Response) CloudApiClient.getInstance().request(delApLinkages, i)) != null;
    }

    @Override
    public AddApResult getAddApResult(String deviceId, String apId, String requestId, int i) throws BusinessException {
        GetAddApResult getAddApResult = new GetAddApResult();
        getAddApResult.data.deviceId = deviceId;
        getAddApResult.data.apId = apId;
        // Unlike the other calls, this request goes through requestWithId so the result is tied to
        // requestId.
        GetAddApResult.Response response = (GetAddApResult.Response) CloudApiClient.getInstance().requestWithId(getAddApResult, requestId, i);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        AddApResult addApResult = new AddApResult();
        addApResult.setExist(response.data.isExist);
        addApResult.setApStatus(response.data.apStatus);
        addApResult.setApName(response.data.apName);
        addApResult.setApType(response.data.apType);
        addApResult.setApModel(response.data.apModelName);
        addApResult.setApVersion(response.data.apVersion);
        addApResult.setApEnable(response.data.apEnable);
        addApResult.setIoType(response.data.ioType);
        return addApResult;
    }

    @Override
    public boolean operateAdvertisement(long advertisementId, String operation, int i) throws BusinessException {
        OperateAdvertisement operateAdvertisement = new OperateAdvertisement();
        operateAdvertisement.data.advertisementId = advertisementId;
        operateAdvertisement.data.operation = operation;
        if (((OperateAdvertisement.Response) CloudApiClient.getInstance().request(operateAdvertisement, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniChannelLatestMessageInfo> listLatestChannelMessages(List<UniChannelLatestMessageParams> list, boolean flag, int i) throws BusinessException {
        GetDeviceLatestAlarmMessage get_device_latest_alarm_message = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> arrayList = new ArrayList<>();
        for (UniChannelLatestMessageParams uniChannelLatestMessageParams : list) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement deviceListElement = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            deviceListElement.deviceId = uniChannelLatestMessageParams.getDeviceId();
            List<String> channelIdList = uniChannelLatestMessageParams.getChannelIdList();
            // "-1" is appended after the caller's channel ids for every device, so each device
            // entry carries at least one channel id even when the caller passed none. The append
            // goes into the list object that getChannelIdList returned, and that same list becomes
            // the request's channelIds.
            channelIdList.add("-1");
            deviceListElement.channelIds = channelIdList;
            deviceListElement.apIds = uniChannelLatestMessageParams.getApIdList();
            arrayList.add(deviceListElement);
        }
        get_device_latest_alarm_message.data.deviceList = arrayList;
        GetDeviceLatestAlarmMessage.Response response = (GetDeviceLatestAlarmMessage.Response) CloudApiClient.getInstance().request(get_device_latest_alarm_message, i);
        if (response != null) {
            return ResponseConverter.toChannelLatestMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public Map<String, List<UniAlarmMessageInfo>> mapAlarmMessages(List<BaseDeviceLite> list, boolean flag, int i) throws BusinessException {
        GetDeviceAlarmMessageByLimit get_device_alarm_message_by_limit = new GetDeviceAlarmMessageByLimit();
        ArrayList<GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement> arrayList = new ArrayList<>();
        for (BaseDeviceLite baseDeviceLite : list) {
            GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement deviceListElement = new GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement();
            deviceListElement.deviceId = baseDeviceLite.getDeviceId();
            deviceListElement.channelIds = baseDeviceLite.getChannelIdList();
            deviceListElement.apIds = baseDeviceLite.getApIdList();
            arrayList.add(deviceListElement);
        }
        get_device_alarm_message_by_limit.data.deviceList = arrayList;
        GetDeviceAlarmMessageByLimit.Response response = (GetDeviceAlarmMessageByLimit.Response) CloudApiClient.getInstance().request(get_device_alarm_message_by_limit, i);
        if (response != null) {
            return ResponseConverter.toAlarmMessageMap(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniAlarmMessageInfo> listAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int i) throws BusinessException {
        GetDeviceAlarmMessage get_device_alarm_message = new GetDeviceAlarmMessage();
        get_device_alarm_message.data.deviceId = deviceId;
        get_device_alarm_message.data.channelId = channelId;
        get_device_alarm_message.data.beginTime = beginTime;
        get_device_alarm_message.data.endTime = endTime;
        get_device_alarm_message.data.beginAlarmId = beginAlarmId;
        get_device_alarm_message.data.endAlarmId = endAlarmId;
        get_device_alarm_message.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) CloudApiClient.getInstance().request(get_device_alarm_message, i);
        if (response != null) {
            return ResponseConverter.toAlarmMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniAlarmMessageInfo> listApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int i) throws BusinessException {
        GetApAlarmMessage get_ap_alarm_message = new GetApAlarmMessage();
        get_ap_alarm_message.data.deviceId = deviceId;
        get_ap_alarm_message.data.apId = apId;
        get_ap_alarm_message.data.beginTime = beginTime;
        get_ap_alarm_message.data.endTime = endTime;
        get_ap_alarm_message.data.beginAlarmId = beginAlarmId;
        get_ap_alarm_message.data.endAlarmId = endAlarmId;
        get_ap_alarm_message.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) CloudApiClient.getInstance().request(get_ap_alarm_message, i);
        if (response != null) {
            return ResponseConverter.toApAlarmMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniLinkageMessageInfo> listApLinkageMessages(String deviceId, String apId, long alarmId, int i) throws BusinessException {
        GetApLinkageMessage get_ap_linkage_message = new GetApLinkageMessage();
        get_ap_linkage_message.data.alarmId = alarmId;
        get_ap_linkage_message.data.apId = apId;
        get_ap_linkage_message.data.deviceId = deviceId;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) CloudApiClient.getInstance().request(get_ap_linkage_message, i);
        if (response != null) {
            return ResponseConverter.toApLinkageMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniLinkageMessageInfo> listDeviceLinkageMessages(String deviceId, String channelId, long alarmId, int i) throws BusinessException {
        GetDeviceLinkageMessage get_device_linkage_message = new GetDeviceLinkageMessage();
        get_device_linkage_message.data.alarmId = alarmId;
        get_device_linkage_message.data.channelId = channelId;
        get_device_linkage_message.data.deviceId = deviceId;
        GetDeviceLinkageMessage.Response response = (GetDeviceLinkageMessage.Response) CloudApiClient.getInstance().request(get_device_linkage_message, i);
        if (response != null) {
            return ResponseConverter.toDeviceLinkageMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int i) throws BusinessException {
        GetUserLatestMessage get_user_latest_message = new GetUserLatestMessage();
        get_user_latest_message.data.msgType = msgType;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) CloudApiClient.getInstance().request(get_user_latest_message, i);
        if (response != null) {
            return ResponseConverter.toUserLatestMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniUserPushMessageInfo> listUserPushMessages(long msgId, int count, int i) throws BusinessException {
        GetUserPushMessageList get_user_push_message_list = new GetUserPushMessageList();
        get_user_push_message_list.data.msgId = msgId;
        get_user_push_message_list.data.count = count;
        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) CloudApiClient.getInstance().request(get_user_push_message_list, i);
        if (response != null) {
            return ResponseConverter.toUserPushMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniSystemMessageInfo> listSystemMessages(long msgId, int count, int i) throws BusinessException {
        GetSystemMessageList get_system_message_list = new GetSystemMessageList();
        get_system_message_list.data.count = count;
        get_system_message_list.data.msgId = msgId;
        GetSystemMessageList.Response response = (GetSystemMessageList.Response) CloudApiClient.getInstance().request(get_system_message_list, i);
        if (response != null) {
            return ResponseConverter.toSystemMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int i) throws BusinessException {
        GetSystemMessageDetail get_system_message_detail = new GetSystemMessageDetail();
        get_system_message_detail.data.msgId = msgId;
        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) CloudApiClient.getInstance().request(get_system_message_detail, i);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniSystemMessageInfo uniSystemMessageInfo = new UniSystemMessageInfo();
        uniSystemMessageInfo.setId(response.data.msgId);
        uniSystemMessageInfo.setTitle(response.data.title);
        uniSystemMessageInfo.setContent(response.data.content);
        uniSystemMessageInfo.setImgURL(response.data.imgUrl);
        uniSystemMessageInfo.setURL(response.data.url);
        uniSystemMessageInfo.setTime(DateUtils.parseTime(response.data.time));
        return uniSystemMessageInfo;
    }

    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId, int i) throws BusinessException {
        GetUserPushMessageDetail get_user_push_message_detail = new GetUserPushMessageDetail();
        get_user_push_message_detail.data.msgId = msgId;
        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) CloudApiClient.getInstance().request(get_user_push_message_detail, i);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo uniUserPushMessageInfo = new UniUserPushMessageInfo();
        uniUserPushMessageInfo.setId(response.data.msgId);
        uniUserPushMessageInfo.setTitle(response.data.title);
        uniUserPushMessageInfo.setContent(response.data.content);
        uniUserPushMessageInfo.setType(response.data.type);
        uniUserPushMessageInfo.setChannelId(response.data.channelId);
        uniUserPushMessageInfo.setDeviceId(response.data.deviceId);
        uniUserPushMessageInfo.setUrl(response.data.contentH5Url);
        uniUserPushMessageInfo.setTemplateParam(response.data.templateParam);
        uniUserPushMessageInfo.setTime(DateUtils.parseTime(response.data.time));
        return uniUserPushMessageInfo;
    }

    @Override
    public boolean deleteApAlarmMessagesByTime(String deviceId, String apId, String beginTime, String endTime, int i) throws BusinessException {
        DeleteApAlarmMessageByTime deleteApAlarmMessageByTime = new DeleteApAlarmMessageByTime();
        deleteApAlarmMessageByTime.data.apId = apId;
        deleteApAlarmMessageByTime.data.deviceId = deviceId;
        deleteApAlarmMessageByTime.data.beginTime = beginTime;
        deleteApAlarmMessageByTime.data.endTime = endTime;
        if (((DeleteApAlarmMessageByTime.Response) CloudApiClient.getInstance().request(deleteApAlarmMessageByTime, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean deleteDeviceAlarmMessages(String deviceId, String channelId, List<Long> alarmIds, int i) throws BusinessException {
        DeleteDeviceAlarmMessage deleteDeviceAlarmMessage = new DeleteDeviceAlarmMessage();
        deleteDeviceAlarmMessage.data.alarmIds = alarmIds;
        deleteDeviceAlarmMessage.data.channelId = channelId;
        deleteDeviceAlarmMessage.data.deviceId = deviceId;
        if (((DeleteDeviceAlarmMessage.Response) CloudApiClient.getInstance().request(deleteDeviceAlarmMessage, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean deleteDeviceAlarmMessagesByTime(String deviceId, String channelId, String beginTime, String endTime, int i) throws BusinessException {
        DeleteDeviceAlarmMessageByTime deleteDeviceAlarmMessageByTime = new DeleteDeviceAlarmMessageByTime();
        deleteDeviceAlarmMessageByTime.data.beginTime = beginTime;
        deleteDeviceAlarmMessageByTime.data.endTime = endTime;
        deleteDeviceAlarmMessageByTime.data.channelId = channelId;
        deleteDeviceAlarmMessageByTime.data.deviceId = deviceId;
        if (((DeleteDeviceAlarmMessageByTime.Response) CloudApiClient.getInstance().request(deleteDeviceAlarmMessageByTime, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean deleteVideoMessages(List<Long> msgIds, int i) throws BusinessException {
        DeleteVideoMessage deleteVideoMessage = new DeleteVideoMessage();
        deleteVideoMessage.data.msgIds = msgIds;
        if (((DeleteVideoMessage.Response) CloudApiClient.getInstance().request(deleteVideoMessage, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public List<VideoMessageInfo> listVideoMessages(long msgId, String deviceId, String channelId, int count, int i) throws BusinessException {
        GetVideoMessageList getVideoMessageList = new GetVideoMessageList();
        getVideoMessageList.data.msgId = msgId;
        getVideoMessageList.data.count = count;
        getVideoMessageList.data.channelId = channelId;
        getVideoMessageList.data.deviceId = deviceId;
        GetVideoMessageList.Response response = (GetVideoMessageList.Response) CloudApiClient.getInstance().request(getVideoMessageList, i);
        if (response != null) {
            return ResponseConverter.toVideoMessages(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniSystemMessageInfo> listPopSystemMessages(int i) throws BusinessException {
        GetSystemMessagePop.Response response = (GetSystemMessagePop.Response) CloudApiClient.getInstance().request(new GetSystemMessagePop(), i);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toPopMessages(response);
    }

    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String clientPushId, int i) throws BusinessException {
        GetClientPushConfig getClientPushConfig = new GetClientPushConfig();
        getClientPushConfig.data.appKey = appKey;
        getClientPushConfig.data.clientPushId = clientPushId;
        GetClientPushConfig.Response response = (GetClientPushConfig.Response) CloudApiClient.getInstance().request(getClientPushConfig, i);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniPushConfigInfo uniPushConfigInfo = new UniPushConfigInfo();
        uniPushConfigInfo.setStatus(response.data.status);
        uniPushConfigInfo.setLanguage(response.data.language);
        uniPushConfigInfo.setTimeFormat(response.data.timeFormat);
        uniPushConfigInfo.setSound(response.data.sound);
        uniPushConfigInfo.setTimezoneOffset(response.data.timezoneOffset);
        uniPushConfigInfo.setReceiveTime(response.data.receiveTime);
        return uniPushConfigInfo;
    }

    @Override
    public boolean setPushConfig(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int i) throws BusinessException {
        SetClientPushConfig setClientPushConfig = new SetClientPushConfig();
        setClientPushConfig.data.appKey = appKey;
        setClientPushConfig.data.clientPushId = clientPushId;
        setClientPushConfig.data.language = language;
        setClientPushConfig.data.timeFormat = timeFormat;
        setClientPushConfig.data.sound = sound;
        setClientPushConfig.data.timezoneOffset = timezoneOffset;
        if (((SetClientPushConfig.Response) CloudApiClient.getInstance().request(setClientPushConfig, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean updatePushConfig(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int i) throws BusinessException {
        UpdateClientPushConfig updateClientPushConfig = new UpdateClientPushConfig();
        updateClientPushConfig.data.appKey = appKey;
        updateClientPushConfig.data.clientPushId = clientPushId;
        updateClientPushConfig.data.language = language;
        updateClientPushConfig.data.timeFormat = timeFormat;
        updateClientPushConfig.data.sound = sound;
        updateClientPushConfig.data.status = status;
        updateClientPushConfig.data.timezoneOffset = timezoneOffset;
        updateClientPushConfig.data.receiveTime = receiveTime;
        if (((UpdateClientPushConfig.Response) CloudApiClient.getInstance().request(updateClientPushConfig, i)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }
}
