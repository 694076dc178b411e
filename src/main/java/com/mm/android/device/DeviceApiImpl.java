/*
 * Turns each DeviceApi call into one cloud request. A method fills the fields of a generated
 * request object from its arguments and sends it with the caller's timeout. Nearly every method
 * sends through the HsviewSessionClient singleton; controlPtzByEntry builds its own
 * HsviewSaasClient instead. The reply is then mapped into a mobilecommon entity, a primitive or a
 * list, often through ResponseConverter. The class holds no fields: host and credentials live in
 * the shared client, which setClientInfo, notifyInt, restoreLogin and saveKeyValue set up for the
 * request methods that follow. A null reply mostly becomes BusinessException(9), though a few
 * methods return false instead, and some check only the reply and not its data.
 */
package com.mm.android.device;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.content.Context;

import com.hsview.client.api.ag.operate.AddAPDevice;
import com.hsview.client.api.ag.operate.DeleteAPDevice;
import com.hsview.client.api.ag.operate.GetApPlan;
import com.hsview.client.api.ag.operate.ModifyAPDevice;
import com.hsview.client.api.ag.operate.SetApPlan;
import com.hsview.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.hsview.client.api.cloud.record.DeleteCloudRecordByTime;
import com.hsview.client.api.cloud.record.GetRecordByAlarmId;
import com.hsview.client.api.cloud.record.QueryCloudRecordBitmap;
import com.hsview.client.api.cloud.record.QueryCloudRecords;
import com.hsview.client.api.device.live.CreatePublicLive;
import com.hsview.client.api.device.live.DelPublicLive;
import com.hsview.client.api.device.live.GetPublicLive;
import com.hsview.client.api.device.live.UpdatePublicLive;
import com.hsview.client.api.device.manager.DevicePasswordUpdate;
import com.hsview.client.api.device.pano.GetPanoPictureUrl;
import com.hsview.client.api.device.pano.GetPanoScanProgress;
import com.hsview.client.api.device.pano.PanoLocationToPtz;
import com.hsview.client.api.device.pano.StartPanoScan;
import com.hsview.client.api.device.pano.StopPanoScan;
import com.hsview.client.api.device.password.VerifyPassword;
import com.hsview.client.api.things.ap.ExecuteApUpgrade;
import com.hsview.client.api.things.collection.DeleteCollection;
import com.hsview.client.api.things.collection.GetCollection;
import com.hsview.client.api.things.collection.RenameCollection;
import com.hsview.client.api.things.collection.SetCollection;
import com.hsview.client.api.things.collection.TurnCollection;
import com.hsview.client.api.client.config.GetAddressData;
import com.hsview.client.api.cloud.message.GetApOpenDoorRecord;
import com.hsview.client.api.device.doorbell.BellListGet;
import com.hsview.client.api.device.info.GetDeviceLocation;
import com.hsview.client.api.device.info.ModifyDeviceLocation;
import com.hsview.client.api.device.info.QueryWeather;
import com.hsview.client.api.things.ap.GetApSnapKeys;
import com.hsview.client.api.things.ap.ObtainApSnapKey;
import com.hsview.client.api.things.ap.ResetApSnapKey;
import com.hsview.client.api.things.control.GenerateSnapKey;
import com.hsview.client.api.things.control.QuerySnapKeys;
import com.hsview.client.api.strategy.storage.SetCloudStorage;
import com.hsview.client.api.transfer.alarmdevice.TransferSetApKeyName;
import com.hsview.client.api.transfer.device.SpeechInteractionGet;
import com.hsview.client.api.transfer.device.SpeechInteractionSet;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.WeatherInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import com.hsview.client.api.things.ptz.PtzMove;
import com.hsview.client.api.things.record.GetLocalRecordBitmap;
import com.hsview.client.api.things.record.GetLocalRecords;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.api.DeviceApi;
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
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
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
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.hsview.client.api.client.config.DeviceModelImageInfosCheck;
import com.hsview.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.hsview.client.api.client.config.IntroductionInfosCheck;
import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.hsview.client.api.device.group.GetGroupDeviceList;
import com.hsview.client.api.device.group.GroupListPageGet;
import com.hsview.client.api.device.group.SynDeviceGroup;
import com.hsview.client.api.device.info.GetPushRemindSwitch;
import com.hsview.client.api.device.info.SetPushRemindSwitch;
import com.hsview.client.api.device.list.BindDeviceBasicListGet;
import com.hsview.client.api.device.list.DeviceBasicListPageGet;
import com.hsview.client.api.device.list.DeviceDetailsInfoGet;
import com.hsview.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.hsview.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.hsview.client.api.device.manager.DeviceNameModify;
import com.hsview.client.api.device.manager.UserDeviceBind;
import com.hsview.client.api.device.manager.UserDeviceInfoToBindGet;
import com.hsview.client.api.device.time.TimeZoneConfigByDay;
import com.hsview.client.api.things.control.GetDeviceElectricFromServer;
import com.hsview.client.api.things.control.GetRemoteDeviceElectric;
import com.hsview.client.api.things.control.GetZoomFocus;
import com.hsview.client.api.things.control.SetZoomFocus;
import com.hsview.client.api.things.wifi.GetDeviceWifiStateFromServer;
import com.hsview.client.api.transfer.device.SIMSignalInfoGet;
import com.hsview.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.hsview.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.hsview.client.api.user.account.Cancellation;
import com.hsview.client.api.user.account.CheckCancellation;
import com.hsview.client.api.user.account.ExportAccountInfo;
import com.mm.android.mobilecommon.entity.DeviceStatus;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.AddDeviceResult;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.hsview.client.api.device.ability.AbilityEnableConfig;
import com.hsview.client.api.device.ability.AbilityEnableQuery;
import com.hsview.client.api.device.doorbell.LinkageByDoorIdGet;
import com.hsview.client.api.device.doorbell.LinkageDelete;
import com.hsview.client.api.device.manager.ChannelPicModify;
import com.hsview.client.api.device.manager.DeviceVersionGet;
import com.hsview.client.api.device.manager.RemoteDeviceVersionGet;
import com.hsview.client.api.device.password.PasswordModify;
import com.hsview.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.hsview.client.api.things.media.SecretKeyAdd;
import com.hsview.client.api.things.media.SecretKeyDelete;
import com.hsview.client.api.things.media.SecretKeyVerify;
import com.hsview.client.api.transfer.alarm.MotionDetectParamGet;
import com.hsview.client.api.transfer.alarm.MotionDetectRegionSet;
import com.hsview.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.hsview.client.api.transfer.alarm.MotionDetectStallSet;
import com.hsview.client.api.transfer.device.SirenTimeGet;
import com.hsview.client.api.transfer.device.SirenTimeSet;
import com.hsview.client.api.transfer.device.StorageCapacityGet;
import com.hsview.client.api.transfer.device.StorageFormat;
import com.hsview.client.api.transfer.doorbell.BellMusicQuery;
import com.hsview.client.api.transfer.doorbell.MusicVolumeSizeConfig;
import com.hsview.client.api.transfer.doorbell.MusicVolumeSizeQuery;
import com.hsview.client.api.transfer.upgrade.RemoteUpgradeExcute;
import com.hsview.client.api.transfer.upgrade.RemoteUpgradePercentGet;
import com.hsview.client.api.transfer.upgrade.UpgradeExcute;
import com.hsview.client.api.transfer.upgrade.UpgradePercentGet;
import com.hsview.client.api.transfer.wifi.WifiInfos;
import com.hsview.client.api.transfer.wifi.WifiOperate;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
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
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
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
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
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
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.RecommendElement;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.lang.reflect.Type;

// Device API implementation. It sends requests for local and cloud recordings, PTZ and
// panoramic scans, collection points, public live links, device passwords and access
// point settings.
@Route(path = "/SaasModule/provider/SaasProvider")
public class DeviceApiImpl implements DeviceApi {

    /**
     * Hands all eight connection and credential values to the shared session client in a single
     * configure call. Nothing is kept in this object, so every request method below relies on the
     * singleton holding whatever was passed here or by the three setters that follow.
     */
    @Override
    public void setClientInfo(String serverIp, String serverPort, String account, String password, String systemCode, String token, int expiresTime, String uniqueId) {
        HsviewSessionClient.getInstance().configure(serverIp, serverPort, account, password, systemCode, token, expiresTime, uniqueId);
    }

    /**
     * Changes only the host and port of the shared session client. The account, password and token
     * given earlier to setClientInfo are not passed again here.
     */
    @Override
    public void notifyInt(String serverIp, int serverPort) {
        HsviewSessionClient.getInstance().setHost(serverIp, serverPort);
    }

    /**
     * Both arguments go straight to the shared client's setAuth.
     */
    @Override
    public void restoreLogin(String account, String password) {
        // The account is passed through unchanged. saveKeyValue is the variant that rewrites
        // prefixed accounts.
        HsviewSessionClient.getInstance().setAuth(account, password);
    }

    /**
     * Normalises a prefixed account before handing it to the shared client. Any account without
     * one of the two prefixes is passed through as given, and a null account throws at startsWith
     * before anything is stored.
     */
    @Override
    public void saveKeyValue(String account, String password) {
        // String.replace removes every occurrence of the prefix text, not just the leading one. So
        // "token/abc" becomes "uuid\abc" (the Java literal "\\" is a single backslash), and
        // "token/a/token/b" becomes "uuid\a/b".
        if (account.startsWith("token/")) {
            account = "uuid\\" + account.replace("token/", "");
        } else if (account.startsWith("default/")) {
            // Same rewrite for the second prefix: "default/abc" becomes "default\abc".
            account = "default\\" + account.replace("default/", "");
        }
        HsviewSessionClient.getInstance().setAuth(account, password);
    }

    /**
     * Asks the device for the month's local recording bitmap and converts the returned bit string
     * into a boolean array with ResponseConverter.parseBitString. A null reply or null data throws
     * BusinessException(9) before any conversion.
     */
    @Override
    public boolean[] queryRecordsByDate(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        GetLocalRecordBitmap request = new GetLocalRecordBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        // A null event type is sent as an empty type string rather than failing on getDescription.
        request.data.type = eventType == null ? "" : eventType.getDescription();
        GetLocalRecordBitmap.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The array's length and order are whatever parseBitString produces from the bitmap
        // string.
        return ResponseConverter.parseBitString(response.data.bitmap);
    }

    /**
     * Same steps as queryRecordsByDate, including the empty type for a null event type, but sent
     * as the cloud record bitmap request instead of the local one.
     */
    @Override
    public boolean[] queryRecordsByDateAndEvent(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        QueryCloudRecordBitmap request = new QueryCloudRecordBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        request.data.type = eventType == null ? "" : eventType.getDescription();
        QueryCloudRecordBitmap.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.parseBitString(response.data.bitmap);
    }

    /**
     * Picks a local record type string from the query scope and asks for one page of local records
     * in the params' time window.
     */
    @Override
    public List<RecordInfo> listRecords(RecordQueryParams params, int timeout) throws BusinessException {
        String type;
        // Two scopes map to each named type: DeviceEvent or DeviceDetect give "videomotion",
        // DeviceManual or DeviceNormal give "normal", and DeviceHeaderDetect or DeviceHuman give
        // "human". Any other scope falls through to "all".
        if (TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceEvent.getDescription()) || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceDetect.getDescription())) {
            type = "videomotion";
        } else if (TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceManual.getDescription()) || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceNormal.getDescription())) {
            type = "normal";
        } else if (TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription()) || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceHuman.getDescription())) {
            type = "human";
        } else {
            type = "all";
        }
        GetLocalRecords request = new GetLocalRecords();
        // The device id is taken from params.getFileName(), and the channel number is turned into
        // text by string concatenation, so channel 2 is sent as "2".
        request.data.deviceId = params.getFileName();
        request.data.channelId = "" + params.getChannelNo();
        request.data.type = type;
        // The window's begin is read from getEndTime() and its end from getLastModified(). Both
        // are formatted with DateUtils.formatDateTime, so these two getters carry the query range
        // on this path.
        request.data.beginTime = DateUtils.formatDateTime(params.getEndTime());
        request.data.endTime = DateUtils.formatDateTime(params.getLastModified());
        // The page number and page size go out unchanged as start and limit, with no offset
        // arithmetic.
        request.data.start = params.getPageNo();
        request.data.limit = params.getPageSize();
        GetLocalRecords.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // params travels with the records into the converter, so the resulting RecordInfo list is
        // built from both.
        return ResponseConverter.toLocalRecordInfoList(response.data.records, params);
    }

    /**
     * Builds one DeleteCloudRecordByRecordIds request naming every record in the list by id and
     * region, together with the device, channel and type. It returns true once the reply carries
     * data.
     */
    @Override
    public boolean downloadRecords(List<RecordInfo> records, String deviceId, String channelId, String type, int timeout) throws BusinessException {
        DeleteCloudRecordByRecordIds request = new DeleteCloudRecordByRecordIds();
        // records is iterated directly, so it must not be null. An empty list still sends a
        // request, just with no record elements.
        for (RecordInfo recordInfo : records) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement element = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            element.recordId = recordInfo.getId();
            element.region = recordInfo.getRegion();
            request.data.records.add(element);
        }
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.type = type;
        DeleteCloudRecordByRecordIds.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteCloudRecordByTime for the channel. Both millisecond times are formatted as local
     * date-times, and the result is true once the reply carries data.
     */
    @Override
    public boolean queryRecordsInRange(String channelId, long startTime, long stopTime, String deviceId, String type, int timeout) throws BusinessException {
        DeleteCloudRecordByTime request = new DeleteCloudRecordByTime();
        request.data.channelId = channelId;
        request.data.localBeginTime = DateUtils.formatDateTime(startTime);
        request.data.localEndTime = DateUtils.formatDateTime(stopTime);
        request.data.deviceId = deviceId;
        request.data.type = type;
        DeleteCloudRecordByTime.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks for cloud records of one channel, using the same field mapping as listRecords: device
     * from getFileName(), begin from getEndTime(), end from getLastModified().
     */
    @Override
    public List<RecordInfo> queryCloudRecords(RecordQueryParams params, int timeout) throws BusinessException {
        QueryCloudRecords request = new QueryCloudRecords();
        request.data.deviceId = params.getFileName();
        request.data.channelId = "" + params.getChannelNo();
        request.data.localBeginTime = DateUtils.formatDateTime(params.getEndTime());
        request.data.localEndTime = DateUtils.formatDateTime(params.getLastModified());
        // The record id sent is always -1. The params' own record id only appears in the debug log
        // line below.
        request.data.recordId = -1L;
        // The count field is filled from getRecordType(), and the type from getQueryScope() as
        // given, without the mapping listRecords applies.
        request.data.count = params.getRecordType();
        request.data.type = params.getQueryScope();
        LogUtils.debug("SaasService", "recordId=" + params.getRecordId());
        QueryCloudRecords.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCloudRecordInfoList(response.data.records, params);
    }

    /**
     * Moves the PTZ of a channel over a client built just for this call and aimed at host. Each
     * call takes the current credentials from the account provider rather than from the session
     * singleton.
     */
    @Override
    public boolean controlPtzByEntry(String deviceId, String channelId, String host, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId + "";
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        // Keep-alive is set only on this path. controlPtz sends the same PtzMove fields without
        // it.
        request.setKeepAlive(1);
        // The statistics provider supplies a request id, which sendRequest receives alongside the
        // request and timeout.
        String requestKey = ProviderLocator.getStatisticsProvider().generateRequestId();
        // Unlike controlPtz, this builds a fresh HsviewSaasClient for each call, pointed at the
        // given host, instead of going through the shared HsviewSessionClient. A null host throws
        // at endsWith before anything is sent.
        HsviewSaasClient requestInterface = new HsviewSaasClient();
        // The second setHost argument is 1 when host ends with ":443" and 0 otherwise. For example
        // "h:443" gives 1 and "h:8080" gives 0.
        requestInterface.setHost(host, host.endsWith(":443") ? 1 : 0);
        String account = ProviderLocator.getAccountProvider().getUserName();
        String password = ProviderLocator.getAccountProvider().getPassword();
        // Only the "token/" prefix is rewritten here; a "default/" account is sent unchanged,
        // unlike saveKeyValue. String.replace removes every "token/" in the account, not just
        // the prefix, so "token/ab" becomes "uuid\ab".
        requestInterface.setAuth(account.startsWith("token/") ? "uuid\\" + account.replace("token/", "") : account, password);
        // A null reply or null data becomes BusinessException(9). Any other reply returns true
        // without reading its fields.
        PtzMove.Response response = requestInterface.sendRequest(request, requestKey, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the PTZ move through the shared session client with no request id and no keep-alive
     * flag. It returns true once the reply carries data.
     */
    @Override
    public boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        // Same conversion as in controlPtzByEntry: a null channelId becomes "null".
        request.data.channelId = channelId + "";
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        PtzMove.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends GetPanoPictureUrl for the device and returns the url field from the reply data as is.
     */
    @Override
    public String deleteChannel(String deviceId, int timeout) throws BusinessException {
        GetPanoPictureUrl request = new GetPanoPictureUrl();
        request.data.deviceId = deviceId;
        GetPanoPictureUrl.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    /**
     * Reads the panoramic scan progress and returns the reply's percent field.
     */
    @Override
    public int getChannelStatus(String deviceId, int timeout) throws BusinessException {
        GetPanoScanProgress request = new GetPanoScanProgress();
        request.data.deviceId = deviceId;
        GetPanoScanProgress.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    /**
     * Sends panoramic picture coordinates x and y as panoX and panoY, and returns true once the
     * reply carries data.
     */
    @Override
    public boolean setChannelConfig(String deviceId, int x, int y, int timeout) throws BusinessException {
        PanoLocationToPtz request = new PanoLocationToPtz();
        request.data.deviceId = deviceId;
        request.data.panoX = x;
        request.data.panoY = y;
        PanoLocationToPtz.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Starts a panoramic scan. The key is not sent as given: it is AES-encrypted with
     * SecureStringUtils, using deviceId as the second argument.
     */
    @Override
    public boolean getChannelConfig(String deviceId, String key, int timeout) throws BusinessException {
        StartPanoScan request = new StartPanoScan();
        request.data.deviceId = deviceId;
        request.data.secretKey = SecureStringUtils.encryptAes(key, deviceId);
        StartPanoScan.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Stops the device's panoramic scan and returns true once the reply carries data.
     */
    @Override
    public boolean enableChannel(String deviceId, int timeout) throws BusinessException {
        StopPanoScan request = new StopPanoScan();
        request.data.deviceId = deviceId;
        StopPanoScan.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes the named collection points of a channel in one DeleteCollection request. The value
     * list is sent as the names field unchanged.
     */
    @Override
    public boolean updateChannelList(String deviceId, String channelId, List<String> value, int timeout) throws BusinessException {
        DeleteCollection request = new DeleteCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.names = value;
        DeleteCollection.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Builds one CollectionPointInfo per returned collection from its name, its picture url and
     * the requested deviceId. The device id is taken from the argument, not from the reply.
     */
    @Override
    public List<CollectionPointInfo> getCollectionPoints(String deviceId, String channelId, int timeout) throws BusinessException {
        GetCollection request = new GetCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        GetCollection.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<CollectionPointInfo> pointInfos = new ArrayList<>();
        // The collections list of the reply is iterated without a null check.
        for (GetCollection.ResponseData.CollectionsElement element : response.data.collections) {
            pointInfos.add(new CollectionPointInfo(element.name, element.picUrl, deviceId));
        }
        return pointInfos;
    }

    /**
     * Renames a collection point from oldName to newName. The result is true whenever no exception
     * is thrown.
     */
    @Override
    public boolean modifyChannelAttribute(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException {
        RenameCollection request = new RenameCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.oldName = oldName;
        request.data.newName = newName;
        RenameCollection.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * Saves a collection point under pointInfo's name, with bCruise carrying tourSave, and returns
     * the picture url the server sends back.
     */
    @Override
    public String addCollectionPoint(String deviceId, String channelId, CollectionPointInfo pointInfo, int presetIdx, boolean tourSave, String fileName, int timeout) throws BusinessException {
        SetCollection request = new SetCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.name = pointInfo.getName();
        request.data.bCruise = tourSave;
        // The picture is attached only when pointInfo holds a non-empty url. Otherwise the pic
        // field keeps its default.
        if (!TextUtils.isEmpty(pointInfo.getPicUrl())) {
            request.data.pic = pointInfo.getPicUrl();
        }
        SetCollection.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.picUrl;
    }

    /**
     * Sends TurnCollection naming a collection point of the channel. The result is true whenever
     * no exception is thrown.
     */
    @Override
    public boolean modifyChannelName(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        TurnCollection request = new TurnCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.name = name;
        TurnCollection.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * Creates a public live link for the channel that lasts publicTime, and returns its page
     * wrapped in a UniPublicLiveInfo.
     */
    @Override
    public UniPublicLiveInfo setChannelTimeout(String deviceId, String channelId, long publicTime, int timeout) throws BusinessException {
        CreatePublicLive request = new CreatePublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.publicTime = publicTime;
        CreatePublicLive.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo liveInfo = new UniPublicLiveInfo();
        liveInfo.setPage(response.data.page);
        // The returned expiry is the publicTime the caller asked for, not a value read back from
        // the server. getChannelInfo instead takes publicTime from the response.
        liveInfo.setPublicExpire(publicTime);
        return liveInfo;
    }

    /**
     * Deletes the channel's public live link. It returns a freshly built UniPublicLiveInfo, with
     * nothing from the reply copied in.
     */
    @Override
    public UniPublicLiveInfo setChannelStream(String deviceId, String channelId,  int timeout) throws BusinessException {
        DelPublicLive request = new DelPublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        DelPublicLive.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return new UniPublicLiveInfo();
    }

    /**
     * Reads the channel's current public live link. Both the page and publicTime come from the
     * reply data.
     */
    @Override
    public UniPublicLiveInfo getChannelInfo(String deviceId, String channelId,int timeout) throws BusinessException {
        GetPublicLive request = new GetPublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        GetPublicLive.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo liveInfo = new UniPublicLiveInfo();
        liveInfo.setPage(response.data.page);
        liveInfo.setPublicExpire(response.data.publicTime);
        return liveInfo;
    }

    /**
     * Sends UpdatePublicLive with a new publicTime for the channel's link and returns the reply's
     * page.
     */
    @Override
    public UniPublicLiveInfo queryChannelRecord(String deviceId, String channelId, long publicTime, int timeout) throws BusinessException {
        UpdatePublicLive request = new UpdatePublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.publicTime = publicTime;
        UpdatePublicLive.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo liveInfo = new UniPublicLiveInfo();
        liveInfo.setPage(response.data.page);
        // As in setChannelTimeout, the expiry echoes the requested publicTime and only the page comes
        // from the response.
        liveInfo.setPublicExpire(publicTime);
        return liveInfo;
    }

    /**
     * Sends the device username and password in DevicePasswordUpdate. It returns true once the
     * reply carries data, without reading any field of it.
     */
    @Override
    public boolean modifyDevicePassword(String deviceId, String username, String password, int timeout) throws BusinessException {
        DevicePasswordUpdate request = new DevicePasswordUpdate();
        request.data.deviceId = deviceId;
        request.data.deviceUsername = username;
        request.data.devicePassword = password;
        DevicePasswordUpdate.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends VerifyPassword with the username and password. A reply with data returns true; no
     * field of the data is inspected.
     */
    @Override
    public boolean uploadDevicePassword(String deviceId, String username, String password, int timeout) throws BusinessException {
        VerifyPassword request = new VerifyPassword();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.password = password;
        VerifyPassword.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches the record attached to an alarm. Only a null reply throws here; reply data is not
     * checked before the whole reply goes to toAlarmRecordInfo with deviceId and type.
     */
    @Override
    public RecordInfo queryCloudRecord(String deviceId, String alarmId, String type, int timeout) throws BusinessException {
        GetRecordByAlarmId request = new GetRecordByAlarmId();
        request.data.deviceId = deviceId;
        request.data.alarmId = alarmId;
        request.data.type = type;
        GetRecordByAlarmId.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmRecordInfo(response, deviceId, type);
    }

    /**
     * Reads an accessory's guard plan. Each rule becomes a TimeSlice of period, begin and end
     * time, and the enable delay and defence area type are copied alongside.
     */
    @Override
    public ApGuardPlanInfo loadGuardPlan(String deviceId, String apId, int timeout) throws BusinessException {
        GetApPlan request = new GetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApPlan.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        ApGuardPlanInfo planInfo = new ApGuardPlanInfo();
        List<TimeSlice> timeSlices = new ArrayList<>();
        // The rules list of the reply is iterated without a null check.
        for (GetApPlan.ResponseData.RulesElement element : response.data.rules) {
            timeSlices.add(new TimeSlice(element.period, element.beginTime, element.endTime));
        }
        planInfo.setRules(timeSlices);
        planInfo.setEnableDelay(response.data.enableDelay);
        planInfo.setDefenceAreaType(response.data.defenceAreaType);
        return planInfo;
    }

    /**
     * Writes a guard plan back with the same field layout loadGuardPlan reads, so a plan loaded
     * there can be saved here unchanged.
     */
    @Override
    public boolean saveGuardPlan(String deviceId, String apId, ApGuardPlanInfo planInfo, int timeout) throws BusinessException {
        SetApPlan request = new SetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        // A null defence area type is sent as "delay" instead of null.
        request.data.defenceAreaType = planInfo.getDefenceAreaType() == null ? "delay" : planInfo.getDefenceAreaType();
        request.data.enableDelay = planInfo.getEnableDelay();
        List<TimeSlice> timeSlices = planInfo.getRules();
        List<SetApPlan.RequestData.RulesElement> rules = new ArrayList<>();
        // getRules() is iterated directly, so the plan must hold a list; an empty list sends no
        // rules.
        for (TimeSlice slice : timeSlices) {
            SetApPlan.RequestData.RulesElement element = new SetApPlan.RequestData.RulesElement();
            element.beginTime = slice.getBeginTime();
            element.endTime = slice.getEndTime();
            element.period = slice.getPeriod();
            rules.add(element);
        }
        request.data.rules = rules;
        SetApPlan.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Adds an accessory of the given type and model to the device through requestWithId. eventId
     * goes as the request id, just as getAddApResult passes its requestId.
     */
    @Override
    public boolean setStringQuint(String deviceId, String apId, String apType, String apModel, String eventId, int timeout) throws BusinessException {
        AddAPDevice request = new AddAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apType = apType;
        request.data.apModel = apModel;
        AddAPDevice.Response response = HsviewSessionClient.getInstance().requestWithId(request, eventId, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * Renames an accessory, with toDevice sent as "yes" or "no". A null reply returns false rather
     * than throwing, and reply data is never checked.
     */
    @Override
    public boolean setStringStringBoolean(String deviceId, String apId, String apName, boolean toDevice, int timeout) throws BusinessException {
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        request.data.toDevice = toDevice ? "yes" : "no";
        ModifyAPDevice.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        return response != null;
    }

    /**
     * Builds the same ModifyAPDevice request as setStringStringBoolean but sends it with timeStamp
     * as the request id. Failure is likewise reported as false.
     */
    @Override
    public boolean setStringBooleanString(String deviceId, String apId, String apName, boolean toDevice, String timeStamp, int timeout) throws BusinessException {
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        request.data.toDevice = toDevice ? "yes" : "no";
        ModifyAPDevice.Response response = HsviewSessionClient.getInstance().requestWithId(request, timeStamp, timeout);
        return response != null;
    }

    /**
     * Removes accessory apId from the device. A null reply gives false; no exception is thrown on
     * this path.
     */
    @Override
    public boolean deleteChannel(String deviceId, String apId, int timeout) throws BusinessException {
        DeleteAPDevice request = new DeleteAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        DeleteAPDevice.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        return response != null;
    }

    /**
     * Starts an accessory upgrade from packageUrl and returns false on a null reply.
     * getApUpgradeStatus reads the progress for the same deviceId and apId.
     */
    @Override
    public boolean upgradeAp(String deviceId, String apId, String packageUrl, int timeout) throws BusinessException {
        ExecuteApUpgrade request = new ExecuteApUpgrade();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.packageUrl = packageUrl;
        ExecuteApUpgrade.Response response = HsviewSessionClient.getInstance().request(request, timeout);
        return response != null;
    }


    /**
     * Implements DeviceApi by building one cloud request per call, sending it through the
     * HsviewSessionClient singleton and mapping the response into mobilecommon entities. The trailing int i
     * of every method goes to the client unchanged. Most methods turn a null response into
     * BusinessException(9), but setDeviceParam, setLinkage and setLinkageList report it as false instead,
     * so callers of those three must check the result rather than rely on the exception.
     */
    @Override
    public UpgradeStatusInfo getApUpgradeStatus(String deviceId, String apId, int timeout) throws BusinessException {
        // version, percent and status are copied one to one from the progress reply into a new
        // UpgradeStatusInfo.
        GetApUpgradeProgress get_ap_upgrade_progress = new GetApUpgradeProgress();
        get_ap_upgrade_progress.data.deviceId = deviceId;
        get_ap_upgrade_progress.data.apId = apId;
        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) HsviewSessionClient.getInstance().request(get_ap_upgrade_progress, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
        upgradeStatusInfo.setVersion(response.data.version);
        upgradeStatusInfo.setPercent(response.data.percent);
        upgradeStatusInfo.setStatus(response.data.status);
        return upgradeStatusInfo;
    }

    /**
     * type selects which accessory switch is set, and enable is sent as the caller's string.
     * loadApEnabled reads the same type back and counts only "on" as enabled.
     */
    @Override
    public boolean setDeviceParam(String deviceId, String apId, String type, String enable, int timeout) throws BusinessException {
        SetApEnable set_ap_enable = new SetApEnable();
        set_ap_enable.data.deviceId = deviceId;
        set_ap_enable.data.apId = apId;
        set_ap_enable.data.type = type;
        set_ap_enable.data.enable = enable;
        return ((SetApEnable.Response) HsviewSessionClient.getInstance().request(set_ap_enable, timeout)) != null;
    }

    /**
     * Reads an accessory switch of the given type and reports whether it is on.
     */
    @Override
    public boolean loadApEnabled(String deviceId, String apId, String type, int timeout) throws BusinessException {
        GetApEnable get_ap_enable = new GetApEnable();
        get_ap_enable.data.deviceId = deviceId;
        get_ap_enable.data.apId = apId;
        get_ap_enable.data.type = type;
        GetApEnable.Response response = (GetApEnable.Response) HsviewSessionClient.getInstance().request(get_ap_enable, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only the exact string "on" gives true. "ON", "off" or a null value all give false.
        return "on".equals(response.data.enable);
    }

    /**
     * Lists the accessory's linkages. Only a null reply throws; each linkage becomes a LinkageInfo
     * whose hasPreset is true only when the server sent 1.
     */
    @Override
    public List<LinkageInfo> getLinkageList(String deviceId, String apId, int timeout) throws BusinessException {
        GetApLinkages get_ap_linkages = new GetApLinkages();
        get_ap_linkages.data.deviceId = deviceId;
        get_ap_linkages.data.apId = apId;
        GetApLinkages.Response response = (GetApLinkages.Response) HsviewSessionClient.getInstance().request(get_ap_linkages, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        List<LinkageInfo> arrayList = new ArrayList<>();
        for (GetApLinkages.ResponseData.LinkagesElement linkagesElement : response.data.linkages) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(linkagesElement.linkDeviceId);
            linkageInfo.setLinkChannelId(linkagesElement.linkChannelId);
            linkageInfo.setHasPreset(linkagesElement.hasPreset == 1);
            arrayList.add(linkageInfo);
        }
        return arrayList;
    }

    /**
     * Adds one linkage from the accessory to the device and channel in linkageInfo. The preset
     * flag uses the reverse of the getLinkageList mapping.
     */
    @Override
    public boolean setLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int timeout) throws BusinessException {
        SetApLinkage set_ap_linkage = new SetApLinkage();
        set_ap_linkage.data.deviceId = deviceId;
        set_ap_linkage.data.apId = apId;
        set_ap_linkage.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        set_ap_linkage.data.linkChannelId = linkageInfo.getLinkChannelId();
        // This is the reverse of the getLinkageList mapping: true is sent as 1 and false as 0.
        set_ap_linkage.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        return ((SetApLinkage.Response) HsviewSessionClient.getInstance().request(set_ap_linkage, timeout)) != null;
    }

    /**
     * Deletes the listed alarm messages of an accessory. A null reply throws; any other reply
     * returns true without its data being read.
     */
    @Override
    public boolean deleteApAlarmMessages(String deviceId, String apId, List<Long> alarmIds, int timeout) throws BusinessException {
        DeleteApAlarmMessage delete_ap_alarm_message = new DeleteApAlarmMessage();
        delete_ap_alarm_message.data.apId = apId;
        delete_ap_alarm_message.data.deviceId = deviceId;
        delete_ap_alarm_message.data.alarmIds = alarmIds;
        if (((DeleteApAlarmMessage.Response) HsviewSessionClient.getInstance().request(delete_ap_alarm_message, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Reads an accessory's upgrade state and decides whether an upgrade is offered by comparing
     * the current and upgrade version strings.
     */
    @Override
    public UpgradeInfo getApUpgradeInfo(String deviceId, String apId, int timeout) throws BusinessException {
        QueryApUpgradeInfo query_ap_upgrade_info = new QueryApUpgradeInfo();
        query_ap_upgrade_info.data.deviceId = deviceId;
        query_ap_upgrade_info.data.apId = apId;
        QueryApUpgradeInfo.Response response = (QueryApUpgradeInfo.Response) HsviewSessionClient.getInstance().request(query_ap_upgrade_info, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setStatus(response.data.apStatus);
        upgradeInfo.setCurrentVersion(response.data.apVersion);
        upgradeInfo.setUpgradeVersion(response.data.upgradeVersion);
        upgradeInfo.setUpgradeDescription(response.data.upgradeDescription);
        upgradeInfo.setUpgradeUrl(response.data.upgradeUrl);
        // canBeUpgrade is true only when String.compareTo ranks the current version before the
        // upgrade version, character by character. For example "1.2.0" against "1.3.0" gives true,
        // while equal strings give false.
        if (upgradeInfo.getCurrentVersion().compareTo(upgradeInfo.getUpgradeVersion()) >= 0) {
            upgradeInfo.setCanBeUpgrade(false);
        } else {
            upgradeInfo.setCanBeUpgrade(true);
        }
        return upgradeInfo;
    }

    /**
     * Sends an empty GetDeviceChnLinkNum request and turns each returned channel into a
     * LinkageInfo carrying its link count.
     */
    @Override
    public List<LinkageInfo> getAllLinkageList(int timeout) throws BusinessException {
        GetDeviceChnLinkNum.Response linkNumResponse = (GetDeviceChnLinkNum.Response) HsviewSessionClient.getInstance().request(new GetDeviceChnLinkNum(), timeout);
        if (linkNumResponse == null || linkNumResponse.data == null) {
            throw new BusinessException(9);
        }
        List<GetDeviceChnLinkNum.ResponseData.LinkagesElement> list = linkNumResponse.data.linkages;
        List<LinkageInfo> arrayList = new ArrayList<>();
        for (GetDeviceChnLinkNum.ResponseData.LinkagesElement linkagesElement : list) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(linkagesElement.deviceId);
            linkageInfo.setLinkChannelId(linkagesElement.channelId);
            // isExceed is true only when num equals maxNum exactly. For example num 4 with maxNum
            // 4 gives true, and num 3 with maxNum 4 gives false.
            linkageInfo.setIsExceed(linkagesElement.num == linkagesElement.maxNum);
            linkageInfo.setNum(linkagesElement.num);
            arrayList.add(linkageInfo);
        }
        return arrayList;
    }

    /**
     * Sends DelApLinkages naming each listed linkage by its device and channel.
     */
    @Override
    public boolean setLinkageList(String deviceId, String apId, List<LinkageInfo> list, int timeout) throws BusinessException {
        List<DelApLinkages.RequestData.LinkagesElement> arrayList = new ArrayList<>();
        // list must not be null, since isEmpty is called on it. An empty list sends an empty
        // linkages list rather than skipping the request.
        if (!list.isEmpty()) {
            DelApLinkages.RequestData.LinkagesElement linkagesElement;
            for (LinkageInfo linkageInfo : list) {
                linkagesElement = new DelApLinkages.RequestData.LinkagesElement();
                linkagesElement.linkDeviceId = linkageInfo.getLinkDeviceId();
                linkagesElement.linkChannelId = linkageInfo.getLinkChannelId();
                arrayList.add(linkagesElement);
            }
        }
        DelApLinkages delApLinkages = new DelApLinkages();
        delApLinkages.data.deviceId = deviceId;
        delApLinkages.data.apId = apId;
        delApLinkages.data.linkages = arrayList;
        return ((DelApLinkages.Response) HsviewSessionClient.getInstance().request(delApLinkages, timeout)) != null;
    }

    /**
     * Asks for the outcome of an accessory add with requestWithId, using the same kind of request
     * id as setStringQuint. Eight fields are copied, with apModelName stored as the model.
     */
    @Override
    public AddApResult getAddApResult(String deviceId, String apId, String requestId, int timeout) throws BusinessException {
        GetAddApResult getAddApResult = new GetAddApResult();
        getAddApResult.data.deviceId = deviceId;
        getAddApResult.data.apId = apId;
        GetAddApResult.Response response = (GetAddApResult.Response) HsviewSessionClient.getInstance().requestWithId(getAddApResult, requestId, timeout);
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

    /**
     * Reports an operation on an advertisement by id. Any non-null reply returns true.
     */
    @Override
    public boolean requestAdvertise(long advertisementId, String operation, int timeout) throws BusinessException {
        OperateAdvertisement operateAdvertisement = new OperateAdvertisement();
        operateAdvertisement.data.advertisementId = advertisementId;
        operateAdvertisement.data.operation = operation;
        if (((OperateAdvertisement.Response) HsviewSessionClient.getInstance().request(operateAdvertisement, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Asks for the latest alarm message of each listed device in one request, then lets
     * toChannelLatestMessages map the whole reply.
     */
    @Override
    public List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> list, boolean flag, int timeout) throws BusinessException {
        GetDeviceLatestAlarmMessage get_device_latest_alarm_message = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> arrayList = new ArrayList<>();
        for (UniChannelLatestMessageParams uniChannelLatestMessageParams : list) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement deviceListElement = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            deviceListElement.deviceId = uniChannelLatestMessageParams.getDeviceId();
            List<String> channelIdList = uniChannelLatestMessageParams.getChannelIdList();
            // "-1" is added to the list returned by getChannelIdList, and that list is then sent
            // as channelIds. For example channels ["1","2"] are sent as ["1","2","-1"].
            channelIdList.add("-1");
            deviceListElement.channelIds = channelIdList;
            deviceListElement.apIds = uniChannelLatestMessageParams.getApIdList();
            arrayList.add(deviceListElement);
        }
        get_device_latest_alarm_message.data.deviceList = arrayList;
        GetDeviceLatestAlarmMessage.Response response = (GetDeviceLatestAlarmMessage.Response) HsviewSessionClient.getInstance().request(get_device_latest_alarm_message, timeout);
        // Only a null reply throws here; a reply with null data still reaches the converter.
        if (response != null) {
            return ResponseConverter.toChannelLatestMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Builds one element per device with its channel and accessory id lists.
     * ResponseConverter.toAlarmMessageMap turns the reply into a map of message lists.
     */
    @Override
    public Map<String, List<UniAlarmMessageInfo>> getAlarmMessages(List<BaseDeviceLite> list, boolean flag, int timeout) throws BusinessException {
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
        GetDeviceAlarmMessageByLimit.Response response = (GetDeviceAlarmMessageByLimit.Response) HsviewSessionClient.getInstance().request(get_device_alarm_message_by_limit, timeout);
        if (response != null) {
            return ResponseConverter.toAlarmMessageMap(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Pages the device alarm messages of one channel within the given times and alarm id range, up
     * to count messages. Only a null reply throws.
     */
    @Override
    public List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        GetDeviceAlarmMessage get_device_alarm_message = new GetDeviceAlarmMessage();
        get_device_alarm_message.data.deviceId = deviceId;
        get_device_alarm_message.data.channelId = channelId;
        get_device_alarm_message.data.beginTime = beginTime;
        get_device_alarm_message.data.endTime = endTime;
        get_device_alarm_message.data.beginAlarmId = beginAlarmId;
        get_device_alarm_message.data.endAlarmId = endAlarmId;
        get_device_alarm_message.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) HsviewSessionClient.getInstance().request(get_device_alarm_message, timeout);
        if (response != null) {
            return ResponseConverter.toAlarmMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Same paging as queryAlarmMessages, but for an accessory id instead of a channel. The reply
     * goes through toApAlarmMessages.
     */
    @Override
    public List<UniAlarmMessageInfo> queryApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        GetApAlarmMessage get_ap_alarm_message = new GetApAlarmMessage();
        get_ap_alarm_message.data.deviceId = deviceId;
        get_ap_alarm_message.data.apId = apId;
        get_ap_alarm_message.data.beginTime = beginTime;
        get_ap_alarm_message.data.endTime = endTime;
        get_ap_alarm_message.data.beginAlarmId = beginAlarmId;
        get_ap_alarm_message.data.endAlarmId = endAlarmId;
        get_ap_alarm_message.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) HsviewSessionClient.getInstance().request(get_ap_alarm_message, timeout);
        if (response != null) {
            return ResponseConverter.toApAlarmMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Lists the linkage messages attached to one accessory alarm, mapped by toApLinkageMessages.
     */
    @Override
    public List<UniLinkageMessageInfo> listApLinkageMessages(String deviceId, String apId, long alarmId, int timeout) throws BusinessException {
        GetApLinkageMessage get_ap_linkage_message = new GetApLinkageMessage();
        get_ap_linkage_message.data.alarmId = alarmId;
        get_ap_linkage_message.data.apId = apId;
        get_ap_linkage_message.data.deviceId = deviceId;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) HsviewSessionClient.getInstance().request(get_ap_linkage_message, timeout);
        if (response != null) {
            return ResponseConverter.toApLinkageMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Lists the linkage messages attached to one channel alarm, mapped by toDeviceLinkageMessages.
     */
    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String channelId, long alarmId, int timeout) throws BusinessException {
        GetDeviceLinkageMessage get_device_linkage_message = new GetDeviceLinkageMessage();
        get_device_linkage_message.data.alarmId = alarmId;
        get_device_linkage_message.data.channelId = channelId;
        get_device_linkage_message.data.deviceId = deviceId;
        GetDeviceLinkageMessage.Response response = (GetDeviceLinkageMessage.Response) HsviewSessionClient.getInstance().request(get_device_linkage_message, timeout);
        if (response != null) {
            return ResponseConverter.toDeviceLinkageMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Asks for the user's latest message of each type in msgType. toUserLatestMessages turns the
     * reply into a HashMap.
     */
    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int timeout) throws BusinessException {
        GetUserLatestMessage get_user_latest_message = new GetUserLatestMessage();
        get_user_latest_message.data.msgType = msgType;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) HsviewSessionClient.getInstance().request(get_user_latest_message, timeout);
        if (response != null) {
            return ResponseConverter.toUserLatestMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Pages the user's push messages from msgId, up to count entries.
     */
    @Override
    public List<UniUserPushMessageInfo> getUserPushMessages(long msgId, int count, int timeout) throws BusinessException {
        GetUserPushMessageList get_user_push_message_list = new GetUserPushMessageList();
        get_user_push_message_list.data.msgId = msgId;
        get_user_push_message_list.data.count = count;
        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) HsviewSessionClient.getInstance().request(get_user_push_message_list, timeout);
        if (response != null) {
            return ResponseConverter.toUserPushMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Pages the system messages from msgId, up to count entries.
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessages(long msgId, int count, int timeout) throws BusinessException {
        GetSystemMessageList get_system_message_list = new GetSystemMessageList();
        get_system_message_list.data.count = count;
        get_system_message_list.data.msgId = msgId;
        GetSystemMessageList.Response response = (GetSystemMessageList.Response) HsviewSessionClient.getInstance().request(get_system_message_list, timeout);
        if (response != null) {
            return ResponseConverter.toSystemMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Reads one system message in detail. Only a null reply throws; the time string is parsed with
     * DateUtils.parseTime.
     */
    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException {
        GetSystemMessageDetail get_system_message_detail = new GetSystemMessageDetail();
        get_system_message_detail.data.msgId = msgId;
        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) HsviewSessionClient.getInstance().request(get_system_message_detail, timeout);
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

    /**
     * Reads one user push message in detail. The url is taken from contentH5Url, and the time is
     * parsed with DateUtils.parseTime.
     */
    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId, int timeout) throws BusinessException {
        GetUserPushMessageDetail get_user_push_message_detail = new GetUserPushMessageDetail();
        get_user_push_message_detail.data.msgId = msgId;
        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) HsviewSessionClient.getInstance().request(get_user_push_message_detail, timeout);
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

    /**
     * Deletes an accessory's alarm messages between beginTime and endTime. The times are sent as
     * the caller's strings.
     */
    @Override
    public boolean clearApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, int timeout) throws BusinessException {
        DeleteApAlarmMessageByTime deleteApAlarmMessageByTime = new DeleteApAlarmMessageByTime();
        deleteApAlarmMessageByTime.data.apId = apId;
        deleteApAlarmMessageByTime.data.deviceId = deviceId;
        deleteApAlarmMessageByTime.data.beginTime = beginTime;
        deleteApAlarmMessageByTime.data.endTime = endTime;
        if (((DeleteApAlarmMessageByTime.Response) HsviewSessionClient.getInstance().request(deleteApAlarmMessageByTime, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Deletes the listed alarm messages of one channel. A null reply throws; otherwise the result
     * is true.
     */
    @Override
    public boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException {
        DeleteDeviceAlarmMessage deleteDeviceAlarmMessage = new DeleteDeviceAlarmMessage();
        deleteDeviceAlarmMessage.data.alarmIds = alarmIds;
        deleteDeviceAlarmMessage.data.channelId = channelId;
        deleteDeviceAlarmMessage.data.deviceId = deviceId;
        if (((DeleteDeviceAlarmMessage.Response) HsviewSessionClient.getInstance().request(deleteDeviceAlarmMessage, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Deletes a channel's alarm messages between beginTime and endTime.
     */
    @Override
    public boolean clearAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, int timeout) throws BusinessException {
        DeleteDeviceAlarmMessageByTime deleteDeviceAlarmMessageByTime = new DeleteDeviceAlarmMessageByTime();
        deleteDeviceAlarmMessageByTime.data.beginTime = beginTime;
        deleteDeviceAlarmMessageByTime.data.endTime = endTime;
        deleteDeviceAlarmMessageByTime.data.channelId = channelId;
        deleteDeviceAlarmMessageByTime.data.deviceId = deviceId;
        if (((DeleteDeviceAlarmMessageByTime.Response) HsviewSessionClient.getInstance().request(deleteDeviceAlarmMessageByTime, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Deletes the listed video messages by id in one request.
     */
    @Override
    public boolean deleteVideoMessages(List<Long> msgIds, int timeout) throws BusinessException {
        DeleteVideoMessage deleteVideoMessage = new DeleteVideoMessage();
        deleteVideoMessage.data.msgIds = msgIds;
        if (((DeleteVideoMessage.Response) HsviewSessionClient.getInstance().request(deleteVideoMessage, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Pages a channel's video messages from msgId, up to count, mapped by toVideoMessages.
     */
    @Override
    public List<VideoMessageInfo> getVideoMessages(long msgId, String deviceId, String channelId, int count, int timeout) throws BusinessException {
        GetVideoMessageList getVideoMessageList = new GetVideoMessageList();
        getVideoMessageList.data.msgId = msgId;
        getVideoMessageList.data.count = count;
        getVideoMessageList.data.channelId = channelId;
        getVideoMessageList.data.deviceId = deviceId;
        GetVideoMessageList.Response response = (GetVideoMessageList.Response) HsviewSessionClient.getInstance().request(getVideoMessageList, timeout);
        if (response != null) {
            return ResponseConverter.toVideoMessages(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Fetches the pop-up system messages with an empty request. Unlike the paged overload above,
     * this one also requires reply data.
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessages(int timeout) throws BusinessException {
        GetSystemMessagePop.Response response = (GetSystemMessagePop.Response) HsviewSessionClient.getInstance().request(new GetSystemMessagePop(), timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toPopMessages(response);
    }

    /**
     * Reads the push configuration for one app key and client push id. Only a null reply throws;
     * six fields are copied from the data.
     */
    @Override
    public UniPushConfigInfo fetchPushConfig(String appKey, String clientPushId, int timeout) throws BusinessException {
        GetClientPushConfig getClientPushConfig = new GetClientPushConfig();
        getClientPushConfig.data.appKey = appKey;
        getClientPushConfig.data.clientPushId = clientPushId;
        GetClientPushConfig.Response response = (GetClientPushConfig.Response) HsviewSessionClient.getInstance().request(getClientPushConfig, timeout);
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

    /**
     * Sets language, time format, sound and timezone offset for the push client. Status and
     * receive time are not part of this request.
     */
    @Override
    public boolean uploadPushConfig(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
        SetClientPushConfig setClientPushConfig = new SetClientPushConfig();
        setClientPushConfig.data.appKey = appKey;
        setClientPushConfig.data.clientPushId = clientPushId;
        setClientPushConfig.data.language = language;
        setClientPushConfig.data.timeFormat = timeFormat;
        setClientPushConfig.data.sound = sound;
        setClientPushConfig.data.timezoneOffset = timezoneOffset;
        if (((SetClientPushConfig.Response) HsviewSessionClient.getInstance().request(setClientPushConfig, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Sends UpdateClientPushConfig, which carries every field of uploadPushConfig plus status and
     * the receiveTime list.
     */
    @Override
    public boolean uploadPushSwitch(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int timeout) throws BusinessException {
        UpdateClientPushConfig updateClientPushConfig = new UpdateClientPushConfig();
        updateClientPushConfig.data.appKey = appKey;
        updateClientPushConfig.data.clientPushId = clientPushId;
        updateClientPushConfig.data.language = language;
        updateClientPushConfig.data.timeFormat = timeFormat;
        updateClientPushConfig.data.sound = sound;
        updateClientPushConfig.data.status = status;
        updateClientPushConfig.data.timezoneOffset = timezoneOffset;
        updateClientPushConfig.data.receiveTime = receiveTime;
        if (((UpdateClientPushConfig.Response) HsviewSessionClient.getInstance().request(updateClientPushConfig, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Account and device requests sent through the session client.
     */
	/**
	 * Every method below follows the same pattern: fill one request, send it through the shared
	 * HsviewSessionClient with the caller's timeout, and turn a null response into
	 * BusinessException(9). Methods that only return true check the response alone, and methods
	 * that convert data also require response.data.
	 */
	@Override
	public boolean changeAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
		
		// Binds an email or phone to the account. type is the account type's type field, and the
		// code comes from getValideCode().
		BindEmailOrPhone request = new BindEmailOrPhone();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		
		
		BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	/**
	 * Swaps the bound email or phone: the old account's code field is sent as accessToken, and the
	 * new account's code as newValidCode.
	 */
	@Override
	public boolean mergeAccounts(UniAccountUniversalInfo old, UniAccountUniversalInfo newone,
			int timeout) throws BusinessException {
		ExchangeEmailOrPhone request = new ExchangeEmailOrPhone();
		
		request.data.oldType = old.getAccountType().type;
		request.data.oldAccount = old.getAccount();
		request.data.accessToken = old.getValideCode();
		request.data.newType = newone.getAccountType().type;
		request.data.newAccount = newone.getAccount();
		request.data.newValidCode = newone.getValideCode();

		ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	/**
	 * Sends ForgetPassword with type, account, valid code and the new password. Any non-null reply
	 * returns true.
	 */
	@Override
	public boolean checkAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
		ForgetPassword request = new ForgetPassword();

		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		request.data.password = info.getPassword();

		ForgetPassword.Response response = (ForgetPassword.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;

	}

	/**
	 * Sends GetToken with the GPS position. The parameters arrive longitude first, then latitude.
	 */
	@Override
	public UniLoginInfo login(double longitude, double latitude,
			int timeout) throws BusinessException {
		
		GetToken request = new GetToken();
		
		request.data.gpsInfo.latitude = latitude;
		request.data.gpsInfo.longitude = longitude;
		
		GetToken.Response response = (GetToken.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toLoginInfo(response);
	}

	/**
	 * Sends Login with timeZone as timezoneOffset, and converts the reply through toLoginUserInfo.
	 */
	@Override
	public UniUserInfo getLoginUserInfo(int timeZone, int timeout) throws BusinessException {
		Login request = new Login();

		request.data.timezoneOffset = timeZone;

		Login.Response response = (Login.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toLoginUserInfo(response);
	}

	/**
	 * A null reply returns false rather than throwing, so callers must check the result.
	 */
	@Override
	public boolean logout(String clientPushId, int timeout) throws BusinessException {
		Logout request = new Logout();
		
		request.data.clientPushId = clientPushId;
		
		Logout.Response response = (Logout.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null)
			return false;
		else
			return true;	}
	
	/**
	 * Sends the old and new password in one ModifyPassword request. Any non-null reply returns
	 * true.
	 */
	@Override
	public boolean changePassword(String oldP, String newP, int timeout)
			throws BusinessException {
		ModifyPassword request = new ModifyPassword();
		request.data.oldPassword = oldP;
		request.data.newPassword = newP;
		
		ModifyPassword.Response response = (ModifyPassword.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	}
	
	/**
	 * Sends Register with type, account, valid code, password, country and area code. Any non-null
	 * reply returns true.
	 */
	@Override
	public boolean verifyAccountPassword(UniAccountUniversalInfo info,
			String country, int timeout) throws BusinessException {
		Register request = new Register();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		request.data.password = info.getPassword();
		request.data.country = country;
		request.data.areaCode = info.getAreaCode();
		
		
		Register.Response response = (Register.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	

	}

	/**
	 * Exchanges a third-party auth code for login info, mapped by toThirdAccountLoginInfo.
	 */
	@Override
	public UniLoginInfo loginThirdParty(
			UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException {
		ThirdAccountAuth request = new ThirdAccountAuth();
		
		request.data.type = type.type;
		request.data.authCode = authCode;
		
		
		ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toThirdAccountLoginInfo(response);		
	}

	/**
	 * Binds an email or phone to a third-party account, and converts the reply into user info.
	 */
	@Override
	public UniUserInfo bindAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
		ThirdAccountBindEmailOrPhone request = new ThirdAccountBindEmailOrPhone();

		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();

		ThirdAccountBindEmailOrPhone.Response response = (ThirdAccountBindEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toBoundUserInfo(response);
	}

	/**
	 * Unbinds an email or phone, using the same three fields as changeAccount.
	 */
	@Override
	public boolean unbindAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
		UnbindEmailOrPhone request = new UnbindEmailOrPhone();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		
		
		UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	
	}

	/**
	 * Fetches the server list, mapped by toServerInfos.
	 */
	@Override
	public List<ServerInfo> listServers(int timeout) throws BusinessException {
		GetServerConfig request = new GetServerConfig();
		// The type filter is always sent as an empty string.
		request.data.type = "";
		GetServerConfig.Response response = (GetServerConfig.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toServerInfos(response.data);
	}

	
	/**
	 * Sends UnbindThirdAccount with type and at as the authCode. Any non-null reply returns true.
	 */
	@Override
	public boolean bindThirdPartyAccount(
			UniAccountUniversalInfo.ThirdAccountType type,
			String at, int timeout)
			throws BusinessException {
		

		UnbindThirdAccount request = new UnbindThirdAccount();
		request.data.type = type.type;
		request.data.authCode = at;

		UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) HsviewSessionClient.getInstance()
				.request(request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	
	}

	/**
	 * Sends an empty GetUserInfo request and converts the reply through toUserInfo.
	 */
	@Override
	public UniUserInfo getUserInfo(int timeout) throws BusinessException {
		
		GetUserInfo request = new GetUserInfo();
		
		GetUserInfo.Response response = (GetUserInfo.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toUserInfo(response);
	}

	@Override
	public boolean modifyNickName(String nickname, int timeout) throws BusinessException {
		// Sends ModifyUserNickname with the new nickname.
		ModifyUserNickname request = new ModifyUserNickname();
		request.data.nickname = nickname;

		ModifyUserNickname.Response response = (ModifyUserNickname.Response) HsviewSessionClient.getInstance()
				.request(request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	@Override
	public boolean modifyCountry(String country, int timeout) throws BusinessException {
		// Sends ModifyUserCountry with the new country.
		ModifyUserCountry request = new ModifyUserCountry();
		request.data.country = country;

		ModifyUserCountry.Response response = (ModifyUserCountry.Response) HsviewSessionClient.getInstance()
				.request(request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	/**
	 * Sets the user icon to iconUrl and returns the icon built from the reply by toUserIcon.
	 */
	@Override
	public UniUserInfo.UserIcon modifyUserIcon(String iconUrl, int timeout) throws BusinessException {
		UpdateUserIcon  request = new UpdateUserIcon();
		
		request.data.pic = iconUrl;
		
		UpdateUserIcon.Response response = (UpdateUserIcon.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toUserIcon(response);
	}

	/**
	 * Sends GetValidCode with type, account, area code and usage as the usage enum's name(). It
	 * returns true on any non-null reply; nothing is read from it.
	 */
	@Override
	public boolean isAccountBound(UniAccountUniversalInfo info, int timeout) throws BusinessException {
		GetValidCode request = new GetValidCode();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.usage = info.getUsage().name();
		request.data.areaCode = info.getAreaCode();
		
		
		GetValidCode.Response response = (GetValidCode.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	
	}

	/**
	 * Checks a validation code and returns the accessToken from the reply. The same usage has to
	 * be given as when the code was requested.
	 */
	@Override
	public String fetchAccountToken(UniAccountUniversalInfo info,	int timeout) throws BusinessException {

		CheckValidCode request = new CheckValidCode();
		
		request.data.type = info.getAccountType().type;
		request.data.account = info.getAccount();
		request.data.validCode = info.getValideCode();
		// Same enum name() encoding for usage as in isAccountBound. Both requests must use matching
		// usage values.
		request.data.usage = info.getUsage().name();
		
		
		CheckValidCode.Response response = (CheckValidCode.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return response.data.accessToken;
	}
	
	/**
	 * Sends CheckImageValidCode with codeId, code, and type as the usage. Any non-null reply
	 * returns true.
	 */
	@Override
	public boolean resetPassword(String codeId, String code, String type,
			int timeout) throws BusinessException {
		CheckImageValidCode request = new CheckImageValidCode();
		
		request.data.codeId = codeId;
		request.data.code = code;
		request.data.usage = type;
		
		
		CheckImageValidCode.Response response = (CheckImageValidCode.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	  
	}

	
	/**
	 * Asks for an image validation code of the given width and height, converted by
	 * toImageValidCodeInfo.
	 */
	@Override
	public UniImageValidCodeInfo getImageValidCode(int width,
			int height, int timeout) throws BusinessException {
		GetImageValidCode request = new GetImageValidCode();
		
		request.data.width = width;
		request.data.height = height;
		
		GetImageValidCode.Response response = (GetImageValidCode.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toImageValidCodeInfo(response);
	}

	/**
	 * Pages a device's call records starting from callUUID. uuid is sent as the device id and num
	 * as count.
	 */
	@Override
	public List<CallRecordInfo> listCallRecords(String uuid, long callUUID,
			int num, int timezoneOffset, int timeout) throws BusinessException {

		GetCallRecordList request = new GetCallRecordList();
		request.data.deviceId = uuid;
		request.data.timezoneOffset = timezoneOffset;
		request.data.callRecordId = callUUID;
		request.data.count = num;

		GetCallRecordList.Response response = (GetCallRecordList.Response) HsviewSessionClient.getInstance()
				.request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toCallRecords(response);

	}

	/**
	 * Pages a device's unlock records with the same argument layout as listCallRecords; callUUID
	 * is sent as the record id.
	 */
	@Override
	public List<UnlockRecordInfo> listUnlockRecords(String uuid, long callUUID,
			int num, int timezoneOffset, int timeout) throws BusinessException {
		GetOpenDoorRecord request = new GetOpenDoorRecord();
		
		request.data.timezoneOffset = timezoneOffset;
		request.data.deviceId = uuid;
		request.data.recordId = callUUID;
		request.data.count = num;
		
		
		GetOpenDoorRecord.Response response = (GetOpenDoorRecord.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toUnlockRecords(response);
	}

	/**
	 * Reads the device's stay time setting, converted by toHoverAlarmInfo.
	 */
	@Override
	public HoverAlarmInfo getHoverAlarm(String UUID, int timeout) throws BusinessException {

		GetDevStayTime request = new GetDevStayTime();
		request.data.deviceId = UUID;
		GetDevStayTime.Response response = (GetDevStayTime.Response) HsviewSessionClient.getInstance()
				.request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toHoverAlarmInfo(response);
	}

	/**
	 * Reads the device's battery info through GetDeviceElectric, converted by toElectricInfo.
	 */
	@Override
	public DeviceEletricInfo getDeviceElectric(String UUID, int timeout) throws BusinessException {
		GetDeviceElectric request = new GetDeviceElectric();
		request.data.deviceId = UUID;
		GetDeviceElectric.Response response = (GetDeviceElectric.Response) HsviewSessionClient.getInstance()
				.request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toElectricInfo(response);
	}

	

	/**
	 * Sets the device's stay time, with num sent as stayTime. Any non-null reply returns true.
	 */
	@Override
	public boolean setHoverStayLong(String UUID, int num, int timeout)
			throws BusinessException {
		SetDevStayTime request = new SetDevStayTime();
		request.data.deviceId = UUID;
		request.data.stayTime = num;
		
		
		SetDevStayTime.Response response = (SetDevStayTime.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;	  
	}

	/**
	 * Turns an ability switch of type objectType on or off for the device or one of its channels.
	 */
	@Override
	public boolean setAbilitySwitch(String deviceId, String channelId,
			String objectType, boolean enable, int timeout)
			throws BusinessException {
		TransferSetEnable request = new TransferSetEnable();
		request.data.deviceId = deviceId;
		
		// An empty or null channelId leaves channelId unset in the request.
		if (!TextUtils.isEmpty(channelId)) {
			request.data.channelId = channelId;
		}
		
		request.data.type = objectType;
		// The boolean is sent as "on" or "off".
		request.data.enable = enable ? "on" : "off";
		
		
		TransferSetEnable.Response response = (TransferSetEnable.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	/**
	 * Sends TransferGetEnable, using the same channel rule as setAbilitySwitch. toEnableState
	 * turns the reply into the boolean result.
	 */
	@Override
	public boolean bindChannel(String deviceId, String channelId,
			String objectType, int timeout) throws BusinessException {
		TransferGetEnable request = new TransferGetEnable();
		request.data.deviceId = deviceId;
		
		if (!TextUtils.isEmpty(channelId)) {
			request.data.channelId = channelId;
		}
		
		request.data.type = objectType;
		
		
		TransferGetEnable.Response response = (TransferGetEnable.Response) HsviewSessionClient.getInstance().request(request, timeout);
		
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else{
			return  ResponseConverter.toEnableState(response);
		}

	}

	/**
	 * Sends OpenDoor. A null reply returns false instead of throwing.
	 */
	@Override
	public boolean startDeviceTask(String UUID, int timeout)
			throws BusinessException {
		OpenDoor request = new OpenDoor();
		request.data.deviceId = UUID;
		OpenDoor.Response response = (OpenDoor.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sends CallDevAction with the action name. A null reply returns false rather than throwing.
	 */
	@Override
	public boolean startNamedTask(String UUID, String action, int timeout)
			throws BusinessException {
		CallDevAction request = new CallDevAction();
		request.data.deviceId = UUID;
		request.data.action = action;
		
		
		CallDevAction.Response response = (CallDevAction.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null ) {
			return false;
		}  else {
			return true;
		}	 
	}

	/**
	 * Lists the device's keys, converted by toDevKeys.
	 */
	@Override
	public List<DevKeyInfo> getDevKeys(String UUID, int timeout)
			throws BusinessException {

		GetDevKeys request = new GetDevKeys();
		request.data.deviceId = UUID;
		GetDevKeys.Response response = (GetDevKeys.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toDevKeys(response);

	}

	@Override
	public boolean isStringTripleSet(String UUID, String locker, String locked,
			int timeout) throws BusinessException {

		// locker is sent as the key type and locked as the key id. getSecretKeyInfo uses the same
		// pairing.
		DeleteDevKeys request = new DeleteDevKeys();
		request.data.deviceId = UUID;
		request.data.type = locker;
		request.data.keyId = locked;
		DeleteDevKeys.Response response = (DeleteDevKeys.Response) HsviewSessionClient.getInstance().request(
				request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	/**
	 * Reads one key's details. Only a null reply throws, and locker and locked are passed to the
	 * converter along with the reply.
	 */
	@Override
	public SecretKeyInfo getSecretKeyInfo(String UUID, String locker,
			String locked, int timeout) throws BusinessException {


		GetSecretKeyDetail request = new GetSecretKeyDetail();
		request.data.deviceId = UUID;
		request.data.type = locker;
		request.data.keyId = locked;

		GetSecretKeyDetail.Response response = (GetSecretKeyDetail.Response) HsviewSessionClient.getInstance()
				.request(request, timeout);
		if (response == null) {
			throw new BusinessException(9);
		} else{
			return  ResponseConverter.toSecretKeyInfo(locker, locked, response);
		}
	}

	/**
	 * Writes a key's name, effect time, effect periods and hijack flag.
	 */
	@Override
	public boolean modifySecretKey(String UUID, SecretKeyInfo secretKeyInfo,
			int timeout) throws BusinessException {


		SetDevKeys request = new SetDevKeys();
		request.data.deviceId = UUID;
		// The key type and each period's period field are sent as enum name() strings.
		request.data.type = secretKeyInfo.getType().name();
		request.data.keyId = secretKeyInfo.getKeyId();
		request.data.name = secretKeyInfo.getName();
		request.data.effectTime = secretKeyInfo.getEffectTime();
		List<SetDevKeys.RequestData.EffectPeriodElement> list = new ArrayList<SetDevKeys.RequestData.EffectPeriodElement>();
		// getPeriods() is iterated directly, so it must not be null; an empty list sends no
		// periods.
		for (EffectPeriod effectPeriod : secretKeyInfo.getPeriods()) {
			SetDevKeys.RequestData.EffectPeriodElement periodElement = new SetDevKeys.RequestData.EffectPeriodElement();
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

		SetDevKeys.Response response = (SetDevKeys.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null ) {
			throw new BusinessException(9);
		} else {
			return true;
		}
	}

	/**
	 * Sends a Wakeup request for the device. Any non-null reply returns true.
	 */
	@Override
	public boolean checkDeviceOnline(String UUID, int timeout)
			throws BusinessException {

		Wakeup request = new Wakeup();
		request.data.deviceId = UUID;

		Wakeup.Response response = (Wakeup.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	

	/**
	 * Reads one alarm message by id.
	 */
	@Override
	public UniAlarmMessageInfo getAlarmMessage(String UUID, String channelId,
		long alarmId, String type, int timeout)
		throws BusinessException {

		GetDeviceAlarmMessageByAlarmId request = new GetDeviceAlarmMessageByAlarmId();

		request.data.deviceId = UUID;

		request.data.channelId = channelId;

		request.data.alarmId = alarmId;
		request.data.type = type;

		GetDeviceAlarmMessageByAlarmId.Response response = (GetDeviceAlarmMessageByAlarmId.Response) HsviewSessionClient
				.getInstance().request(request, timeout);

		// Besides the reply and its data, the alarm field itself must be present, or
		// BusinessException(9) is thrown.
		if (response == null || response.data == null || response.data.alarm == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toAlarmMessage(response);
	}

	/**
	 * Starts the siren, with startTime as the client local time. It returns the countdown and the
	 * echoed local time.
	 */
	@Override
	public SoundCameraStatusInfo updateChannel(String deviceId,
			String startTime, int timeout) throws BusinessException {

		StartSiren request = new StartSiren();
		request.data.deviceId = deviceId;
		request.data.clientLocalTime = startTime;

		StartSiren.Response response = (StartSiren.Response) HsviewSessionClient.getInstance().request(request, timeout);

		// Only a null reply throws here; the data fields are read directly in the else branch.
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

	/**
	 * Stops the siren. Any non-null reply returns true.
	 */
	@Override
	public boolean checkDeviceStatus(String deviceId, int timeout)
			throws BusinessException {

		StopSiren request = new StopSiren();
		request.data.deviceId = deviceId;

		StopSiren.Response response = (StopSiren.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;
	}

	/**
	 * Reads the siren state for startTime and builds a SoundCameraStatusInfo from the countdown,
	 * local time and white light.
	 */
	@Override
	public SoundCameraStatusInfo fetchSoundCameraStatus(String deviceId,
			String startTime, int timeout) throws BusinessException {
		QuerySiren request = new QuerySiren();
		request.data.deviceId = deviceId;
		request.data.clientLocalTime = startTime;

		QuerySiren.Response response = (QuerySiren.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else {
			SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
			// The device id comes from the argument, not the response. updateChannel
			// does not set it at all.
			soundCameraStatusInfo.setDeviceId(deviceId);
			soundCameraStatusInfo.setCountDownTime(response.data.time);
			soundCameraStatusInfo.setClientLocalTime(DateUtils
					.parseLocalTime(response.data.clientLocalTime));
			boolean bWhiteLight = false;
			String isOnString = response.data.whiteLight;
			// White light counts as on only for the exact string "on". Any other value, including
			// null, leaves it false.
			if ("on".equals(isOnString)) {
				bWhiteLight = true;
			}
			soundCameraStatusInfo.setWhiteLightOn(bWhiteLight);
			return soundCameraStatusInfo;
		}
	
	}

	/**
	 * Reads the gear values of every type in typeList in one request, converted by toGearInfos.
	 */
	@Override
	public List<GearInfo> getGearInfo(String deviceId, List<String> typeList,
			int timeout) throws BusinessException {
		GetGear request = new GetGear();
		request.data.deviceId = deviceId;
		request.data.type = typeList;

		GetGear.Response response = (GetGear.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null || response.data == null) {
			throw new BusinessException(9);
		} else
			return ResponseConverter.toGearInfos(response.data);
	}

	/**
	 * Sets the gear of type key to value. Any non-null reply returns true.
	 */
	@Override
	public boolean setGearInfo(String deviceId, String key, int value,
			int timeout) throws BusinessException {
		
		SetGear request = new SetGear();
		request.data.deviceId = deviceId;
		request.data.type = key;
		request.data.value = value;

		SetGear.Response response = (SetGear.Response) HsviewSessionClient.getInstance().request(request, timeout);

		if (response == null) {
			throw new BusinessException(9);
		} else
			return true;

	}


    /*
     * Device API implementation backed by the cloud client. Covers zoom focus, push reminders,
     * account cancellation and export, electric and Wi-Fi state, network signal, device adding
     * and binding, and device listing.
     */
    // ===================== Zoom Focus =====================

    @Override
    public DeviceStatus setChannelRatio(String deviceId, String channelId, String type, double zoomFocus, int ms) throws BusinessException {
        // Sets the zoom focus of one channel and returns the value echoed by the server as a
        // DeviceStatus.
        SetZoomFocus sconf = new SetZoomFocus();
        sconf.data.zoomFocus = zoomFocus;
        sconf.data.channelId = channelId;
        sconf.data.deviceId = deviceId;
        sconf.data.type = type;
        SetZoomFocus.Response res = (SetZoomFocus.Response) HsviewSessionClient.getInstance().request(sconf, ms);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // The channel id goes to the server as text, but DeviceStatus holds an int. It is parsed
        // only after the reply has been checked, so a non-numeric channelId ends in BusinessException(9)
        // after the request has already been sent.
        int channel;
        try {
            channel = Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            throw new BusinessException(9);
        }
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setChannelId(channel);
        deviceStatus.setZoomFocus(res.data.zoomFocus);
        deviceStatus.setDeviceId(deviceId);
        return deviceStatus;
    }

    /**
     * Fetches zoom focus for the listed channels of device deviceId in one request and converts the
     * reply into one DeviceStatus list.
     */
    @Override
    public List<DeviceStatus> setChannelList(String deviceId, List<Integer> channels, int ms) throws BusinessException {
        GetZoomFocus getconf = new GetZoomFocus();
        getconf.data.deviceId = deviceId;
        getconf.data.channels = channels;
        GetZoomFocus.Response res = (GetZoomFocus.Response) HsviewSessionClient.getInstance().request(getconf, ms);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // The deviceId is passed to the converter because the reply is mapped per channel under
        // that device.
        List<DeviceStatus> list = ResponseConverter.toZoomFocusList(deviceId, res.data);

        return list;
    }

    // ===================== Push Remind Switch =====================

    @Override
    public boolean setStringBool(String deviceId, String channelId, boolean enable, int ms) throws BusinessException {
        // Sets the push remind switch of one channel; isStringPairSet reads it back with the same
        // deviceId and channelId. Reply data is not required.
        SetPushRemindSwitch sprs = new SetPushRemindSwitch();
        sprs.data.deviceId = deviceId;
        sprs.data.channelId = channelId;
        sprs.data.enable = enable;
        SetPushRemindSwitch.Response res = (SetPushRemindSwitch.Response) HsviewSessionClient.getInstance().request(sprs, ms);
        if (res == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    // ===================== Account =====================

    @Override
    public AccountCancellationInfo getCancellationInfo(int timeout) throws BusinessException {
        // Sends an empty CheckCancellation request and copies its three flags: bound devices,
        // shared devices and open-platform user.
        CheckCancellation check = new CheckCancellation();
        CheckCancellation.Response res = (CheckCancellation.Response) HsviewSessionClient.getInstance()
                .request(check, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }
        AccountCancellationInfo accounts = new AccountCancellationInfo();
        accounts.setHasBindDev(res.data.bHaveBindDev);
        accounts.setHasShareDev(res.data.bHaveShareDev);
        accounts.setOpenPlatformUser(res.data.bOpenUser);

        return accounts;
    }

    @Override
    public AccountCancellationInfo queryCancellationInfo(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        // Submits the cancellation with the account type, account and validation code taken from
        // accountInfo.
        Cancellation cancellation = new Cancellation();
        cancellation.data.type = accountInfo.getAccountType().type;
        cancellation.data.account = accountInfo.getAccount();
        cancellation.data.validCode = accountInfo.getValideCode();
        Cancellation.Response res = (Cancellation.Response) HsviewSessionClient.getInstance().request(cancellation, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // Only the bind and open-platform flags are copied from this reply; the share flag keeps
        // its default.
        AccountCancellationInfo canci = new AccountCancellationInfo();
        canci.setHasBindDev(res.data.bHaveBindDev);
        canci.setOpenPlatformUser(res.data.bOpenUser);

        return canci;
    }

    @Override
    public boolean exportAccountInfo(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        ExportAccountInfo exportInfo = new ExportAccountInfo();
        // When the app's register type is 1, the type is forced to "email", whatever account type
        // accountInfo carries.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            exportInfo.data.type = "email";
        } else {
            exportInfo.data.type = accountInfo.getAccountType().type;
        }
        // The account sent is taken from getExport(), not getAccount() as in
        // queryCancellationInfo.
        exportInfo.data.account = accountInfo.getExport();

        exportInfo.data.validCode = accountInfo.getValideCode();
        ExportAccountInfo.Response res = (ExportAccountInfo.Response) HsviewSessionClient.getInstance().request(exportInfo, timeout);
        if (res == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    // ===================== Electric Info =====================

    @Override
    public DeviceEletricInfo getStateDeviceElectric(String deviceId, int timeout) throws BusinessException {
        // Reads battery info stored on the server. Only a null reply throws, and the data goes
        // through a JSON round trip into DeviceEletricInfo.
        GetDeviceElectricFromServer getE = new GetDeviceElectricFromServer();
        getE.data.deviceId = deviceId;
        GetDeviceElectricFromServer.Response res = (GetDeviceElectricFromServer.Response) HsviewSessionClient.getInstance()
                .request(getE, timeout);
        if (res == null) {
            throw new BusinessException(9);
        }

        DeviceEletricInfo eleI = (DeviceEletricInfo) ResponseConverter.convertViaJson(res.data,
                new TypeToken<DeviceEletricInfo>() {}.getType());
        return eleI;
    }

    /**
     * Wraps the single channel in a one-element list and sends the same request listElectricInfo
     * uses. The reply is mapped by toElectricInfo instead of the list converter.
     */
    @Override
    public DeviceEletricInfo getChannelElectric(String deviceId, int channel, int timeout) throws BusinessException {
        List<Integer> channels = new ArrayList<>();
        channels.add(channel);
        GetRemoteDeviceElectric get = new GetRemoteDeviceElectric();
        get.data.deviceId = deviceId;
        get.data.channels = channels;
        GetRemoteDeviceElectric.Response res = (GetRemoteDeviceElectric.Response) HsviewSessionClient.getInstance()
                .request(get, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        DeviceEletricInfo elei = ResponseConverter.toElectricInfo(res.data);

        return elei;
    }

    /**
     * Reads battery info for several channels of a device in one request, mapped by
     * toRemoteElectricInfoList.
     */
    @Override
    public List<DeviceEletricInfo> listElectricInfo(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        GetRemoteDeviceElectric getE = new GetRemoteDeviceElectric();
        getE.data.deviceId = deviceId;
        getE.data.channels = channels;
        GetRemoteDeviceElectric.Response res = (GetRemoteDeviceElectric.Response) HsviewSessionClient.getInstance()
                .request(getE, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        List<DeviceEletricInfo> lsL = ResponseConverter.toRemoteElectricInfoList(res.data);

        return lsL;
    }

    /**
     * Reads Wi-Fi state stored on the server. Only a null reply throws before the JSON conversion
     * into WifiStateInfo.
     */
    @Override
    public WifiStateInfo getStateDeviceWifiState(String deviceId, int timeout) throws BusinessException {
        GetDeviceWifiStateFromServer getS = new GetDeviceWifiStateFromServer();
        getS.data.deviceId = deviceId;
        GetDeviceWifiStateFromServer.Response res = (GetDeviceWifiStateFromServer.Response) HsviewSessionClient.getInstance()
                .request(getS, timeout);
        if (res == null) {
            throw new BusinessException(9);
        }

        WifiStateInfo wsi = (WifiStateInfo) ResponseConverter.convertViaJson(res.data,
                new TypeToken<WifiStateInfo>() {}.getType());

        return wsi;
    }

    /**
     * Wraps one channel in a list, sends the request listWifiStates uses, and maps the reply with
     * toWifiStateInfo.
     */
    @Override
    public WifiStateInfo getChannelWifiState(String deviceId, int channel, int timeout) throws BusinessException {
        List<Integer> channels = new ArrayList<>();
        channels.add(channel);
        WifiCurrentInfoForRemoteDevice wifiCurrentInfoForRemoteDevice = new WifiCurrentInfoForRemoteDevice();
        wifiCurrentInfoForRemoteDevice.data.deviceId = deviceId;
        wifiCurrentInfoForRemoteDevice.data.content.channels = channels;
        WifiCurrentInfoForRemoteDevice.Response res = (WifiCurrentInfoForRemoteDevice.Response) HsviewSessionClient
                .getInstance().request(wifiCurrentInfoForRemoteDevice, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        WifiStateInfo wsi = ResponseConverter.toWifiStateInfo(res.data);

        return wsi;
    }

    /**
     * Asks for the current Wi-Fi info of several channels and returns one WifiStateInfo per entry
     * from toWifiStateList.
     */
    @Override
    public List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        WifiCurrentInfoForRemoteDevice wifiCurrentInfoForRemoteDevice = new WifiCurrentInfoForRemoteDevice();
        wifiCurrentInfoForRemoteDevice.data.deviceId = deviceId;
        wifiCurrentInfoForRemoteDevice.data.content.channels = channels;
        WifiCurrentInfoForRemoteDevice.Response res = (WifiCurrentInfoForRemoteDevice.Response) HsviewSessionClient
                .getInstance().request(wifiCurrentInfoForRemoteDevice, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        List<WifiStateInfo> lsW = ResponseConverter.toWifiStateList(res.data);

        return lsW;
    }

    // ===================== Wifi State (alt) =====================

    @Override
    public WifiStateInfo getDeviceWifiState(String deviceId, int timeout) throws BusinessException {
        // Sends WifiCurrentConnectionInfo, the same request getCurrentWifi uses. This method maps
        // the reply into WifiStateInfo rather than CurWifiInfo.
        WifiCurrentConnectionInfo get = new WifiCurrentConnectionInfo();
        get.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response res = (WifiCurrentConnectionInfo.Response) HsviewSessionClient.getInstance()
                .request(get, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // The current connection info is mapped to WifiStateInfo through the same JSON conversion
        // as getStateDeviceWifiState.
        WifiStateInfo wsi = (WifiStateInfo) ResponseConverter.convertViaJson(res.data,
                new TypeToken<WifiStateInfo>() {}.getType());

        return wsi;
    }

    // ===================== Network Signal =====================

    @Override
    public DHNetworkSignal getNetworkSignal(String deviceId, int timeout) throws BusinessException {
        // Reads the device's SIM signal info and converts the data through JSON into
        // DHNetworkSignal.
        SIMSignalInfoGet get = new SIMSignalInfoGet();
        get.data.deviceId = deviceId;
        SIMSignalInfoGet.Response res = (SIMSignalInfoGet.Response) HsviewSessionClient.getInstance().request(get, timeout);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        DHNetworkSignal dhs = (DHNetworkSignal) ResponseConverter.convertViaJson(res.data,
                new TypeToken<DHNetworkSignal>() {}.getType());

        return dhs;
    }

    // ===================== Device Add Info =====================

    @Override
    public DeviceAddInfo getDeviceWanInfo(String deviceId, String deviceCodeModel, String deviceModelName, String imeiCode, String requestId, int ms) throws BusinessException {
        // Asks what is needed to bind a device identified by id, code model, model name and IMEI.
        UserDeviceInfoToBindGet get = new UserDeviceInfoToBindGet();
        get.data.deviceId = deviceId;
        get.data.deviceCodeModel = deviceCodeModel;
        get.data.deviceModelName = deviceModelName;
        get.data.imeiCode = imeiCode;
        // The value of requestId is passed as the request id, separate from the request body fields.
        UserDeviceInfoToBindGet.Response res = (UserDeviceInfoToBindGet.Response) HsviewSessionClient.getInstance()
                .requestWithId(get, requestId, ms);
        // Only a null reply throws; reply data is passed to toDeviceAddInfo unchecked.
        if (res == null) {
            throw new BusinessException(9);
        }

        DeviceAddInfo devA = ResponseConverter.toDeviceAddInfo(res.data);

        return devA;
    }

    // ===================== Introduction Info =====================

    @Override
    public DevIntroductionInfo getDeviceAddState(String language, String deviceModelName, String requestId, int ms) throws BusinessException {
        // Fetches introduction info for deviceModelName in language, with requestId as the request
        // id.
        IntroductionInfosGetByLanguageModel get = new IntroductionInfosGetByLanguageModel();
        get.data.deviceModelName = deviceModelName;
        get.data.language = language;
        IntroductionInfosGetByLanguageModel.Response res = (IntroductionInfosGetByLanguageModel.Response) HsviewSessionClient
                .getInstance().requestWithId(get, requestId, ms);
        if (res == null) {
            throw new BusinessException(9);
        }

        // The raw reply body is kept before conversion, so the file below holds exactly what the
        // server sent.
        String body = res.getBody();

        // The file name joins model, language and suffix with underscores. For example model "M1"
        // with language "en" gives "M1_en_" followed by MODEL_INFO_FILE_SUFFIX.
        String fileName = deviceModelName + "_" + language + "_" + DeviceModelLoader.MODEL_INFO_FILE_SUFFIX;
        DeviceModelLoader.writeModelInfo(body, fileName);

        return ResponseConverter.toDevIntroductionInfo(res.data);
    }

    /**
     * Reads cached introduction info from a file that getDeviceAddState writes, so it needs a
     * prior successful call for that model and language.
     */
    @Override
    public DevIntroductionInfo getLocalIntroductionInfo(String language, String deviceModelName) throws BusinessException {
        // The loader receives this method's arguments in reverse order: deviceModelName first, then language. No
        // network request is made here.
        DevIntroductionInfo devI = DeviceModelLoader.loadModelInfoFromFile(deviceModelName, language);

        return devI;
    }

    // ===================== Device Bind =====================

    @Override
    public AddDeviceResult addDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude, String latitude, String username, String password, String req, int ms) throws BusinessException {
        // Binds a device to the user with its code, key, IMEI, position and device credentials.
        UserDeviceBind binding = new UserDeviceBind();
        binding.data.deviceId = deviceId;
        binding.data.code = code;
        binding.data.deviceKey = deviceKey;
        binding.data.longitude = longitude;
        binding.data.latitude = latitude;
        binding.data.deviceUsername = username;
        binding.data.devicePassword = password;
        binding.data.imeiCode = imeiCode;
        // req goes as the request id of the bind, as requestId does in getDeviceWanInfo.
        UserDeviceBind.Response res = (UserDeviceBind.Response) HsviewSessionClient.getInstance().requestWithId(binding, req, ms);
        if (res == null) {
            throw new BusinessException(9);
        }
        AddDeviceResult addDevR = new AddDeviceResult();

        addDevR.setBindStatus(res.data.bindStatus);
        addDevR.setDeviceName(res.data.deviceName);
        addDevR.setUserAccount(res.data.userAccount);
        addDevR.setRecordSaveDays(res.data.recordSaveDays);
        addDevR.setStreamType(res.data.streamType);
        // "-1" is passed through as is; otherwise the service time in seconds is converted to days
        String serviceTime;
        if ("-1".equals(res.data.seviceTime)) {
            serviceTime = res.data.seviceTime;
        } else {
            // Integer division by 1440 then 60 divides by 86400. For example "172800" becomes "2"
            // and "86399" becomes "0". An empty or null value gives "", and a non-numeric one
            // throws NumberFormatException from Integer.valueOf.
            serviceTime = TextUtils.isEmpty(res.data.seviceTime) ? "" : "" +
                    Integer.valueOf(res.data.seviceTime) / 1440 / 60;
        }
        addDevR.setServiceTime(serviceTime);

        return addDevR;
    }

    // ===================== Device Type Info =====================

    @Override
    public DeviceTypeInfo getDeviceTypeByName(String language, String deviceMode, int ms) throws BusinessException {
        // Only language goes in the body; deviceMode is passed as the request id.
        DeviceModelImageInfosGetByLanguage get = new DeviceModelImageInfosGetByLanguage();
        get.data.language = language;
        DeviceModelImageInfosGetByLanguage.Response res = (DeviceModelImageInfosGetByLanguage.Response) HsviewSessionClient
                .getInstance().requestWithId(get, deviceMode, ms);
        if (res == null) {
            throw new BusinessException(9);
        }

        String body = res.getBody();

        // The raw body is written under language + "_" + MODEL_INFO_FILE_PLACEHOLDER before it is
        // converted.
        DeviceModelLoader.writeModelInfo(body, language + "_" + DeviceModelLoader.MODEL_INFO_FILE_PLACEHOLDER);

        DeviceTypeInfo deviceMI = ResponseConverter.toDeviceTypeInfo(res.data, language);

        return deviceMI;
    }

    /**
     * No request is made: the type info is read through DeviceModelLoader for deviceMode.
     */
    @Override
    public DeviceTypeInfo getDeviceTypeInfo(String deviceMode) throws BusinessException {
        return DeviceModelLoader.loadModelInfo(deviceMode);
    }

    // ===================== TimeZone Config =====================

    @Override
    public boolean setDeviceTimeZone(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException {
        // Sets the device's area index and time zone, with optional daylight saving times and
        // offset.
        TimeZoneConfigByDay byDay = new TimeZoneConfigByDay();

        byDay.data.deviceId = deviceId;
        byDay.data.areaIndex = areaIndex;
        byDay.data.timeZone = timeZone;
        // Both daylight saving times must be non-empty to be sent. If only one is given, neither
        // is sent.
        if (!TextUtils.isEmpty(beginSunTime) && !TextUtils.isEmpty(endSunTime)) {
            byDay.data.beginSunTime = beginSunTime;
            byDay.data.endSunTime = endSunTime;
        }
        // An empty offset leaves the offset field unset.
        if (!TextUtils.isEmpty(offset)) {
            byDay.data.offset = offset;
        }
        TimeZoneConfigByDay.Response res = (TimeZoneConfigByDay.Response) HsviewSessionClient.getInstance().request(byDay, timeout);

        if (res == null) {
            throw new BusinessException(9);
        }

        return res != null;
    }

    // ===================== Device Name Modify =====================

    @Override
    public boolean modifyDeviceName(String deviceId, String channelId, String newName, int timeout) throws BusinessException {
        // Renames a device, or one of its channels when channelId is non-empty. The result is true
        // whenever no exception is thrown.
        DeviceNameModify name = new DeviceNameModify();
        name.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            name.data.channelId = channelId;
        }
        name.data.name = newName;

        DeviceNameModify.Response response = (DeviceNameModify.Response) HsviewSessionClient.getInstance().request(name, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * Rules for the channel field and null replies match modifyDeviceName.
     */
    @Override
    public boolean enableStringQuad(String deviceId, String channelId, String newName, String requestId, int ms) throws BusinessException {
        DeviceNameModify name = new DeviceNameModify();

        name.data.deviceId = deviceId;
        // The same rule as modifyDeviceName applies: an empty channelId leaves channelId unset.
        if (!TextUtils.isEmpty(channelId)) {
            name.data.channelId = channelId;
        }
        name.data.name = newName;

        // This differs from modifyDeviceName only in passing requestId as the request id.
        DeviceNameModify.Response response = (DeviceNameModify.Response) HsviewSessionClient.getInstance()
                .requestWithId(name, requestId, ms);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    @Override
    public String getStringPairValue(String updateTime, String requestId, int timeout) throws BusinessException {
        DeviceModelImageInfosCheck deviceCheck =
                new DeviceModelImageInfosCheck();
        deviceCheck.data.updateTime = updateTime;

        DeviceModelImageInfosCheck.Response response =
                (DeviceModelImageInfosCheck.Response) HsviewSessionClient.getInstance().requestWithId(deviceCheck, requestId, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Returns the server's isUpdated string for the image info checked against updateTime.
        // requestId goes as the request id.
        return response.data.isUpdated;
    }

    @Override
    public String getStringTripleValue(String deviceModelName, String updateTime, String requestId, int timeout) throws BusinessException {
        IntroductionInfosCheck infoCheck = new IntroductionInfosCheck();
        infoCheck.data.deviceModelName = deviceModelName;
        infoCheck.data.updateTime = updateTime;

        IntroductionInfosCheck.Response response = (IntroductionInfosCheck.Response) HsviewSessionClient.getInstance()
                .requestWithId(infoCheck, requestId, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Returns the server's isUpdated string for the introduction info of model deviceModelName checked
        // against updateTime.
        return response.data.isUpdated;
    }

    // ===================== Device List =====================

    @Override
    public List<DHDeviceLite> getLiteDevices(long bindId, int limit, String start, String deviceConf, int ms) throws BusinessException {
        // Pages the basic device list after bindId, up to limit devices.
        DeviceBasicListPageGet devicePage =
                new DeviceBasicListPageGet();
        devicePage.data.bindId = bindId;
        devicePage.data.limit = limit;
        // The argument named start is sent as type, and deviceConf as needApInfo.
        devicePage.data.type = start;
        devicePage.data.needApInfo = deviceConf;

        DeviceBasicListPageGet.Response result = (DeviceBasicListPageGet.Response) HsviewSessionClient.getInstance()
                .request(devicePage, ms);
        // Only a null reply throws; reply data goes to toDeviceLiteList unchecked.
        if (result == null) {
            throw new BusinessException(9);
        }

        List<DHDeviceLite> deviceStatusList = ResponseConverter.toDeviceLiteList(result.data);

        return deviceStatusList;
    }

    // ===================== Group Devices =====================

    @Override
    public List<DHGroupDeviceLite> getGroupDeviceLites(long groupId, long bindId, int limit, int timeout) throws BusinessException {
        // Pages the devices of one group after bindId, up to limit. groupId is also passed to the
        // converter.
        GetGroupDeviceList deviceList = new GetGroupDeviceList();
        deviceList.data.bindId = bindId;
        deviceList.data.limit = limit;
        deviceList.data.groupId = groupId;
        GetGroupDeviceList.Response result = (GetGroupDeviceList.Response) HsviewSessionClient.getInstance().request(deviceList, timeout);

        if (result == null) {
            throw new BusinessException(9);
        }

        List<DHGroupDeviceLite> groupDevice = ResponseConverter.toGroupDevices(result.data, groupId);

        return groupDevice;
    }

    /**
     * Reads the first page of groups, up to limit, together with the sync flag.
     */
    @Override
    public GroupListPageInfo getGroupListPage(int limit, int timeout) throws BusinessException {
        GroupListPageGet getS = new GroupListPageGet();
        // The group id is always -1 here; the method has no argument to page from.
        getS.data.groupId = -1L;
        getS.data.limit = limit;
        GroupListPageGet.Response res = (GroupListPageGet.Response) HsviewSessionClient.getInstance().request(getS, timeout);

        // The group list itself must be present as well as the reply and its data.
        if (res == null || res.data == null || res.data.groupList == null) {
            throw new BusinessException(9);
        }
        GroupListPageInfo gI = new GroupListPageInfo();
        // The flag is lower-cased before comparison, so "True" and "TRUE" give true and any other
        // text gives false.
        gI.setSyncFlag(res.data.syncFlag.toLowerCase().equals("true"));
        gI.setGroupList((List) ResponseConverter.convertViaJson(res.data.groupList,
                new TypeToken<List<DHGroup>>() {}.getType()));

        return gI;
    }

    /**
     * Sends SynDeviceGroup and converts its groupList through JSON into a DHGroup list.
     */
    @Override
    public List<DHGroup> getGroupList(int timeout) throws BusinessException {
        SynDeviceGroup sync = new SynDeviceGroup();

        SynDeviceGroup.Response result = (SynDeviceGroup.Response) HsviewSessionClient.getInstance().request(sync, timeout);

        if (result == null || result.data == null) {
            throw new BusinessException(9);
        }

        return (List) ResponseConverter.convertViaJson(result.data.groupList, new TypeToken<List<DHGroup>>() {}.getType());
    }

    // ===================== Device Detail =====================

    @Override
    public DHDevice getDeviceInfoFromNet(String deviceId, int ms) throws BusinessException {
        // Reads one device's details by id, mapped by toDeviceInfo. Only a null reply throws.
        DeviceDetailsInfoGetByDeviceId deviceInfo = new DeviceDetailsInfoGetByDeviceId();
        deviceInfo.data.deviceId = deviceId;
        DeviceDetailsInfoGetByDeviceId.Response deviceStatus =
                (DeviceDetailsInfoGetByDeviceId.Response) HsviewSessionClient.getInstance().request(deviceInfo, ms);

        if (deviceStatus == null) {
            throw new BusinessException(9);
        }

        DHDevice dhDevices = ResponseConverter.toDeviceInfo(deviceStatus.data);

        return dhDevices;
    }

    /**
     * Asks for details of several devices in one request. Each element carries the device id with
     * its accessory and channel id lists.
     */
    @Override
    public List<DHDevice> getDeviceDetails(List<BaseDeviceLite> deviceDetailsInfo, int timeout) throws BusinessException {
        DeviceDetailsInfoGetByDeviceIds dBD = new DeviceDetailsInfoGetByDeviceIds();
        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> deviceId = new ArrayList<>();
        DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement element;
        for (BaseDeviceLite baseDeviceLite : deviceDetailsInfo) {
            element = new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
            element.deviceId = baseDeviceLite.getDeviceId();
            element.apList = baseDeviceLite.getApIdList();
            element.channelList = baseDeviceLite.getChannelIdList();
            deviceId.add(element);
        }

        dBD.data.deviceList = deviceId;

        DeviceDetailsInfoGetByDeviceIds.Response res = (DeviceDetailsInfoGetByDeviceIds.Response) HsviewSessionClient
                .getInstance().request(dBD, timeout);

        if (res == null) {
            throw new BusinessException(9);
        }

        List<DHDevice> lsD = ResponseConverter.toDeviceList(res.data);

        return lsD;
    }

    /**
     * Asks for details by device id only. The channel and accessory lists of each entry are not
     * sent here, unlike getDeviceDetails.
     */
    @Override
    public List<DHDevice> getDeviceDetailsByLites(List<BaseDeviceLite> channels, int timeout) throws BusinessException {
        DeviceDetailsInfoGet infosGet = new DeviceDetailsInfoGet();
        List<String> strings = new ArrayList<>();
        for (BaseDeviceLite baseDeviceLite : channels) {
            strings.add(baseDeviceLite.getDeviceId());
        }
        infosGet.data.deviceIds = strings;
        DeviceDetailsInfoGet.Response request = (DeviceDetailsInfoGet.Response) HsviewSessionClient.getInstance()
                .request(infosGet, timeout);

        if (request == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toDeviceInfoList(request.data);
    }

    /**
     * Sends an empty BindDeviceBasicListGet request and maps the reply with toBindDeviceList.
     */
    @Override
    public List<DHDevice> listDevicesByGroup(int timeout) throws BusinessException {
        BindDeviceBasicListGet listGet = new BindDeviceBasicListGet();

        BindDeviceBasicListGet.Response request = (BindDeviceBasicListGet.Response) HsviewSessionClient.getInstance()
                .request(listGet, timeout);

        if (request == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toBindDeviceList(request.data);
    }

    // ===================== Push Remind Switch =====================

    @Override
    public boolean isStringPairSet(String deviceId, String channelId, int timeout) throws BusinessException {
        // Reads the push remind switch that setStringBool writes, for the same device and channel.
        GetPushRemindSwitch get = new GetPushRemindSwitch();
        get.data.deviceId = deviceId;
        get.data.channelId = channelId;
        GetPushRemindSwitch.Response res = (GetPushRemindSwitch.Response) HsviewSessionClient.getInstance()
                .request(get, timeout);

        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        return res.data.enable;
    }


    /**
     * 设备接口实现类
     */
    // ==================== 移动侦测 Motion Detection ====================

    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException {
        // Reads the motion detection parameters of one channel and converts them through JSON into
        // MotionRegionInfo.
        MotionDetectParamGet request = new MotionDetectParamGet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        MotionDetectParamGet.Response response = (MotionDetectParamGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (MotionRegionInfo) ResponseConverter.convertViaJson(response.data, new TypeToken<MotionRegionInfo>() {}.getType());
    }

    /**
     * Sends the motion detection region of a channel as the caller's string. Any non-null reply
     * returns true.
     */
    @Override
    public boolean setMotionRegion(String deviceId, String channelId, String region, int timeout) throws BusinessException {
        MotionDetectRegionSet request = new MotionDetectRegionSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.region = region;
        MotionDetectRegionSet.Response response = (MotionDetectRegionSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the motion detection stall value unchanged. Any non-null reply returns true.
     */
    @Override
    public boolean setDetectStall(String deviceId, String channelId, int stall, int timeout) throws BusinessException {
        MotionDetectStallSet request = new MotionDetectStallSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.stall = stall;
        MotionDetectStallSet.Response response = (MotionDetectStallSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setDetectSensitivity(String deviceId, String channelId, int level, int timeout) throws BusinessException {
        // Map the sensitivity level (1-5) to the device's sensitive/threshold pair; other levels send 0/0
        int sensitive = 0;
        int threshold = 0;
        // For example level 3 sends sensitive 60 with threshold 8. A level of 0 or 6 matches no
        // case and sends 0 for both.
        switch (level) {
            case 1:
                sensitive = 40;
                threshold = 20;
                break;
            case 2:
                sensitive = 40;
                threshold = 8;
                break;
            case 3:
                sensitive = 60;
                threshold = 8;
                break;
            case 4:
                sensitive = 70;
                threshold = 3;
                break;
            case 5:
                sensitive = 80;
                threshold = 1;
                break;
        }
        MotionDetectSensitiveSet request = new MotionDetectSensitiveSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.sensitive = sensitive;
        request.data.content.threshold = threshold;
        MotionDetectSensitiveSet.Response response = (MotionDetectSensitiveSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    // ==================== 告警时长 Alarm Duration ====================

    @Override
    public SirenDurationInfo getSirenDuration(String deviceId, int timeout) throws BusinessException {
        // Only a null reply throws; reply data goes to toSirenDurationInfo unchecked.
        SirenTimeGet request = new SirenTimeGet();
        request.data.deviceId = deviceId;
        SirenTimeGet.Response response = (SirenTimeGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toSirenDurationInfo(response.data);
    }

    /**
     * Selects a siren duration by index, sent as a string, so 2 is sent as "2".
     */
    @Override
    public boolean setSirenDuration(String deviceId, int index, int timeout) throws BusinessException {
        SirenTimeSet request = new SirenTimeSet();
        request.data.deviceId = deviceId;
        request.data.content.index = String.valueOf(index);
        SirenTimeSet.Response response = (SirenTimeSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    // ==================== 云存储 Cloud Storage ====================

    @Override
    public List<CloudStorageInfo> getCloudStorageInfo(ChannelRequest channels, int timeout) throws BusinessException {
        // Adds one element per channel bean with its device and channel ids to the request's own
        // device list, then converts the batch reply into a list.
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        for (ChannelRequest.ChannelBean channel : channels.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element =
                    new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = channel.getDeviceId();
            element.channelId = channel.getChannelId();
            request.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response =
                (DeviceCloudCurrentStorageStrategyBatchGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCloudStorageInfos(response.data);
    }

    @Override
    public CloudStateInfo queryChannel(ChannelRequest channels, int timeout) throws BusinessException {
        // Builds the same batch request as getCloudStorageInfo. Only the conversion of the reply
        // differs: it yields a single CloudStateInfo instead of a list.
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        for (ChannelRequest.ChannelBean channel : channels.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element =
                    new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = channel.getDeviceId();
            element.channelId = channel.getChannelId();
            request.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response =
                (DeviceCloudCurrentStorageStrategyBatchGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (CloudStateInfo) ResponseConverter.convertViaJson(response.data, new TypeToken<CloudStateInfo>() {}.getType());
    }

    // ==================== 加密 Encryption ====================

    @Override
    public VerifyEncryptInfo getVerifyEncryptInfo(String deviceId, String secretKey, int timeout) throws BusinessException {
        // Checks a secret key against the device and reports whether it is valid.
        SecretKeyVerify request = new SecretKeyVerify();
        request.data.deviceId = deviceId;
        request.data.secretKey = secretKey;
        SecretKeyVerify.Response response = (SecretKeyVerify.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(response.data.valid);
        // The access token is copied only for a valid key; an invalid key leaves it at its
        // default.
        if (response.data.valid) {
            info.setAccessToken(response.data.accessToken);
        }
        return info;
    }

    /**
     * Adds a secret key to the device, authorised by accessToken. It returns true once the reply
     * carries data.
     */
    @Override
    public boolean enableSecretKey(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
        SecretKeyAdd request = new SecretKeyAdd();
        request.data.deviceId = deviceId;
        request.data.accessToken = accessToken;
        request.data.secretKey = secretKey;
        SecretKeyAdd.Response response = (SecretKeyAdd.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends SecretKeyDelete with the device and accessToken. It returns true once the reply
     * carries data.
     */
    @Override
    public boolean isStringPairSetAlt(String deviceId, String accessToken, int timeout) throws BusinessException {
        SecretKeyDelete request = new SecretKeyDelete();
        request.data.deviceId = deviceId;
        request.data.accessToken = accessToken;
        SecretKeyDelete.Response response = (SecretKeyDelete.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    // ==================== 能力启用 Ability Enable ====================

    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> devices, Map<String, List<String>> channels, int timeout) throws BusinessException {
        // Asks which abilities are enabled at device level and per channel. A null or empty device
        // list or channel map simply leaves that part out.
        AbilityEnableQuery request = new AbilityEnableQuery();
        request.data.deviceId = deviceId;
        if (devices != null && !devices.isEmpty()) {
            for (String type : devices) {
                AbilityEnableQuery.RequestData.DeviceElement element =
                        new AbilityEnableQuery.RequestData.DeviceElement();
                element.type = type;
                request.data.device.add(element);
            }
        }
        if (channels != null && !channels.keySet().isEmpty()) {
            for (String key : channels.keySet()) {
                AbilityEnableQuery.RequestData.ChannelsElement element =
                        new AbilityEnableQuery.RequestData.ChannelsElement();
                // Each map key must parse as an integer: "1" becomes channel 1, and a non-numeric
                // key throws NumberFormatException before anything is sent.
                element.channelId = Integer.valueOf(key);
                element.type = channels.get(key);
                request.data.channels.add(element);
            }
        }
        AbilityEnableQuery.Response response = (AbilityEnableQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The request is passed along with the reply, so the converter can read back which types
        // and channels were asked for.
        return ResponseConverter.toAbilityStatus(request, response);
    }

    @Override
    public boolean setAbilityStatus(String deviceId, String token, AbilityStatusInfo status, int timeout) throws BusinessException {
        // A null status returns false without any request being sent.
        if (status == null) {
            return false;
        }
        AbilityEnableConfig request = new AbilityEnableConfig();
        request.data.deviceId = deviceId;
        // An empty or null token sends device-level switches from getDeviceMap. A non-empty token
        // sends per-channel switches from getChannelArray instead. The token itself is not placed
        // in the request.
        if (TextUtils.isEmpty(token)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> deviceElements = new ArrayList<>();
            HashMap<String, String> enables = status.getDeviceMap();
            if (enables != null) {
                for (String key : enables.keySet()) {
                    AbilityEnableConfig.RequestData.DeviceElement element =
                            new AbilityEnableConfig.RequestData.DeviceElement();
                    element.type = key;
                    element.enable = enables.get(key);
                    deviceElements.add(element);
                }
            }
            request.data.device = deviceElements;
        } else {
            List<AbilityEnableConfig.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
            SparseArray<HashMap<String, String>> channels = status.getChannelArray();
            // In this branch getChannelArray must not be null. Each SparseArray key becomes a
            // channel id with one detail per type and value.
            for (int i = 0; i < channels.size(); i++) {
                AbilityEnableConfig.RequestData.ChannelsElement element =
                        new AbilityEnableConfig.RequestData.ChannelsElement();
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> details = new ArrayList<>();
                HashMap<String, String> enables = channels.valueAt(i);
                for (String key : enables.keySet()) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement =
                            new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = key;
                    detailElement.enable = enables.get(key);
                    details.add(detailElement);
                }
                element.channelId = channels.keyAt(i);
                element.detail = details;
                channelsElements.add(element);
            }
            request.data.channels = channelsElements;
        }
        AbilityEnableConfig.Response response = (AbilityEnableConfig.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    // ==================== 升级 Upgrade ====================

    @Override
    public UpgradeInfo getUpgradeInfo(String deviceId, int timeout) throws BusinessException {
        // Reads the device's version and, when an upgrade is available, the package's description,
        // url and version.
        DeviceVersionGet request = new DeviceVersionGet();
        request.data.deviceId = deviceId;
        DeviceVersionGet.Response response = (DeviceVersionGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(response.data.version);
        info.setCanBeUpgrade(response.data.canBeUpgrade);
        // The nested upgradeInfo is read only when canBeUpgrade is true; otherwise those three
        // fields stay unset.
        if (response.data.canBeUpgrade) {
            info.setUpgradeDescription(response.data.upgradeInfo.description);
            info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return info;
    }

    /**
     * The remote variant is keyed by accessDeviceId instead of deviceId. Otherwise it maps the
     * reply exactly like getUpgradeInfo.
     */
    @Override
    public UpgradeInfo getUpgradeProgress(String accessDeviceId, int timeout) throws BusinessException {
        RemoteDeviceVersionGet request = new RemoteDeviceVersionGet();
        request.data.accessDeviceId = accessDeviceId;
        RemoteDeviceVersionGet.Response response = (RemoteDeviceVersionGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(response.data.version);
        info.setCanBeUpgrade(response.data.canBeUpgrade);
        if (response.data.canBeUpgrade) {
            info.setUpgradeDescription(response.data.upgradeInfo.description);
            info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return info;
    }

    /**
     * Starts an upgrade from packageUrl. A true result only means the request was accepted with
     * data, not that the upgrade finished. Progress is read with getDeviceUpgradeStatus.
     */
    @Override
    public boolean upgradeDevice(String deviceId, String packageUrl, int timeout) throws BusinessException {
        UpgradeExcute request = new UpgradeExcute();
        request.data.deviceId = deviceId;
        request.data.content.packageUrl = packageUrl;
        UpgradeExcute.Response response = (UpgradeExcute.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The remote upgrade adds sn to the content. The same sn goes to getRemoteUpgradeStatus to read
     * its progress.
     */
    @Override
    public boolean upgradeRemoteDevice(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException {
        RemoteUpgradeExcute request = new RemoteUpgradeExcute();
        request.data.deviceId = deviceId;
        request.data.content.sn = sn;
        request.data.content.packageUrl = packageUrl;
        RemoteUpgradeExcute.Response response = (RemoteUpgradeExcute.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads upgrade percent and status for the device; no version is set here, unlike
     * getApUpgradeStatus.
     */
    @Override
    public UpgradeStatusInfo getDeviceUpgradeStatus(String deviceId, int timeout) throws BusinessException {
        UpgradePercentGet request = new UpgradePercentGet();
        request.data.deviceId = deviceId;
        UpgradePercentGet.Response response = (UpgradePercentGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setPercent(response.data.percent);
        info.setStatus(response.data.status);
        return info;
    }

    /**
     * Reads the progress of the remote upgrade started with the same sn.
     */
    @Override
    public UpgradeStatusInfo getRemoteUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
        RemoteUpgradePercentGet request = new RemoteUpgradePercentGet();
        request.data.deviceId = deviceId;
        request.data.content.sn = sn;
        RemoteUpgradePercentGet.Response response = (RemoteUpgradePercentGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setPercent(response.data.percent);
        info.setStatus(response.data.status);
        return info;
    }

    // ==================== 存储 Storage ====================

    @Override
    public List<Long> queryStorageSize(String deviceId, int timeout) throws BusinessException {
        // Returns a two-element list: index 0 is totalBytes and index 1 is usedBytes.
        StorageCapacityGet request = new StorageCapacityGet();
        request.data.deviceId = deviceId;
        StorageCapacityGet.Response response = (StorageCapacityGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<Long> result = new ArrayList<>(2);
        result.add(response.data.totalBytes);
        result.add(response.data.usedBytes);
        return result;
    }

    // ==================== WiFi ====================

    @Override
    public CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException {
        // Reads the device's current Wi-Fi connection, mapped by toCurWifiInfo.
        WifiCurrentConnectionInfo request = new WifiCurrentConnectionInfo();
        request.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response response = (WifiCurrentConnectionInfo.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCurWifiInfo(response);
    }

    /**
     * Reads the Wi-Fi networks the device reports, mapped by toWifiConfig.
     */
    @Override
    public WifiConfig getWifiList(String deviceId, int timeout) throws BusinessException {
        WifiInfos request = new WifiInfos();
        request.data.deviceId = deviceId;
        WifiInfos.Response response = (WifiInfos.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toWifiConfig(response);
    }

    /**
     * Sends SSID, BSSID, link and password in one WifiOperate request. Any non-null reply returns
     * true.
     */
    @Override
    public boolean setStringQuintBool(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        WifiOperate request = new WifiOperate();
        request.data.deviceId = deviceId;
        request.data.content.BSSID = bssid;
        request.data.content.SSID = ssid;
        request.data.content.link = link;
        request.data.content.password = password;
        WifiOperate.Response response = (WifiOperate.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    // ==================== 摄像头修改 Channel Modify ====================

    @Override
    public String setDeviceCover(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException {
        // Uploads picture data as the channel's cover and returns the picture url the server sends
        // back.
        ChannelPicModify request = new ChannelPicModify();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.pictureData = pictureData;
        request.data.picType = picType;
        ChannelPicModify.Response response = (ChannelPicModify.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.picUrl;
    }

    /**
     * This sends a password change (username, old and new password) and returns
     * true once the reply carries data.
     */
    @Override
    public boolean modifyDeviceAuth(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
        PasswordModify request = new PasswordModify();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;
        PasswordModify.Response response = (PasswordModify.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * This sends a StorageFormat request for the device and returns the status
     * field of the reply.
     */
    @Override
    public String formatSdcard(String deviceId, int timeout) throws BusinessException {
        StorageFormat request = new StorageFormat();
        request.data.deviceId = deviceId;
        StorageFormat.Response response = (StorageFormat.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.status;
    }

    // ==================== 门铃音乐 Doorbell Music ====================

    @Override
    public int getDeviceVolume(String deviceId, int timeout) throws BusinessException {
        // Reads the music volume percent of the device.
        MusicVolumeSizeQuery request = new MusicVolumeSizeQuery();
        request.data.deviceId = deviceId;
        MusicVolumeSizeQuery.Response response = (MusicVolumeSizeQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    /**
     * Sets the music volume to percent, sent unchanged.
     */
    @Override
    public boolean setDeviceVolume(String deviceId, int percent, int timeout) throws BusinessException {
        MusicVolumeSizeConfig request = new MusicVolumeSizeConfig();
        request.data.deviceId = deviceId;
        request.data.content.percent = percent;
        MusicVolumeSizeConfig.Response response = (MusicVolumeSizeConfig.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Lists the chimes linked to a doorbell through a JSON conversion of the reply infos.
     */
    @Override
    public List<RelateChimeInfo> getRelatedChimes(String doorId, int timeout) throws BusinessException {
        LinkageByDoorIdGet request = new LinkageByDoorIdGet();
        request.data.doorId = doorId;
        LinkageByDoorIdGet.Response response = (LinkageByDoorIdGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<RelateChimeInfo> infos = (List<RelateChimeInfo>) ResponseConverter.convertViaJson(
                response.data.infos,
                new TypeToken<List<RelateChimeInfo>>() {}.getType());
        // Each converted chime is stamped with doorId; a null conversion result is returned as
        // null.
        if (infos != null) {
            for (RelateChimeInfo info : infos) {
                info.setDoorbellId(doorId);
            }
        }
        return infos;
    }

    /**
     * This deletes the linkages between doorId and each id in bellIds, sent as
     * one request.
     */
    @Override
    public boolean unrelateChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        LinkageDelete request = new LinkageDelete();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        LinkageDelete.Response response = (LinkageDelete.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the device's ring list, mapped by toRingsInfos.
     */
    @Override
    public List<RingsInfo> getRings(String deviceId, int timeout) throws BusinessException {
        BellMusicQuery request = new BellMusicQuery();
        request.data.deviceId = deviceId;
        BellMusicQuery.Response response = (BellMusicQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toRingsInfos(response);
    }

    /**
     * Sends a test ring to the listed chimes, with index sent as a string. Log lines are written
     * before the send and after a good reply.
     */
    @Override
    public boolean isListEnabled(int index, List<String> bellIds, int timeout) throws BusinessException {
        LinkedBellTestRing linkedBellTestRing = new LinkedBellTestRing();
        linkedBellTestRing.data.index = String.valueOf(index);
        linkedBellTestRing.data.bellIds = bellIds;
        Log.i("33084","  linkedBellTestRing start");
        LinkedBellTestRing.Response response = (LinkedBellTestRing.Response) HsviewSessionClient.getInstance().request(linkedBellTestRing, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        Log.i("33084","  linkedBellTestRing success");
        return true;
    }

    /**
     * Selects ring index on the device. Unlike setRingtone, no relate type or channel is sent.
     */
    @Override
    public boolean setRing(String deviceId, int index, int timeout) throws BusinessException {
        BellMusicConfig bellMusicConfig = new BellMusicConfig();
        bellMusicConfig.data.deviceId = deviceId;
        bellMusicConfig.data.content.index = index;
        BellMusicConfig.Response response = (BellMusicConfig.Response) HsviewSessionClient.getInstance().request(bellMusicConfig, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    /**
     * Links the listed chimes to a doorbell; unrelateChimes removes the same pairs.
     */
    @Override
    public boolean relateChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        LinkageAdd linkageAdd = new LinkageAdd();
        linkageAdd.data.doorId = doorId;
        linkageAdd.data.bellIds = bellIds;
        LinkageAdd.Response response = (LinkageAdd.Response) HsviewSessionClient.getInstance().request(linkageAdd, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    /**
     * Sends the third-party ring type to the device as an int.
     */
    @Override
    public boolean addThirdPartyChime(String deviceId, int type, int timeout) throws BusinessException {
        ThirldRingTypeNotify thirldRingTypeNotify = new ThirldRingTypeNotify();
        thirldRingTypeNotify.data.deviceId = deviceId;
        thirldRingTypeNotify.data.content.type = type;
        ThirldRingTypeNotify.Response response = (ThirldRingTypeNotify.Response) HsviewSessionClient.getInstance().request(thirldRingTypeNotify, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    /**
     * Reads the PIR area, mapped by toPirAreaInfo.
     */
    @Override
    public PIRAreaInfo getPirArea(String deviceId, int timeout) throws BusinessException {
        PirRadiusGet pirRadiusGet = new PirRadiusGet();
        pirRadiusGet.data.deviceId = deviceId;
        PirRadiusGet.Response response = (PirRadiusGet.Response) HsviewSessionClient.getInstance().request(pirRadiusGet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toPirAreaInfo(response);
    }

    /**
     * Sends the PIR radius and one on/off element per entry of the SparseBooleanArray.
     */
    @Override
    public boolean setPirArea(String devId, int radius, SparseBooleanArray sparseBooleanArray, int timeout) throws BusinessException {
        PirRadiusSet request = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> shapedEnables = new ArrayList<>();
        // Entries go out in ascending key order, as SparseBooleanArray stores them. For example
        // {0:true, 2:false} becomes index 0 "on" and index 2 "off".
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement shapedEnableElement = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
            shapedEnableElement.index = sparseBooleanArray.keyAt(i);
            shapedEnableElement.enable = sparseBooleanArray.valueAt(i) ? "on" : "off";
            shapedEnables.add(shapedEnableElement);
        }

        request.data.deviceId = devId;
        request.data.content.radius = radius;
        request.data.content.shapedEnable = shapedEnables;
        PirRadiusSet.Response response = (PirRadiusSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads one channel's alarm plan as time slices. Only a null reply throws before toTimeSlices.
     */
    @Override
    public List<TimeSlice> getAlarmPlan(String devId, String chn, int timeout) throws BusinessException {
        ChnAlarmPlanGet request = new ChnAlarmPlanGet();
        request.data.deviceId = devId;
        request.data.channelId = chn;
        ChnAlarmPlanGet.Response response = (ChnAlarmPlanGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toTimeSlices(response);
    }

    /**
     * Unbinds the device. deleteCloudRecords is passed through, while cloud alarms are always sent
     * as "retain".
     */
    @Override
    public boolean isStringPairSetFour(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException {
        UserDeviceUnbind userDeviceUnbind = new UserDeviceUnbind();
        userDeviceUnbind.data.deviceId = deviceId;
        userDeviceUnbind.data.deleteCloudRecords = deleteCloudRecords;
        userDeviceUnbind.data.deleteCloudAlarms = "retain";
        UserDeviceUnbind.Response response = (UserDeviceUnbind.Response) HsviewSessionClient.getInstance().request(userDeviceUnbind, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the transfer-package RemoteDeviceUnbind with the channel in its content. Any non-null
     * reply returns true.
     */
    @Override
    public boolean hasStringInt(String deviceId, int channelId, int timeout) throws BusinessException {
        RemoteDeviceUnbind remoteDeviceUnbind = new RemoteDeviceUnbind();
        remoteDeviceUnbind.data.deviceId = deviceId;
        remoteDeviceUnbind.data.content.channelId = channelId;
        RemoteDeviceUnbind.Response response = (RemoteDeviceUnbind.Response) HsviewSessionClient.getInstance().request(remoteDeviceUnbind, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Uses the device.manager RemoteDeviceUnbind, a different class from the one above with the
     * same simple name, hence the full name.
     */
    @Override
    public boolean setFlowEnable(String devId, int chain, boolean enable, String timeSlice, int timeout) throws BusinessException {
        com.hsview.client.api.device.manager.RemoteDeviceUnbind remoteDeviceUnbind = new com.hsview.client.api.device.manager.RemoteDeviceUnbind();
        remoteDeviceUnbind.data.deviceId = devId;
        remoteDeviceUnbind.data.channelId = chain + "";
        // enable true sends "delete" for cloud records and false sends "retain"; cloud alarms are
        // always "retain". chain is sent as a string channel id, so 3 becomes "3".
        remoteDeviceUnbind.data.deleteCloudRecords = enable ? "delete" : "retain";
        remoteDeviceUnbind.data.deleteCloudAlarms = "retain";
        com.hsview.client.api.device.manager.RemoteDeviceUnbind.Response response = (com.hsview.client.api.device.manager.RemoteDeviceUnbind.Response) HsviewSessionClient.getInstance().request(remoteDeviceUnbind, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads a channel's video direction and returns it as the server's string.
     */
    @Override
    public String getChannelRotate(String deviceId, String channelId, int timeout) throws BusinessException {
        VideoDirectionGet videoDirectionGet = new VideoDirectionGet();
        videoDirectionGet.data.deviceId = deviceId;
        videoDirectionGet.data.channelId = channelId;
        VideoDirectionGet.Response response = (VideoDirectionGet.Response) HsviewSessionClient.getInstance().request(videoDirectionGet, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return response.data.direction;
    }

    /**
     * Sets a channel's video direction to the given string.
     */
    @Override
    public boolean setChannelRotate(String deviceId, String channelId, String direction, int timeout) throws BusinessException {
        VideoDirectionSet request = new VideoDirectionSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.direction = direction;
        VideoDirectionSet.Response response = (VideoDirectionSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads a channel's share info, mapped by toDeviceShareInfo.
     */
    @Override
    public DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        DeviceShareGetPlus deviceShareGetPlus = new DeviceShareGetPlus();
        deviceShareGetPlus.data.channelId = channelId;
        deviceShareGetPlus.data.deviceId = deviceId;
        DeviceShareGetPlus.Response response = (DeviceShareGetPlus.Response) HsviewSessionClient.getInstance().request(deviceShareGetPlus, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceShareInfo(response.data);
    }

    /**
     * Reads the share list of an accessory through the same converter used for device sharing.
     */
    @Override
    public DeviceShareInfo queryApShareCount(String deviceId, String apId, int timeout) throws BusinessException {
        ApSharedListGet apSharedListGet = new ApSharedListGet();
        apSharedListGet.data.apId = apId;
        apSharedListGet.data.deviceId = deviceId;
        ApSharedListGet.Response response = (ApSharedListGet.Response) HsviewSessionClient.getInstance().request(apSharedListGet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceShareInfo(response.data);
    }

    /**
     * Sends ApBeSharedDel for the accessory. The result is true whenever no exception is thrown.
     */
    @Override
    public boolean modifyChannel(String deviceId, String apId, int timeout) throws BusinessException {
        ApBeSharedDel apBeSharedDel = new ApBeSharedDel();
        apBeSharedDel.data.apId = apId;
        apBeSharedDel.data.deviceId = deviceId;
        ApBeSharedDel.Response response = (ApBeSharedDel.Response) HsviewSessionClient.getInstance().request(apBeSharedDel, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * Sets the alarm plan of exactly one channel from the given time slices.
     */
    @Override
    public boolean setAlarmPlan(String cameraId, String channelId, List<TimeSlice> alfaTimeSlices, int timeout) throws BusinessException {
        AlarmPlanSet request = new AlarmPlanSet();
        request.data.deviceId = cameraId;
        List<AlarmPlanSet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        AlarmPlanSet.RequestData.Content.ChannelsElement channelsElement = new AlarmPlanSet.RequestData.Content.ChannelsElement();
        List<AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement> rules = new ArrayList<>();
        for (TimeSlice alfaTimeSlice : alfaTimeSlices) {
            AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement rulesElement = new AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rulesElement.period = alfaTimeSlice.getPeriod();
            rulesElement.beginTime = alfaTimeSlice.getBeginTime();
            rulesElement.endTime = alfaTimeSlice.getEndTime();
            rules.add(rulesElement);
        }
        // channelId must be numeric: "1" becomes 1, and a non-numeric string throws
        // NumberFormatException before the request is sent.
        channelsElement.channelId = Integer.valueOf(channelId);
        channelsElement.rules = rules;
        channels.add(channelsElement);
        request.data.content.channels = channels;
        AlarmPlanSet.Response response = (AlarmPlanSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the search light work mode, mapped by toResponseMapInfo.
     */
    @Override
    public ResponseMapInfo getSearchLightMode(String device, int timeout) throws BusinessException {
        SearchLightWorkModeGet searchLightWorkModeGetIpc = new SearchLightWorkModeGet();
        searchLightWorkModeGetIpc.data.deviceId = device;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) HsviewSessionClient.getInstance().request(searchLightWorkModeGetIpc, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toResponseMapInfo(response.data);
    }

    /**
     * Sets the search light mode by index, sent as a string. Reply data is not required.
     */
    @Override
    public boolean setSearchLightMode(String deviceId, int index, int timeout) throws BusinessException {
        SearchLightWorkModeSet searchLightWorkModeSetIpc = new SearchLightWorkModeSet();
        searchLightWorkModeSetIpc.data.deviceId = deviceId;
        searchLightWorkModeSetIpc.data.content.index = String.valueOf(index);
        SearchLightWorkModeSet.Response response = (SearchLightWorkModeSet.Response) HsviewSessionClient.getInstance().request(searchLightWorkModeSetIpc, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the light time setting, mapped by toResponseMapInfo.
     */
    @Override
    public ResponseMapInfo getSearchLightTime(String target, int timeout) throws BusinessException {
        LightTimeGet lightTimeGetIpc = new LightTimeGet();
        lightTimeGetIpc.data.deviceId = target;
        LightTimeGet.Response response = (LightTimeGet.Response) HsviewSessionClient.getInstance().request(lightTimeGetIpc, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toResponseMapInfo(response.data);
    }

    /**
     * Sets the light time by index, sent as a string. Reply data is not required.
     */
    @Override
    public boolean setSearchLightTime(String devId, int index, int timeout) throws BusinessException {
        LightTimeSet lightTimeSetIpc = new LightTimeSet();
        lightTimeSetIpc.data.deviceId = devId;
        lightTimeSetIpc.data.content.index = String.valueOf(index);
        LightTimeSet.Response response = (LightTimeSet.Response) HsviewSessionClient.getInstance().request(lightTimeSetIpc, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Cancels the device with a valid code and sends "delete" for both cloud records and cloud
     * alarms. Only validCode and deviceId come from the arguments.
     */
    @Override
    public boolean checkIdentity(String validCode, String deviceId, String mac, String sensorType, int timeout) throws BusinessException {
        UserDeviceCancel userDeviceCancel = new UserDeviceCancel();
        userDeviceCancel.data.validCode = validCode;
        userDeviceCancel.data.deviceId = deviceId;
        userDeviceCancel.data.deleteCloudRecords = "delete";
        userDeviceCancel.data.deleteCloudAlarms = "delete";
        UserDeviceCancel.Response response = (UserDeviceCancel.Response) HsviewSessionClient.getInstance().request(userDeviceCancel, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads siren and light status for clientLocalTime. Both lights count as on only for the exact
     * string "on".
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        SirenLightsStatusQuery sirenLightsStatusQueryIpc = new SirenLightsStatusQuery();
        sirenLightsStatusQueryIpc.data.deviceId = deviceId;
        sirenLightsStatusQueryIpc.data.content.clientLocalTime = clientLocalTime;
        SirenLightsStatusQuery.Response response = (SirenLightsStatusQuery.Response) HsviewSessionClient.getInstance().request(sirenLightsStatusQueryIpc, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(DateUtils.parseLocalTime(response.data.clientLocalTime));
        soundCameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));//白光灯状态
        soundCameraStatusInfo.setSearchLightOn("on".equals(response.data.searchLight));//照明灯状态
        return soundCameraStatusInfo;
    }

    /**
     * Reads the device's time zone settings, mapped by toExtraInfo.
     */
    @Override
    public ExtraInfo getDeviceTimeZone(String deviceId, int timeout) throws BusinessException {
        TimeZoneQueryByDay timeZoneQueryByDay = new TimeZoneQueryByDay();
        timeZoneQueryByDay.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = (TimeZoneQueryByDay.Response) HsviewSessionClient.getInstance().request(timeZoneQueryByDay, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toExtraInfo(response.data);
    }

    /**
     * Asks for number upload tokens, with the upload type's enum name() as businessType, and
     * converts the data through JSON into UploadInfo.
     */
    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType type, int number, int timeout) throws BusinessException {
        GetFileToken getFileToken = new GetFileToken();
        getFileToken.data.businessType = type.name();
        getFileToken.data.number = number;
        GetFileToken.Response response = (GetFileToken.Response) HsviewSessionClient.getInstance().request(getFileToken, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (UploadInfo) ResponseConverter.convertViaJson(response.data, new TypeToken<UploadInfo>(){}.getType());
    }

    /**
     * Reads an accessory's battery value and returns it as the reply's int.
     */
    @Override
    public int getChannelBattery(String deviceId, String accessoryId, int timeout) throws BusinessException {
        TransferGetApEelectric request = new TransferGetApEelectric();
        request.data.deviceId = deviceId;
        request.data.accessoryId = accessoryId;
        TransferGetApEelectric.Response response = (TransferGetApEelectric.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.electric;
    }

    /**
     * Reads the local record plan of one channel; channelId must parse as an integer.
     */
    @Override
    public SparseArray<List<TimeSlice>> requestTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException {
        LocalRecordPlanGet localRecordPlanGet = new LocalRecordPlanGet();
        localRecordPlanGet.data.deviceId = deviceId;
        List<Integer> channels = new ArrayList<>();
        channels.add(Integer.valueOf(channelId));
        localRecordPlanGet.data.content.channels = channels;
        LocalRecordPlanGet.Response response = (LocalRecordPlanGet.Response) HsviewSessionClient.getInstance().request(localRecordPlanGet, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return ResponseConverter.toSparseTimeSlices(response);
    }

    /**
     * Sets the local record plan of exactly one channel. It uses the same slice-to-rule copy as
     * setAlarmPlan, and channelId must be numeric.
     */
    @Override
    public boolean setTimeSlices(String deviceId, String channelId, List<TimeSlice> mTimeSlices, int timeout) throws BusinessException {
        LocalRecordPlanSet localRecordPlanSet = new LocalRecordPlanSet();
        localRecordPlanSet.data.deviceId = deviceId;
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        LocalRecordPlanSet.RequestData.Content.ChannelsElement channelsElement = new LocalRecordPlanSet.RequestData.Content.ChannelsElement();
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement> rules = new ArrayList<>();
        for (TimeSlice timeSlice : mTimeSlices) {
            LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement rulesElement = new LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rulesElement.period = timeSlice.getPeriod();
            rulesElement.beginTime = timeSlice.getBeginTime();
            rulesElement.endTime = timeSlice.getEndTime();
            rules.add(rulesElement);
        }
        channelsElement.channelId = Integer.valueOf(channelId);
        channelsElement.rules = rules;
        channels.add(channelsElement);
        localRecordPlanSet.data.content.channels = channels;
        LocalRecordPlanSet.Response response = (LocalRecordPlanSet.Response) HsviewSessionClient.getInstance().request(localRecordPlanSet, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return true;
    }

    /**
     * Lists an accessory's keys and maps each type string onto DHDevice.KeyType.
     */
    @Override
    public List<ApKeyInfo> loadKeys(String deviceId, String accessoryId, int timeout) throws BusinessException {
        TransferGetApKeys transferGetApKeys = new TransferGetApKeys();
        transferGetApKeys.data.deviceId = deviceId;
        transferGetApKeys.data.accessoryId = accessoryId;
        TransferGetApKeys.Response response = (TransferGetApKeys.Response) HsviewSessionClient.getInstance().request(transferGetApKeys, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<TransferGetApKeys.ResponseData.KeysElement> responseKeyList = response.data.keys;

        List<ApKeyInfo> apKeyInfoList = new ArrayList<>();
        for (TransferGetApKeys.ResponseData.KeysElement element : responseKeyList) {
            ApKeyInfo apKeyInfo = new ApKeyInfo();
            apKeyInfo.setKeyId(element.keyId);

            apKeyInfo.setName(element.name);

            // Types are matched case-insensitively against the enum names. For example "CARD"
            // gives card, and a type that matches none leaves the key's type unset.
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

    /**
     * Renames an accessory key. A key with no type sends null for the type field.
     */
    @Override
    public boolean setApKeyName(String deviceId, String apId, ApKeyInfo key, int timeout) throws BusinessException {
        TransferSetApKeyName request = new TransferSetApKeyName();
        request.data.deviceId = deviceId;
        request.data.accessoryId = apId;
        request.data.keyId = key.getKeyId();
        request.data.type = key.getType() == null ? null : key.getType().name();
        request.data.name = key.getName();
        TransferSetApKeyName.Response response = (TransferSetApKeyName.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * A page of the accessory's snap keys older than recordId (-1 for the newest).
     */
    @Override
    public List<ApSnapKeyInfo> getApSnapKeys(String deviceId, String apId, long recordId, int count, int timeout) throws BusinessException {
        GetApSnapKeys request = new GetApSnapKeys();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.recordId = recordId;
        request.data.count = count;
        GetApSnapKeys.Response response = (GetApSnapKeys.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The snap keys are turned into ApSnapKeyInfo objects through a JSON round trip.
        return ResponseConverter.convertViaJson(response.data.snapKeys, new TypeToken<List<ApSnapKeyInfo>>() {}.getType());
    }

    /**
     * validCode is the token the account's verification code was checked for.
     */
    @Override
    public ApSnapKeyInfo obtainApSnapKey(String account, String validCode, String deviceId, String apId, int timeout) throws BusinessException {
        // Obtains a snap key for the accessory with the account and its checked code. The reply
        // data is converted directly into ApSnapKeyInfo.
        ObtainApSnapKey request = new ObtainApSnapKey();
        request.data.account = account;
        request.data.validCode = validCode;
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        ObtainApSnapKey.Response response = (ObtainApSnapKey.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data, ApSnapKeyInfo.class);
    }

    /**
     * Resets the snap key with the given id on the accessory.
     */
    @Override
    public boolean resetApSnapKey(String deviceId, String apId, String id, int timeout) throws BusinessException {
        ResetApSnapKey request = new ResetApSnapKey();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.id = id;
        ResetApSnapKey.Response response = (ResetApSnapKey.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Pages an accessory's unlock records older than recordId, up to count, through a JSON
     * conversion.
     */
    @Override
    public List<ApUnlockRecordInfo> listApUnlockRecords(String deviceId, String apId, long recordId, int count, int timeout) throws BusinessException {
        GetApOpenDoorRecord request = new GetApOpenDoorRecord();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.recordId = recordId;
        request.data.count = count;
        GetApOpenDoorRecord.Response response = (GetApOpenDoorRecord.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data.records, new TypeToken<List<ApUnlockRecordInfo>>() {}.getType());
    }

    /**
     * Reads the lock's snap keys together with the count of unused ones.
     */
    @Override
    public SmartLockSnapKeyInfos querySnapKeys(String deviceId, int timeout) throws BusinessException {
        QuerySnapKeys request = new QuerySnapKeys();
        request.data.deviceId = deviceId;
        QuerySnapKeys.Response response = (QuerySnapKeys.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SmartLockSnapKeyInfos infos = new SmartLockSnapKeyInfos();
        infos.setUnUsedKeyCount(response.data.unUsedKeyCount);
        List<SmartLockSnapKeyInfo> keys = ResponseConverter.convertViaJson(response.data.snapKeys, new TypeToken<List<SmartLockSnapKeyInfo>>() {}.getType());
        // The key list is set only when the conversion yields a list. Otherwise the infos keep
        // their default key list.
        if (keys != null) {
            infos.setK5SnapKeyList(keys);
        }
        return infos;
    }

    /**
     * The param's validCode is the token the account's verification code was checked for.
     */
    @Override
    public SmartLockSnapKeyInfo generateSnapKey(GenerateSnapKeyParam param, int timeout) throws BusinessException {
        GenerateSnapKey request = new GenerateSnapKey();
        request.data.deviceId = param.getDeviceId();
        request.data.type = param.getType();
        request.data.account = param.getAccount();
        request.data.name = param.getName();
        request.data.effectTime = param.getEffectTime();
        request.data.number = param.getNumber();
        request.data.validCode = param.getValidCode();
        // A null effect period list sends none. Each period is added to the request's own
        // effectPeriod list in the caller's order.
        if (param.getEffectPeriod() != null) {
            for (SnapKeyEffectPeriod period : param.getEffectPeriod()) {
                GenerateSnapKey.RequestData.EffectPeriodElement element = new GenerateSnapKey.RequestData.EffectPeriodElement();
                element.period = period.getPeriod();
                element.beginTime = period.getBeginTime();
                element.endTime = period.getEndTime();
                request.data.effectPeriod.add(element);
            }
        }
        GenerateSnapKey.Response response = (GenerateSnapKey.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data, SmartLockSnapKeyInfo.class);
    }

    /**
     * Returns a three-element list in the order province, city, district.
     */
    @Override
    public ArrayList<String> getDeviceLocation(String deviceId, String channelId, int timeout) throws BusinessException {
        GetDeviceLocation request = new GetDeviceLocation();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        GetDeviceLocation.Response response = (GetDeviceLocation.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        ArrayList<String> location = new ArrayList<>();
        location.add(response.data.province);
        location.add(response.data.city);
        location.add(response.data.district);
        return location;
    }

    /**
     * Writes a new province, city and district for the device or channel.
     */
    @Override
    public boolean modifyDeviceLocation(String deviceId, String province, String city, String district, String channelId, int timeout) throws BusinessException {
        ModifyDeviceLocation request = new ModifyDeviceLocation();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.province = province;
        request.data.city = city;
        request.data.district = district;
        ModifyDeviceLocation.Response response = (ModifyDeviceLocation.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The weather at the region, given as province/city/district.
     */
    @Override
    public WeatherInfo queryWeather(String deviceId, String region, int timeout) throws BusinessException {
        QueryWeather request = new QueryWeather();
        request.data.deviceId = deviceId;
        request.data.region = region;
        QueryWeather.Response response = (QueryWeather.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data, WeatherInfo.class);
    }

    /**
     * 1 while the device's voice interaction is on, else 0.
     */
    @Override
    public int getSpeechInteraction(String deviceId, String channelId, int timeout) throws BusinessException {
        // Returns the reply's enable int unchanged.
        SpeechInteractionGet request = new SpeechInteractionGet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        SpeechInteractionGet.Response response = (SpeechInteractionGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    /**
     * Writes enable unchanged as an int; getSpeechInteraction reads it back.
     */
    @Override
    public boolean setSpeechInteraction(String deviceId, String channelId, int enable, int timeout) throws BusinessException {
        SpeechInteractionSet request = new SpeechInteractionSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.enable = enable;
        SpeechInteractionSet.Response response = (SpeechInteractionSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The account's chimes that the doorbell could be linked to.
     */
    @Override
    public List<RelateChimeInfo> getChimes(String doorId, int timeout) throws BusinessException {
        // Converts the reply infos through JSON into RelateChimeInfo objects. Unlike
        // getRelatedChimes, no doorbell id is stamped on them.
        BellListGet request = new BellListGet();
        request.data.doorId = doorId;
        BellListGet.Response response = (BellListGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data.infos, new TypeToken<List<RelateChimeInfo>>() {}.getType());
    }

    /**
     * The provinces with their cities and districts, as {"Province":[{"Name","City":[{"Name","District":[...]}]}]};
     * "" when the service has none.
     */
    @Override
    public String getAddressData(int timeout) throws BusinessException {
        GetAddressData request = new GetAddressData();
        GetAddressData.Response response = (GetAddressData.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The Province value is joined into the string by concatenation, so its toString() text
        // becomes the JSON value.
        return response.data.Province == null ? "" : "{\"Province\":" + response.data.Province + "}";
    }

    /**
     * Switches the cloud storage plan of the device on or off.
     */
    @Override
    public boolean setCloudStorage(String deviceId, boolean enable, int timeout) throws BusinessException {
        SetCloudStorage request = new SetCloudStorage();
        request.data.deviceId = deviceId;
        request.data.enable = enable;
        SetCloudStorage.Response response = (SetCloudStorage.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the device's alarm sound and returns the reply's sound string.
     */
    @Override
    public String getDeviceAlarmSound(String deviceId, int timeout) throws BusinessException {
        AlarmSoundGet alarmSoundGetIpc = new AlarmSoundGet();
        alarmSoundGetIpc.data.deviceId = deviceId;
        AlarmSoundGet.Response response = (AlarmSoundGet.Response) HsviewSessionClient.getInstance().request(alarmSoundGetIpc, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    /**
     * Sets the device's alarm sound inside the transfer content block.
     */
    @Override
    public boolean setDeviceAlarmSound(String deviceId, String sound, int timeout) throws BusinessException {
        AlarmSoundSet alarmSoundSetIpc = new AlarmSoundSet();
        alarmSoundSetIpc.data.deviceId = deviceId;
        alarmSoundSetIpc.data.content.sound = sound;
        AlarmSoundSet.Response response = (AlarmSoundSet.Response) HsviewSessionClient.getInstance().request(alarmSoundSetIpc, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the sound string from the accessory alarm sound request for deviceId.
     */
    @Override
    public String getAlarmSound(String deviceId, int timeout) throws BusinessException {
        GetApAlarmSound getApAlarmSound = new GetApAlarmSound();
        getApAlarmSound.data.deviceId = deviceId;
        GetApAlarmSound.Response response = (GetApAlarmSound.Response) HsviewSessionClient.getInstance().request(getApAlarmSound, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    /**
     * Sets the sound through SetApAlarmSound, which takes the sound directly in its data.
     */
    @Override
    public boolean setAlarmSound(String deviceId, String sound, int timeout) throws BusinessException {
        SetApAlarmSound setApAlarmSound = new SetApAlarmSound();
        setApAlarmSound.data.deviceId = deviceId;
        setApAlarmSound.data.sound = sound;
        SetApAlarmSound.Response response = (SetApAlarmSound.Response) HsviewSessionClient.getInstance().request(setApAlarmSound, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the alarm-in state of the listed channels, mapped by toAlarmInAbilities.
     */
    @Override
    public SparseBooleanArray getAlarmInChannelStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        AlarmInAbilityGet alarmInAbilityGet = new AlarmInAbilityGet();
        alarmInAbilityGet.data.deviceId = deviceId;
        alarmInAbilityGet.data.content.channels = channels;
        AlarmInAbilityGet.Response response = (AlarmInAbilityGet.Response) HsviewSessionClient.getInstance().request(alarmInAbilityGet, timeout);
        if (response == null || response.data == null) {throw new BusinessException(9);}
        return ResponseConverter.toAlarmInAbilities(response.data);
    }

    /**
     * Sends exactly one channel element, with enable as "on" or "off".
     */
    @Override
    public boolean setAlarmInChannelEnable(String deviceId, int channelId, boolean enable, int timeout) throws BusinessException {
        AlarmInAbilitySet request = new AlarmInAbilitySet();
        request.data.deviceId = deviceId;
        List<AlarmInAbilitySet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        AlarmInAbilitySet.RequestData.Content.ChannelsElement element = new AlarmInAbilitySet.RequestData.Content.ChannelsElement();
        element.channelId = channelId;
        element.enable = enable ? "on" : "off";
        channels.add(element);
        request.data.content.channels = channels;
        AlarmInAbilitySet.Response response = (AlarmInAbilitySet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

	@Override
	public List<String> getRelatedDoorbells(String bellId, int timeout) throws BusinessException {
		LinkageByBellIdGet request = new LinkageByBellIdGet();
		request.data.bellId = bellId;
        // The timeout is handed to the session client unchanged. It is not used anywhere else in this
        // class.
        LinkageByBellIdGet.Response response = (LinkageByBellIdGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        // Collects the door name of each returned linkage. Null infos give an empty list rather
        // than null.
        List<String> behind = new ArrayList<>();
        if(response.data.infos != null) {
        	for(LinkageByBellIdGet.ResponseData.InfosElement elem : response.data.infos){
        		behind.add(elem.doorName);
        	}
        }
        return behind;
	}
	
	/**
	 * Shares a device, or one of its channels when linkId is non-empty, with the listed accounts,
	 * and returns the reply's userId.
	 */
	@Override
	public String shareDevice(String devId, String linkId, List<ShareInfo> infoList, int timeout) throws BusinessException{
		ShareDeviceAdd request = new ShareDeviceAdd();
		request.data.deviceId = devId;
		if(!TextUtils.isEmpty(linkId)) {
			request.data.channelId = linkId;
		}
		// A null or empty list leaves shareInfos at its default. Otherwise each entry's account,
		// account type and functions are copied in order.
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
		ShareDeviceAdd.Response response = (ShareDeviceAdd.Response) HsviewSessionClient.getInstance().request(request, timeout);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return response.data.userId;
	}
	
	@Override
	public boolean cancelShareDevice(String devId, String linkId, List<ShareInfo> infoList, int timeout) throws BusinessException{
		ShareDeviceDelete request = new ShareDeviceDelete();
		request.data.deviceId = devId;
		// The same rule as shareDevice applies: an empty linkId means no channelId is sent.
		if(!TextUtils.isEmpty(linkId)) {
			request.data.channelId = linkId;
		}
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
		ShareDeviceDelete.Response response = (ShareDeviceDelete.Response) HsviewSessionClient.getInstance().request(request, timeout);
		// Only a null response fails here. A response whose data is null still counts as a
		// successful delete. This differs from shareDevice, which also rejects null data.
		if(response == null) {
			throw new BusinessException(9);
		}
		return true;
	}
	
	/**
	 * Sets the time zone with week-based daylight saving times. Both times are always sent, even
	 * empty ones, unlike setDeviceTimeZone.
	 */
	@Override
	public boolean setTimeZoneMultiple(String devId, String zone, String timezone, String sDst, String eDst, String dstOffset,int timeout) throws BusinessException{
		TimeZoneConfigByWeek request = new TimeZoneConfigByWeek();
		request.data.deviceId = devId;
		request.data.areaIndex = zone;
		request.data.timeZone = timezone;
		request.data.beginSunTime = sDst;
		request.data.endSunTime = eDst;
		// An empty offset leaves the offset field unset.
		if(!TextUtils.isEmpty(dstOffset)) {
			request.data.offset = dstOffset;
		}
		TimeZoneConfigByWeek.Response response = (TimeZoneConfigByWeek.Response) HsviewSessionClient.getInstance().request(request, timeout);
		if(response == null) {
			throw new BusinessException(9);
		}
		return true;
	}
	
	/**
	 * Reads the device's date format string.
	 */
	@Override
	public String getDeviceDateFormat(String devId, int timeout) throws BusinessException {
		TimeFormatGet request = new TimeFormatGet();
		request.data.deviceId = devId;
		TimeFormatGet.Response response = (TimeFormatGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.format;
	}
	
	/**
	 * Writes the date format string inside the transfer content block.
	 */
	@Override
	public boolean setDeviceDateFormat(String devId, String format, int timeout) throws BusinessException {
		TimeFormatSet request = new TimeFormatSet();
		request.data.deviceId = devId;
		request.data.content.format = format;
        TimeFormatSet.Response response = (TimeFormatSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Reads the signal strength of each listed accessory and returns accessory id and intensity
	 * pairs in the reply's order.
	 */
	@Override
	public List<SignalStrengthInfo> getSignalStrengths(String devId, List<String> accessoryIdCollection, int timeout) throws BusinessException {
		AccessorySignalGet request = new AccessorySignalGet();
		request.data.deviceId = devId;
		request.data.content.accessoryId = accessoryIdCollection;
		AccessorySignalGet.Response response = (AccessorySignalGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}else {
			List<SignalStrengthInfo> signalInfoList = new ArrayList<SignalStrengthInfo>();
			List<AccessorySignalGet.ResponseData.SignalElement> list = response.data.signal;
			for (AccessorySignalGet.ResponseData.SignalElement signalInfoE : list) {
				SignalStrengthInfo signalStrengthInfo = new SignalStrengthInfo();
				signalStrengthInfo.setAccessoryId(signalInfoE.accessoryId);
				signalStrengthInfo.setIntensity(signalInfoE.intensity);
				signalInfoList.add(signalStrengthInfo);
			}
			return signalInfoList;
		}
	}

	/**
	 * Returns the reply's type string for the accessory's depart defence state.
	 */
	@Override
	public String getDepartDefenceState(String devId, String accessoryId, int timeout) throws BusinessException {
		DepartDefenceStateGet request = new DepartDefenceStateGet();
		request.data.deviceId = devId;
		request.data.accessoryId = accessoryId;
		DepartDefenceStateGet.Response response = (DepartDefenceStateGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.type;
	}

	/**
	 * Returns the reply's type string for the accessory's door sensor state.
	 */
	@Override
	public String getDoorSensorState(String devId, String accessoryId, int timeout) throws BusinessException {
		DoorsensorStateGet request = new DoorsensorStateGet();
		request.data.accessoryId = accessoryId;
		request.data.deviceId = devId;
		DoorsensorStateGet.Response response = (DoorsensorStateGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.type;
	}
	
	/*****************安防，情景模式设置**********************************************/

	@Override
	public List<String> queryDeviceNames(String devId, String areaId, int timeout) throws BusinessException {
		// Reads the list for type areaId and converts it through JSON into strings.
		DefenceSceneModeInfoGet request = new DefenceSceneModeInfoGet();
		request.data.deviceId = devId;
		request.data.content.type = areaId;
		DefenceSceneModeInfoGet.Response response = (DefenceSceneModeInfoGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
		Type listType = new TypeToken<List<String>>() {}.getType();
        return (List<String>) ResponseConverter.convertViaJson(response.data.list, listType);
	}

	/**
	 * Writes the list for type areaId, passing infoList through unchanged.
	 */
	@Override
	public boolean applyDeviceList(String devId, String areaId, List<String> infoList, int timeout) throws BusinessException {
		DefenceSceneModeInfoSet request = new DefenceSceneModeInfoSet();
		request.data.deviceId = devId;
		request.data.content.type = areaId;
		request.data.content.list = infoList;
		DefenceSceneModeInfoSet.Response response = (DefenceSceneModeInfoSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Sends DefenceSceneModeSet for type areaId and returns the reply's time string.
	 */
	@Override
	public String queryDeviceText(String devId, String areaId, int timeout) throws BusinessException {
		DefenceSceneModeSet request = new DefenceSceneModeSet();
		request.data.deviceId = devId;
		request.data.content.type = areaId;
		DefenceSceneModeSet.Response response = (DefenceSceneModeSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.time;
	}
	
	/*****************SIM卡**********************************************/
	
	@Override
	public List<String> getContactPhones(String devId, int timeout) throws BusinessException  {
		SIMContactGet request = new SIMContactGet();
		request.data.deviceId = devId;
		SIMContactGet.Response response = (SIMContactGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        List<String> destInfo = new ArrayList<>();
        // Each detail gives one phone number, kept in reply order.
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
	public boolean setContactPhones(String devId, List<String> infoList, int timeout) throws BusinessException {
		SIMContactSet request = new SIMContactSet();
		request.data.deviceId = devId;
		List<SIMContactSet.RequestData.Content.DetailsElement> details = new ArrayList<>();
		// Each contact's index is its position in the list as a string. For example, three numbers
		// are sent with indexes "0", "1" and "2". Empty strings are sent as entries too, so the
		// eight blank slots from getContactPhones go back as eight empty phones. infoList must not
		// be null.
		for(int i=0;i<infoList.size();i++){
			SIMContactSet.RequestData.Content.DetailsElement elem = new SIMContactSet.RequestData.Content.DetailsElement();
			elem.index = "" + i;
			elem.phone = infoList.get(i);
			details.add(elem);
		}
		request.data.content.details = details;
		SIMContactSet.Response response = (SIMContactSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Writes the five SIM fields from info. getSimInfo reads the same five back.
	 */
	@Override
	public boolean setSimInfo(String devId, SIMInfo info, int timeout) throws BusinessException {
		SIMInfoSet request = new SIMInfoSet();
		request.data.deviceId = devId;
		request.data.content.apn = info.getApn();
		request.data.content.authMode = info.getAuthMode();
		request.data.content.userName = info.getUserName();
		request.data.content.userPW = info.getUserPW();
		request.data.content.number = info.getNumber();
		SIMInfoSet.Response response = (SIMInfoSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Reads the five SIM fields into a new SIMInfo.
	 */
	@Override
	public SIMInfo getSimInfo(String devId, int timeout) throws BusinessException {
		SIMInfoGet request = new SIMInfoGet();
		request.data.deviceId = devId;
		SIMInfoGet.Response response = (SIMInfoGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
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
	public String getAlarmDelay(String devId, int timeout) throws BusinessException {
		// Returns the alarm continue time as the server's string.
		AlarmContinueTimeGet request = new AlarmContinueTimeGet();
		request.data.deviceId = devId;
		AlarmContinueTimeGet.Response response = (AlarmContinueTimeGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.time;
	}

	/**
	 * Writes the alarm continue time string unchanged.
	 */
	@Override
	public boolean setAlarmDelay(String devId, String time, int timeout) throws BusinessException {
		AlarmContinueTimeSet request = new AlarmContinueTimeSet();
		request.data.deviceId = devId;
		request.data.content.time = time;
		AlarmContinueTimeSet.Response response = (AlarmContinueTimeSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Reads the defence delay time string.
	 */
	@Override
	public String getDefenceDelayTime(String devId, int timeout) throws BusinessException {
		DefenceDelayTimeGet request = new DefenceDelayTimeGet();
		request.data.deviceId = devId;
		DefenceDelayTimeGet.Response response = (DefenceDelayTimeGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.time;
	}

	/**
	 * Writes the defence delay time string unchanged.
	 */
	@Override
	public boolean setDefenceDelayTime(String devId, String time, int timeout) throws BusinessException {
		DefenceDelayTimeSet request = new DefenceDelayTimeSet();
		request.data.deviceId = devId;
		request.data.content.time = time;
		DefenceDelayTimeSet.Response response = (DefenceDelayTimeSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Returns true only when the result is exactly "true"; a null result gives false.
	 */
	@Override
	public boolean getEnabledState(int timeout) throws BusinessException {
		UserPermissionGet request = new UserPermissionGet();
		UserPermissionGet.Response response = (UserPermissionGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return TextUtils.equals(response.data.result, "true");
	}
	
	/**
	 * Asks the device to restart and returns true once the reply carries data.
	 */
	@Override
	public boolean rebootDevice(String devId, int timeout) throws BusinessException {
		RestartDevice request = new RestartDevice();
		request.data.deviceId = devId;
		RestartDevice.Response response = (RestartDevice.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/*****************铃声设置**********************************************/

	@Override
	public int getSoundVolume(String devId, DHDevice.SoundVolumeType volumeType, int timeout) throws BusinessException {
		// The volume type is sent as its enum name().
		SoundVolumeSizeQuery request = new SoundVolumeSizeQuery();
		request.data.deviceId = devId;
		request.data.content.type = volumeType.name();
		SoundVolumeSizeQuery.Response response = (SoundVolumeSizeQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        // The string value is parsed as an int, so "75" gives 75. A null or non-numeric value is
        // caught and rethrown as BusinessException(9).
        try {
        	return Integer.parseInt(response.data.value);
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new BusinessException(9);
        }
	}

	/**
	 * Sets a volume of volumeType to value, a string sent unchanged.
	 */
	@Override
	public boolean setSoundVolume(String devId, DHDevice.SoundVolumeType volumeType, String value, int timeout) throws BusinessException {
		SoundVolumeSizeConfig request = new SoundVolumeSizeConfig();
		request.data.deviceId = devId;
		request.data.content.type = volumeType.name();
		request.data.content.value = value;
		SoundVolumeSizeConfig.Response response = (SoundVolumeSizeConfig.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Reads the talk volume percent.
	 */
	@Override
	public int getTalkVolume(String devId, int timeout) throws BusinessException {
		CallVolumeSizeQuery request = new CallVolumeSizeQuery();
		request.data.deviceId = devId;
		CallVolumeSizeQuery.Response response = (CallVolumeSizeQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return response.data.percent;
	}

	/**
	 * Writes the talk volume percent unchanged.
	 */
	@Override
	public boolean setTalkVolume(String devId, int percent, int timeout) throws BusinessException {
		CallVolumeSizeConfig request = new CallVolumeSizeConfig();
		request.data.deviceId = devId;
		request.data.content.percent = percent;
		CallVolumeSizeConfig.Response response = (CallVolumeSizeConfig.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null){
        	throw new BusinessException(9);
        }
        return true;
	}
	
	/**
	 * Sets one channel's record stream type; channelId must parse as an integer.
	 */
	@Override
	public boolean setRecordStream(String devId, String channelId, String streamType, int timeout) throws BusinessException {
		LocalRecordParamSet request = new LocalRecordParamSet();
		request.data.deviceId = devId;
		LocalRecordParamSet.RequestData.Content.ChannelsElement elem = new LocalRecordParamSet.RequestData.Content.ChannelsElement();
		elem.channelId = Integer.valueOf(channelId);
		elem.streamType = streamType;
		request.data.content.channels.add(elem);	
		LocalRecordParamSet.Response response = (LocalRecordParamSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}
	
	/**
	 * Reads the record stream of one channel.
	 */
	@Override
	public String getRecordStream(String devId, String channelId, int timeout) throws BusinessException{
		LocalRecordParamGet request = new LocalRecordParamGet();
		request.data.deviceId = devId;
		request.data.content.channels.add(Integer.valueOf(channelId));
		LocalRecordParamGet.Response response = (LocalRecordParamGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
		// An empty channel list also throws; otherwise the first entry's stream type is returned.
		if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
			throw new BusinessException(9);
		}
		return response.data.channels.get(0).streamType;
	}
	
	/**
	 * Returns the Wi-Fi check address from the reply.
	 */
	@Override
	public String getWifiCheckAddress(int timeout) throws BusinessException {
		WifiCheckAddrGet request = new WifiCheckAddrGet();
		WifiCheckAddrGet.Response response = (WifiCheckAddrGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return response.data.addr;
	}
	
	/*****************繁星铃声设置**********************************************/

	@Override
	public boolean uploadRing(String devId, String channelId, UploadRingRequest request, int timeout) throws BusinessException {
		AddSound reqModel = new AddSound();
		reqModel.data.deviceId = devId;
		reqModel.data.content.name = request.getName();
		reqModel.data.content.type = request.getRingType();
		reqModel.data.content.url = request.getUrl();
		reqModel.data.content.relateType = request.getRelateType().name();
		// With a non-empty channelId, the device id is also sent as sn alongside chan. The three
		// methods below use the same rule.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		AddSound.Response response = (AddSound.Response) HsviewSessionClient.getInstance().request(reqModel, timeout);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	/**
	 * Deletes the ring at index, with the relate type sent as its enum name().
	 */
	@Override
	public boolean deleteRingtone(DHDevice.RelateType relType, String devId, String channelId, int index, int timeout) throws BusinessException {
		DeleteSound reqModel = new DeleteSound();
		reqModel.data.deviceId = devId;
		reqModel.data.content.index = index;
		reqModel.data.content.relateType = relType.name();
		// The same channel targeting rule as uploadRing applies here.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		DeleteSound.Response response = (DeleteSound.Response) HsviewSessionClient.getInstance().request(reqModel, timeout);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	/**
	 * Reads the ring configuration and converts it through JSON into RingstoneConfig. relateType
	 * is sent as the caller's string.
	 */
	@Override
	public RingstoneConfig getRingstoneConfig(String devId, String channelId, String relateType, int timeout) throws BusinessException {
		BellSoundQuery reqModel = new BellSoundQuery();
		reqModel.data.deviceId = devId;
		reqModel.data.content.relateType = relateType;
		// The same channel targeting rule as uploadRing applies here.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		BellSoundQuery.Response response = (BellSoundQuery.Response) HsviewSessionClient.getInstance().request(reqModel, timeout);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		Type listType = new TypeToken<RingstoneConfig>() {}.getType();
		return (RingstoneConfig) ResponseConverter.convertViaJson(response.data, listType);
	}

	/**
	 * Builds the same BellMusicConfig as setRing, adding the relate type and the channel
	 * targeting.
	 */
	@Override
	public boolean setRingtone(String devId, String channelId, int ringtoneIndex, String relateType, int timeout)
			throws BusinessException {
		BellMusicConfig reqModel = new BellMusicConfig();
		reqModel.data.deviceId = devId;
		reqModel.data.content.index = ringtoneIndex;
		reqModel.data.content.relateType = relateType;
		// The same channel targeting rule as uploadRing applies here.
		if(!TextUtils.isEmpty(channelId)) {
			reqModel.data.content.sn = devId;
			reqModel.data.content.chan = channelId;
		}
		BellMusicConfig.Response response = (BellMusicConfig.Response) HsviewSessionClient.getInstance().request(reqModel, timeout);
		if(response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	/**
	 * Reads the cruise settings of one channel; channelId must parse as an integer, and the
	 * channels list must be present.
	 */
	@Override
	public List<CruiseConfig> getCruiseConfigs(String deviceId, String channelId, int timeout) throws BusinessException {
		CruiseQuery request = new CruiseQuery();
		request.data.deviceId = deviceId;
		request.data.content.channels.add(Integer.valueOf(channelId));
		CruiseQuery.Response response = (CruiseQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
		if (response == null || response.data == null || response.data.channels == null) {
			throw new BusinessException(9);
		}
		return ResponseConverter.toCruiseConfigs(response.data.channels);
	}

	/**
	 * The request type is written in full because its simple name, CruiseConfig, clashes with the
	 * imported entity. toCruiseRequestElements builds the channel list.
	 */
	@Override
	public boolean setCruiseConfig(String deviceId, String channelId, List<CruiseConfig> cruiseConfigs, int timeout)
			throws BusinessException {
		com.hsview.client.api.transfer.media.CruiseConfig request = new com.hsview.client.api.transfer.media.CruiseConfig();
		request.data.deviceId = deviceId;
		request.data.content.channels = ResponseConverter.toCruiseRequestElements(channelId, cruiseConfigs);
		com.hsview.client.api.transfer.media.CruiseConfig.Response response = (com.hsview.client.api.transfer.media.CruiseConfig.Response) HsviewSessionClient.getInstance().request(request, timeout);
		if (response == null || response.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

    /*
     * Device API implementation backed by the Hsview session client, covering
     * device settings, linkages, groups, geofence presets and start-up adverts.
     */
    @Override
    public boolean initDevice(String id, String name, int timeoutMs) throws BusinessException {
        // Initialize device
        DeviceInit deviceInit = new DeviceInit();
        // Only id goes in the body; name is passed as the request id.
        deviceInit.data.deviceId = id;
        DeviceInit.Response response = (DeviceInit.Response) HsviewSessionClient.getInstance().requestWithId(deviceInit, name, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setEventStatus(String deviceId, boolean toggle, String mode, int timeoutMs) throws BusinessException {
        // Set event remind switch
        SetEventRemindSwitch sers = new SetEventRemindSwitch();
        sers.data.deviceId = deviceId;
        sers.data.enable = toggle;
        // mode selects which event remind switch type is set. getEventStatus reads the switch
        // back using the same type value.
        sers.data.type = mode;
        SetEventRemindSwitch.Response response = (SetEventRemindSwitch.Response) HsviewSessionClient.getInstance().request(sers, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean getEventStatus(String deviceId, String mode, int timeoutMs) throws BusinessException {
        // Get event remind switch
        GetEventRemindSwitch gers = new GetEventRemindSwitch();
        gers.data.deviceId = deviceId;
        // Uses the same type string that setEventStatus writes.
        gers.data.type = mode;
        GetEventRemindSwitch.Response response = (GetEventRemindSwitch.Response) HsviewSessionClient.getInstance().request(gers, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    /**
     * Returns the log field of the remote debug reply.
     */
    @Override
    public String getSecurityLevel(String deviceId, int timeoutMs) throws BusinessException {
        RemoteDebugGet info = new RemoteDebugGet();
        info.data.deviceId = deviceId;
        RemoteDebugGet.Response response = (RemoteDebugGet.Response) HsviewSessionClient.getInstance().request(info, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.log;
    }

    /**
     * Sends the log value with debug always "off".
     */
    @Override
    public boolean isLabelEnabled(String deviceId, String log, int timeoutMs) throws BusinessException {
        RemoteDebugSet ds = new RemoteDebugSet();
        ds.data.deviceId = deviceId;
        ds.data.content.log = log;
        ds.data.content.debug = "off";
        RemoteDebugSet.Response response = (RemoteDebugSet.Response) HsviewSessionClient.getInstance().request(ds, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Converts the device tag info through JSON into DeviceLabelInfo.
     */
    @Override
    public DeviceLabelInfo getDeviceLabel(String id, int timeoutMs) throws BusinessException {
        DeviceTagInfoGet ds = new DeviceTagInfoGet();
        ds.data.deviceId = id;
        DeviceTagInfoGet.Response response = (DeviceTagInfoGet.Response) HsviewSessionClient.getInstance().request(ds, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        DeviceLabelInfo di = (DeviceLabelInfo) ResponseConverter.convertViaJson(response.data,
                new TypeToken<DeviceLabelInfo>(){}.getType());
        return di;
    }

    /**
     * Reads the device's distance setting, mapped by toDistance.
     */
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

    /**
     * Sends the distance as its enum name().
     */
    @Override
    public boolean setHoverDistance(String deviceId, DHDevice.Distance distance, int timeoutMs) throws BusinessException {
        DistanceSet distanceSet = new DistanceSet();
        distanceSet.data.deviceId = deviceId;
        distanceSet.data.content.distance = distance.name();
        DistanceSet.Response response = (DistanceSet.Response) HsviewSessionClient.getInstance().request(distanceSet, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Only a null reply throws; the data goes to toAppVersionInfo unchecked.
     */
    @Override
    public AppVersionInfo getAppVersion(int timeoutMs) throws BusinessException {
        QueryUpgradeInfo qui = new QueryUpgradeInfo();
        QueryUpgradeInfo.Response response = (QueryUpgradeInfo.Response) HsviewSessionClient.getInstance().request(qui, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAppVersionInfo(response.data);
    }

    /**
     * Reads the user experience switch. "on" in any letter case gives true.
     */
    @Override
    public boolean isKeyValid(int requestTimeout) throws BusinessException {
        GetUserExperienceSwitch gues = new GetUserExperienceSwitch();
        GetUserExperienceSwitch.Response response = (GetUserExperienceSwitch.Response) HsviewSessionClient.getInstance().request(gues, requestTimeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response.data.enable.equalsIgnoreCase("on");
    }

    /**
     * Sets the user experience switch as "on" or "off"; isKeyValid reads it back.
     */
    @Override
    public boolean setFlag(boolean flag, int timeout) throws BusinessException {
        SetUserExperienceSwitch sues = new SetUserExperienceSwitch();
        sues.data.enable = flag ? "on" : "off";
        SetUserExperienceSwitch.Response response = (SetUserExperienceSwitch.Response) HsviewSessionClient.getInstance().request(sues, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Copies each recommend element's five fields into the message list and sends them in one
     * request.
     */
    @Override
    public boolean submitRecommend(List<RecommendElement> element, int timeout) throws BusinessException {
        SetDeviceMessageUserRecommend sdmur = new SetDeviceMessageUserRecommend();

        List<SetDeviceMessageUserRecommend.RequestData.MsgListElement> data = new ArrayList<SetDeviceMessageUserRecommend.RequestData.MsgListElement>();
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

    /**
     * Cancels invites by account hash alone. Nothing else of each UserInviteInfo is sent.
     */
    @Override
    public boolean revokeUsers(String deviceId, List<UserInviteInfo> inviteInfos, int timeoutMs) throws BusinessException {
        UserInviteCancel userInviteCancel = new UserInviteCancel();
        userInviteCancel.data.deviceId = deviceId;
        List<UserInviteCancel.RequestData.InviteInfosElement> inviteInfoList =
                new ArrayList<UserInviteCancel.RequestData.InviteInfosElement>();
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

    /**
     * Invites the listed accounts and returns one UserInviteInfo per reply item, holding only its
     * account hash.
     */
    @Override
    public List<UserInviteInfo> inviteUsers(String deviceId, List<UserInviteInfo> list, int timeout) throws BusinessException {
        UserInvite userInvite = new UserInvite();
        userInvite.data.deviceId = deviceId;
        List<UserInvite.RequestData.InviteInfosElement> dataList = new ArrayList<UserInvite.RequestData.InviteInfosElement>();
        for (UserInviteInfo inviteInfo : list) {
            UserInvite.RequestData.InviteInfosElement elem = new UserInvite.RequestData.InviteInfosElement();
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

    /**
     * id is sent as the device id and name as the channel id. Only a null reply throws; hasPreset
     * 1 maps to true.
     */
    @Override
    public List<LinkageInfo> listLinkages(String id, String name, int timeoutMs) throws BusinessException {
        DeviceLinkagesGet linkagesGet = new DeviceLinkagesGet();
        linkagesGet.data.deviceId = id;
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
            linkageInfo.setHasPreset(elem.hasPreset == 1);
            linkageInfoList.add(linkageInfo);
        }
        return linkageInfoList;
    }

    /**
     * Reads the device action config of the listed presets, mapped by toGeofencePresetInfo.
     */
    @Override
    public GeofencePresetInfo getGeofencePresets(List<String> presetIds, int timeoutMs) throws BusinessException {
        GetPresetDeviceActionConfig config = new GetPresetDeviceActionConfig();
        config.data.presetId = presetIds;
        GetPresetDeviceActionConfig.Response response = (GetPresetDeviceActionConfig.Response) HsviewSessionClient.getInstance().request(config, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toGeofencePresetInfo(response.data);
    }

    /**
     * Deletes the listed linkages of a channel. A null reply gives false, and the list must not be
     * null.
     */
    @Override
    public boolean isKeyLinkageList(String deviceId, String channelId, List<LinkageInfo> linkageInfoList, int timeoutMs) throws BusinessException {
        List<DeviceLinkagesDel.RequestData.LinkagesElement> linkList =
                new ArrayList<DeviceLinkagesDel.RequestData.LinkagesElement>();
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
        return response != null;
    }

    /**
     * A null channel list sends an empty devices list. Each returned entry maps the same way as in
     * getAllLinkageList.
     */
    @Override
    public List<LinkageInfo> listLinkagesByChannel(List<DHChannel> dhChannelList, int timeoutMs) throws BusinessException {
        List<DeviceChnLinkNumGet.RequestData.DevicesElement> des = new ArrayList<DeviceChnLinkNumGet.RequestData.DevicesElement>();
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
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<DeviceChnLinkNumGet.ResponseData.LinkagesElement> list = response.data.linkages;
        List<LinkageInfo> linkageInfoList = new ArrayList<LinkageInfo>();
        for (DeviceChnLinkNumGet.ResponseData.LinkagesElement elem : list) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(elem.deviceId);
            linkageInfo.setLinkChannelId(elem.channelId);
            linkageInfo.setIsExceed(elem.num == elem.maxNum);
            linkageInfo.setNum(elem.num);
            linkageInfoList.add(linkageInfo);
        }
        return linkageInfoList;
    }

    /**
     * Adds one channel linkage with hasPreset as 1 or 0. A null reply gives false.
     */
    @Override
    public boolean setLinkageAlt(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException {
        DeviceLinkageSet deviceLinkageSet = new DeviceLinkageSet();
        deviceLinkageSet.data.deviceId = deviceId;
        deviceLinkageSet.data.channelId = channelId;
        deviceLinkageSet.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        deviceLinkageSet.data.linkChannelId = linkageInfo.getLinkChannelId();
        deviceLinkageSet.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        DeviceLinkageSet.Response response = (DeviceLinkageSet.Response) HsviewSessionClient.getInstance().request(deviceLinkageSet, timeout);
        return response != null;
    }

    /**
     * Reads the start-up adverts, mapped by toStartUpAdverts.
     */
    @Override
    public List<StartUpAdvertiseInfo> fetchStartUpAdvertises(int timeoutMs) throws BusinessException {
        StartUpAdvertGet startUpAdvertGet = new StartUpAdvertGet();
        StartUpAdvertGet.Response response = (StartUpAdvertGet.Response) HsviewSessionClient.getInstance().request(startUpAdvertGet, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toStartUpAdverts(response);
    }

    /**
     * Saves a geofence preset. radius is sent as range, and isOpen and remark go as given.
     */
    @Override
    public boolean registerWithCode(String presetId, String remark, String longitude, String latitude,
                                    String radius, boolean isOpen, int timeoutMs) throws BusinessException {
        SetGeoFencePreset geo = new SetGeoFencePreset();
        // Longitude, latitude and radius are passed through as strings, unchanged.
        geo.data.presetId = presetId;
        geo.data.longitude = longitude;
        geo.data.latitude = latitude;
        geo.data.range = radius;
        geo.data.isOpen = isOpen;
        geo.data.remark = remark;
        SetGeoFencePreset.Response response = (SetGeoFencePreset.Response) HsviewSessionClient.getInstance().request(geo, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Saves the device actions of a preset, one action per group with one entry per option.
     */
    @Override
    public boolean saveGeofencePresets(String presetId, List<GeofencePresetInfo.PresetItem.PresetGroup> data, int timeoutMs) throws BusinessException {
        SetPresetDeviceActionConfig config = new SetPresetDeviceActionConfig();
        config.data.presetId = presetId;
        List<SetPresetDeviceActionConfig.RequestData.ActionsElement> list = new ArrayList<SetPresetDeviceActionConfig.RequestData.ActionsElement>();
        for (GeofencePresetInfo.PresetItem.PresetGroup data1 : data) {
            SetPresetDeviceActionConfig.RequestData.ActionsElement action = new SetPresetDeviceActionConfig.RequestData.ActionsElement();
            // The group id is sent as deviceId, and channelId is always "0".
            action.deviceId = data1.getGroupId();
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
    public boolean isVisible(String presetId, String actionType, int timeoutMs) throws BusinessException {
        ImplementPresetAction ipa = new ImplementPresetAction();
        // Exactly one preset action is sent. It is built from presetId and actionType.
        List<ImplementPresetAction.RequestData.PresetActionElement> actionElements = new ArrayList<ImplementPresetAction.RequestData.PresetActionElement>();
        ImplementPresetAction.RequestData.PresetActionElement entity = new ImplementPresetAction.RequestData.PresetActionElement();
        entity.presetId = presetId;
        entity.actionType = actionType;
        actionElements.add(entity);
        ipa.data.presetAction = actionElements;
        ImplementPresetAction.Response response = (ImplementPresetAction.Response) HsviewSessionClient.getInstance().request(ipa, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the feedback content with an email in PostUserFeedback. Any non-null reply returns
     * true.
     */
    @Override
    public boolean requestCheck(String content, String email, int timeoutMs) throws BusinessException {
        PostUserFeedback pufb = new PostUserFeedback();
        pufb.data.content = content;
        pufb.data.email = email;
        PostUserFeedback.Response response = (PostUserFeedback.Response) HsviewSessionClient.getInstance().request(pufb, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes the listed groups in one batch request.
     */
    @Override
    public boolean updateGroups(List<Long> groupIds, int timeoutMs) throws BusinessException {
        DeviceGroupBatchDelete batchDelete = new DeviceGroupBatchDelete();
        batchDelete.data.groupId = groupIds;
        DeviceGroupBatchDelete.Response response = (DeviceGroupBatchDelete.Response) HsviewSessionClient.getInstance().request(batchDelete, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * group is sent as bindId and count as limit. Only a null reply throws before
     * toGroupChannelInfos.
     */
    @Override
    public List<GroupChannelInfo> getGroupChannels(Long group, int count, int timeout) throws BusinessException {
        GroupChannelListPageGet channelListPageGet = new GroupChannelListPageGet();
        channelListPageGet.data.bindId = group;
        channelListPageGet.data.limit = count;
        GroupChannelListPageGet.Response response = (GroupChannelListPageGet.Response) HsviewSessionClient.getInstance().request(channelListPageGet, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toGroupChannelInfos(response.data);
    }

    /**
     * Adds the first list's devices to the group and removes the second list's, in one
     * MoveGroupDevice request. It returns the group id and name from the reply.
     */
    @Override
    public DHGroup saveGroup(Long id, String name, List<BaseDeviceLite> baseDeviceLites,
                               List<BaseDeviceLite> list, int timeoutMs) throws BusinessException {
        MoveGroupDevice mgdb = new MoveGroupDevice();
        mgdb.data.groupId = id;
        mgdb.data.groupName = name;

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
        DHGroup group = new DHGroup();
        group.setGroupId(response.data.groupId);
        group.setGroupName(response.data.groupName);

        return group;
    }

    /**
     * Lists the suggested device names for a model and language, in reply order.
     */
    @Override
    public List<String> listXValues(String deviceModelName, String language, int timeoutMs) throws BusinessException {
        GetRecommendDeviceNames drd = new GetRecommendDeviceNames();
        drd.data.deviceModelName = deviceModelName;
        drd.data.language = language;
        GetRecommendDeviceNames.Response response = (GetRecommendDeviceNames.Response) HsviewSessionClient.getInstance().request(drd, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<String> getRecommend = new ArrayList<String>();
        for (GetRecommendDeviceNames.ResponseData.NamesElement element : response.data.names) {
            getRecommend.add(element.name);
        }
        return getRecommend;
    }

    @Override
    public void release() {

    }

    /**
     * Reports an operation on a start-up advert. Unlike requestAdvertise, it uses
     * StartUpAdvertOperate.
     */
    @Override
    public boolean reportAdvertiseClick(long advertisementId, String operation, int timeoutMs) throws BusinessException {
        StartUpAdvertOperate operate = new StartUpAdvertOperate();
        operate.data.advertisementId = advertisementId;
        operate.data.operation = operation;
        StartUpAdvertOperate.Response response = (StartUpAdvertOperate.Response) HsviewSessionClient.getInstance().request(operate, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the advert switch as "1" or "0"; refreshAdvertise reads it back as a string.
     */
    @Override
    public void setAdvertiseEnabled(boolean flag, int timeout) throws BusinessException {
        SetSwitch ss = new SetSwitch();
        ss.data.enable = flag ? "1" : "0";
        SetSwitch.Response response = (SetSwitch.Response) HsviewSessionClient.getInstance().request(ss, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * Returns the advert switch as the server's string.
     */
    @Override
    public String refreshAdvertise(int timeout) throws BusinessException {
        GetSwitch gs = new GetSwitch();
        GetSwitch.Response response = (GetSwitch.Response) HsviewSessionClient.getInstance().request(gs, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    /**
     * Wraps one switch name in a list and returns the reply's switch elements unchanged.
     */
    @Override
    public List<GetEnable.ResponseData.SwitchesElement> fetchSwitches(String switchesName, int timeout) throws BusinessException {
        GetEnable enable = new GetEnable();
        List<String> switches = new ArrayList<String>();
        switches.add(switchesName);
        enable.data.switches = switches;
        GetEnable.Response response = (GetEnable.Response) HsviewSessionClient.getInstance().request(enable, timeout);
        if (response == null|| response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.switches;
    }

    /**
     * Sends the switch elements unchanged. Reply data is not required.
     */
    @Override
    public boolean uploadSwitches(List<SetEnable.RequestData.SwitchesElement> switchesNames, int timeout) throws BusinessException {
        SetEnable enable = new SetEnable();
        enable.data.switches = switchesNames;
        SetEnable.Response response = (SetEnable.Response) HsviewSessionClient.getInstance().request(enable, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the url from the GetH5Url reply.
     */
    @Override
    public String getH5Url(int timeoutMs) throws BusinessException {
        GetH5Url getH5Url = new GetH5Url();
        GetH5Url.Response response = (GetH5Url.Response) HsviewSessionClient.getInstance().request(getH5Url, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    @Override
    public void init(Context context) {

    }
}
