package com.mm.android.device;
import android.text.TextUtils;
import com.hsview.client.api.cloud.message.GetCallRecordList;
import com.hsview.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.hsview.client.api.cloud.message.GetOpenDoorRecord;
import com.hsview.client.api.common.service.GetServerConfig;
import com.hsview.client.api.common.validcode.CheckImageValidCode;
import com.hsview.client.api.common.validcode.CheckValidCode;
import com.hsview.client.api.common.validcode.GetImageValidCode;
import com.hsview.client.api.common.validcode.GetValidCode;
import com.hsview.client.api.things.control.CallDevAction;
import com.hsview.client.api.things.control.DeleteDevKeys;
import com.hsview.client.api.things.control.GetDevKeys;
import com.hsview.client.api.things.control.GetDevStayTime;
import com.hsview.client.api.things.control.GetDeviceElectric;
import com.hsview.client.api.things.control.GetGear;
import com.hsview.client.api.things.control.GetSecretKeyDetail;
import com.hsview.client.api.things.control.OpenDoor;
import com.hsview.client.api.things.control.QuerySiren;
import com.hsview.client.api.things.control.SetDevKeys;
import com.hsview.client.api.things.control.SetDevStayTime;
import com.hsview.client.api.things.control.SetGear;
import com.hsview.client.api.things.control.StartSiren;
import com.hsview.client.api.things.control.StopSiren;
import com.hsview.client.api.things.enable.TransferGetEnable;
import com.hsview.client.api.things.enable.TransferSetEnable;
import com.hsview.client.api.transfer.device.Wakeup;
import com.hsview.client.api.user.account.BindEmailOrPhone;
import com.hsview.client.api.user.account.ExchangeEmailOrPhone;
import com.hsview.client.api.user.account.ForgetPassword;
import com.hsview.client.api.user.account.GetToken;
import com.hsview.client.api.user.account.Login;
import com.hsview.client.api.user.account.Logout;
import com.hsview.client.api.user.account.ModifyPassword;
import com.hsview.client.api.user.account.Register;
import com.hsview.client.api.user.account.ThirdAccountAuth;
import com.hsview.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.hsview.client.api.user.account.UnbindEmailOrPhone;
import com.hsview.client.api.user.account.UnbindThirdAccount;
import com.hsview.client.api.user.info.GetUserInfo;
import com.hsview.client.api.user.info.ModifyUserCountry;
import com.hsview.client.api.user.info.ModifyUserNickname;
import com.hsview.client.api.user.info.UpdateUserIcon;
import com.mm.android.api.DeviceApi;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Account and device requests sent through the session client.
 */
public class DeviceApiImpl implements DeviceApi {
	
	/**
	 * Every method below follows the same pattern: fill one request, send it through the shared
	 * HsviewSessionClient with the caller's callerId, and turn a null response into
	 * BusinessException(9). Methods that only return true check the response alone, and methods
	 * that convert data also require response.data.
	 */
	@Override
	public boolean setAccount(UniAccountUniversalInfo info, int callerId) throws BusinessException {
		
		BindEmailOrPhone request = new BindEmailOrPhone();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		
		
		BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public boolean setAccountPair(UniAccountUniversalInfo old, UniAccountUniversalInfo newone,
			int callerId) throws BusinessException {
		ExchangeEmailOrPhone request = new ExchangeEmailOrPhone();
		
		request.data.oldType = old.getAccountType().type;
		request.data.oldAccount = old.getAccount();
		// The old account's getValideCode() value is sent as accessToken, not as a valid code. The
		// caller must store the token in that slot for the exchange request.
		request.data.accessToken = old.getValideCode();
		request.data.newType = newone.getAccountType().type;
		request.data.newAccount = newone.getAccount();
		// For the new account, getValideCode() is sent as an actual valid code.
		request.data.newValidCode = newone.getValideCode();

		ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public boolean unbindAccount(UniAccountUniversalInfo info, int callerId) throws BusinessException {
		// Sends a ForgetPassword request that carries the account, valid code and new password
		// from info.
		ForgetPassword request = new ForgetPassword();

		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		request.data.password = info.getPassword();

		ForgetPassword.Response response = (ForgetPassword.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;

	}

	@Override
	public UniLoginInfo loginByLocation(double longitude, double latitude,
			int callerId) throws BusinessException {
		
		GetToken request = new GetToken();
		
		// Both values are assigned by field name. The parameters are declared longitude first, and
		// since both are double, swapped arguments would not be caught by the compiler.
		request.data.gpsInfo.latitude = latitude;
		request.data.gpsInfo.longitude = longitude;
		
		GetToken.Response response = (GetToken.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toLoginInfo(response);
	}

	@Override
	public UniUserInfo getUserInfo(int timeZone, int callerId) throws BusinessException {
		// Sends a Login request that carries only the time zone offset, and converts the reply
		// into user info.
		Login request = new Login();

		request.data.timezoneOffset = timeZone;

		Login.Response response = (Login.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toLoginUserInfo(response);
	}

	@Override
	public boolean enableString(String clientPushId, int callerId) throws BusinessException {
		// Sends a Logout request with the client push id.
		Logout request = new Logout();
		
		request.data.clientPushId = clientPushId;
		
		Logout.Response response = (Logout.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		// Unlike most methods here, a null Logout response gives false rather than an exception,
		// so the caller has to check the returned flag.
		if (response == null)
			return false;
		else
			return true;	}
	
	@Override
	public boolean isKeyStringPair(String oldP, String newP, int callerId)
			throws BusinessException {
		// Sends a ModifyPassword request with the old and new password as given.
		ModifyPassword request = new ModifyPassword();
		request.data.oldPassword = oldP;
		request.data.newPassword = newP;
		
		ModifyPassword.Response response = (ModifyPassword.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	}
	
	@Override
	public boolean setAccountField(UniAccountUniversalInfo info,
			String country, int callerId) throws BusinessException {
		// Sends a Register request. The country comes from the argument, while the area code comes
		// from info.
		Register request = new Register();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		request.data.password = info.getPassword();
		request.data.country = country;
		request.data.areaCode = info.getAreaCode();
		
		
		Register.Response response = (Register.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	

	}

	@Override
	public UniLoginInfo loginByThirdAccount(
			UniAccountUniversalInfo.ThirdAccountType type, String authCode, int callerId) throws BusinessException {
		ThirdAccountAuth request = new ThirdAccountAuth();
		
		request.data.type = type.type;
		request.data.authCode = authCode;
		
		
		ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toThirdAccountLoginInfo(response);		
	}

	@Override
	public UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo info, int callerId) throws BusinessException {
		// Sends ThirdAccountBindEmailOrPhone and converts the reply into the bound user's info.
		ThirdAccountBindEmailOrPhone request = new ThirdAccountBindEmailOrPhone();

		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();

		ThirdAccountBindEmailOrPhone.Response response = (ThirdAccountBindEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toBoundUserInfo(response);
	}

	@Override
	public boolean checkAccount(UniAccountUniversalInfo info, int callerId) throws BusinessException {
		// Sends an UnbindEmailOrPhone request for the given account and valid code.
		UnbindEmailOrPhone request = new UnbindEmailOrPhone();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		
		
		UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	
	}

	@Override
	public List<ServerInfo> listServers(int callerId) throws BusinessException {
		GetServerConfig request = new GetServerConfig();
		request.data.type = "";
		GetServerConfig.Response response = (GetServerConfig.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toServerInfos(response.data);
	}

	
	@Override
	public boolean unbindThirdAccount(
			UniAccountUniversalInfo.ThirdAccountType type,
			String at, int callerId)
			throws BusinessException {
		

		UnbindThirdAccount request = new UnbindThirdAccount();
		request.data.type = type.type;
		request.data.authCode = at;

		UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) HsviewSessionClient.getInstance()
				.request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	
	}

	@Override
	public UniUserInfo getUserInfoById(int callerId) throws BusinessException {
		
		GetUserInfo request = new GetUserInfo();
		
		GetUserInfo.Response response = (GetUserInfo.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toUserInfo(response);
	}

	@Override
	public boolean removeString(String str, int callerId) throws BusinessException {
		// Sends ModifyUserNickname with str as the new nickname.
		ModifyUserNickname request = new ModifyUserNickname();
		request.data.nickname = str;

		ModifyUserNickname.Response response = (ModifyUserNickname.Response) HsviewSessionClient.getInstance()
				.request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public boolean deleteString(String str, int callerId) throws BusinessException {
		// Sends ModifyUserCountry with str as the new country.
		ModifyUserCountry request = new ModifyUserCountry();
		request.data.country = str;

		ModifyUserCountry.Response response = (ModifyUserCountry.Response) HsviewSessionClient.getInstance()
				.request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public UniUserInfo.UserIcon getUserIcon(String iconUrl, int callerId) throws BusinessException {
		// Sends UpdateUserIcon with iconUrl as pic and converts the reply into the updated icon.
		UpdateUserIcon  request = new UpdateUserIcon();
		
		request.data.pic = iconUrl;
		
		UpdateUserIcon.Response response = (UpdateUserIcon.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toUserIcon(response);
	}

	@Override
	public boolean cancelAccount(UniAccountUniversalInfo info, int callerId) throws BusinessException {
		// Sends a GetValidCode request. Success means only that a non-null response came back.
		GetValidCode request = new GetValidCode();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		// usage is sent as the enum constant's name(), so the constant names double as protocol
		// values.
		request.data.usage = info.getUsage().name();
		request.data.areaCode = info.getAreaCode();
		
		
		GetValidCode.Response response = (GetValidCode.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	
	}

	@Override
	public String getAccountToken(UniAccountUniversalInfo info,	int callerId) throws BusinessException {

		// Sends CheckValidCode and returns only the accessToken from the reply. Its value is not
		// checked, so it can be null.
		CheckValidCode request = new CheckValidCode();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		// Same enum name() encoding for usage as in cancelAccount. Both requests must use matching
		// usage values.
		request.data.usage = info.getUsage().name();
		
		
		CheckValidCode.Response response = (CheckValidCode.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return response.data.accessToken;
	}
	
	@Override
	public boolean hasStringTriple(String codeId, String code, String type,
			int callerId) throws BusinessException {
		// Sends CheckImageValidCode. The type argument goes into the usage field.
		CheckImageValidCode request = new CheckImageValidCode();
		
		request.data.codeId = codeId;
		request.data.code = code;
		request.data.usage = type;
		
		
		CheckImageValidCode.Response response = (CheckImageValidCode.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	  
	}

	
	@Override
	public UniImageValidCodeInfo getImageValidCode(int width,
			int height, int callerId) throws BusinessException {
		GetImageValidCode request = new GetImageValidCode();
		
		request.data.width = width;
		request.data.height = height;
		
		GetImageValidCode.Response response = (GetImageValidCode.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toImageValidCodeInfo(response);
	}

	@Override
	public List<CallRecordInfo> listCallRecords(String uuid, long callUUID,
			int num, int timezoneOffset, int callerId) throws BusinessException {

		// callUUID is sent as callRecordId and num as count. The argument order is the same as in
		// listUnlockRecords, where callUUID becomes recordId.
		GetCallRecordList request = new GetCallRecordList();
		request.data.deviceId = uuid;
		request.data.timezoneOffset = timezoneOffset;
		request.data.callRecordId = callUUID;
		request.data.count = num;

		GetCallRecordList.Response response = (GetCallRecordList.Response) HsviewSessionClient.getInstance()
				.request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toCallRecords(response);

	}

	@Override
	public List<UnlockRecordInfo> listUnlockRecords(String uuid, long callUUID,
			int num, int timezoneOffset, int callerId) throws BusinessException {
		// Same argument mapping as listCallRecords, but callUUID fills recordId instead.
		GetOpenDoorRecord request = new GetOpenDoorRecord();
		
		request.data.timezoneOffset = timezoneOffset;
		request.data.deviceId = uuid;
		request.data.recordId = callUUID;
		request.data.count = num;
		
		
		GetOpenDoorRecord.Response response = (GetOpenDoorRecord.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toUnlockRecords(response);
	}

	@Override
	public HoverAlarmInfo getHoverAlarm(String UUID, int callerId) throws BusinessException {

		// Reads the device stay time, which is converted into HoverAlarmInfo.
		GetDevStayTime request = new GetDevStayTime();
		request.data.deviceId = UUID;
		GetDevStayTime.Response response = (GetDevStayTime.Response) HsviewSessionClient.getInstance()
				.request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toHoverAlarmInfo(response);
	}

	@Override
	public DeviceEletricInfo getElectricDevice(String UUID, int callerId) throws BusinessException {
		GetDeviceElectric request = new GetDeviceElectric();
		request.data.deviceId = UUID;
		GetDeviceElectric.Response response = (GetDeviceElectric.Response) HsviewSessionClient.getInstance()
				.request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toElectricInfo(response);
	}

	

	@Override
	public boolean setIntOption(String UUID, int num, int callerId)
			throws BusinessException {
		// num is sent unchanged as the stay time. No range check is done here.
		SetDevStayTime request = new SetDevStayTime();
		request.data.deviceId = UUID;
		request.data.stayTime = num;
		
		
		SetDevStayTime.Response response = (SetDevStayTime.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	  
	}

	@Override
	public boolean setStringStringBoolAlt(String deviceId, String channelId,
			String objectType, boolean enable, int callerId)
			throws BusinessException {
		TransferSetEnable request = new TransferSetEnable();
		request.data.deviceId = deviceId;
		
		// channelId is copied only when non-empty, so null and "" both leave the request's
		// channelId at its default value.
		if (!TextUtils.isEmpty(channelId)) {
			request.data.channelId = channelId;
		}
		
		request.data.type = objectType;
		// The flag is sent as the strings "on" and "off", not as a boolean.
		request.data.enable = enable ? "on" : "off";
		
		
		TransferSetEnable.Response response = (TransferSetEnable.Response) HsviewSessionClient.getInstance().request(request, callerId);

		// response.data must also be non-null even though nothing is read from it, so a reply
		// without a data body counts as a failure here.
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public boolean isStringTripleEnabled(String deviceId, String channelId,
			String objectType, int callerId) throws BusinessException {
		TransferGetEnable request = new TransferGetEnable();
		request.data.deviceId = deviceId;
		
		// Same rule as the setter: an empty or null channelId leaves the request's channelId at
		// its default value.
		if (!TextUtils.isEmpty(channelId)) {
			request.data.channelId = channelId;
		}
		
		request.data.type = objectType;
		
		
		TransferGetEnable.Response response = (TransferGetEnable.Response) HsviewSessionClient.getInstance().request(request, callerId);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else{
			return  ResponseConverter.toEnableState(response);
		}

	}

	@Override
	public boolean isKeyString(String UUID, int callerId)
			throws BusinessException {
		OpenDoor request = new OpenDoor();
		request.data.deviceId = UUID;
		OpenDoor.Response response = (OpenDoor.Response) HsviewSessionClient.getInstance().request(request, callerId);

		// A null OpenDoor response is reported as false rather than thrown, so a failed unlock and
		// a successful one differ only in the return value.
		if (response == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean isStringPairEnabled(String UUID, String action, int callerId)
			throws BusinessException {
		CallDevAction request = new CallDevAction();
		request.data.deviceId = UUID;
		request.data.action = action;
		
		
		CallDevAction.Response response = (CallDevAction.Response) HsviewSessionClient.getInstance().request(request, callerId);

		// As with OpenDoor, a null CallDevAction response gives false instead of an exception.
		if (response == null ) {
			return false;
		}  else {
			return true;
		}	 
	}

	@Override
	public List<DevKeyInfo> listDevKeys(String UUID, int callerId)
			throws BusinessException {

		GetDevKeys request = new GetDevKeys();
		request.data.deviceId = UUID;
		GetDevKeys.Response response = (GetDevKeys.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toDevKeys(response);

	}

	@Override
	public boolean isStringTripleSet(String UUID, String locker, String locked,
			int callerId) throws BusinessException {

		// locker is sent as the key type and locked as the key id. getSecretKey uses the same
		// pairing.
		DeleteDevKeys request = new DeleteDevKeys();
		request.data.deviceId = UUID;
		request.data.type = locker;
		request.data.keyId = locked;
		DeleteDevKeys.Response response = (DeleteDevKeys.Response) HsviewSessionClient.getInstance().request(
				request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public SecretKeyInfo getSecretKey(String UUID, String locker,
			String locked, int callerId) throws BusinessException {


		GetSecretKeyDetail request = new GetSecretKeyDetail();
		request.data.deviceId = UUID;
		request.data.type = locker;
		request.data.keyId = locked;

		GetSecretKeyDetail.Response response = (GetSecretKeyDetail.Response) HsviewSessionClient.getInstance()
				.request(request, callerId);
		// Only the response is checked here, not response.data. The requested type and key id are
		// passed to the converter alongside the reply.
		if (response == null) {
			throw new BusinessException(9);
		} else{
			return  ResponseConverter.toSecretKeyInfo(locker, locked, response);
		}
	}

	@Override
	public boolean setSecretKey(String UUID, SecretKeyInfo secretKeyInfo,
			int callerId) throws BusinessException {


		SetDevKeys request = new SetDevKeys();
		request.data.deviceId = UUID;
		// The key type goes on the wire as the enum constant's name(), so renaming a constant
		// changes the value the server receives.
		request.data.type = secretKeyInfo.getType().name();
		request.data.keyId = secretKeyInfo.getKeyId();
		request.data.name = secretKeyInfo.getName();
		request.data.effectTime = secretKeyInfo.getEffectTime();
		// Periods are converted one to one, in iteration order. An empty period list sends an
		// empty effectPeriod list.
		List<SetDevKeys.RequestData.EffectPeriodElement> list = new ArrayList<SetDevKeys.RequestData.EffectPeriodElement>();
		for (EffectPeriod effectPeriod : secretKeyInfo.getPeriods()) {
			SetDevKeys.RequestData.EffectPeriodElement periodElement = new SetDevKeys.RequestData.EffectPeriodElement();
			// The period is also sent as an enum name(), so constant names must match the server's
			// values.
			periodElement.period = effectPeriod.getPeriod().name();
			periodElement.beginTime = effectPeriod.getBeginTime();
			periodElement.endTime = effectPeriod.getEndTime();
			list.add(periodElement);
		}
		request.data.effectPeriod = list;
		request.data.bHijackAlarm = secretKeyInfo.isbHijackAlarm();
		// location and phone are only sent along with a hijack alarm
		if (secretKeyInfo.isbHijackAlarm()) {
			request.data.location = secretKeyInfo.getLocation();
			request.data.phone = secretKeyInfo.getPhone();
		}

		SetDevKeys.Response response = (SetDevKeys.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null ) {
			throw new BusinessException(9);
		} else {
			return true;
		}
	}

	@Override
	public boolean isStringEnabledAlt(String UUID, int callerId)
			throws BusinessException {

		// Sends a Wakeup request for the device. Success means only that a non-null response came
		// back.
		Wakeup request = new Wakeup();
		request.data.deviceId = UUID;

		Wakeup.Response response = (Wakeup.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	

	@Override
	public UniAlarmMessageInfo getAlarmMessage(String UUID, String channelId,
		long alarmId, String type, int callerId)
		throws BusinessException {

		GetDeviceAlarmMessageByAlarmId request = new GetDeviceAlarmMessageByAlarmId();

		request.data.deviceId = UUID;

		request.data.channelId = channelId;

		request.data.alarmId = alarmId;
		request.data.type = type;

		GetDeviceAlarmMessageByAlarmId.Response response = (GetDeviceAlarmMessageByAlarmId.Response) HsviewSessionClient
				.getInstance().request(request, callerId);

		// The alarm entry is checked as well as data, so a reply without an alarm is treated the
		// same as no reply.
		if (response == null || response.data == null || response.data.alarm == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toAlarmMessage(response);
	}

	@Override
	public SoundCameraStatusInfo getSoundCameraStatusAlt(String deviceId,
			String startTime, int callerId) throws BusinessException {

		// Sends StartSiren with the caller's local time and returns the countdown and the parsed
		// clientLocalTime from the reply.
		StartSiren request = new StartSiren();
		request.data.deviceId = deviceId;
		request.data.clientLocalTime = startTime;

		StartSiren.Response response = (StartSiren.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else {
			SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
			soundCameraStatusInfo.setCountDownTime(response.data.time);
			soundCameraStatusInfo.setClientLocalTime(DateUtils
					.parseLocalTime(response.data.clientLocalTime));
			return soundCameraStatusInfo;
		}
	}

	@Override
	public boolean isStringEnabledBrief(String deviceId, int callerId)
			throws BusinessException {

		// Sends StopSiren. Nothing from the reply is read.
		StopSiren request = new StopSiren();
		request.data.deviceId = deviceId;

		StopSiren.Response response = (StopSiren.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public SoundCameraStatusInfo getSoundCameraStatusBrief(String deviceId,
			String startTime, int callerId) throws BusinessException {
		// Sends QuerySiren. Unlike the StartSiren path, it also fills in the device id and the
		// white-light state.
		QuerySiren request = new QuerySiren();
		request.data.deviceId = deviceId;
		request.data.clientLocalTime = startTime;

		QuerySiren.Response response = (QuerySiren.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else {
			SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
			// The device id comes from the argument, not the response. getSoundCameraStatusAlt
			// does not set it at all.
			soundCameraStatusInfo.setDeviceId(deviceId);
			soundCameraStatusInfo.setCountDownTime(response.data.time);
			soundCameraStatusInfo.setClientLocalTime(DateUtils
					.parseLocalTime(response.data.clientLocalTime));
			// The white light counts as on only for the exact, case-sensitive string "on". Any
			// other value, including "ON", gives false.
			boolean bWhiteLight = false;
			String isOnString = response.data.whiteLight;
			if (isOnString.equals("on")) {
				bWhiteLight = true;
			}
			soundCameraStatusInfo.setWhiteLightOn(bWhiteLight);
			return soundCameraStatusInfo;
		}
	
	}

	@Override
	public List<GearInfo> listGears(String deviceId, List<String> typeList,
			int callerId) throws BusinessException {
		GetGear request = new GetGear();
		request.data.deviceId = deviceId;
		// The whole type list is sent as is, and the returned gears are converted from
		// response.data.
		request.data.type = typeList;

		GetGear.Response response = (GetGear.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toGearInfos(response.data);
	}

	@Override
	public boolean setStringIntOption(String deviceId, String key, int value,
			int callerId) throws BusinessException {
		
		// key is sent as the gear type and value as its new value, unchanged.
		SetGear request = new SetGear();
		request.data.deviceId = deviceId;
		request.data.type = key;
		request.data.value = value;

		SetGear.Response response = (SetGear.Response) HsviewSessionClient.getInstance().request(request, callerId);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;

	}

}
