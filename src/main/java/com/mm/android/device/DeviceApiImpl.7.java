package com.mm.android.device;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hsview.client.api.ai.face.UserPermissionGet;
import com.hsview.client.api.device.doorbell.LinkageByBellIdGet;
import com.hsview.client.api.device.time.TimeZoneConfigByWeek;
import com.hsview.client.api.share.device.ShareDeviceAdd;
import com.hsview.client.api.share.device.ShareDeviceDelete;
import com.hsview.client.api.transfer.alarmdevice.AccessorySignalGet;
import com.hsview.client.api.transfer.alarmdevice.DepartDefenceStateGet;
import com.hsview.client.api.transfer.alarmdevice.DoorsensorStateGet;
import com.hsview.client.api.transfer.device.AddSound;
import com.hsview.client.api.transfer.device.AlarmContinueTimeGet;
import com.hsview.client.api.transfer.device.AlarmContinueTimeSet;
import com.hsview.client.api.transfer.device.BellSoundQuery;
import com.hsview.client.api.transfer.device.DefenceDelayTimeGet;
import com.hsview.client.api.transfer.device.DefenceDelayTimeSet;
import com.hsview.client.api.transfer.device.DefenceSceneModeInfoGet;
import com.hsview.client.api.transfer.device.DefenceSceneModeInfoSet;
import com.hsview.client.api.transfer.device.DefenceSceneModeSet;
import com.hsview.client.api.transfer.device.DeleteSound;
import com.hsview.client.api.transfer.device.RestartDevice;
import com.hsview.client.api.transfer.device.SIMContactGet;
import com.hsview.client.api.transfer.device.SIMContactSet;
import com.hsview.client.api.transfer.device.SIMInfoGet;
import com.hsview.client.api.transfer.device.SIMInfoSet;
import com.hsview.client.api.transfer.device.TimeFormatGet;
import com.hsview.client.api.transfer.device.TimeFormatSet;
import com.hsview.client.api.transfer.doorbell.BellMusicConfig;
import com.hsview.client.api.transfer.doorbell.CallVolumeSizeConfig;
import com.hsview.client.api.transfer.doorbell.CallVolumeSizeQuery;
import com.hsview.client.api.transfer.doorbell.SoundVolumeSizeConfig;
import com.hsview.client.api.transfer.doorbell.SoundVolumeSizeQuery;
import com.hsview.client.api.transfer.media.CruiseQuery;
import com.hsview.client.api.transfer.record.LocalRecordParamGet;
import com.hsview.client.api.transfer.record.LocalRecordParamSet;
import com.hsview.client.api.transfer.wifi.WifiCheckAddrGet;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.api.DeviceApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method follows one pattern: build a single request object, send it through the shared
 * HsviewSessionClient instance with the caller's tag, and throw BusinessException(9) when the
 * reply is null or carries no data. The boolean setters therefore never return false. A failure
 * always arrives as an exception.
 */
public class DeviceApiImpl implements DeviceApi {
	@Override
	public List<String> getLinkedDoorNames(String bellId, int tag) throws BusinessException {
		LinkageByBellIdGet request = new LinkageByBellIdGet();
		request.data.bellId = bellId;
        // The tag is handed to the session client unchanged. It is not used anywhere else in this
        // class.
        LinkageByBellIdGet.Response response = (LinkageByBellIdGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        List<String> behind = new ArrayList<>();
        // A missing door list gives an empty result rather than an error. Names are returned in
        // the order the reply lists them.
        if(response.data.infos != null) {
        	for(LinkageByBellIdGet.ResponseData.InfosElement elem : response.data.infos){
        		behind.add(elem.doorName);
        	}
        }
        return behind;
	}
	
	@Override
	public String addDeviceShare(String devId, String linkId, List<ShareInfo> infoList, int tag) throws BusinessException{
		ShareDeviceAdd request = new ShareDeviceAdd();
		request.data.deviceId = devId;
		// channelId is set only for a non-empty linkId. An empty string is treated like null and
		// leaves the field at its request default.
		if(!TextUtils.isEmpty(linkId)) {
			request.data.channelId = linkId;
		}
		// A null or empty list leaves shareInfos unset rather than sending an empty array.
		if(infoList != null && !(infoList.isEmpty())) {
			List<ShareDeviceAdd.RequestData.ShareInfosElement> infos = new ArrayList<>();
			for(ShareInfo elem : infoList) {
				ShareDeviceAdd.RequestData.ShareInfosElement info = new ShareDeviceAdd.RequestData.ShareInfosElement();
				info.account = elem.getAccount();
				info.accountType = elem.getAccountType();
				info.functions = elem.getFunctions();
				infos.add(info);
			}
			request.data.shareInfos = infos;
		}
		ShareDeviceAdd.Response response = (ShareDeviceAdd.Response) HsviewSessionClient.getInstance().request(request, tag);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return response.data.userId;
	}
	
	@Override
	public boolean deleteDeviceShare(String devId, String linkId, List<ShareInfo> infoList, int tag) throws BusinessException{
		ShareDeviceDelete request = new ShareDeviceDelete();
		request.data.deviceId = devId;
		// The same rule as addDeviceShare applies: an empty linkId means no channelId is sent.
		if(!TextUtils.isEmpty(linkId)) {
			request.data.channelId = linkId;
		}
		// A null or empty list leaves shareInfos unset.
		if(infoList != null && !(infoList.isEmpty())) {
			List<ShareDeviceDelete.RequestData.ShareInfosElement> sites = new ArrayList<>();
			for(ShareInfo elem : infoList) {
				ShareDeviceDelete.RequestData.ShareInfosElement info = new ShareDeviceDelete.RequestData.ShareInfosElement();
				info.account = elem.getAccount();
				info.accountType = elem.getAccountType();
				info.functions = elem.getFunctions();
				sites.add(info);
			}
			request.data.shareInfos = sites;
		}
		ShareDeviceDelete.Response response = (ShareDeviceDelete.Response) HsviewSessionClient.getInstance().request(request, tag);
		// Only a null response fails here. A response whose data is null still counts as a
		// successful delete. This differs from addDeviceShare, which also rejects null data.
		if(response == null) {
			throw new BusinessException(9);
		}
		return true;
	}
	
	@Override
	public boolean setTimeZoneConfig(String devId, String zone, String timezone, String sDst, String eDst, String dstOffset,int tag) throws BusinessException{
		TimeZoneConfigByWeek request = new TimeZoneConfigByWeek();
		request.data.deviceId = devId;
		request.data.areaIndex = zone;
		request.data.timeZone = timezone;
		request.data.beginSunTime = sDst;
		request.data.endSunTime = eDst;
		// An empty or null offset is left out of the request. The DST begin and end times are
		// always sent, even when null.
		if(!TextUtils.isEmpty(dstOffset)) {
			request.data.offset = dstOffset;
		}
		TimeZoneConfigByWeek.Response response = (TimeZoneConfigByWeek.Response) HsviewSessionClient.getInstance().request(request, tag);
		if(response == null) {
			throw new BusinessException(9);
		}
		return true;
	}
	
	@Override
	public String getTimeFormat(String devId, int tag) throws BusinessException {
		TimeFormatGet request = new TimeFormatGet();
		request.data.deviceId = devId;
		TimeFormatGet.Response response = (TimeFormatGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.format;
	}
	
	@Override
	public boolean setTimeFormat(String devId, String format, int tag) throws BusinessException {
		TimeFormatSet request = new TimeFormatSet();
		request.data.deviceId = devId;
		// The format goes inside data.content, while the device id sits directly on data.
		request.data.content.format = format;
        TimeFormatSet.Response response = (TimeFormatSet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public List<SignalStrengthInfo> getAccessorySignals(String devId, List<String> accessoryIdCollection, int tag) throws BusinessException {
		AccessorySignalGet request = new AccessorySignalGet();
		request.data.deviceId = devId;
		request.data.content.accessoryId = accessoryIdCollection;
		AccessorySignalGet.Response response = (AccessorySignalGet.Response) HsviewSessionClient.getInstance().request(request, tag);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}else {
			List<SignalStrengthInfo> signalInfoList = new ArrayList<SignalStrengthInfo>();
			List<AccessorySignalGet.ResponseData.SignalElement> list = response.data.signal;
			// Result order matches the order of the signal entries in the reply. Each entry
			// carries only its accessory id and intensity.
			for (AccessorySignalGet.ResponseData.SignalElement signalInfoE : list) {
				SignalStrengthInfo signalStrengthInfo = new SignalStrengthInfo();
				signalStrengthInfo.setAccessoryId(signalInfoE.accessoryId);
				signalStrengthInfo.setIntensity(signalInfoE.intensity);
				signalInfoList.add(signalStrengthInfo);
			}
			return signalInfoList;
		}
	}

	@Override
	public String getDepartDefenceState(String devId, String accessoryId, int tag) throws BusinessException {
		DepartDefenceStateGet request = new DepartDefenceStateGet();
		request.data.deviceId = devId;
		request.data.accessoryId = accessoryId;
		DepartDefenceStateGet.Response response = (DepartDefenceStateGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.type;
	}

	@Override
	public String getDoorSensorState(String devId, String accessoryId, int tag) throws BusinessException {
		DoorsensorStateGet request = new DoorsensorStateGet();
		request.data.accessoryId = accessoryId;
		request.data.deviceId = devId;
		DoorsensorStateGet.Response response = (DoorsensorStateGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.type;
	}
	
	/*****************安防，情景模式设置**********************************************/

	@Override
	public List<String> getDefenceSceneModeInfo(String devId, String areaId, int tag) throws BusinessException {
		DefenceSceneModeInfoGet request = new DefenceSceneModeInfoGet();
		request.data.deviceId = devId;
		request.data.content.type = areaId;
		DefenceSceneModeInfoGet.Response response = (DefenceSceneModeInfoGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
		// The anonymous TypeToken subclass keeps the List<String> element type at runtime. A plain
		// List.class would lose it to erasure.
		Type listType = new TypeToken<List<String>>() {}.getType();
        // The cast is unchecked. It holds only because the converter is given listType above.
        List<String> inputList = (List<String>) ResponseConverter.convertViaJson(response.data.list, listType);
        return inputList;
	}

	@Override
	public boolean setDefenceSceneModeInfo(String devId, String areaId, List<String> infoList, int tag) throws BusinessException {
		DefenceSceneModeInfoSet request = new DefenceSceneModeInfoSet();
		request.data.deviceId = devId;
		request.data.content.type = areaId;
		request.data.content.list = infoList;
		DefenceSceneModeInfoSet.Response response = (DefenceSceneModeInfoSet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public String setDefenceSceneMode(String devId, String areaId, int tag) throws BusinessException {
		DefenceSceneModeSet request = new DefenceSceneModeSet();
		request.data.deviceId = devId;
		request.data.content.type = areaId;
		DefenceSceneModeSet.Response response = (DefenceSceneModeSet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        // The set call returns the reply's time field, not a boolean.
        return response.data.time;
	}
	
	/*****************SIM卡**********************************************/
	
	@Override
	public List<String> getSimContacts(String devId, int tag) throws BusinessException  {
		SIMContactGet request = new SIMContactGet();
		request.data.deviceId = devId;
		SIMContactGet.Response response = (SIMContactGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        List<String> destInfo = new ArrayList<>();
        // The eight-slot padding below applies only when the device reports no contacts. A device
        // with three contacts returns a list of exactly three.
        for(SIMContactGet.ResponseData.DetailsElement det : response.data.details){
        	destInfo.add(det.phone);
        }
        
        // no contacts on the device: hand back 8 empty slots
        if (destInfo.size() == 0){
        	for(int i=0;i<8;i++){
        		destInfo.add("");
        	}
        }
        return destInfo;
	}

	@Override
	public boolean setSimContacts(String devId, List<String> infoList, int tag) throws BusinessException {
		SIMContactSet request = new SIMContactSet();
		request.data.deviceId = devId;
		List<SIMContactSet.RequestData.Content.DetailsElement> details = new ArrayList<>();
		// Each contact's index is its position in the list as a string. For example, three numbers
		// are sent with indexes "0", "1" and "2". Empty strings are sent as entries too, so the
		// eight blank slots from getSimContacts go back as eight empty phones. infoList must not
		// be null.
		for(int i=0;i<infoList.size();i++){
			SIMContactSet.RequestData.Content.DetailsElement elem = new SIMContactSet.RequestData.Content.DetailsElement();
			elem.index = "" + i;
			elem.phone = infoList.get(i);
			details.add(elem);
		}
		request.data.content.details = details;
		SIMContactSet.Response response = (SIMContactSet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public boolean setSimInfo(String devId, SIMInfo info, int tag) throws BusinessException {
		SIMInfoSet request = new SIMInfoSet();
		request.data.deviceId = devId;
		request.data.content.apn = info.getApn();
		request.data.content.authMode = info.getAuthMode();
		request.data.content.userName = info.getUserName();
		request.data.content.userPW = info.getUserPW();
		request.data.content.number = info.getNumber();
		SIMInfoSet.Response response = (SIMInfoSet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public SIMInfo getSimInfo(String devId, int tag) throws BusinessException {
		SIMInfoGet request = new SIMInfoGet();
		request.data.deviceId = devId;
		SIMInfoGet.Response response = (SIMInfoGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        SIMInfo info = new SIMInfo();
        info.setApn(response.data.apn);
        info.setAuthMode(response.data.authMode);
        info.setUserName(response.data.userName);
        info.setUserPW(response.data.userPW);
        info.setNumber(response.data.number);
        return info;
	}
	
	/*****************报警信息**********************************************/

	@Override
	public String getAlarmContinueTime(String devId, int tag) throws BusinessException {
		AlarmContinueTimeGet request = new AlarmContinueTimeGet();
		request.data.deviceId = devId;
		AlarmContinueTimeGet.Response response = (AlarmContinueTimeGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.time;
	}

	@Override
	public boolean setAlarmContinueTime(String devId, String time, int tag) throws BusinessException {
		AlarmContinueTimeSet request = new AlarmContinueTimeSet();
		request.data.deviceId = devId;
		request.data.content.time = time;
		AlarmContinueTimeSet.Response response = (AlarmContinueTimeSet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public String getDefenceDelayTime(String devId, int tag) throws BusinessException {
		DefenceDelayTimeGet request = new DefenceDelayTimeGet();
		request.data.deviceId = devId;
		DefenceDelayTimeGet.Response response = (DefenceDelayTimeGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.time;
	}

	@Override
	public boolean setDefenceDelayTime(String devId, String time, int tag) throws BusinessException {
		DefenceDelayTimeSet request = new DefenceDelayTimeSet();
		request.data.deviceId = devId;
		request.data.content.time = time;
		DefenceDelayTimeSet.Response response = (DefenceDelayTimeSet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public boolean getUserPermission(int tag) throws BusinessException {
		UserPermissionGet request = new UserPermissionGet();
		UserPermissionGet.Response response = (UserPermissionGet.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        // Only the exact lowercase string "true" grants permission. TextUtils.equals returns false
        // for a null result, and also for "TRUE" or "1".
        return TextUtils.equals(response.data.result, "true");
	}
	
	@Override
	public boolean restartDevice(String devId, int tag) throws BusinessException {
		RestartDevice request = new RestartDevice();
		request.data.deviceId = devId;
		RestartDevice.Response response = (RestartDevice.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/*****************铃声设置**********************************************/

	@Override
	public int getSoundVolume(String devId, DHDevice.SoundVolumeType volumeType, int tag) throws BusinessException {
		SoundVolumeSizeQuery request = new SoundVolumeSizeQuery();
		request.data.deviceId = devId;
		// The enum constant's name is sent as the type string. Renaming a SoundVolumeType constant
		// changes what the device receives.
		request.data.content.type = volumeType.name();
		SoundVolumeSizeQuery.Response response = (SoundVolumeSizeQuery.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        // A value that cannot be parsed surfaces as the same BusinessException(9) as a missing
        // reply. Examples are null, "" or "50%". Callers cannot tell the two cases apart.
        try {
        	return Integer.parseInt(response.data.value);
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new BusinessException(9);
        }
	}

	@Override
	public boolean setSoundVolume(String devId, DHDevice.SoundVolumeType volumeType, String value, int tag) throws BusinessException {
		SoundVolumeSizeConfig request = new SoundVolumeSizeConfig();
		request.data.deviceId = devId;
		request.data.content.type = volumeType.name();
		request.data.content.value = value;
		SoundVolumeSizeConfig.Response response = (SoundVolumeSizeConfig.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public int getCallVolume(String devId, int tag) throws BusinessException {
		CallVolumeSizeQuery request = new CallVolumeSizeQuery();
		request.data.deviceId = devId;
		CallVolumeSizeQuery.Response response = (CallVolumeSizeQuery.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        // percent is returned as received. This call does not check its range.
        return response.data.percent;
	}

	@Override
	public boolean setCallVolume(String devId, int percent, int tag) throws BusinessException {
		CallVolumeSizeConfig request = new CallVolumeSizeConfig();
		request.data.deviceId = devId;
		// percent is passed through unchecked.
		request.data.content.percent = percent;
		CallVolumeSizeConfig.Response response = (CallVolumeSizeConfig.Response) HsviewSessionClient.getInstance().request(request, tag);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}
	
	@Override
	public boolean setLocalRecordStreamType(String devId, String channelId, String streamType, int tag) throws BusinessException {
		LocalRecordParamSet request = new LocalRecordParamSet();
		request.data.deviceId = devId;
		LocalRecordParamSet.RequestData.Content.ChannelsElement elem = new LocalRecordParamSet.RequestData.Content.ChannelsElement();
		// channelId must be a decimal integer string such as "0" or "3". Integer.valueOf throws
		// NumberFormatException for null or non-numeric input, and that exception is not wrapped
		// in BusinessException.
		elem.channelId = Integer.valueOf(channelId);
		elem.streamType = streamType;
		// One channel element is appended to the request's channel list, so exactly one channel is
		// configured per call.
		request.data.content.channels.add(elem);	
		LocalRecordParamSet.Response response = (LocalRecordParamSet.Response) HsviewSessionClient.getInstance().request(request, tag);
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}
	
	@Override
	public String getLocalRecordStreamType(String devId, String channelId, int tag) throws BusinessException{
		LocalRecordParamGet request = new LocalRecordParamGet();
		request.data.deviceId = devId;
		// Exactly one channel is requested, so the first entry of the reply is taken as the answer
		// for it.
		request.data.content.channels.add(Integer.valueOf(channelId));
		LocalRecordParamGet.Response response = (LocalRecordParamGet.Response) HsviewSessionClient.getInstance().request(request, tag);
		// An empty channel list is treated the same as a missing reply. This keeps the get(0)
		// below from throwing IndexOutOfBoundsException.
		if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
			throw new BusinessException(9);
		}
		return response.data.channels.get(0).streamType;
	}
	
	@Override
	public String getWifiCheckAddress(int tag) throws BusinessException {
		WifiCheckAddrGet request = new WifiCheckAddrGet();
		WifiCheckAddrGet.Response response = (WifiCheckAddrGet.Response) HsviewSessionClient.getInstance().request(request, tag);
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		}
		// The address is returned as received and may be null if the reply omits it.
		return response.data.addr;
	}
	
	/*****************繁星铃声设置**********************************************/

	@Override
	public boolean addRingtone(String devId, String channelId, UploadRingRequest request, int tag) throws BusinessException {
		AddSound reqModel = new AddSound();
		reqModel.data.deviceId = devId;
		reqModel.data.content.name = request.getName();
		reqModel.data.content.type = request.getRingType();
		reqModel.data.content.url = request.getUrl();
		// The relate type is sent by enum constant name, as the volume type is.
		reqModel.data.content.relateType = request.getRelateType().name();
		// With a non-empty channelId, sn is filled with the device id and chan with the channel.
		// This targets one channel. With a null or empty channelId, both fields keep their request
		// defaults.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		AddSound.Response response = (AddSound.Response) HsviewSessionClient.getInstance().request(reqModel, tag);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public boolean deleteRingtone(DHDevice.RelateType relType, String devId, String channelId, int index, int tag) throws BusinessException {
		DeleteSound reqModel = new DeleteSound();
		reqModel.data.deviceId = devId;
		reqModel.data.content.index = index;
		// The relate type is sent by enum constant name, as the volume type is.
		reqModel.data.content.relateType = relType.name();
		// The same channel targeting rule as addRingtone applies here.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		DeleteSound.Response response = (DeleteSound.Response) HsviewSessionClient.getInstance().request(reqModel, tag);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public RingstoneConfig getRingtoneConfig(String devId, String channelId, String relateType, int tag) throws BusinessException {
		BellSoundQuery reqModel = new BellSoundQuery();
		reqModel.data.deviceId = devId;
		reqModel.data.content.relateType = relateType;
		// The same channel targeting rule as addRingtone applies here.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		BellSoundQuery.Response response = (BellSoundQuery.Response) HsviewSessionClient.getInstance().request(reqModel, tag);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		// The whole response data object, not one field of it, is mapped onto RingstoneConfig
		// through a JSON round trip. Only fields whose names match survive.
		Type listType = new TypeToken<RingstoneConfig>() {}.getType();
		RingstoneConfig config = (RingstoneConfig) ResponseConverter.convertViaJson(response.data, listType);
		return config;
	}

	@Override
	public boolean setRingtone(String devId, String channelId, int ringtoneIndex, String relateType, int tag)
			throws BusinessException {
		BellMusicConfig reqModel = new BellMusicConfig();
		reqModel.data.deviceId = devId;
		reqModel.data.content.index = ringtoneIndex;
		reqModel.data.content.relateType = relateType;
		// The same channel targeting rule as addRingtone applies here.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		BellMusicConfig.Response response = (BellMusicConfig.Response) HsviewSessionClient.getInstance().request(reqModel, tag);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public List<CruiseConfig> getCruiseConfigs(String deviceId, String channelId, int tag) throws BusinessException {
		CruiseQuery request = new CruiseQuery();
		request.data.deviceId = deviceId;
		// This has the same precondition as the local record calls. A non-numeric channelId throws
		// NumberFormatException before any request is sent.
		request.data.content.channels.add(Integer.valueOf(channelId));
		CruiseQuery.Response response = (CruiseQuery.Response) HsviewSessionClient.getInstance().request(request, tag);
		// Only a null channel list fails here. An empty list is passed on to the converter
		// unchanged.
		if (response == null || response.data == null || response.data.channels == null) {
			throw new BusinessException(9);
		}
		return ResponseConverter.toCruiseConfigs(response.data.channels);
	}

	@Override
	public boolean setCruiseConfigs(String deviceId, String channelId, List<CruiseConfig> cruiseConfigs, int tag)
			throws BusinessException {
		// This type is written out in full because the imported entity class CruiseConfig has the
		// same simple name. An import would clash with it.
		com.hsview.client.api.transfer.media.CruiseConfig request = new com.hsview.client.api.transfer.media.CruiseConfig();
		request.data.deviceId = deviceId;
		// The converter pairs the single channelId with the given configs to build the channel
		// elements.
		request.data.content.channels = ResponseConverter.toCruiseRequestElements(channelId, cruiseConfigs);
		com.hsview.client.api.transfer.media.CruiseConfig.Response response = (com.hsview.client.api.transfer.media.CruiseConfig.Response) HsviewSessionClient.getInstance().request(request, tag);
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}
}
