/*
 * Static checks that decide which play features a device and channel support. They are built from
 * online state, share permissions, ability strings and app-level settings reached through
 * ProviderLocator and FunctionConfigProvider. A common pattern reads the device's abilities for
 * single-channel devices and the channel's abilities when isMultiDevice is true. Shared devices
 * are gated on share functions through isFunctionAvailable. Many checks return false on a null
 * channel or device, but isAudioEncodeSupported and canPlayback return true instead.
 * prepareEncryptedCommand is the only method that changes its argument, filling a CameraCommand's
 * encryption flag and password.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.CameraCommand;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

public class MediaPlayFuncSupportUtils {

    /**
     * Checks run in order: both present, device online, camera not closed, then, for shared
     * devices, the channel must grant videoMonitor.
     */
    public static boolean canPlayLive(DHChannel dhChannel, DHDevice dhDevice){
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (!dhDevice.isOnline()) {
            return false;
        }

        if (isCameraClosed(dhChannel, dhDevice)) {
            return false;
        }

        // The share grant is read from the channel directly, not through isFunctionAvailable, so
        // the channel's own isShared flag is not consulted.
        if (dhDevice.isShare() && !dhChannel.hasShareFuncion(DHDevice.Function.videoMonitor)) {
            return false;
        }

        return true;
    }

    /**
     * Case-insensitive match of the access type against the P2P or Easy4IP enum names; dhDevice
     * must not be null.
     */
    public static boolean isP2pAccess(DHDevice dhDevice) {
        return DHDevice.AccessType.P2P.name().equalsIgnoreCase(dhDevice.getAccessType())
                || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(dhDevice.getAccessType());
    }

    public static boolean hasRecordFunction(DHChannel dhChannel, DHDevice dhDevice){
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        // Any one of the three function flags is enough, unless PlayModuleUtils.isIhgDevice is
        // true, which gives false whatever the flags are.
        final boolean canRecordLocal = isFunctionAvailable(dhChannel, DHDevice.Function.localVideoRecord);
        final boolean canRecordRemote = isFunctionAvailable(dhChannel, DHDevice.Function.videoRecord);
        final boolean canCloudRecord = isFunctionAvailable(dhChannel, DHDevice.Function.cloudRecordManage);
        if (PlayModuleUtils.isIhgDevice(dhDevice)){
            return false;
        }
        return canRecordLocal || canRecordRemote|| canCloudRecord ;
    }

    /**
     * @return true:加密且密码为空
     */
    public static boolean prepareEncryptedCommand(DHChannel dhChannel, DHDevice dhDevice, PlaySourceInfo playSourceInfo) {
        // When an input is null or is not a CameraCommand, nothing is written to it and the result
        // is false.
        if (dhChannel == null || dhDevice == null || playSourceInfo == null || !(playSourceInfo instanceof CameraCommand)) {
            return false;
        }
        final boolean isEncrypted = dhChannel.isStreamEncrypt();
        CameraCommand cameraCommand = (CameraCommand) playSourceInfo;
        cameraCommand.setEncrypt(isEncrypted);
        int encryptMode = dhDevice.getEncryptModeIntValue();
        // Unencrypted streams get an empty password. Encrypted streams in mode 1 use the stored
        // device password. Encrypted streams in any other mode use the device id as the password
        // and return false.
        if (isEncrypted) {
            if (encryptMode == 1) {
                // The stored password is looked up by the channel's device id through the device
                // password provider.
                String psw = ProviderLocator.getDevicePasswordProvider().getDevicePassword(dhChannel.getDeviceId());
                if (!TextUtils.isEmpty(psw)) {
                    cameraCommand.setPassword(psw);
                    return false;
                }
                cameraCommand.setPassword("");
                return true;
            } else {
                cameraCommand.setPassword(dhDevice.getDeviceId());
            }
        } else {
            cameraCommand.setPassword("");
        }
        return false;
    }

    public static boolean isAudioEncodeSupported(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            // Null inputs count as supported, the reverse of most checks here. An AudioEncodeOff
            // ability on either the device or the channel turns support off.
            return true;
        }
        //暂不考虑是否共享的逻辑
        if (dhDevice.hasAbility("AudioEncodeOff")) {
            return false;
        }
        return !dhChannel.hasAbility("AudioEncodeOff");
    }

    /**
     * A shared device without videoMonitor on the channel fails first. After that, a
     * single-channel device answers from its own abilities and a multi-channel device from the
     * channel's.
     */
    private static boolean hasDeviceOrChannelAbility(DHChannel dhChannel, DHDevice dhDevice, String ability) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (dhDevice.isShare() && !isFunctionAvailable(dhChannel, DHDevice.Function.videoMonitor)) {
            return false;
        }

        if (!dhDevice.isMultiDevice()) {
            if (dhDevice.hasAbility(ability)) {
                return true;
            }
        } else {
            if (dhChannel.hasAbility(ability)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCollectionPoint(DHChannel dhChannel, DHDevice dhDevice) {
        return hasDeviceOrChannelAbility(dhChannel, dhDevice, "CollectionPoint");
    }

    /**
     * Same device-or-channel choice as hasDeviceOrChannelAbility, but with no share check.
     */
    public static boolean hasTimedCruise(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (!dhDevice.isMultiDevice()) {
            if (dhDevice.hasAbility("TimedCruise")) {
                return true;
            }
        } else {
            if (dhChannel.hasAbility("TimedCruise")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAudioTalkWithShare(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        // This share gate is the only difference from hasAudioTalk. AudioTalkV1 is looked up on
        // the channel only, AudioTalk on either object.
        if (dhDevice.isShare() && !isFunctionAvailable(dhChannel, DHDevice.Function.videoMonitor)) {
            return false;
        }

        return dhChannel.hasAbility("AudioTalk")
                || dhDevice.hasAbility("AudioTalk")
                || dhChannel.hasAbility("AudioTalkV1");
    }

    /**
     * No share check here; hasAudioTalkWithShare adds the videoMonitor gate for shared devices.
     */
    public static boolean hasAudioTalk(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        return dhChannel.hasAbility("AudioTalk")
                || dhDevice.hasAbility("AudioTalk")
                || dhChannel.hasAbility("AudioTalkV1");
    }

    public static boolean hasAudioTalkV1(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        return dhChannel.hasAbility("AudioTalkV1");
    }

    public static boolean hasNumberStat(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        // Shared devices never report NumberStat, whatever their abilities.
        if (dhDevice.isShare()) {
            return false;
        }

        if (!dhDevice.isMultiDevice()) {
            if (dhDevice.hasAbility("NumberStat")) {
                return true;
            }
        } else {
            if (dhChannel.hasAbility("NumberStat")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSrAbility(DHChannel dhChannel, DHDevice dhDevice) {
        // Each null is tolerated on its own: a device with SR is enough even when the channel is
        // null.
        if (dhDevice != null && dhDevice.hasAbility("SR")) {
            return true;
        }

        return dhChannel != null && dhChannel.hasAbility("SR");
    }

    /**
     * Checks only PTZ; hasPtzOrPtAbility also accepts PT.
     */
    public static boolean hasPtzAbility(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (dhDevice.isMultiDevice()) {
            return dhChannel.hasAbility("PTZ") ;
        }

        String ability ="PTZ";
        return dhDevice.hasAbility(ability) ;
    }

    public static boolean hasPtzOrPtAbility(DHChannel dhChannel, DHDevice dhDevice){
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (dhDevice.isMultiDevice()) {
            return dhChannel.hasAbility("PTZ") || dhChannel.hasAbility("PT");
        }

        return dhDevice.hasAbility("PTZ") || dhDevice.hasAbility("PT");
    }

    /**
     * Same gates as canPlayLive, except the share test goes through isFunctionAvailable; after
     * that, the PTZ or PT ability decides.
     */
    public static boolean canControlPtz(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (!dhDevice.isOnline()) {
            return false;
        }

        if (isCameraClosed(dhChannel, dhDevice)) {
            return false;
        }

        if (dhDevice.isShare() && !isFunctionAvailable(dhChannel, DHDevice.Function.videoMonitor)){
            return false;
        }

        return hasPtzOrPtAbility(dhChannel, dhDevice);
    }

    public static boolean hasPanorama(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (dhDevice.isShare() && !isFunctionAvailable(dhChannel, DHDevice.Function.videoMonitor)){
            return false;
        }

        if (!dhDevice.isOnline()) {
            return false;
        }

        if (!dhDevice.isMultiDevice()) {
            //按照设备类型为球机判断
            if (dhDevice.getType() == DHDevice.DeviceType.IPDOME) {
                return true;
            }
            if (dhDevice.hasAbility("Panorama")) {
                return true;
            }
        } else {
            if (dhChannel.hasAbility("Panorama")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null channel has no functions. A non-shared channel (by the channel's own isShared flag)
     * has every function, and a shared one only those in its share grant.
     */
    public static boolean isFunctionAvailable(DHChannel dhChannel, DHDevice.Function function) {
        if (dhChannel == null) {
            return false;
        }
        if (!dhChannel.isShared()){
            return true;
        }
        return dhChannel.hasShareFuncion(function);
    }

    public static boolean isP2pCloudEnabled(DHDevice dhDevice) {
        // Needs the app-wide P2P cloud flag and an exact, case-sensitive P2P access type; unlike
        // isP2pAccess, Easy4IP does not count.
        if (dhDevice != null && ProviderLocator.getAppProvider().isP2pCloudEnabled()) {
            return DHDevice.AccessType.P2P.name().equals(dhDevice.getAccessType());
        }
        return false;
    }

    public static boolean canUseRecordType(DHChannel dhChannel, DHDevice dhDevice, RecordInfo.RecordType recordType) {
        // && binds before ||, giving three true cases: P2P cloud on with PublicCloud, videoRecord
        // unavailable with PublicCloud, or localVideoRecord unavailable with DeviceLocal. A null
        // channel makes both functions unavailable, so PublicCloud and DeviceLocal then return
        // true.
        return isP2pCloudEnabled(dhDevice) && recordType == RecordInfo.RecordType.PublicCloud
                || !isFunctionAvailable(dhChannel, DHDevice.Function.videoRecord) && recordType == RecordInfo.RecordType.PublicCloud
                || !isFunctionAvailable(dhChannel, DHDevice.Function.localVideoRecord) && recordType == RecordInfo.RecordType.DeviceLocal;
    }

    public static boolean isCloudStorageUnavailable(DHChannel dhChannel, DHDevice dhDevice) {
        // Needs the device's CloudStorage ability and a channel storage status equal to the
        // notExist or expired enum name.
        return dhChannel != null && dhDevice != null && dhDevice.hasAbility("CloudStorage")
                && (DHChannel.StorageStatus.notExist.name().equals(dhChannel.getStorageStrategyStatus())
                || DHChannel.StorageStatus.expired.name().equals(dhChannel.getStorageStrategyStatus()));
    }

    public static boolean hasAlarmLight(DHChannel dhChannel, DHDevice dhDevice) {
        final int lightMode = ProviderLocator.getLinkageProvider().getLinkageMode();
        // Linkage mode 1 needs both Siren and WhiteLight on the same object; any other mode needs
        // WhiteLight only. Only the channel branch is gated by the configure function, and a
        // search light from hasSearchLight also qualifies.
        if (lightMode == 1) {
            return isFunctionAvailable(dhChannel, DHDevice.Function.configure) && dhChannel != null && dhChannel.hasAbility("Siren") && dhChannel.hasAbility("WhiteLight")
                    || dhDevice != null && dhDevice.hasAbility("Siren") && dhDevice.hasAbility("WhiteLight")
                    || hasSearchLight(dhChannel,dhDevice);
        } else {
            return isFunctionAvailable(dhChannel, DHDevice.Function.configure) && dhChannel != null && dhChannel.hasAbility("WhiteLight")
                    || dhDevice != null && dhDevice.hasAbility("WhiteLight")
                    || hasSearchLight(dhChannel,dhDevice);
        }
    }

    public static boolean hasSiren(DHChannel dhChannel, DHDevice dhDevice) {
        // Unlike hasAlarmLight, the configure gate covers the device branch too. A null or
        // non-configurable channel therefore gives false even when the device has Siren.
        return isFunctionAvailable(dhChannel, DHDevice.Function.configure) &&
                (dhChannel != null && dhChannel.hasAbility("Siren")
                || dhDevice != null && dhDevice.hasAbility("Siren"));
    }

    public static boolean hasSearchLight(DHChannel mDHChannel, DHDevice mDHDevice) {
        final boolean linkageV2 =  ProviderLocator.getLinkageProvider().getLinkageMode()==1;
        boolean checkConfig = isFunctionAvailable(mDHChannel, DHDevice.Function.configure);
        // By precedence, the device's SearchLight ability is enough on its own, with no
        // linkage-mode or configure check. The channel's ability counts only in linkage mode 1
        // with configure granted.
        return linkageV2&& checkConfig &&  mDHChannel !=null && mDHChannel.hasAbility("SearchLight")
                || mDHDevice != null && mDHDevice.hasAbility("SearchLight");
    }

    /**
     * @return 是否关闭视觉
     */
    public static boolean isCameraClosed(DHChannel dhChannel, DHDevice dhDevice) {
        // The CloseCamera ability may sit on either object, but the closed state is always read
        // from the channel, so a null channel gives false.
        return ((dhChannel !=null && dhChannel.hasAbility("CloseCamera"))
                || (dhDevice != null && dhDevice.hasAbility("CloseCamera"))) && dhChannel != null && dhChannel.isCameraClose();
    }

    /**
     * 是否支持设置
     */
    public static boolean canConfigure(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        return isFunctionAvailable(dhChannel, DHDevice.Function.configure);
    }

    public static boolean canPlayback(DHDevice dhDevice, RecordInfo.RecordType recordType) {
        // False only when filename checking is on in LCConfiguration, the device has
        // PlaybackByFilename, and the type is not PrivateCloud. For example, on such a device a
        // PublicCloud record is refused and a PrivateCloud one allowed.
        return !LCConfiguration.checkPlaybackByFilename || dhDevice == null
                || (!dhDevice.hasAbility("PlaybackByFilename"))
                || recordType == RecordInfo.RecordType.PrivateCloud;
    }

    public static boolean isEasyP2pChannel(final String deviceNode){
        // DeviceHelper splits the node string into serial and channel index to find the cached
        // channel. The channel's device id then finds the cached device for the P2P type check.
        // With no cached channel the result is false.
        String deviceId = DeviceHelper.getSnCode(deviceNode);
        String channelNumber = DeviceHelper.getChannelIndex(deviceNode);
        DHChannel dhChannel = ProviderLocator.getDeviceCacheProvider().getChannel(deviceId, channelNumber);
        if (dhChannel != null) {
            String deviceMark = dhChannel.getDeviceId();
            DHDevice dhDevice = ProviderLocator.getDeviceCacheProvider().getDevice(deviceMark);
            return ProviderLocator.getDeviceTypeProvider().isP2pDevice(dhDevice);
        }
        return false;
    }

    public static boolean isEasyP2pDevice(final String deviceId) {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheProvider().getDevice(deviceId);
        return ProviderLocator.getDeviceTypeProvider().isP2pDevice(dhDevice);
    }

    public static boolean isEasyP2pFile(String filePath) {
        try {
            // Only the CCORRIDOR and LCORRIDOR stream types match. A null type, or any exception
            // while reading it from the file name, gives false.
            final String streamType = RecordFileNames.getStreamType(filePath);
            if (streamType != null) {
                return streamType.equals("CCORRIDOR") || streamType.equals("LCORRIDOR");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returned by getTalkType.
     */
    public enum TalkType {
        NORMAL,
        CALL_BY_HTTP,
        CALL_BY_RTSP
    }

    public static boolean isOemMainFeature(){
        // Reads the function-guide flag from the OEM function config.
        return FunctionConfigProvider.getInstance().isFunctionGuideEnable();
    }
    public static boolean isOemSecondaryFeature(){
        // Reads the cloud-storage flag from the OEM function config.
        return FunctionConfigProvider.getInstance().isCloudStorageEnable();
    }

    public static boolean isLiveShareSupported(DHDevice dhDevice, DHChannel dhChannel) {
        // Takes the device before the channel, the reverse of most methods here. Needs both
        // objects, no UnsupportLiveShare on the channel, no Dormant on the device, and live share
        // enabled in the function config.
        return dhDevice != null && dhChannel != null &&  !dhChannel.hasAbility("UnsupportLiveShare") && !dhDevice.hasAbility("Dormant")&& FunctionConfigProvider.getInstance().isLiveShareEnable();
    }

    public static boolean hasZoomFocus(DHChannel mDhChannel, DHDevice mDhDevice) {
        // Either object may carry ZoomFocus, and a null one is skipped.
        return mDhDevice != null && mDhDevice.hasAbility("ZoomFocus")
                || mDhChannel != null && mDhChannel.hasAbility("ZoomFocus");
    }

    /**
     * Same device-or-channel choice as hasPtzAbility, but for PT1.
     */
    public static boolean hasPt1Ability(DHChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel == null || dhDevice == null) {
            return false;
        }

        if (dhDevice.isMultiDevice()) {
            return dhChannel.hasAbility("PT1") ;
        }

        String ability ="PT1";
        return dhDevice.hasAbility(ability) ;
    }

    public static TalkType getTalkType(DHDevice dhDevice) {
        if (dhDevice != null && dhDevice.getAbility() != null) {
            // TSV1 or TSV2 takes precedence over CallByRtsp when both are present; a null device
            // or null ability gives NORMAL.
            if (DeviceHelper.containsAnyItem(dhDevice.getAbility(), new String[]{"TSV1", "TSV2"})) {
                return TalkType.CALL_BY_HTTP;
            } else if (dhDevice.getAbility().contains("CallByRtsp")) {
                return TalkType.CALL_BY_RTSP;
            }
        }

        return TalkType.NORMAL;
    }

    /**
     * SDcard异常判定
     */
    public static boolean isSdcardAbnormal(DHDevice dhDevice) {
        try {
            // Needs a fixed brand match, online, not shared, single-channel, catalog IPC or ARC,
            // and an sdcard status equal to the abnormal enum name.
            return "lorreno".equals(dhDevice.getBrand())
                    && dhDevice.isOnline() //设备在线
                    && !dhDevice.isShare() //设备不是共享设备
                    && !dhDevice .isMultiDevice()
                    && (DHDevice.DeviceCatalog.IPC.name().equals(dhDevice.getCatalog())
                    || DHDevice.DeviceCatalog.ARC.name().equals(dhDevice.getCatalog())) //有分类 ，且只是IPC/ARC
                    && dhDevice.getSdcardStatus().equals(DHDevice.SdcardStatus.abnormal.name());
        } catch (NullPointerException e) {
            // A NullPointerException, such as from a null device or a null sdcard status, is
            // reported as not abnormal.
            return false;
        }

    }
}
