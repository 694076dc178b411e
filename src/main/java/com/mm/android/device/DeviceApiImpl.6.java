package com.mm.android.device;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.reflect.TypeToken;
import com.hsview.client.api.cloud.file.GetFileToken;
import com.hsview.client.api.device.doorbell.LinkageAdd;
import com.hsview.client.api.device.doorbell.LinkedBellTestRing;
import com.hsview.client.api.device.manager.UserDeviceCancel;
import com.hsview.client.api.device.manager.UserDeviceUnbind;
import com.hsview.client.api.device.time.TimeZoneQueryByDay;
import com.hsview.client.api.share.ag.ApBeSharedDel;
import com.hsview.client.api.share.ag.ApSharedListGet;
import com.hsview.client.api.share.device.DeviceShareGetPlus;
import com.hsview.client.api.things.ap.GetApAlarmSound;
import com.hsview.client.api.things.ap.SetApAlarmSound;
import com.hsview.client.api.transfer.ability.AlarmInAbilityGet;
import com.hsview.client.api.transfer.ability.AlarmInAbilitySet;
import com.hsview.client.api.transfer.alarm.AlarmPlanSet;
import com.hsview.client.api.transfer.alarm.AlarmSoundGet;
import com.hsview.client.api.transfer.alarm.AlarmSoundSet;
import com.hsview.client.api.transfer.alarm.ChnAlarmPlanGet;
import com.hsview.client.api.transfer.alarm.PirRadiusGet;
import com.hsview.client.api.transfer.alarm.PirRadiusSet;
import com.hsview.client.api.transfer.alarmdevice.TransferGetApEelectric;
import com.hsview.client.api.transfer.alarmdevice.TransferGetApKeys;
import com.hsview.client.api.transfer.device.LightTimeGet;
import com.hsview.client.api.transfer.device.LightTimeSet;
import com.hsview.client.api.transfer.device.RemoteDeviceUnbind;
import com.hsview.client.api.transfer.device.SearchLightWorkModeGet;
import com.hsview.client.api.transfer.device.SearchLightWorkModeSet;
import com.hsview.client.api.transfer.device.SirenLightsStatusQuery;
import com.hsview.client.api.transfer.doorbell.BellMusicConfig;
import com.hsview.client.api.transfer.doorbell.ThirldRingTypeNotify;
import com.hsview.client.api.transfer.media.VideoDirectionGet;
import com.hsview.client.api.transfer.media.VideoDirectionSet;
import com.hsview.client.api.transfer.record.LocalRecordPlanGet;
import com.hsview.client.api.transfer.record.LocalRecordPlanSet;
import com.mm.android.api.DeviceApi;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method fills one typed request and sends it through the HsviewSessionClient singleton,
 * passing its last int argument as the second request parameter. It throws BusinessException(9)
 * when the response is null, and in most methods also when its data is null. Methods returning
 * boolean give true on success, never a value read from the device.
 */
public class DeviceApiImpl implements DeviceApi {

    @Override
    public boolean isListEnabled(int doorbellIp, List<String> bellIds, int i) throws BusinessException {
        LinkedBellTestRing linkedBellTestRing = new LinkedBellTestRing();
        // The doorbell value is sent as its decimal string, e.g. 12 becomes "12".
        linkedBellTestRing.data.index = String.valueOf(doorbellIp);
        linkedBellTestRing.data.bellIds = bellIds;
        // Both log lines share one tag. The success line is written only after a response with
        // data, so a start line with no success line marks a failed request.
        Log.i("33084","  linkedBellTestRing start");
        LinkedBellTestRing.Response response = (LinkedBellTestRing.Response) HsviewSessionClient.getInstance().request(linkedBellTestRing, i);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        Log.i("33084","  linkedBellTestRing success");
        return true;
    }

    @Override
    public boolean removeStringInt(String deviceId, int index, int chnId) throws BusinessException {
        BellMusicConfig bellMusicConfig = new BellMusicConfig();
        bellMusicConfig.data.deviceId = deviceId;
        bellMusicConfig.data.content.index = index;
        BellMusicConfig.Response response = (BellMusicConfig.Response) HsviewSessionClient.getInstance().request(bellMusicConfig, chnId);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    @Override
    public boolean removeStringList(String doorId, List<String> bellIds, int chnId) throws BusinessException {
        LinkageAdd linkageAdd = new LinkageAdd();
        linkageAdd.data.doorId = doorId;
        linkageAdd.data.bellIds = bellIds;
        LinkageAdd.Response response = (LinkageAdd.Response) HsviewSessionClient.getInstance().request(linkageAdd, chnId);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    @Override
    public boolean deleteStringInt(String deviceId, int type, int chnId) throws BusinessException {
        ThirldRingTypeNotify thirldRingTypeNotify = new ThirldRingTypeNotify();
        thirldRingTypeNotify.data.deviceId = deviceId;
        thirldRingTypeNotify.data.content.type = type;
        ThirldRingTypeNotify.Response response = (ThirldRingTypeNotify.Response) HsviewSessionClient.getInstance().request(thirldRingTypeNotify, chnId);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    @Override
    public PIRAreaInfo getPirArea(String deviceId, int chnId) throws BusinessException {
        PirRadiusGet pirRadiusGet = new PirRadiusGet();
        pirRadiusGet.data.deviceId = deviceId;
        PirRadiusGet.Response response = (PirRadiusGet.Response) HsviewSessionClient.getInstance().request(pirRadiusGet, chnId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toPirAreaInfo(response);
    }

    /**
     * Sends the PIR radius together with per-index shaped-enable flags in one request.
     */
    @Override
    public boolean setBooleanArray(String devId, int radius, SparseBooleanArray sparseBooleanArray, int setMode) throws BusinessException {
        PirRadiusSet request = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> shapedEnables = new ArrayList<>();
        // SparseBooleanArray keeps its keys in ascending order, so the elements are sent sorted by
        // index. An empty array sends an empty list. Example: {2:true, 5:false} becomes [2 "on", 5
        // "off"].
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement shapedEnableElement = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
            shapedEnableElement.index = sparseBooleanArray.keyAt(i);
            shapedEnableElement.enable = sparseBooleanArray.valueAt(i) ? "on" : "off";
            shapedEnables.add(shapedEnableElement);
        }

        request.data.deviceId = devId;
        request.data.content.radius = radius;
        request.data.content.shapedEnable = shapedEnables;
        PirRadiusSet.Response response = (PirRadiusSet.Response) HsviewSessionClient.getInstance().request(request, setMode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<TimeSlice> listTimeSlicesAlt(String devId, String chn, int setMode) throws BusinessException {
        ChnAlarmPlanGet request = new ChnAlarmPlanGet();
        request.data.deviceId = devId;
        request.data.channelId = chn;
        ChnAlarmPlanGet.Response response = (ChnAlarmPlanGet.Response) HsviewSessionClient.getInstance().request(request, setMode);
        // Only a null response is rejected here. A response with null data is still handed to the
        // converter.
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toTimeSlices(response);
    }

    @Override
    public boolean isStringPairSetFour(String deviceId, String deleteCloudRecords, int chainChnType) throws BusinessException {
        UserDeviceUnbind userDeviceUnbind = new UserDeviceUnbind();
        userDeviceUnbind.data.deviceId = deviceId;
        userDeviceUnbind.data.deleteCloudRecords = deleteCloudRecords;
        // Cloud alarms are always retained here, whatever deleteCloudRecords says. Only the
        // records choice comes from the caller.
        userDeviceUnbind.data.deleteCloudAlarms = "retain";
        UserDeviceUnbind.Response response = (UserDeviceUnbind.Response) HsviewSessionClient.getInstance().request(userDeviceUnbind, chainChnType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean hasStringInt(String deviceId, int channelId, int index) throws BusinessException {
        RemoteDeviceUnbind remoteDeviceUnbind = new RemoteDeviceUnbind();
        remoteDeviceUnbind.data.deviceId = deviceId;
        remoteDeviceUnbind.data.content.channelId = channelId;
        RemoteDeviceUnbind.Response response = (RemoteDeviceUnbind.Response) HsviewSessionClient.getInstance().request(remoteDeviceUnbind, index);
        // Only a null response is an error. A response whose data is null still returns true.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setBooleanNamed(String devId, int chain, boolean enable, String timeSlice, int setMode) throws BusinessException {
        com.hsview.client.api.device.manager.RemoteDeviceUnbind remoteDeviceUnbind2 = new com.hsview.client.api.device.manager.RemoteDeviceUnbind();
        remoteDeviceUnbind2.data.deviceId = devId;
        // The channel int is sent as its decimal string, e.g. 2 becomes "2".
        remoteDeviceUnbind2.data.channelId = chain + "";
        // Only the cloud-record choice follows enable: true deletes the records, false retains
        // them. Cloud alarms are always retained on this unbind.
        remoteDeviceUnbind2.data.deleteCloudRecords = enable ? "delete" : "retain";
        remoteDeviceUnbind2.data.deleteCloudAlarms = "retain";
        com.hsview.client.api.device.manager.RemoteDeviceUnbind.Response response = (com.hsview.client.api.device.manager.RemoteDeviceUnbind.Response) HsviewSessionClient.getInstance().request(remoteDeviceUnbind2, setMode);
        // Only a null response is an error. A response whose data is null still returns true.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getStringPairAlt(String deviceId, String channelId, int mSetIndex) throws BusinessException {
        VideoDirectionGet videoDirectionGet = new VideoDirectionGet();
        videoDirectionGet.data.deviceId = deviceId;
        videoDirectionGet.data.channelId = channelId;
        VideoDirectionGet.Response response = (VideoDirectionGet.Response) HsviewSessionClient.getInstance().request(videoDirectionGet, mSetIndex);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return response.data.direction;
    }

    @Override
    public boolean isStringTripleSetThree(String deviceId, String channelId, String direction, int operateType) throws BusinessException {
        VideoDirectionSet request = new VideoDirectionSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.direction = direction;
        VideoDirectionSet.Response response = (VideoDirectionSet.Response) HsviewSessionClient.getInstance().request(request, operateType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public DeviceShareInfo getSharedDeviceAlt(String deviceId, String channelId, int i) throws BusinessException {
        DeviceShareGetPlus deviceShareGetPlus = new DeviceShareGetPlus();
        deviceShareGetPlus.data.channelId = channelId;
        deviceShareGetPlus.data.deviceId = deviceId;
        DeviceShareGetPlus.Response response = (DeviceShareGetPlus.Response) HsviewSessionClient.getInstance().request(deviceShareGetPlus, i);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceShareInfo(response.data);
    }

    @Override
    public DeviceShareInfo getSharedDevice(String deviceId, String apId, int i) throws BusinessException {
        ApSharedListGet apSharedListGet = new ApSharedListGet();
        apSharedListGet.data.apId = apId;
        apSharedListGet.data.deviceId = deviceId;
        ApSharedListGet.Response response = (ApSharedListGet.Response) HsviewSessionClient.getInstance().request(apSharedListGet, i);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceShareInfo(response.data);
    }

    @Override
    public boolean checkDeviceFlag(String deviceId, String apId, int channelIndex) throws BusinessException {
        ApBeSharedDel apBeSharedDel = new ApBeSharedDel();
        apBeSharedDel.data.apId = apId;
        apBeSharedDel.data.deviceId = deviceId;
        ApBeSharedDel.Response response = (ApBeSharedDel.Response) HsviewSessionClient.getInstance().request(apBeSharedDel, channelIndex);
        if (response == null) {
            throw new BusinessException(9);
        }
        // ApBeSharedDel has already thrown on a null response, so this always returns true. A
        // response with null data still counts as success.
        return response != null;
    }

    /**
     * Sends the given slices as the alarm plan rules of a single channel.
     */
    @Override
    public boolean enableTimeSlices(String cameraId, String channelId, List<TimeSlice> alfaTimeSlices, int i) throws BusinessException {
        AlarmPlanSet request = new AlarmPlanSet();
        request.data.deviceId = cameraId;
        List<AlarmPlanSet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        AlarmPlanSet.RequestData.Content.ChannelsElement channelsElement = new AlarmPlanSet.RequestData.Content.ChannelsElement();
        List<AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement> rules = new ArrayList<>();
        // Slices are sent in list order. An empty list sends the channel with no rules.
        for (TimeSlice alfaTimeSlice : alfaTimeSlices) {
            AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement rulesElement = new AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rulesElement.period = alfaTimeSlice.getPeriod();
            rulesElement.beginTime = alfaTimeSlice.getBeginTime();
            rulesElement.endTime = alfaTimeSlice.getEndTime();
            rules.add(rulesElement);
        }
        // Integer.valueOf throws NumberFormatException for a null or non-numeric channelId, before
        // any request is sent. Example: "3" becomes 3.
        channelsElement.channelId = Integer.valueOf(channelId);
        channelsElement.rules = rules;
        channels.add(channelsElement);
        request.data.content.channels = channels;
        AlarmPlanSet.Response response = (AlarmPlanSet.Response) HsviewSessionClient.getInstance().request(request, i);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public ResponseMapInfo getResponseMap(String device, int ipcEncryWorkMode) throws BusinessException {
        SearchLightWorkModeGet searchLightWorkModeGetIpc = new SearchLightWorkModeGet();
        searchLightWorkModeGetIpc.data.deviceId = device;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) HsviewSessionClient.getInstance().request(searchLightWorkModeGetIpc, ipcEncryWorkMode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toResponseMapInfo(response.data);
    }

    @Override
    public boolean isStringIntEnabled(String deviceId, int chain, int ch) throws BusinessException {
        SearchLightWorkModeSet searchLightWorkModeSetIpc = new SearchLightWorkModeSet();
        searchLightWorkModeSetIpc.data.deviceId = deviceId;
        // The int is sent as its decimal string in content.index, e.g. 1 becomes "1".
        searchLightWorkModeSetIpc.data.content.index = String.valueOf(chain);
        SearchLightWorkModeSet.Response response = (SearchLightWorkModeSet.Response) HsviewSessionClient.getInstance().request(searchLightWorkModeSetIpc, ch);
        // Only a null response is an error. A response whose data is null still returns true.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public ResponseMapInfo getResponseMapAlt(String target, int C) throws BusinessException {
        LightTimeGet lightTimeGetIpc = new LightTimeGet();
        lightTimeGetIpc.data.deviceId = target;
        LightTimeGet.Response response = (LightTimeGet.Response) HsviewSessionClient.getInstance().request(lightTimeGetIpc, C);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toResponseMapInfo(response.data);
    }

    @Override
    public boolean isIntEnabled(String devId, int chn, int cId) throws BusinessException {
        LightTimeSet lightTimeSetIpc = new LightTimeSet();
        lightTimeSetIpc.data.deviceId = devId;
        // The int is sent as its decimal string in content.index, e.g. 1 becomes "1".
        lightTimeSetIpc.data.content.index = String.valueOf(chn);
        LightTimeSet.Response response = (LightTimeSet.Response) HsviewSessionClient.getInstance().request(lightTimeSetIpc, cId);
        // Only a null response is an error. A response whose data is null still returns true.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean hasStringQuad(String validCode, String deviceId, String mac, String sensorType, int E) throws BusinessException {
        UserDeviceCancel userDeviceCancel = new UserDeviceCancel();
        userDeviceCancel.data.validCode = validCode;
        userDeviceCancel.data.deviceId = deviceId;
        // Cancelling always asks for both cloud records and cloud alarms to be deleted. No retain
        // choice is offered on this path.
        userDeviceCancel.data.deleteCloudRecords = "delete";
        userDeviceCancel.data.deleteCloudAlarms = "delete";
        UserDeviceCancel.Response response = (UserDeviceCancel.Response) HsviewSessionClient.getInstance().request(userDeviceCancel, E);
        // Only a null response is an error. A response whose data is null still returns true.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime, int requestID) throws BusinessException {
        SirenLightsStatusQuery sirenLightsStatusQueryIpc = new SirenLightsStatusQuery();
        sirenLightsStatusQueryIpc.data.deviceId = deviceId;
        sirenLightsStatusQueryIpc.data.content.clientLocalTime = clientLocalTime;
        SirenLightsStatusQuery.Response response = (SirenLightsStatusQuery.Response) HsviewSessionClient.getInstance().request(sirenLightsStatusQueryIpc, requestID);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        // The device's local time string is parsed by DateUtils, not copied as is.
        soundCameraStatusInfo.setClientLocalTime(DateUtils.parseLocalTime(response.data.clientLocalTime));
        // The light flags count as on only for the exact lowercase "on". Null or any other value
        // reads as off.
        soundCameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));//白光灯状态
        soundCameraStatusInfo.setSearchLightOn("on".equals(response.data.searchLight));//照明灯状态
        return soundCameraStatusInfo;
    }

    @Override
    public ExtraInfo getDeviceDetail(String deviceId, int chnId) throws BusinessException {
        TimeZoneQueryByDay timeZoneQueryByDay = new TimeZoneQueryByDay();
        timeZoneQueryByDay.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = (TimeZoneQueryByDay.Response) HsviewSessionClient.getInstance().request(timeZoneQueryByDay, chnId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toExtraInfo(response.data);
    }

    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType gif, int number, int mSetIndex) throws BusinessException {
        GetFileToken getFileToken = new GetFileToken();
        // The enum constant's name is sent as the business type, so renaming an UploadType
        // constant changes the request.
        getFileToken.data.businessType = gif.name();
        getFileToken.data.number = number;
        GetFileToken.Response response = (GetFileToken.Response) HsviewSessionClient.getInstance().request(getFileToken, mSetIndex);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The response data is mapped to UploadInfo by ResponseConverter.convertViaJson with a
        // Gson TypeToken. The cast relies on that target type.
        return (UploadInfo) ResponseConverter.convertViaJson(response.data, new TypeToken<UploadInfo>(){}.getType());
    }

    @Override
    public int queryDeviceCount(String deviceId, String accessoryId, int index) throws BusinessException {
        TransferGetApEelectric request = new TransferGetApEelectric();
        request.data.deviceId = deviceId;
        request.data.accessoryId = accessoryId;
        TransferGetApEelectric.Response response = (TransferGetApEelectric.Response) HsviewSessionClient.getInstance().request(request, index);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The electric value is returned as the response holds it, with no range check.
        return response.data.electric;
    }

    @Override
    public SparseArray<List<TimeSlice>> getTimeSlicesByChannel(String deviceId, String channelId, int setMode) throws BusinessException {
        LocalRecordPlanGet localRecordPlanGet = new LocalRecordPlanGet();
        localRecordPlanGet.data.deviceId = deviceId;
        List<Integer> channels = new ArrayList<>();
        // The request names exactly one channel. A non-numeric channelId throws
        // NumberFormatException here.
        channels.add(Integer.valueOf(channelId));
        localRecordPlanGet.data.content.channels = channels;
        LocalRecordPlanGet.Response response = (LocalRecordPlanGet.Response) HsviewSessionClient.getInstance().request(localRecordPlanGet, setMode);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return ResponseConverter.toSparseTimeSlices(response);
    }

    /**
     * Sends the given slices as the local record plan rules of a single channel.
     */
    @Override
    public boolean removeTimeSlices(String deviceId, String channelId, List<TimeSlice> mTimeSlices, int setMode) throws BusinessException {
        LocalRecordPlanSet localRecordPlanSet = new LocalRecordPlanSet();
        localRecordPlanSet.data.deviceId = deviceId;
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        LocalRecordPlanSet.RequestData.Content.ChannelsElement channelsElement = new LocalRecordPlanSet.RequestData.Content.ChannelsElement();
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement> rules = new ArrayList<>();
        // Slices are sent in list order. An empty list sends the channel with no rules.
        for (TimeSlice timeSlice : mTimeSlices) {
            LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement rulesElement = new LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rulesElement.period = timeSlice.getPeriod();
            rulesElement.beginTime = timeSlice.getBeginTime();
            rulesElement.endTime = timeSlice.getEndTime();
            rules.add(rulesElement);
        }
        // Same parsing as the alarm plan: a non-numeric channelId fails here, before the request
        // goes out.
        channelsElement.channelId = Integer.valueOf(channelId);
        channelsElement.rules = rules;
        channels.add(channelsElement);
        localRecordPlanSet.data.content.channels = channels;
        LocalRecordPlanSet.Response response = (LocalRecordPlanSet.Response) HsviewSessionClient.getInstance().request(localRecordPlanSet, setMode);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    /**
     * Converts the accessory's key list into ApKeyInfo objects.
     */
    @Override
    public List<ApKeyInfo> listApKeys(String deviceId, String accessoryId, int i) throws BusinessException {
        TransferGetApKeys transferGetApKeys = new TransferGetApKeys();
        transferGetApKeys.data.deviceId = deviceId;
        transferGetApKeys.data.accessoryId = accessoryId;
        TransferGetApKeys.Response response = (TransferGetApKeys.Response) HsviewSessionClient.getInstance().request(transferGetApKeys, i);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<TransferGetApKeys.ResponseData.KeysElement> responseKeyList = response.data.keys;

        List<ApKeyInfo> apKeyInfoList = new ArrayList<>();
        // One ApKeyInfo is built per key, in the order the response lists them.
        for (TransferGetApKeys.ResponseData.KeysElement element : responseKeyList) {
            ApKeyInfo apKeyInfo = new ApKeyInfo();
            apKeyInfo.setKeyId(element.keyId);

            apKeyInfo.setName(element.name);

            // Type names match the enum names case-insensitively. A type matching none of the
            // three leaves the key's type unset, but the key is still added to the result.
            if (DHDevice.KeyType.password.name().equalsIgnoreCase(element.type))
                apKeyInfo.setType(DHDevice.KeyType.password);
            else if (DHDevice.KeyType.card.name().equalsIgnoreCase(element.type))
                apKeyInfo.setType(DHDevice.KeyType.card);
            else if (DHDevice.KeyType.fingerPrint.name().equalsIgnoreCase(element.type))
                apKeyInfo.setType(DHDevice.KeyType.fingerPrint);

            apKeyInfoList.add(apKeyInfo);
        }

        return apKeyInfoList;
    }

    @Override
    public String getDeviceString(String deviceId, int c) throws BusinessException {
        AlarmSoundGet alarmSoundGetIpc = new AlarmSoundGet();
        alarmSoundGetIpc.data.deviceId = deviceId;
        AlarmSoundGet.Response response = (AlarmSoundGet.Response) HsviewSessionClient.getInstance().request(alarmSoundGetIpc, c);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    @Override
    public boolean isGuardEnabled(String deviceId, String sound, int d) throws BusinessException {
        AlarmSoundSet alarmSoundSetIpc = new AlarmSoundSet();
        alarmSoundSetIpc.data.deviceId = deviceId;
        alarmSoundSetIpc.data.content.sound = sound;
        AlarmSoundSet.Response response = (AlarmSoundSet.Response) HsviewSessionClient.getInstance().request(alarmSoundSetIpc, d);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getDeviceName(String deviceId, int prod) throws BusinessException {
        GetApAlarmSound getApAlarmSound = new GetApAlarmSound();
        getApAlarmSound.data.deviceId = deviceId;
        GetApAlarmSound.Response response = (GetApAlarmSound.Response) HsviewSessionClient.getInstance().request(getApAlarmSound, prod);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    @Override
    public boolean isChannelEnabled(String deviceId, String sound, int what) throws BusinessException {
        SetApAlarmSound setApAlarmSound = new SetApAlarmSound();
        setApAlarmSound.data.deviceId = deviceId;
        setApAlarmSound.data.sound = sound;
        SetApAlarmSound.Response response = (SetApAlarmSound.Response) HsviewSessionClient.getInstance().request(setApAlarmSound, what);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public SparseBooleanArray getSignalMap(String deviceId, List<Integer> channels, int i) throws BusinessException {
        AlarmInAbilityGet alarmInAbilityGet = new AlarmInAbilityGet();
        alarmInAbilityGet.data.deviceId = deviceId;
        alarmInAbilityGet.data.content.channels = channels;
        AlarmInAbilityGet.Response response = (AlarmInAbilityGet.Response) HsviewSessionClient.getInstance().request(alarmInAbilityGet, i);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return ResponseConverter.toAlarmInAbilities(response.data);
    }

    @Override
    public boolean setBooleanOption(String deviceId, int channelId, boolean enable, int position) throws BusinessException {
        AlarmInAbilitySet request = new AlarmInAbilitySet();
        request.data.deviceId = deviceId;
        List<AlarmInAbilitySet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        // One channel element per call. Here channelId goes out as an int, not as a string.
        AlarmInAbilitySet.RequestData.Content.ChannelsElement element = new AlarmInAbilitySet.RequestData.Content.ChannelsElement();
        element.channelId = channelId;
        // The flag is sent as text: true becomes "on", false becomes "off".
        element.enable = enable ? "on" : "off";
        channels.add(element);
        request.data.content.channels = channels;
        AlarmInAbilitySet.Response response = (AlarmInAbilitySet.Response) HsviewSessionClient.getInstance().request(request, position);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }
}
