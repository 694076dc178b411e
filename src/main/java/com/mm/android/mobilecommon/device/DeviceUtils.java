/*
 * Static checks that turn a device's, channel's or accessory's catalog, model name, share state,
 * share-function list, ability names and status strings into yes-or-no answers, display names and
 * keys. A few base methods carry the logic: the share-function checks, the multi-channel and
 * base-station tests, buildDisplayName and buildChannelKey. Most other methods are thin aliases of
 * one of these, so changing a base method changes every alias built on it. Null input usually
 * gives false, but the offline, disabled, empty, restricted and sharing-blocked checks give true.
 * isP2PConnected asks the SDK singleton, and isLiveShareOpened and isOfflineLite read the device
 * cache through ProviderLocator.
 */
package com.mm.android.mobilecommon.device;

import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class DeviceUtils {

    /**
     * An owned (not shared) channel may always be configured; a shared one only when its
     * share-function list names configure.
     */
    public static boolean canConfigureChannel(DHChannel channel) {
        if (channel == null) return false;
        if (!channel.isShared()) {
            return true;
        }
        if (channel.getShareFunctionArray().contains(DHDevice.Function.configure.name())) return true;
        else return false;
    }

    /**
     * The same rule for any function name: an owned channel passes whatever funcName is, and a
     * shared one must list it.
     */
    public static boolean hasChannelFunction(DHChannel channel, String funcName) {
        if (channel == null) return false;
        if (!channel.isShared()) {
            return true;
        }
        if (channel.getShareFunctionArray().contains(funcName)) return true;
        else return false;
    }

    /**
     * Device-level form of hasChannelFunction, reading isShare and the device's own share-function
     * list.
     */
    public static boolean hasDeviceFunction(DHDevice device, String funcName) {
        if (device == null) {
            return false;
        }
        if (!device.isShare()) {
            return true;
        }
        if (device.getShareFunctionArray().contains(funcName)) return true;
        else return false;
    }

    public static boolean canSeniorConfigureChannel(DHChannel channel) {
        return hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
    }

    /**
     * Joins the parts with dollar signs, with the device type in the middle: ("abc", "0", 4) gives
     * "abc$4$0". A null id is appended as the text "null".
     */
    public static String buildChannelKey(String deviceId, String channelId, int deviceType) {
        StringBuilder builder = new StringBuilder();
        builder.append(deviceId)
                .append("$")
                .append(deviceType)
                .append("$")
                .append(channelId);
        return builder.toString();
    }

    public static String getChannelKey(DHChannel channel) {
        // Type 1 is used for shared channels and 4 for owned ones, so the same channel gets a
        // different key once its share state changes. The channel must be non-null.
        int deviceType = channel.isShared() ? 1 : 4;
        return buildChannelKey(channel.getDeviceId(), channel.getChannelId(), deviceType);
    }

    public static boolean isCustomEncrypt(DHDevice device) {
        return device != null && DHDevice.EncryptMode.custom.name().equalsIgnoreCase(device.getEncryptMode());
    }

    /**
     * check multi-channel device
     */
    public static boolean isMultiChannelDevice(DHDevice device) {
        // Multi-channel if the catalog is NVR, DVR or HCVR, the loaded channel list has more than
        // one entry, the reported channel count is above one, or the device is a base station. For
        // example, an IPC with channelNum 2 counts, and one with a single channel does not.
        return device != null && (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog()) || (device.getChannels() != null && device.getChannels().size() > 1) ||
                device.getChannelNum() > 1 || isBaseStation(device));
    }

    public static boolean isWdDevice(DHDevice device) {
        return device != null && device.getType() == DHDevice.DeviceType.WD1;
    }

    /**
     * The same test for the lite model, using its channel-lite list.
     */
    public static boolean isMultiChannelDevice(DHDeviceLite device) {
        return device != null && (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog()) || (device.getChannelLites() != null && device.getChannelLites().size() > 1) ||
                device.getChannelNum() > 1 || isBaseStation(device));
    }

    public static boolean isIhg(DHDevice device){
        return device != null && DHDevice.DeviceCatalog.IHG.name().equals(device.getCatalog());
    }

    /***
     * 是否为录像机，或非基站的多通道设备
     */
    public static boolean isRecorderOrMultiChannel(DHDevice device) {
        if (device == null) return false;
        // Unlike isMultiChannelDevice, a base station counts here only when its catalog is one of
        // the recorder catalogs; its channel count alone is ignored.
        return (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog()) || (!isBaseStation(device) && ((device.getChannels() != null && device.getChannels().size() > 1) ||
                device.getChannelNum() > 1)));
    }

    //////////////////////////////////////////////////智能门铃///////////////////////////////////////////////////

    public static boolean isChime(DHDevice device) {
        return device != null && "Chime".equalsIgnoreCase(device.getDeviceModelName());
    }

    /**
     * 判断设备类型属于门铃
     */
    public static boolean isDoorbellCatalog(DHDevice device){
        return device != null && DHDevice.DeviceCatalog.Doorbell.name().equalsIgnoreCase(device.getCatalog());
    }
    /**
     * 判断DeviceModelName 内容包含"doorbell"
     */
    public static boolean isDoorbellModelName(DHDevice device){
        // A substring match after lowercasing, so "Doorbell Wired" passes here even though
        // isDoorbell rejects it.
        return device != null && !TextUtils.isEmpty(device.getDeviceModelName()) && device.getDeviceModelName().toLowerCase().contains("doorbell");
    }

    public static boolean isDoorbell(DHDevice device) {
        // An exact match ignoring case, so only the model name "Doorbell" passes; "Doorbell Wired"
        // needs isDoorbellWired.
        return device != null && "Doorbell".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isVd2(DHDevice device) {
        return device != null && "VD2".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isDoorbellWired(DHDevice device) {
        return device != null && "Doorbell Wired".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isAnyDoorbell(DHDevice device){
        // Covers the three exact doorbell model names but not the Doorbell catalog;
        // isDoorbellDevice adds the catalog.
        return isDoorbell(device) || isDoorbellWired(device) || isVd2(device);
    }
    ///////////////////////////智能基站////////////////////////////////
    public static boolean isBaseStation(DHDevice device) {
        // A base station is the TS catalog, or either base-station model name ignoring case.
        return device != null && (DHDevice.DeviceCatalog.TS.name().equals(device.getCatalog())
                || "Base Station".equalsIgnoreCase(device.getDeviceModelName())
                || "Base Station Pro".equalsIgnoreCase(device.getDeviceModelName()));
    }

    public static boolean isBaseStation(DHDeviceLite device) {
        return device != null && (DHDevice.DeviceCatalog.TS.name().equals(device.getCatalog())
                || "Base Station".equalsIgnoreCase(device.getDeviceModelName())
                || "Base Station Pro".equalsIgnoreCase(device.getDeviceModelName()));
    }

    //////////////////////////////HY////////////////////////////////
    public static boolean isHy(DHDevice device){
        return device != null && DHDevice.DeviceCatalog.HY.name().equals(device.getCatalog());
    }

    public static boolean isHy(DHDeviceLite device){
        return device != null && DHDevice.DeviceCatalog.HY.name().equals(device.getCatalog());
    }

    public static boolean isH1g(String modelName){
        return !TextUtils.isEmpty(modelName) && "H1G".equalsIgnoreCase(modelName);
    }

    /**
     * 判断设备是否共享或有任意共享通道
     */
    public static boolean isAnyChannelShared(DHDevice device) {
        if (device != null) {
            // A shared device returns true at once. Otherwise the channels are scanned and the
            // first shared one ends the loop; a null device or an empty channel list gives false.
            boolean isShared = device.isShare();
            if (isShared) return true;
            List<DHChannel> channels = device.getChannels();
            if (channels == null || channels.isEmpty()) return false;

            for (DHChannel channel :channels) {
                if (channel.isShared()) return true;
            }
        }
        return false;
    }

    public static boolean isK5(DHDevice device){
        // Uppercasing before the exact compare makes this match ignore case, like the other model
        // checks.
        return device != null && device.getDeviceModelName() != null && "K5".equals(device.getDeviceModelName().toUpperCase());
    }

    /**
     * 判断设备是否离线
     */
    public static boolean isOffline(DHDevice device){
        // A null device counts as offline, so callers can block an action without a separate null
        // check.
        return device == null || "offline".equalsIgnoreCase(device.getStatus());
    }

    /**
     * 判断AP 是否离线：AP所属设备状态为"offline"，或者AP状态为"offline"
     */
    public static boolean isApOffline(DHAp dhAp) {
        // Offline if the AP or its device is missing, or if either the device or the AP reports
        // offline, ignoring case.
        return dhAp == null || dhAp.getDhDevice() == null || ("offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus()) || "offline".equalsIgnoreCase(dhAp.getApStatus()));
    }

    /**
     * 构建显示名称：单通道设备显示设备名称，多通道设备在realName为true时拼接设备名称
     */
    public static String buildDisplayName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        String displayName;
        // A custom name always wins. Otherwise a single-channel device shows its own name, and a
        // multi-channel one shows customName, prefixed only when realName is set. Example: device
        // "Hall", multi-channel, customName "Cam1": realName true gives "Hall-Cam1" and false
        // gives "Cam1"; a single-channel "Hall" gives "Hall".
        if (isCustom) {
            displayName = customName;
        } else {
            if (device != null) {
                displayName = customName;
                if(isMultiChannelDevice(device)) {
                    if (realName) {
                        displayName = device.getName() + "-" + customName;
                    }
                } else {
                    displayName = device.getName();
                }
            } else {
                displayName = customName;
            }
        }
        return displayName;
    }

    ////////////////////////////// names and keys under the callers' names //////////////////////////////

    public static String getDisplayName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        // This method and the six after it return buildDisplayName unchanged and differ only in
        // name.
        return buildDisplayName(realName, device, isCustom, customName);
    }

    public static String getChannelDisplayName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        return buildDisplayName(realName, device, isCustom, customName);
    }

    public static String getDeviceName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        return buildDisplayName(realName, device, isCustom, customName);
    }

    public static String buildChannelName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        return buildDisplayName(realName, device, isCustom, customName);
    }

    public static String formatDeviceName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        return buildDisplayName(realName, device, isCustom, customName);
    }

    public static String formatChannelName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        return buildDisplayName(realName, device, isCustom, customName);
    }

    public static String getChannelTitle(boolean realName, DHDevice device, boolean isCustom, String customName) {
        return buildDisplayName(realName, device, isCustom, customName);
    }

    public static String getChannelUUID(String deviceId, String channelId, int deviceType) {
        // This method and the next two pass their arguments unchanged to buildChannelKey; the
        // DHChannel overload below uses getChannelKey and needs a non-null channel.
        return buildChannelKey(deviceId, channelId, deviceType);
    }

    public static String buildChannelUuid(String deviceId, String channelId, int deviceType) {
        return buildChannelKey(deviceId, channelId, deviceType);
    }

    public static String getChannelUuid(String deviceId, String channelId, int deviceType) {
        return buildChannelKey(deviceId, channelId, deviceType);
    }

    public static String getChannelUuid(DHChannel channel) {
        return getChannelKey(channel);
    }

    ////////////////////////////// functions and rights //////////////////////////////

    public static boolean hasFunction(DHChannel channel, String funcName) {
        // These channel aliases all reduce to hasChannelFunction, so an owned channel passes for
        // any funcName.
        return hasChannelFunction(channel, funcName);
    }

    public static boolean hasAuthFunction(DHChannel channel, String funcName) {
        return hasChannelFunction(channel, funcName);
    }

    public static boolean hasFunctionPermission(DHChannel channel, String funcName) {
        return hasChannelFunction(channel, funcName);
    }

    public static boolean hasFunctionAbility(DHChannel channel, String funcName) {
        return hasChannelFunction(channel, funcName);
    }

    public static boolean hasSharedFunction(DHChannel channel, String funcName) {
        return hasChannelFunction(channel, funcName);
    }

    public static boolean hasAbility(DHChannel channel, String funcName) {
        return hasChannelFunction(channel, funcName);
    }

    public static boolean hasFunction(DHDevice device, String funcName) {
        return hasDeviceFunction(device, funcName);
    }

    public static boolean hasConfigAuthority(DHChannel channel) {
        return canConfigureChannel(channel);
    }

    /**
     * The rights to manage a channel: own, or shared with seniorConfigure.
     */
    public static boolean hasAuthority(DHChannel channel) {
        // These four methods all use canSeniorConfigureChannel: owned channels pass, and shared
        // ones need seniorConfigure in their list.
        return canSeniorConfigureChannel(channel);
    }

    public static boolean hasManagePermission(DHChannel channel) {
        return canSeniorConfigureChannel(channel);
    }

    public static boolean canOperate(DHChannel channel) {
        return canSeniorConfigureChannel(channel);
    }

    public static boolean isKeyEditable(DHChannel channel) {
        return canSeniorConfigureChannel(channel);
    }

    public static boolean isOwnChannel(DHChannel channel) {
        return channel != null && !channel.isShared();
    }

    /**
     * Not offline and not upgrading.
     */
    public static boolean isChannelEnabled(DHChannel channel) {
        // Status comparisons ignore case; a null status counts as enabled.
        return channel != null && !"offline".equalsIgnoreCase(channel.getStatus())
                && !"upgrade".equalsIgnoreCase(channel.getStatus());
    }

    public static boolean isCameraActionEnabled(DHChannel channel) {
        // Requires both conditions: the channel is neither offline nor upgrading, and it is owned
        // or shared with configure.
        return isChannelEnabled(channel) && canConfigureChannel(channel);
    }

    /**
     * A missing device, or one that is upgrading, can't be operated.
     */
    public static boolean isDeviceDisabled(DHDevice device) {
        return device == null || "upgrade".equalsIgnoreCase(device.getStatus());
    }

    /**
     * Shared in without the configure function.
     */
    public static boolean isLimitedDevice(DHDevice device) {
        // hasDeviceFunction returns false for null, so a null device counts as limited here, while
        // isReadOnlyDevice returns false for it.
        return !hasDeviceFunction(device, DHDevice.Function.configure.name());
    }

    public static boolean isReadOnlyDevice(DHDevice device) {
        return device != null && !hasDeviceFunction(device, DHDevice.Function.configure.name());
    }

    /**
     * Shared in without the seniorConfigure function.
     */
    public static boolean isRestrictedDevice(DHDevice device) {
        // A null device counts as restricted; the four aliases below share this, but isTipNeeded
        // adds a null guard and returns false for null.
        return !hasDeviceFunction(device, DHDevice.Function.seniorConfigure.name());
    }

    public static boolean isDeviceRestricted(DHDevice device) {
        return isRestrictedDevice(device);
    }

    public static boolean isSettingsRestricted(DHDevice device) {
        return isRestrictedDevice(device);
    }

    public static boolean isSettingRestricted(DHDevice device) {
        return isRestrictedDevice(device);
    }

    public static boolean isEncryptionDisabled(DHDevice device) {
        return isRestrictedDevice(device);
    }

    public static boolean isTipNeeded(DHDevice device) {
        return device != null && isRestrictedDevice(device);
    }

    public static boolean isSharedIn(DHDevice device) {
        // Reads only the device's own share flag; shared channels of an owned device don't count
        // here, unlike isAnyChannelShared.
        return device != null && device.isShare();
    }

    public static boolean isSharedFromOthers(DHDevice device) {
        return isSharedIn(device);
    }

    public static boolean isDeviceShared(DHDevice device) {
        return isSharedIn(device);
    }

    public static boolean isShareLimited(DHDevice device) {
        return isSharedIn(device);
    }

    /**
     * A device reached only over P2P can't be shared through the cloud.
     */
    public static boolean isSharingBlocked(DHDevice device) {
        // A null device counts as blocked.
        return device == null || isLocalOnlyDevice(device);
    }

    public static boolean isSharingRestricted(DHDevice device) {
        return isSharingBlocked(device);
    }

    public static boolean isSharingDisabled(DHDevice device) {
        return isSharingBlocked(device);
    }

    public static boolean isApShareRestricted(DHAp ap) {
        // An AP with no parent device is blocked too, because isSharingBlocked returns true for
        // null.
        return ap == null || isSharingBlocked(ap.getDhDevice());
    }

    /**
     * A device shared to others can't be deleted.
     */
    public static boolean isDeleteForbidden(DHDevice device) {
        return device != null && device.hasSharedToOthers();
    }

    ////////////////////////////// access //////////////////////////////

    public static boolean isCloudDevice(DHDevice device) {
        // The access type is compared with the PaaS constant ignoring case.
        return device != null && DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType());
    }

    public static boolean isSaasDevice(DHDevice device) {
        return device != null && device.isNonPaasDevice();
    }

    public static boolean isSimplifiedDevice(DHDevice device) {
        return device != null && device.isNonPaasDevice();
    }

    public static boolean isLocalOnlyDevice(DHDevice device) {
        return device != null && device.isP2PDevice();
    }

    public static boolean isLiteDevice(DHDevice device) {
        return isLocalOnlyDevice(device);
    }

    /**
     * The SDK reports 0 for a device whose P2P login is up.
     */
    public static boolean isP2PConnected(DHDevice device) {
        // Queries the SDK singleton by device id on every call; nothing is cached here.
        return device != null && LCSDK_Login.getInstance().getDevState(device.getDeviceId()) == 0;
    }

    public static boolean needsDeviceKey(DHDevice device) {
        return isCustomEncrypt(device);
    }

    public static boolean isCustomPasswordSupported(DHDevice device) {
        return device != null && device.hasAbility("CK");
    }

    public static boolean hasEncryptionAbility(DHDevice device) {
        return device != null && device.hasAbility("HSEncrypt");
    }

    public static boolean isEncryptionHidden(DHDevice device) {
        // Hidden for a null device, or when the device has neither the CK nor the HSEncrypt
        // ability; either one is enough to show it.
        return device == null || (!device.hasAbility("CK") && !hasEncryptionAbility(device));
    }

    /**
     * True while a channel of the device holds a live share token.
     */
    public static boolean isLiveShareOpened(DHDevice device) {
        if (device == null || device.getChannels() == null) {
            return false;
        }
        for (DHChannel channel : device.getChannels()) {
            // Looks up each channel's extra data in the device cache and returns at the first one
            // with a non-empty live token; channels with no cached extra are skipped.
            DHChannelExtra extra = ProviderLocator.getDeviceCacheManager().getChannelExtra(device.getDeviceId(), channel.getChannelId());
            if (extra != null && !TextUtils.isEmpty(extra.getLiveToken())) {
                return true;
            }
        }
        return false;
    }

    ////////////////////////////// kinds //////////////////////////////

    public static boolean isNvrDevice(DHDevice device) {
        // Catalog names are compared case-sensitively here, unlike the model-name checks.
        return device != null && (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog())
                || DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog())
                || DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog()));
    }

    public static boolean isNvrDevice(DHDeviceLite device) {
        return device != null && (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog())
                || DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog())
                || DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog()));
    }

    public static boolean isNvr(DHDevice device) {
        return isNvrDevice(device);
    }

    public static boolean isRemoteChannelDevice(DHDevice device) {
        return isNvrDevice(device);
    }

    public static boolean isIPC(DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.IPC.name().equals(device.getCatalog());
    }

    public static boolean isIpc(DHDevice device) {
        return isIPC(device);
    }

    public static boolean isMultiChannel(DHDevice device) {
        return isMultiChannelDevice(device);
    }

    public static boolean isChannelDevice(DHDevice device) {
        return isMultiChannelDevice(device);
    }

    public static boolean isSingleChannelDevice(DHDevice device) {
        // The null guard makes this return false for null, so it is not simply the negation of
        // isMultiChannelDevice.
        return device != null && !isMultiChannelDevice(device);
    }

    public static boolean hasChannels(DHDevice device) {
        // Reads only the loaded channel list, not channelNum, so a device with channelNum 4 and no
        // loaded channels gives false.
        return device != null && device.getChannels() != null && !device.getChannels().isEmpty();
    }

    public static boolean supportsChannelList(DHDevice device) {
        return isMultiChannelDevice(device);
    }

    public static boolean isChannelUpgradeSupported(DHDevice device) {
        return device != null && device.hasAbility("XUpgrade");
    }

    public static boolean isDeviceEmpty(DHDevice device) {
        return device == null || TextUtils.isEmpty(device.getDeviceId());
    }

    /**
     * Channels of a base station carry the code of the camera paired to it.
     */
    public static boolean usesChannelCode(DHDevice device) {
        return isBaseStation(device);
    }

    public static boolean isChannelBatteryDevice(DHDevice device) {
        return isBaseStation(device);
    }

    public static boolean isAbsDevice(DHDevice device) {
        return isBaseStation(device);
    }

    public static boolean usesDeviceIdForEvents(DHDevice device) {
        return isHy(device) || isIhg(device);
    }

    public static boolean isIntelliDevice(DHDevice device) {
        return isIhg(device);
    }

    public static boolean isChimeDevice(DHDevice device) {
        return isChime(device);
    }

    public static boolean isNoBellDevice(DHDevice device) {
        return isChime(device);
    }

    public static boolean isDoorbellDevice(DHDevice device) {
        return isAnyDoorbell(device) || isDoorbellCatalog(device);
    }

    public static boolean isCloudSmartDevice(DHDevice device) {
        return isDoorbellModelName(device);
    }

    public static boolean supportsChime(DHDevice device) {
        return isAnyDoorbell(device);
    }

    public static boolean isVideoIntercom(DHDevice device) {
        return device != null && (device.hasAbility("CallAbility") || device.hasAbility("CAV2"));
    }

    public static boolean isVisitorDevice(DHDevice device) {
        return isVideoIntercom(device);
    }

    public static boolean isCallDevice(DHDevice device) {
        return isDoorbellCatalog(device) || isAnyDoorbell(device);
    }

    public static boolean isSmartLockDevice(DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.SmartLock.name().equals(device.getCatalog());
    }

    public static boolean isSmartDevice(DHDevice device) {
        return isSmartLockDevice(device);
    }

    public static boolean isAlarmDevice(DHDevice device) {
        return device != null && (DHDevice.DeviceCatalog.ARC.name().equals(device.getCatalog())
                || DHDevice.DeviceCatalog.SAM.name().equals(device.getCatalog()));
    }

    /**
     * Alarm hubs have no camera of their own: their channel battery and Wi-Fi aren't read.
     */
    public static boolean isVirtualDevice(DHDevice device) {
        return isAlarmDevice(device);
    }

    public static boolean isApOnlyDevice(DHDevice device) {
        return isAlarmDevice(device) || isIhg(device);
    }

    public static boolean isAxType(DHDevice device) {
        return device != null && device.hasAbility("AX");
    }

    public static boolean isNbDevice(DHDevice device) {
        return device != null && DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType());
    }

    public static boolean isIotDevice(DHDevice device) {
        return isNbDevice(device);
    }

    public static boolean isStateDevice(DHDevice device) {
        return isNbDevice(device);
    }

    public static boolean isDs11Device(DHDevice device) {
        return device != null && "DS11".equalsIgnoreCase(device.getDeviceModelName());
    }

    /**
     * The W-series cameras and sensors run on battery and Wi-Fi.
     */
    public static boolean isWirelessDevice(DHDevice device) {
        DHDevice.DeviceType type = device == null ? null : device.getType();
        // A null device or type returns early, because a switch on a null enum throws
        // NullPointerException.
        if (type == null) {
            return false;
        }
        // Exactly the ten types listed return true; a new wireless type must be added here.
        switch (type) {
            case WP2:
            case WP3:
            case WM1:
            case WM2:
            case WD1:
            case WR1:
            case WE1:
            case WL1:
            case WS1:
            case WT1:
                return true;
            default:
                return false;
        }
    }

    public static boolean isBatteryDevice(DHDevice device) {
        // A non-empty electric type string marks a battery device; the ElecInfo ability is checked
        // separately by supportsElectric.
        return device != null && !TextUtils.isEmpty(device.getElectricType());
    }

    public static boolean supportsElectric(DHDevice device) {
        return device != null && device.hasAbility("ElecInfo");
    }

    public static boolean isLowPowerDevice(DHDevice device) {
        return device != null && device.hasAbility("Dormant");
    }

    public static boolean isDormantDevice(DHDevice device) {
        return isLowPowerDevice(device);
    }

    public static boolean isSleepDevice(DHDevice device) {
        // Checks the reported sleep status; isLowPowerDevice checks the Dormant ability instead.
        return device != null && "sleep".equalsIgnoreCase(device.getStatus());
    }

    public static boolean isOfflineLite(DHDeviceLite device) {
        // Status is read from the full device in the cache, found by id; a device missing from the
        // cache counts as offline through isOffline's null rule.
        return device == null || isOffline(ProviderLocator.getDeviceCacheManager().getDevice(device.getDeviceId()));
    }

    public static boolean supportsWifiState(DHDevice device) {
        return device != null && device.hasAbility("WLAN");
    }

    public static boolean isSignalStrengthSupported(DHDevice device) {
        return device != null && device.hasAbility("SigInfo");
    }

    public static boolean hasNetworkSignal(DHDevice device) {
        return device != null && device.getNetworkSignal() != null;
    }

    public static boolean isDeviceLinkageSupported(DHDevice device) {
        return device != null && device.hasAbility("LinkDevAlarm");
    }

    public static boolean supportsDeviceLinkage(DHDevice device) {
        return isDeviceLinkageSupported(device);
    }

    public static boolean isVolumeAdjustable(DHDevice device) {
        return device != null && device.hasAbility("PlaySoundModify");
    }

    public static boolean supportsMute(DHDevice device) {
        return device != null && device.hasAbility("DeviceAlarmSound");
    }

    public static boolean canEditPirArea(DHDevice device) {
        // Editing needs the V3 or V4 ability; V2 alone is not enough, although isPirV2Device
        // accepts V2 through V4.
        return device != null && (device.hasAbility("AlarmPIRV3") || device.hasAbility("AlarmPIRV4"));
    }

    public static boolean isSupportTsv(DHDevice device) {
        return isNvrDevice(device);
    }

    ////////////////////////////// detection exclusions //////////////////////////////

    /**
     * Recorders have no motion or PIR detection of their own.
     */
    public static boolean isPirExcluded(DHDevice device) {
        return isNvrDevice(device);
    }

    public static boolean isPirV2Device(DHDevice device) {
        return device != null && (device.hasAbility("AlarmPIRV2") || device.hasAbility("AlarmPIRV3") || device.hasAbility("AlarmPIRV4"));
    }

    public static boolean isPirV2Excluded(DHDevice device) {
        return isNvrDevice(device);
    }

    /**
     * Channels of a recorder or a base station are configured through their own devices.
     */
    public static boolean isConfigExcluded(DHDevice device) {
        // True for the recorder catalogs and for base stations.
        return isNvrDevice(device) || isBaseStation(device);
    }

    public static boolean isPlainExcluded(DHDevice device) {
        return isAlarmDevice(device);
    }

    public static boolean isStandaloneExcluded(DHDevice device) {
        return isAlarmDevice(device) || isIhg(device);
    }

    public static boolean isAlarmBellExcluded(DHDevice device) {
        // Any shared-in device is excluded, whatever its share-function list holds.
        return device != null && device.isShare();
    }

    ////////////////////////////// accessories //////////////////////////////

    /**
     * An accessory that can't be set up now: missing, or offline (see isApOffline). Callers check
     * the accessory's kind, direction and abilities themselves.
     */
    public static boolean isApInvalid(DHAp ap) {
        // This method and isUnavailable both reduce to isApOffline.
        return isApOffline(ap);
    }

    public static boolean isUnavailable(DHAp ap) {
        return isApOffline(ap);
    }

    public static boolean isRestrictedAp(DHAp ap) {
        // A null AP counts as restricted; otherwise only an ApEnable equal to the off constant,
        // ignoring case, counts, and a null ApEnable does not.
        return ap == null || DHAp.ApEnable.off.name().equalsIgnoreCase(ap.getApEnable());
    }
}
