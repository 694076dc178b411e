package com.mm.android.device;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.hsview.client.api.advertisement.message.GetSwitch;
import com.hsview.client.api.advertisement.message.SetSwitch;
import com.hsview.client.api.advertisement.message.StartUpAdvertGet;
import com.hsview.client.api.advertisement.message.StartUpAdvertOperate;
import com.hsview.client.api.ai.geofence.GetPresetDeviceActionConfig;
import com.hsview.client.api.ai.geofence.ImplementPresetAction;
import com.hsview.client.api.ai.geofence.SetGeoFencePreset;
import com.hsview.client.api.ai.geofence.SetPresetDeviceActionConfig;
import com.hsview.client.api.client.config.GetRecommendDeviceNames;
import com.hsview.client.api.cloud.message.PostUserFeedback;
import com.hsview.client.api.cloud.message.SetDeviceMessageUserRecommend;
import com.hsview.client.api.common.service.GetH5Url;
import com.hsview.client.api.common.service.QueryUpgradeInfo;
import com.hsview.client.api.device.group.DeviceGroupBatchDelete;
import com.hsview.client.api.device.group.GroupChannelListPageGet;
import com.hsview.client.api.device.group.MoveGroupDevice;
import com.hsview.client.api.device.info.GetEventRemindSwitch;
import com.hsview.client.api.device.info.SetEventRemindSwitch;
import com.hsview.client.api.device.linkage.DeviceChnLinkNumGet;
import com.hsview.client.api.device.linkage.DeviceLinkageSet;
import com.hsview.client.api.device.linkage.DeviceLinkagesDel;
import com.hsview.client.api.device.linkage.DeviceLinkagesGet;
import com.hsview.client.api.device.manager.DeviceTagInfoGet;
import com.hsview.client.api.share.device.UserInvite;
import com.hsview.client.api.share.device.UserInviteCancel;
import com.hsview.client.api.transfer.alarm.DistanceGet;
import com.hsview.client.api.transfer.alarm.DistanceSet;
import com.hsview.client.api.transfer.device.DeviceInit;
import com.hsview.client.api.transfer.device.RemoteDebugGet;
import com.hsview.client.api.transfer.device.RemoteDebugSet;
import com.hsview.client.api.user.push.GetUserExperienceSwitch;
import com.hsview.client.api.user.push.SetUserExperienceSwitch;
import com.hsview.client.api.user.switches.GetEnable;
import com.hsview.client.api.user.switches.SetEnable;
import com.mm.android.api.DeviceApi;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.message.RecommendElement;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/*
 * Device API implementation backed by the Hsview session client, covering
 * device settings, linkages, groups, geofence presets and start-up adverts.
 */
public class DeviceApiImpl implements DeviceApi {

    /**
     * A null response, or a response with null data, raises BusinessException(9). Otherwise the
     * method returns true.
     */
    @Override
    public boolean initDevice(String id, String name, int timeoutMs) throws BusinessException {
        // Initialize device
        DeviceInit deviceInit = new DeviceInit();
        deviceInit.data.deviceId = id;
        // This is the only call that goes through requestWithId and passes name along with the
        // request. Every other method here uses request.
        DeviceInit.Response response = (DeviceInit.Response) HsviewSessionClient.getInstance().requestWithId(deviceInit, name, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setBoolString(String deviceId, boolean toggle, String mode, int timeoutMs) throws BusinessException {
        // Set event remind switch
        SetEventRemindSwitch sers = new SetEventRemindSwitch();
        sers.data.deviceId = deviceId;
        sers.data.enable = toggle;
        // mode selects which event remind switch type is set. isSecurityEnabled reads the switch
        // back using the same type value.
        sers.data.type = mode;
        SetEventRemindSwitch.Response response = (SetEventRemindSwitch.Response) HsviewSessionClient.getInstance().request(sers, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isSecurityEnabled(String deviceId, String mode, int timeoutMs) throws BusinessException {
        // Get event remind switch
        GetEventRemindSwitch gers = new GetEventRemindSwitch();
        gers.data.deviceId = deviceId;
        // Uses the same type string that setBoolString writes.
        gers.data.type = mode;
        GetEventRemindSwitch.Response response = (GetEventRemindSwitch.Response) HsviewSessionClient.getInstance().request(gers, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    @Override
    public String getSecurityLevel(String deviceId, int timeoutMs) throws BusinessException {
        RemoteDebugGet info = new RemoteDebugGet();
        info.data.deviceId = deviceId;
        RemoteDebugGet.Response response = (RemoteDebugGet.Response) HsviewSessionClient.getInstance().request(info, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns only the log value from the response. The debug setting is not returned.
        return response.data.log;
    }

    @Override
    public boolean isLabelEnabled(String content, String label, int timeoutMs) throws BusinessException {
        RemoteDebugSet ds = new RemoteDebugSet();
        // The first argument is sent as the deviceId and the second as the log value.
        ds.data.deviceId = content;
        ds.data.content.log = label;
        // Every call sends debug "off" together with the given log value.
        ds.data.content.debug = "off";
        RemoteDebugSet.Response response = (RemoteDebugSet.Response) HsviewSessionClient.getInstance().request(ds, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public DeviceLabelInfo getDeviceLabel(String id, int timeoutMs) throws BusinessException {
        DeviceTagInfoGet ds = new DeviceTagInfoGet();
        ds.data.deviceId = id;
        DeviceTagInfoGet.Response response = (DeviceTagInfoGet.Response) HsviewSessionClient.getInstance().request(ds, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The anonymous TypeToken subclass keeps the full target type, so the response data can be
        // mapped through JSON into a DeviceLabelInfo.
        DeviceLabelInfo di = (DeviceLabelInfo) ResponseConverter.convertViaJson(response.data,
                new TypeToken<DeviceLabelInfo>(){}.getType());
        return di;
    }

    @Override
    public DHDevice.Distance getDeviceDistance(String id, int timeoutMs) throws BusinessException {
        DistanceGet distanceGet = new DistanceGet();
        distanceGet.data.deviceId = id;
        DistanceGet.Response response = (DistanceGet.Response) HsviewSessionClient.getInstance().request(distanceGet, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDistance(response.data);
    }

    @Override
    public boolean setDistance(String detail, DHDevice.Distance old, int timeoutMs) throws BusinessException {
        DistanceSet distanceSet = new DistanceSet();
        distanceSet.data.deviceId = detail;
        // Sends the enum constant's name(), so renaming a DHDevice.Distance constant changes the
        // value that goes on the wire.
        distanceSet.data.content.distance = old.name();
        DistanceSet.Response response = (DistanceSet.Response) HsviewSessionClient.getInstance().request(distanceSet, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public AppVersionInfo getAppVersion(int timeoutMs) throws BusinessException {
        QueryUpgradeInfo qui = new QueryUpgradeInfo();
        QueryUpgradeInfo.Response response = (QueryUpgradeInfo.Response) HsviewSessionClient.getInstance().request(qui, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Only a null response is rejected here. response.data is passed to the converter as is.
        return ResponseConverter.toAppVersionInfo(response.data);
    }

    @Override
    public boolean isKeyValid(int requestTimeout) throws BusinessException {
        GetUserExperienceSwitch gues = new GetUserExperienceSwitch();
        GetUserExperienceSwitch.Response response = (GetUserExperienceSwitch.Response) HsviewSessionClient.getInstance().request(gues, requestTimeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // The comparison ignores case, so "on" or "ON" gives true and any other value, such as
        // "off", gives false.
        return response.data.enable.equalsIgnoreCase("on");
    }

    @Override
    public boolean setFlag(boolean flag, int timeout) throws BusinessException {
        SetUserExperienceSwitch sues = new SetUserExperienceSwitch();
        // Sends the same "on"/"off" strings that isKeyValid reads back.
        sues.data.enable = flag ? "on" : "off";
        SetUserExperienceSwitch.Response response = (SetUserExperienceSwitch.Response) HsviewSessionClient.getInstance().request(sues, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean enableRecommendations(List<RecommendElement> element, int timeout) throws BusinessException {
        SetDeviceMessageUserRecommend sdmur = new SetDeviceMessageUserRecommend();

        List<SetDeviceMessageUserRecommend.RequestData.MsgListElement> data = new ArrayList<SetDeviceMessageUserRecommend.RequestData.MsgListElement>();
        // Each RecommendElement is mapped field for field to one MsgListElement, keeping the input
        // order.
        for (RecommendElement re : element) {
            SetDeviceMessageUserRecommend.RequestData.MsgListElement elem = new SetDeviceMessageUserRecommend.RequestData.MsgListElement();
            elem.alarmId = re.alarmId;
            elem.channelId = re.channelId;
            elem.deviceId = re.deviceId;
            elem.submit = re.submit;
            elem.type = re.type;
            data.add(elem);
        }

        sdmur.data.msgList = data;
        SetDeviceMessageUserRecommend.Response response = (SetDeviceMessageUserRecommend.Response) HsviewSessionClient.getInstance().request(sdmur, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean shareWithUsers(String token, List<UserInviteInfo> inviteInfos, int timeoutMs) throws BusinessException {
        UserInviteCancel userInviteCancel = new UserInviteCancel();
        userInviteCancel.data.deviceId = token;
        List<UserInviteCancel.RequestData.InviteInfosElement> inviteInfoList =
                new ArrayList<UserInviteCancel.RequestData.InviteInfosElement>();
        // Only the account hash of each invite is copied into the cancel request.
        for (UserInviteInfo userInviteInfo : inviteInfos) {
            UserInviteCancel.RequestData.InviteInfosElement invite = new UserInviteCancel.RequestData.InviteInfosElement();
            invite.accountHash = userInviteInfo.getAccountHash();
            inviteInfoList.add(invite);
        }
        userInviteCancel.data.inviteInfos = inviteInfoList;
        UserInviteCancel.Response response = (UserInviteCancel.Response) HsviewSessionClient.getInstance().request(userInviteCancel, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<UserInviteInfo> listInvites(String detail, List<UserInviteInfo> list, int timeout) throws BusinessException {
        UserInvite userInvite = new UserInvite();
        userInvite.data.deviceId = detail;
        List<UserInvite.RequestData.InviteInfosElement> dataList = new ArrayList<UserInvite.RequestData.InviteInfosElement>();
        for (UserInviteInfo inviteInfo : list) {
            UserInvite.RequestData.InviteInfosElement elem = new UserInvite.RequestData.InviteInfosElement();
            // The request carries each invite's account. The returned list holds new
            // UserInviteInfo objects that have only accountHash set, taken from the response
            // items.
            elem.account = inviteInfo.getAccount();
            dataList.add(elem);
        }
        userInvite.data.inviteInfos = dataList;
        UserInvite.Response response = (UserInvite.Response) HsviewSessionClient.getInstance().request(userInvite, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<UserInviteInfo> userInvites = new ArrayList<UserInviteInfo>();
        for (UserInvite.ResponseData.ItemsElement item : response.data.items) {
            UserInviteInfo inviteInfo = new UserInviteInfo();
            inviteInfo.setAccountHash(item.accountHash);
            userInvites.add(inviteInfo);
        }
        return userInvites;
    }

    @Override
    public List<LinkageInfo> listLinkages(String id, String name, int timeoutMs) throws BusinessException {
        DeviceLinkagesGet linkagesGet = new DeviceLinkagesGet();
        linkagesGet.data.deviceId = id;
        // The second argument is sent as the channel id.
        linkagesGet.data.channelId = name;
        DeviceLinkagesGet.Response response = (DeviceLinkagesGet.Response) HsviewSessionClient.getInstance().request(linkagesGet, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        List<LinkageInfo> linkageInfoList = new ArrayList<LinkageInfo>();
        for (DeviceLinkagesGet.ResponseData.LinkagesElement elem : response.data.linkages) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(elem.linkDeviceId);
            linkageInfo.setLinkChannelId(elem.linkChannelId);
            // Only the wire value 1 maps to true. A value of 0, or any other number, maps to
            // false.
            linkageInfo.setHasPreset(elem.hasPreset == 1);
            linkageInfoList.add(linkageInfo);
        }
        return linkageInfoList;
    }

    @Override
    public GeofencePresetInfo getGeofencePreset(List<String> presetIds, int timeoutMs) throws BusinessException {
        GetPresetDeviceActionConfig config = new GetPresetDeviceActionConfig();
        // All preset ids are sent in one request.
        config.data.presetId = presetIds;
        GetPresetDeviceActionConfig.Response response = (GetPresetDeviceActionConfig.Response) HsviewSessionClient.getInstance().request(config, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toGeofencePresetInfo(response.data);
    }

    @Override
    public boolean isKeyLinkageList(String deviceId, String channelId, List<LinkageInfo> linkageInfoList, int timeoutMs) throws BusinessException {
        List<DeviceLinkagesDel.RequestData.LinkagesElement> linkList =
                new ArrayList<DeviceLinkagesDel.RequestData.LinkagesElement>();
        // An empty list skips the loop, but the delete request is still sent, with an empty
        // linkages list.
        if (!linkageInfoList.isEmpty()) {
            for (LinkageInfo info : linkageInfoList) {
                DeviceLinkagesDel.RequestData.LinkagesElement element = new DeviceLinkagesDel.RequestData.LinkagesElement();
                element.linkDeviceId = info.getLinkDeviceId();
                element.linkChannelId = info.getLinkChannelId();
                linkList.add(element);
            }
        }
        DeviceLinkagesDel deviceLinkagesDel = new DeviceLinkagesDel();
        deviceLinkagesDel.data.deviceId = deviceId;
        deviceLinkagesDel.data.channelId = channelId;
        deviceLinkagesDel.data.linkages = linkList;
        DeviceLinkagesDel.Response response = (DeviceLinkagesDel.Response) HsviewSessionClient.getInstance().request(deviceLinkagesDel, timeoutMs);
        // A null response is reported as false here instead of throwing BusinessException(9),
        // unlike most methods in this class.
        return response != null;
    }

    @Override
    public List<LinkageInfo> listLinkagesByChannel(List<DHChannel> dhChannelList, int timeoutMs) throws BusinessException {
        List<DeviceChnLinkNumGet.RequestData.DevicesElement> des = new ArrayList<DeviceChnLinkNumGet.RequestData.DevicesElement>();
        // A null channel list is accepted and sends an empty devices list.
        if (dhChannelList != null) {
            for (DHChannel channel : dhChannelList) {
                DeviceChnLinkNumGet.RequestData.DevicesElement e = new DeviceChnLinkNumGet.RequestData.DevicesElement();
                e.deviceId = channel.getDeviceId();
                e.channelId = channel.getChannelId();
                des.add(e);
            }
        }
        DeviceChnLinkNumGet deviceChnLinkNumGet = new DeviceChnLinkNumGet();
        deviceChnLinkNumGet.data.devices = des;
        DeviceChnLinkNumGet.Response response = (DeviceChnLinkNumGet.Response) HsviewSessionClient.getInstance().request(deviceChnLinkNumGet, timeoutMs);
        List<DeviceChnLinkNumGet.ResponseData.LinkagesElement> list = response.data.linkages;
        List<LinkageInfo> linkageInfoList = new ArrayList<LinkageInfo>();
        for (DeviceChnLinkNumGet.ResponseData.LinkagesElement elem : list) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(elem.deviceId);
            linkageInfo.setLinkChannelId(elem.channelId);
            // A channel is flagged as exceeded only when num equals maxNum exactly. With maxNum 4,
            // num 4 gives true and num 3 gives false.
            linkageInfo.setIsExceed(elem.num == elem.maxNum);
            linkageInfo.setNum(elem.num);
            linkageInfoList.add(linkageInfo);
        }
        return linkageInfoList;
    }

    @Override
    public boolean setLinkageAlt(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException {
        DeviceLinkageSet deviceLinkageSet = new DeviceLinkageSet();
        deviceLinkageSet.data.deviceId = deviceId;
        deviceLinkageSet.data.channelId = channelId;
        deviceLinkageSet.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        deviceLinkageSet.data.linkChannelId = linkageInfo.getLinkChannelId();
        // Writes the flag back in the same 1/0 form that listLinkages reads, so true is sent as 1
        // and false as 0.
        deviceLinkageSet.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        DeviceLinkageSet.Response response = (DeviceLinkageSet.Response) HsviewSessionClient.getInstance().request(deviceLinkageSet, timeout);
        // As in isKeyLinkageList, a null response returns false rather than throwing.
        return response != null;
    }

    @Override
    public List<StartUpAdvertiseInfo> listStartUpAdverts(int timeoutMs) throws BusinessException {
        StartUpAdvertGet startUpAdvertGet = new StartUpAdvertGet();
        StartUpAdvertGet.Response response = (StartUpAdvertGet.Response) HsviewSessionClient.getInstance().request(startUpAdvertGet, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The whole response, not just response.data, is handed to the converter.
        return ResponseConverter.toStartUpAdverts(response);
    }

    @Override
    public boolean setStringBoolean(String name, String longitude, String latitude, String radius,
                                    String aid, boolean isOpen, int timeoutMs) throws BusinessException {
        SetGeoFencePreset geo = new SetGeoFencePreset();
        // name is sent as presetId and aid as remark. Longitude, latitude and radius are passed
        // through as strings, unchanged.
        geo.data.presetId = name;
        geo.data.longitude = longitude;
        geo.data.latitude = latitude;
        geo.data.range = radius;
        geo.data.isOpen = isOpen;
        geo.data.remark = aid;
        SetGeoFencePreset.Response response = (SetGeoFencePreset.Response) HsviewSessionClient.getInstance().request(geo, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setGeofenceList(String presetId, List<GeofencePresetInfo.PresetItem.PresetGroup> data, int timeoutMs) throws BusinessException {
        SetPresetDeviceActionConfig config = new SetPresetDeviceActionConfig();
        config.data.presetId = presetId;
        List<SetPresetDeviceActionConfig.RequestData.ActionsElement> list = new ArrayList<SetPresetDeviceActionConfig.RequestData.ActionsElement>();
        // Builds one ActionsElement per group, each holding one DevActionElement per option, in
        // the group's own order.
        for (GeofencePresetInfo.PresetItem.PresetGroup data1 : data) {
            SetPresetDeviceActionConfig.RequestData.ActionsElement action = new SetPresetDeviceActionConfig.RequestData.ActionsElement();
            action.deviceId = data1.getGroupId();
            // Every action is sent with channel "0". The group id of each PresetGroup is sent as
            // the deviceId.
            action.channelId = "0";
            List<SetPresetDeviceActionConfig.RequestData.ActionsElement.DevActionElement> devActionEntities = new ArrayList<SetPresetDeviceActionConfig.RequestData.ActionsElement.DevActionElement>();
            List<GeofencePresetInfo.PresetItem.PresetOption> options = data1.getOptions();
            for (GeofencePresetInfo.PresetItem.PresetOption option : options) {
                SetPresetDeviceActionConfig.RequestData.ActionsElement.DevActionElement devActionEntity = new SetPresetDeviceActionConfig.RequestData.ActionsElement.DevActionElement();
                devActionEntity.actionType = option.getOptionName();
                devActionEntity.enable = option.isOptionEnabled();
                devActionEntities.add(devActionEntity);
            }
            action.devAction = devActionEntities;
            list.add(action);
        }
        config.data.actions = list;
        SetPresetDeviceActionConfig.Response response = (SetPresetDeviceActionConfig.Response) HsviewSessionClient.getInstance().request(config, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isVisible(String presetId, String flag, int timeoutMs) throws BusinessException {
        ImplementPresetAction ipa = new ImplementPresetAction();
        // Exactly one preset action is sent. It is built from presetId, with flag sent as the
        // actionType.
        List<ImplementPresetAction.RequestData.PresetActionElement> actionElements = new ArrayList<ImplementPresetAction.RequestData.PresetActionElement>();
        ImplementPresetAction.RequestData.PresetActionElement entity = new ImplementPresetAction.RequestData.PresetActionElement();
        entity.presetId = presetId;
        entity.actionType = flag;
        actionElements.add(entity);
        ipa.data.presetAction = actionElements;
        ImplementPresetAction.Response response = (ImplementPresetAction.Response) HsviewSessionClient.getInstance().request(ipa, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isWhitelisted(String name, String type, int timeoutMs) throws BusinessException {
        PostUserFeedback pufb = new PostUserFeedback();
        // The first argument is sent as the feedback content and the second as the email.
        pufb.data.content = name;
        pufb.data.email = type;
        PostUserFeedback.Response response = (PostUserFeedback.Response) HsviewSessionClient.getInstance().request(pufb, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean hasLongList(List<Long> callId, int timeoutMs) throws BusinessException {
        DeviceGroupBatchDelete batchDelete = new DeviceGroupBatchDelete();
        // The whole id list is sent in a single batch request.
        batchDelete.data.groupId = callId;
        DeviceGroupBatchDelete.Response response = (DeviceGroupBatchDelete.Response) HsviewSessionClient.getInstance().request(batchDelete, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<GroupChannelInfo> listGroupChannels(Long group, int count, int timeout) throws BusinessException {
        GroupChannelListPageGet channelListPageGet = new GroupChannelListPageGet();
        channelListPageGet.data.bindId = group;
        // group is sent as bindId and count as the page limit.
        channelListPageGet.data.limit = count;
        GroupChannelListPageGet.Response response = (GroupChannelListPageGet.Response) HsviewSessionClient.getInstance().request(channelListPageGet, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toGroupChannelInfos(response.data);
    }

    @Override
    public DHGroup createGroup(Long id, String name, List<BaseDeviceLite> baseDeviceLites,
                               List<BaseDeviceLite> list, int timeoutMs) throws BusinessException {
        MoveGroupDevice mgdb = new MoveGroupDevice();
        mgdb.data.groupId = id;
        mgdb.data.groupName = name;

        // The first list is sent as devices to add and the second as devices to delete. Each entry
        // carries the device id with its channel and AP id lists.
        ArrayList<MoveGroupDevice.RequestData.DeviceListToAddElement> adds = new ArrayList<MoveGroupDevice.RequestData.DeviceListToAddElement>();
        for (BaseDeviceLite baseDeviceLite : baseDeviceLites) {
            MoveGroupDevice.RequestData.DeviceListToAddElement element = new MoveGroupDevice.RequestData.DeviceListToAddElement();
            element.deviceId = baseDeviceLite.getDeviceId();
            element.channelList = baseDeviceLite.getChannelIdList();
            element.apList = baseDeviceLite.getApIdList();
            adds.add(element);
        }
        mgdb.data.deviceListToAdd = adds;

        ArrayList<MoveGroupDevice.RequestData.DeviceListToDeleteElement> deletes = new ArrayList<MoveGroupDevice.RequestData.DeviceListToDeleteElement>();
        for (BaseDeviceLite elem : list) {
            MoveGroupDevice.RequestData.DeviceListToDeleteElement e = new MoveGroupDevice.RequestData.DeviceListToDeleteElement();
            e.deviceId = elem.getDeviceId();
            e.channelList = elem.getChannelIdList();
            e.apList = elem.getApIdList();
            deletes.add(e);
        }
        mgdb.data.deviceListToDelete = deletes;

        MoveGroupDevice.Response response = (MoveGroupDevice.Response) HsviewSessionClient.getInstance().request(mgdb, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        // The returned group takes its id and name from the response, not from the id and name
        // passed in.
        DHGroup group = new DHGroup();
        group.setGroupId(response.data.groupId);
        group.setGroupName(response.data.groupName);

        return group;
    }

    @Override
    public List<String> listXValues(String devices, String name, int timeoutMs) throws BusinessException {
        GetRecommendDeviceNames drd = new GetRecommendDeviceNames();
        // The first argument is sent as the device model name and the second as the language.
        drd.data.deviceModelName = devices;
        drd.data.language = name;
        GetRecommendDeviceNames.Response response = (GetRecommendDeviceNames.Response) HsviewSessionClient.getInstance().request(drd, timeoutMs);
        List<String> getRecommend = new ArrayList<String>();
        for (GetRecommendDeviceNames.ResponseData.NamesElement element : response.data.names) {
            getRecommend.add(element.name);
        }
        return getRecommend;
    }

    /**
     * The class keeps no fields, so there is nothing to release.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean setEnabledByTimeAlt(long flag, String name, int timeoutMs) throws BusinessException {
        StartUpAdvertOperate operate = new StartUpAdvertOperate();
        // flag is sent as the advertisement id and name as the operation.
        operate.data.advertisementId = flag;
        operate.data.operation = name;
        StartUpAdvertOperate.Response response = (StartUpAdvertOperate.Response) HsviewSessionClient.getInstance().request(operate, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public void setFlagAlt(boolean flag, int timeout) throws BusinessException {
        SetSwitch ss = new SetSwitch();
        // This switch is sent as "1"/"0", not as the "on"/"off" strings that setFlag uses.
        ss.data.enable = flag ? "1" : "0";
        SetSwitch.Response response = (SetSwitch.Response) HsviewSessionClient.getInstance().request(ss, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
    }

    @Override
    public String getStringByIdAlt(int timeout) throws BusinessException {
        GetSwitch gs = new GetSwitch();
        GetSwitch.Response response = (GetSwitch.Response) HsviewSessionClient.getInstance().request(gs, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Returned as the raw string, with no conversion to a boolean.
        return response.data.enable;
    }

    @Override
    public List<GetEnable.ResponseData.SwitchesElement> listSwitches(String switchesName, int timeout) throws BusinessException {
        GetEnable enable = new GetEnable();
        List<String> switches = new ArrayList<String>();
        // The single name is wrapped in a one-element list because the request takes a list of
        // switch names.
        switches.add(switchesName);
        enable.data.switches = switches;
        GetEnable.Response response = (GetEnable.Response) HsviewSessionClient.getInstance().request(enable, timeout);
        if (response == null|| response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.switches;
    }

    @Override
    public boolean setSwitches(List<SetEnable.RequestData.SwitchesElement> switchesNames, int timeout) throws BusinessException {
        SetEnable enable = new SetEnable();
        enable.data.switches = switchesNames;
        SetEnable.Response response = (SetEnable.Response) HsviewSessionClient.getInstance().request(enable, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getStringByIdBrief(int timeoutMs) throws BusinessException {
        GetH5Url getH5Url = new GetH5Url();
        GetH5Url.Response response = (GetH5Url.Response) HsviewSessionClient.getInstance().request(getH5Url, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    /**
     * No setup is needed here. Each call reaches the client through
     * HsviewSessionClient.getInstance().
     */
    @Override
    public void init(Context context) {

    }
}
