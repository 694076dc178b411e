package com.mm.android.device;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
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
import com.hsview.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.hsview.client.api.transfer.wifi.WifiInfos;
import com.hsview.client.api.transfer.wifi.WifiOperate;
import com.mm.android.api.DeviceApi;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备接口实现类
 */
public class DeviceApiImpl implements DeviceApi {

    // ==================== 移动侦测 Motion Detection ====================

    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException {
        // Every call in this class goes through the shared HsviewSessionClient instance with the
        // caller's timeout. A null response, and in most methods null response data, raises
        // BusinessException with code 9.
        MotionDetectParamGet request = new MotionDetectParamGet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        MotionDetectParamGet.Response response = (MotionDetectParamGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The anonymous TypeToken subclass supplies the full target type to the JSON-based
        // conversion.
        return (MotionRegionInfo) ResponseConverter.convertViaJson(response.data, new TypeToken<MotionRegionInfo>() {}.getType());
    }

    /**
     * Sends the region string unchanged. Only a null response counts as failure here. A response
     * with null data still returns true.
     */
    @Override
    public boolean isStringTripleSetAlt(String deviceId, String channelId, String region, int timeout) throws BusinessException {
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
     * Like the region setter, this accepts a response whose data is null and returns true.
     */
    @Override
    public boolean setStringIntAlt(String deviceId, String channelId, int stall, int timeout) throws BusinessException {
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

    /**
     * Any level outside 1 to 5 leaves both values at 0, and that 0/0 pair is still sent.
     */
    @Override
    public boolean setStringIntBool(String deviceId, String channelId, int level, int timeout) throws BusinessException {
        // Map the sensitivity level (1-5) to the device's sensitive/threshold pair; other levels send 0/0
        int sensitive = 0;
        int threshold = 0;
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
        // Worked values: level 1 sends 40/20, level 3 sends 60/8 and level 5 sends 80/1. A higher
        // level raises sensitive and lowers threshold.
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
        // Unlike most getters here, only a null response is rejected. response.data is passed to
        // the converter even when it is null.
        SirenTimeGet request = new SirenTimeGet();
        request.data.deviceId = deviceId;
        SirenTimeGet.Response response = (SirenTimeGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toSirenDurationInfo(response.data);
    }

    /**
     * Only a null response is rejected. The call returns true even if the reply carries no data.
     */
    @Override
    public boolean checkStringInt(String deviceId, int index, int timeout) throws BusinessException {
        SirenTimeSet request = new SirenTimeSet();
        request.data.deviceId = deviceId;
        // The content field is a string, so the index is sent in decimal text form, e.g. 2 becomes
        // "2".
        request.data.content.index = String.valueOf(index);
        SirenTimeSet.Response response = (SirenTimeSet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    // ==================== 云存储 Cloud Storage ====================

    @Override
    public List<CloudStorageInfo> listCloudStorage(ChannelRequest channels, int timeout) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        // One batch element is added per channel, in the caller's order. channels must be
        // non-null. An empty channel list still sends a request with an empty device list.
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
    public CloudStateInfo getCloudState(ChannelRequest channels, int timeout) throws BusinessException {
        // Builds the same batch request as listCloudStorage. Only the conversion of the reply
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
    public VerifyEncryptInfo getVerifyEncrypt(String deviceId, String secretKey, int timeout) throws BusinessException {
        SecretKeyVerify request = new SecretKeyVerify();
        request.data.deviceId = deviceId;
        request.data.secretKey = secretKey;
        SecretKeyVerify.Response response = (SecretKeyVerify.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(response.data.valid);
        // The access token is copied only for a valid key. For an invalid key the caller gets
        // valid=false and no token.
        if (response.data.valid) {
            info.setAccessToken(response.data.accessToken);
        }
        return info;
    }

    /**
     * Adding a secret key needs both the key and an access token. A reply without data raises
     * BusinessException.
     */
    @Override
    public boolean isStringTripleSetBrief(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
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
     * Deletion is identified by the access token alone; no secret key is sent.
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
        AbilityEnableQuery request = new AbilityEnableQuery();
        request.data.deviceId = deviceId;
        // Null or empty type lists are skipped, so the request keeps whatever device and channel
        // lists it was created with.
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
                // Channel keys must be decimal integer strings: Integer.valueOf throws
                // NumberFormatException on a key like "ch1", before anything is sent.
                element.channelId = Integer.valueOf(key);
                element.type = channels.get(key);
                request.data.channels.add(element);
            }
        }
        AbilityEnableQuery.Response response = (AbilityEnableQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The converter is given the request as well as the response.
        return ResponseConverter.toAbilityStatus(request, response);
    }

    @Override
    public boolean setAbilityStatus(String deviceId, String token, AbilityStatusInfo status, int timeout) throws BusinessException {
        // A null status returns false before any request is sent. This is the only path in this
        // class that reports failure by returning false instead of throwing.
        if (status == null) {
            return false;
        }
        AbilityEnableConfig request = new AbilityEnableConfig();
        request.data.deviceId = deviceId;
        // An empty or null token selects a device-level update built from getDeviceMap(); any
        // non-empty token switches to a channel-level update built from getChannelArray(). The
        // token only picks the branch and is never sent in the request.
        if (TextUtils.isEmpty(token)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> deviceElements = new ArrayList<>();
            HashMap<String, String> enables = status.getDeviceMap();
            // A null device map still sends the request, with an empty device list.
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
            AbilityEnableConfig.RequestData.ChannelsElement element =
                    new AbilityEnableConfig.RequestData.ChannelsElement();
            SparseArray<HashMap<String, String>> channels = status.getChannelArray();
            for (int i = 0; i < channels.size(); i++) {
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
            }
            channelsElements.add(element);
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
    public UpgradeInfo getUpgradeInfoAlt(String deviceId, int timeout) throws BusinessException {
        DeviceVersionGet request = new DeviceVersionGet();
        request.data.deviceId = deviceId;
        DeviceVersionGet.Response response = (DeviceVersionGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(response.data.version);
        info.setCanBeUpgrade(response.data.canBeUpgrade);
        // upgradeInfo is read only when canBeUpgrade is true, so the reply must carry it in that
        // case. When no upgrade is available, the description, URL and target version stay unset
        // on the returned info.
        if (response.data.canBeUpgrade) {
            info.setUpgradeDescription(response.data.upgradeInfo.description);
            info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return info;
    }

    /**
     * The remote variant is keyed by accessDeviceId instead of deviceId. Otherwise it maps the
     * reply exactly like getUpgradeInfoAlt.
     */
    @Override
    public UpgradeInfo getUpgradeInfoBrief(String accessDeviceId, int timeout) throws BusinessException {
        RemoteDeviceVersionGet request = new RemoteDeviceVersionGet();
        request.data.accessDeviceId = accessDeviceId;
        RemoteDeviceVersionGet.Response response = (RemoteDeviceVersionGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(response.data.version);
        info.setCanBeUpgrade(response.data.canBeUpgrade);
        // Same rule as the local variant: upgradeInfo must be present whenever canBeUpgrade is
        // true.
        if (response.data.canBeUpgrade) {
            info.setUpgradeDescription(response.data.upgradeInfo.description);
            info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return info;
    }

    /**
     * Starts an upgrade from packageUrl. A true result only means the request was accepted with
     * data, not that the upgrade finished. Progress is read with getUpgradeStatusBrief.
     */
    @Override
    public boolean isStringPairSetThree(String deviceId, String packageUrl, int timeout) throws BusinessException {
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
     * The remote upgrade adds sn to the content. The same sn goes to getUpgradeStatusAlt to read
     * its progress.
     */
    @Override
    public boolean isStringTripleSetTwo(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException {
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

    @Override
    public UpgradeStatusInfo getUpgradeStatusBrief(String deviceId, int timeout) throws BusinessException {
        UpgradePercentGet request = new UpgradePercentGet();
        request.data.deviceId = deviceId;
        UpgradePercentGet.Response response = (UpgradePercentGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Percent and status are copied as received, with no range check.
        UpgradeStatusInfo info = new UpgradeStatusInfo();
        info.setPercent(response.data.percent);
        info.setStatus(response.data.status);
        return info;
    }

    @Override
    public UpgradeStatusInfo getUpgradeStatusAlt(String deviceId, String sn, int timeout) throws BusinessException {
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
    public List<Long> listLongIds(String deviceId, int timeout) throws BusinessException {
        StorageCapacityGet request = new StorageCapacityGet();
        request.data.deviceId = deviceId;
        StorageCapacityGet.Response response = (StorageCapacityGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The result always holds exactly two entries in fixed order: index 0 is totalBytes and
        // index 1 is usedBytes. For example, [64000000000, 12000000000] means 12 GB used of 64 GB.
        // Callers read by position, so keep this order.
        List<Long> result = new ArrayList<>(2);
        result.add(response.data.totalBytes);
        result.add(response.data.usedBytes);
        return result;
    }

    // ==================== WiFi ====================

    @Override
    public CurWifiInfo getCurWifi(String deviceId, int timeout) throws BusinessException {
        WifiCurrentConnectionInfo request = new WifiCurrentConnectionInfo();
        request.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response response = (WifiCurrentConnectionInfo.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCurWifiInfo(response);
    }

    @Override
    public WifiConfig getWifiConfig(String deviceId, int timeout) throws BusinessException {
        WifiInfos request = new WifiInfos();
        request.data.deviceId = deviceId;
        WifiInfos.Response response = (WifiInfos.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toWifiConfig(response);
    }

    /**
     * Only a null response is rejected. A reply with null data still returns true, so success here
     * does not confirm the device joined the network.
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
    public String getStringQuad(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException {
        // Returns picUrl from the reply as given. Only a missing response or data raises an
        // exception.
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
     * Despite its name, this sends a password change (username, old and new password) and returns
     * true once the reply carries data.
     */
    @Override
    public boolean deleteStringQuad(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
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
     * Despite its name, this sends a StorageFormat request for the device and returns the status
     * field of the reply.
     */
    @Override
    public String queryDeviceSerial(String deviceId, int timeout) throws BusinessException {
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
    public int queryStatusCode(String deviceId, int timeout) throws BusinessException {
        // Returns the doorbell music volume as the percent value from the reply.
        MusicVolumeSizeQuery request = new MusicVolumeSizeQuery();
        request.data.deviceId = deviceId;
        MusicVolumeSizeQuery.Response response = (MusicVolumeSizeQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    @Override
    public boolean enableStringInt(String deviceId, int percent, int timeout) throws BusinessException {
        // The percent is sent without range checking.
        MusicVolumeSizeConfig request = new MusicVolumeSizeConfig();
        request.data.deviceId = deviceId;
        request.data.content.percent = percent;
        MusicVolumeSizeConfig.Response response = (MusicVolumeSizeConfig.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<RelateChimeInfo> listRelatedChimes(String doorId, int timeout) throws BusinessException {
        LinkageByDoorIdGet request = new LinkageByDoorIdGet();
        request.data.doorId = doorId;
        LinkageByDoorIdGet.Response response = (LinkageByDoorIdGet.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The anonymous TypeToken subclass keeps the element type List<RelateChimeInfo> at
        // runtime, which erasure would otherwise lose.
        List<RelateChimeInfo> infos = (List<RelateChimeInfo>) ResponseConverter.convertViaJson(
                response.data.infos,
                new TypeToken<List<RelateChimeInfo>>() {}.getType());
        // Every converted entry is stamped with the queried doorId. A null conversion result is
        // returned as null rather than as an empty list.
        if (infos != null) {
            for (RelateChimeInfo info : infos) {
                info.setDoorbellId(doorId);
            }
        }
        return infos;
    }

    /**
     * Despite its name, this deletes the linkages between doorId and each id in bellIds, sent as
     * one request.
     */
    @Override
    public boolean enableStringList(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        LinkageDelete request = new LinkageDelete();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        LinkageDelete.Response response = (LinkageDelete.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<RingsInfo> listRings(String deviceId, int timeout) throws BusinessException {
        // Conversion of the ring list is left to ResponseConverter, which receives the whole
        // response, not just its data.
        BellMusicQuery request = new BellMusicQuery();
        request.data.deviceId = deviceId;
        BellMusicQuery.Response response = (BellMusicQuery.Response) HsviewSessionClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toRingsInfos(response);
    }
}
