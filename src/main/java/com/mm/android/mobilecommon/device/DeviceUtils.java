package com.mm.android.mobilecommon.device;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.util.List;

public class DeviceUtils {

    /**
     * An own channel is always configurable. A shared one is configurable only if its share
     * function list contains configure. Null gives false.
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
     * Same rule as canConfigureChannel, but for any function name.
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
     * Device-level counterpart: a non-shared device has every function.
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
     * Example: device "abc", channel "0", type 4 give "abc$4$0". The type sits between device and
     * channel.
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
        // 1 marks a shared channel and 4 an own one, so sharing changes the key of the same
        // channel.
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
        // A device counts as multi-channel if its catalog is a recorder, it has more than one
        // channel by list or count, or it is any base station.
        return device != null && (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog()) ||
                DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog()) || (device.getChannels() != null && device.getChannels().size() > 1) ||
                device.getChannelNum() > 1 || isBaseStation(device));
    }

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
        // Unlike isMultiChannelDevice, a base station qualifies only through a recorder catalog,
        // and its channel count is ignored.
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
        // This is a substring match, so any model name containing doorbell in any case qualifies,
        // unlike the exact matches below.
        return device != null && !TextUtils.isEmpty(device.getDeviceModelName()) && device.getDeviceModelName().toLowerCase().contains("doorbell");
    }

    public static boolean isDoorbell(DHDevice device) {
        return device != null && "Doorbell".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isVd2(DHDevice device) {
        return device != null && "VD2".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isDoorbellWired(DHDevice device) {
        return device != null && "Doorbell Wired".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isAnyDoorbell(DHDevice device){
        return isDoorbell(device) || isDoorbellWired(device) || isVd2(device);
    }
    ///////////////////////////智能基站////////////////////////////////
    public static boolean isBaseStation(DHDevice device) {
        // Either the TS catalog or one of two exact model names, ignoring case.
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
            boolean isShared = device.isShare();
            if (isShared) return true;
            List<DHChannel> channels = device.getChannels();
            // A shared device returns true before channels are checked. A null or empty channel
            // list means no shared channel.
            if (channels == null || channels.isEmpty()) return false;

            for (DHChannel channel :channels) {
                if (channel.isShared()) return true;
            }
        }
        return false;
    }

    public static boolean isK5(DHDevice device){
        return device != null && device.getDeviceModelName() != null && "K5".equals(device.getDeviceModelName().toUpperCase());
    }

    /**
     * 判断设备是否离线
     */
    public static boolean isOffline(DHDevice device){
        // A null device counts as offline.
        return device == null || "offline".equalsIgnoreCase(device.getStatus());
    }

    /**
     * 判断AP 是否离线：AP所属设备状态为"offline"，或者AP状态为"offline"
     */
    public static boolean isApOffline(DHAp dhAp) {
        // A null AP, or one without a device, counts as offline.
        return dhAp == null || dhAp.getDhDevice() == null || ("offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus()) || "offline".equalsIgnoreCase(dhAp.getApStatus()));
    }

    /**
     * 构建显示名称：单通道设备显示设备名称，多通道设备在realName为true时拼接设备名称
     */
    public static String buildDisplayName(boolean realName, DHDevice device, boolean isCustom, String customName) {
        // A custom name always wins. Otherwise a single-channel device shows its own name. A
        // multi-channel device shows customName, prefixed by the device name only when realName is
        // set: "NVR1" with "Ch1" gives "NVR1-Ch1". A null device gives customName.
        String displayName;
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
}
