/*
 * Answers yes/no questions about which settings and features the UI may offer for a device or one
 * of its channels. Each answer combines the device's online status, its ability strings, the
 * restriction checks in DeviceUtils and the app type from the app provider. Channel variants look
 * up the owning device in the shared device cache by the channel's device id and then reuse the
 * device-level checks, so their answers depend on that cache being filled. Most checks answer
 * false for null input, while the offline and "hidden" checks answer true. All methods are static
 * and keep no state of their own; they read the cache and the app type on every call.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import com.mm.android.router.ProviderLocator;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.device.DeviceUtils;

import java.util.List;

/**
 * Device Ability Checker
 */
public class DeviceAbilityChecker {
    /**
     * 判断当前是否为高级设置模式。
     */
    public static boolean isAdvancedMode() {
        // Advanced mode means app type exactly 1. isSRDevice and DeviceVisibilityFilter.hasDevice
        // compare the app type with 0 directly, so an app type that is neither 0 nor 1 fails the
        // advanced-mode test and those app-type-0 tests alike.
        return ProviderLocator.getAppProvider().getAppType()
                == 1;
    }

    /**
     * True when either the infrared or the breathing light can be set. For a gateway only the
     * infrared path can pass, because isBreathingLightControllable rejects gateways.
     */
    public static boolean isLightControllable(DHDevice device) {
        if (device == null) {
            return false;
        }
        return isInfraredLightControllable(device) ||
                isBreathingLightControllable(device);
    }

    /**
     * 设置IR灯
     */
    public static boolean isInfraredLightControllable(DHDevice device) {
        if (device == null) {
            return false;
        }
        // All four conditions must hold. The status must not be "offline", compared ignoring case,
        // so any other status, null included, counts as online. The device must not be limited and
        // must have the InfraredLight ability. In advanced mode it must also grant the configure
        // function; outside advanced mode that last check always passes.
        return !"offline".equalsIgnoreCase(device.getStatus()) && !DeviceUtils.isLimitedDevice(device) && device.hasAbility("InfraredLight") && isDeviceFunctionAllowed(device, DHDevice.Function.configure.name());
    }

    /**
     * 设置IR灯
     */
    public static boolean isInfraredLightControllableChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (deviceInfo == null) {
            return false;
        }
        // Either light is enough for the channel. The breathing-light branch used here checks for
        // limited devices instead of gateways, so a gateway that is not limited can still qualify
        // through it.
        return isInfraredLightControllable(deviceInfo) || hasBreathingLightChannel(channel);
    }

    /**
     * 通道是否存在任一设置项：报警铃/声光、可配置通道、独立设备通道、单通道时间格式。
     */
    public static boolean hasSettingsChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        // Any one of four checks is enough, tried in this order and stopping at the first true.
        // The first one fetches the device's AP list, and the other three each look the device up
        // in the cache again.
        return hasAlarmBellOrSoundLight(device) || isConfigurableChannel(channel) || isStandaloneChannel(channel)
                || isSingleChannelTimeFormat(channel);
    }

    /**
     * 设置呼吸灯
     */
    public static boolean isBreathingLightControllable(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Gateways are excluded here. The shared online, ability and configure-permission test
        // lives in hasBreathingLight.
        return !isGatewayDevice(device) && hasBreathingLight(device);
    }

    /**
     * Shared by the device and channel breathing-light checks. It expects a non-null device,
     * because both callers have already returned false for null.
     */
    private static boolean hasBreathingLight(DHDevice device) {
        return !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("BreathingLight") && isDeviceFunctionAllowed(device, DHDevice.Function.configure.name());
    }

    /**
     * 设置呼吸灯
     */
    public static boolean hasBreathingLightChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        // The channel path rejects limited devices rather than gateways. A gateway that is not
        // limited can therefore pass here while failing isBreathingLightControllable.
        return !DeviceUtils.isLimitedDevice(device) && hasBreathingLight(device);
    }

    /**
     *检查是否存在TimeFormat能力，存在则可在显示设置中配置，或者设备是独立设置
     */
    public static boolean isDisplayConfigurable(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Both branches require settings not to be restricted and both require advanced mode, so
        // outside advanced mode this is always false for any device.
        return supportsTimeFormat(device) || isStandaloneDevice(device);
    }

    /**
     * 检查是否存在AlarmBell或SoundLight能力。
     */
    public static boolean hasAlarmBellOrSoundLight(DHDevice device) {
        if (device == null) {
            return false;
        }
        // A new DeviceModelImpl fetches the AP list for the device id on every call. A null list
        // leaves the flag false, and the method then returns false.
        List<DHAp> ap = new DeviceModelImpl().getApList(device.getDeviceId());
        boolean existAlarmBellOrSoundLight = false;
        if (ap != null) {
            for (DHAp value : ap) {
                // Stops at the first AP whose type is AlarmBell or SoundLight, compared ignoring
                // case.
                if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(value.getApType()) || DHAp.ApType.SoundLight.name().equalsIgnoreCase(value.getApType())) {
                    existAlarmBellOrSoundLight = true;
                    break;
                }
            }
        }
        // Besides such an AP, the device must be online and a gateway. In advanced mode it must
        // also not be alarm-bell excluded. Finally, its model name must contain G1 or it must have
        // the SLAlarm ability.
        return !"offline".equalsIgnoreCase(device.getStatus())
                && isGatewayDevice(device)
                && existAlarmBellOrSoundLight
                && (!isAdvancedMode() || !DeviceUtils.isAlarmBellExcluded(device))
                && (device.getDeviceModelName().contains("G1") || device.hasAbility("SLAlarm"));
    }

    /**
     * 判断是不是高级模式下设备列表中的设备(非网关结构)。
     */
    public static boolean isStandaloneDevice(DHDevice device) {
        // Both DeviceUtils checks only matter in advanced mode; outside it this returns false for
        // any device.
        return !DeviceUtils.isSettingsRestricted(device) && isAdvancedMode() && !DeviceUtils.isStandaloneExcluded(device);
    }

    /**
     * 通道在线且所属设备为独立设备。
     */
    public static boolean isStandaloneChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // isChannelOffline returns true when the device is not cached, so the && stops before the
        // cached device is used while null.
        return !isChannelOffline(channel) && !DeviceUtils.isLimitedDevice(device) && isStandaloneDevice(device);
    }

    /**
     * 检查是否存在TimeFormat能力，存在则可在显示设置中配置
     */
    public static boolean supportsTimeFormat(DHDevice device) {
        // Expects a non-null device: the ability is read before the app type is checked, and there
        // is no null guard. The result is false whenever advanced mode is off.
        return !DeviceUtils.isSettingsRestricted(device) && device.hasAbility("TimeFormat") && isAdvancedMode();
    }

    /**
     * 通道所属设备是否支持RD
     */
    public static boolean isRDChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (deviceInfo == null) {
            return false;
        }
        // The device must not be limited and must pass isRDDevice, which in turn needs advanced
        // mode to be off.
        return channel != null && !DeviceUtils.isLimitedDevice(deviceInfo) && isRDDevice(deviceInfo);
    }

    /**
     * 非高级模式下，在线且具备RD能力但不具备RDV2能力的设备。
     */
    public static boolean isRDDevice(DHDevice device) {
        if (device == null) {
            return false;
        }
        // A device that has both RD and RDV2 fails here, so only RDV2 checks accept it. Unlike
        // isRDV2Device, this also requires advanced mode to be off.
        return !isAdvancedMode() && !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("RD") && !device.hasAbility("RDV2");
    }

    /**
     * 通道所属设备是否支持RDV2
     */
    public static boolean isRDV2Channel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (deviceInfo == null) {
            return false;
        }
        return !DeviceUtils.isLimitedDevice(deviceInfo) && isRDV2Device(deviceInfo);
    }

    /**
     * 在线且具备RDV2能力的设备。
     */
    public static boolean isRDV2Device(DHDevice device) {
        if (device == null) {
            return false;
        }
        // No app-mode condition applies here, so an online RDV2 device passes in either mode.
        return device.hasAbility("RDV2") && !"offline".equalsIgnoreCase(device.getStatus());
    }

    /**
     * 检查当前设备是否是声音识别设备。
     *
     * @param device 当前设备信息对象。
     * @return 非高级模式下在线且具备SR能力时返回true。
     */
    public static boolean isSRDevice(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Only app type 0 passes, which is narrower than "not advanced mode" when other app types
        // exist.
        return !"offline".equalsIgnoreCase(device.getStatus()) && !DeviceUtils.isLimitedDevice(device) && device.hasAbility("SR") && ProviderLocator.getAppProvider().getAppType() == 0;
    }

    /**
     * 检查是否具备联动报警能力（LinkAccDevAlarm或LinkDevAlarm）。
     */
    public static boolean hasLinkageAlarmChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        // Either linkage ability is enough. The online test covers both the channel and its
        // device.
        return !isChannelOffline(channel) && (device.hasAbility("LinkAccDevAlarm") || device.hasAbility("LinkDevAlarm"));
    }

    /**
     * 所属设备存在时，判断能否播放
     */
    public static boolean canPlaySoundChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        if (ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId()) == null) {
            return false;
        }
        return supportsPlaySound(channel);
    }

    /**
     * 判断能否播放
     */
    public static boolean supportsPlaySound(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // The offline test runs first and returns true for an uncached device, so
        // deviceInfo.hasAbility is only reached when the cache held the device.
        return !isChannelOffline(channel) && deviceInfo.hasAbility("PlaySound");
    }

    /**
     * 非高级模式下，通道在线且所属设备具备CAV2能力。
     */
    public static boolean isCAV2Channel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // Same ordering as supportsPlaySound: the offline test keeps a null cached device from
        // reaching hasAbility. The app-mode check means that outside advanced mode an online
        // channel on a CAV2 device passes.
        return !isChannelOffline(channel) && !isAdvancedMode() && deviceInfo.hasAbility("CAV2");
    }

    /**
     * 关闭摄像头
     */
    public static boolean canCloseCamera(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        // Uses the channel's view of its device abilities and, in advanced mode, the channel's
        // configure permission rather than the device's.
        return !isChannelOffline(channel) && channel.hasAbilityInDevice("CloseCamera") && isChannelFunctionAllowed(channel, DHDevice.Function.configure.name());
    }

    /**
     * 独立一键布撤防
     */
    public static boolean hasInstantDisarmAlarm(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Advanced mode must be off; settings must not be restricted and the InstantDisAlarm
        // ability must be present.
        if (!DeviceUtils.isSettingsRestricted(device) && device.hasAbility("InstantDisAlarm") && !isAdvancedMode()) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持音频编码配置：AudioEncodeControl或AudioEncodeControlV2任一即可。
     */
    public static boolean hasAudioEncodeControl(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        // Passes when either the V1 or the V2 check passes for the channel; the V2 check is
        // skipped once V1 passes.
        return hasAudioEncodeControlChannel(channel) || hasAudioEncodeControlV2Channel(channel);
    }

    /**
     * 单通道：直接查设备的标签AudioEncodeControl
     * 多通道：查该通道的标签AudioEncodeControl
     */
    public static boolean hasAudioEncodeControlChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        // Online status is worked out once and then combined with whichever ability source the
        // channel count selects.
        boolean r = !isChannelOffline(channel);
        // Only a count above 1 reads the channel. For example, a 4-channel device checks
        // channel.hasAbility, while counts of 1 or 0 check device.hasAbility.
        return device.getChannelNum() > 1 ? r && channel.hasAbility("AudioEncodeControl") : r && device.hasAbility("AudioEncodeControl");
    }


    /**
     * 单通道：直接查设备的标签AudioEncodeControlV2
     * 多通道：查该通道的标签AudioEncodeControlV2
     */
    public static boolean hasAudioEncodeControlV2Channel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        boolean r = !isChannelOffline(channel);
        // Same selection rule as the V1 check: a channel count of 1 or less reads the device
        // ability.
        return device.getChannelNum() > 1 ? r && channel.hasAbility("AudioEncodeControlV2") : r && device.hasAbility("AudioEncodeControlV2");
    }

    /**
     * 是否是多通道设备。
     */
    public static boolean isMultiChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        return device.getChannelNum() > 1;
    }

    /**
     * 是否是多通道设备
     */
    public static boolean isMultiChannelDevice(DHDevice device) {
        return device != null && device.getChannelNum() > 1;
    }

    /**
     * 网关结构下设备渠道不存在的情况
     */
    public static boolean hasNoChannels(DHDevice device) {
        // Only gateways can qualify. A gateway whose channel count is 0, or whose channel list is
        // empty, counts as having no channels.
        return isGatewayDevice(device) && (device.getChannelNum() == 0 || device.getChannels().size() == 0);
    }

    public static boolean isConfigurableChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (deviceInfo == null) {
            return false;
        }
        // Beyond online status and, in advanced mode, the channel's configure permission, the
        // device must not be config, PIR or plain excluded. It must also not be a smart lock.
        return !isChannelOffline(channel) && isChannelFunctionAllowed(channel, DHDevice.Function.configure.name())
                && !DeviceUtils.isConfigExcluded(deviceInfo)
                && !DeviceUtils.isPirExcluded(deviceInfo)
                && !DeviceUtils.isPlainExcluded(deviceInfo) && !isSmartLockDevice(deviceInfo);
    }

    /**
     * 重启设备
     */
    public static boolean canRebootDevice(DHDevice device) {
        if (device == null) {
            return false;
        }

        // In advanced mode the device must grant the seniorConfigure function; outside it, the
        // device must not be shared. Example: a shared device with Reboot cannot reboot outside
        // advanced mode, but can in advanced mode when seniorConfigure is granted.
        return !DeviceUtils.isSettingsRestricted(device) && device.hasAbility("Reboot")
                && (isAdvancedMode() ? DeviceUtils.hasFunction(device, DHDevice.Function.seniorConfigure.name()) : !device.isShare());
    }

    public static boolean canRebootChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }

        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // The offline test runs first and returns true for an uncached device, so
        // deviceInfo.hasAbility is never reached with null. The permission and sharing tests use
        // the channel rather than the device.
        return !isChannelOffline(channel) && deviceInfo.hasAbility("Reboot")
                && (isAdvancedMode() ? DeviceUtils.hasFunction(channel, DHDevice.Function.seniorConfigure.name()) : !channel.isShared())
                && !DeviceUtils.isLimitedDevice(deviceInfo);
    }

    /**
     * 检查是否是网关设备。
     */
    public static boolean isGatewayDevice(DHDevice device) {
        if (device != null) {
            // The order matters. An IHG catalog, compared ignoring case, is never a gateway, even
            // in advanced mode with AGW. ARC, compared case-sensitively, is always one. Any other
            // catalog is a gateway only in advanced mode when its abilities contain AGW.
            if(DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())){
                return false;
            }
            if(DHDevice.DeviceCatalog.ARC.name().equals(device.getCatalog())){
                return true;
            }
           return isAdvancedMode() && device.getAbility() != null && device.getAbility().contains("AGW");
        }
        return false;
    }

    /**
     * 检查当前设备是否存在CallAbility或者是智能锁。
     */
    public static boolean hasCallAbility(DHDevice device) {
        if (device == null) return false;
        // Any of four routes is enough. The CAV2 branch here ignores app mode and online status,
        // unlike isCAV2Channel.
        return DeviceUtils.isCallDevice(device) || isSmartLockDevice(device) || device.hasAbility("CallAbility") || device.hasAbility("CAV2");
    }

    public static boolean isSmartLockDevice(DHDevice device) {
        // The catalog must equal SmartLock exactly, with case counting.
        return device !=null && null !=device.getCatalog() && DHDevice.DeviceCatalog.SmartLock.name().equals(device.getCatalog());
    }

    public static boolean isPlainDevice(DHDevice device) {
        return !isSmartLockDevice(device) && !DeviceUtils.isPlainExcluded(device);
    }

    /**
     * 检查是否是AX设备。
     */
    public static boolean isAXDevice(DHDevice deviceInfo) {
        // A limited gateway counts as AX even without the AX ability; any other device needs AX in
        // its abilities.
        if (DeviceUtils.isLimitedDevice(deviceInfo) && DeviceAbilityChecker.isGatewayDevice(deviceInfo)) {
            return true;
        } else {
            if (deviceInfo.getAbility() != null && deviceInfo.getAbility().contains("AX")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前通道是否存在AlarmPIRV3能力
     */
    public static boolean hasAlarmPIRV3Channel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        return channel.hasAbilityInDevice("AlarmPIRV3");
    }

    /**
     * 当前设备下的某个通道是否存在MobileDetect能力。
     *
     * @param channel 当前的通道信息。
     */
    public static boolean hasMobileDetectChannel(DHChannel channel) {
        return channel != null && (channel.hasAbilityInDevice("MobileDetect") || channel.hasAbilityInDevice("MDS"));
    }

    /**
     * 当前通道是否存在PIR报警能力：AlarmMD/MobileDetect/AlarmPIRV2（排除部分设备），或HUBAlarmPIRV2。
     */
    public static boolean hasPIRAlarmChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (deviceInfo == null) return false;
        // There are two routes. A device that is neither PIR excluded nor a PIR V2 device
        // qualifies through AlarmMD, MobileDetect or AlarmPIRV2 on the channel's device.
        // HUBAlarmPIRV2 qualifies regardless of those exclusions.
        return (!DeviceUtils.isPirExcluded(deviceInfo)
                && !DeviceUtils.isPirV2Device(deviceInfo)
                && (hasMotionDetectChannel(channel)
                || channel.hasAbilityInDevice("AlarmPIRV2")))
                || (channel != null && (channel.hasAbilityInDevice(("HUBAlarmPIRV2"))));
    }

    /**
     * 兼容PIR_AlarmV2能力点
     */
    public static boolean hasPIRAlarmV2Channel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (deviceInfo == null) return false;
        // The device must not be PIR V2 excluded; after that, being a PIR V2 device, AlarmPIRV2 or
        // AlarmPIRV3 is enough. A non-excluded device with AlarmPIRV2 that is not a PIR V2 device
        // passes both this and hasPIRAlarmChannel.
        return (!DeviceUtils.isPirV2Excluded(deviceInfo)
                && (DeviceUtils.isPirV2Device(deviceInfo)
                || channel.hasAbilityInDevice("AlarmPIRV2")
                || channel.hasAbilityInDevice("AlarmPIRV3")));
    }

    /**
     * 当前通道是否存在AlarmMD/MobileDetect能力。
     */
    public static boolean hasMotionDetectChannel(DHChannel channel) {
        return channel != null && (channel.hasAbilityInDevice("AlarmMD") || channel.hasAbilityInDevice("MobileDetect"));
    }

    /**
     * 当前通道是否存在含有传统检测报警的能力标签
     */
    public static boolean hasAnyAlarmChannel(DHChannel channel) {
        // Any one of the five checks is enough, and they overlap. For example, MobileDetect alone
        // satisfies both the mobile-detect check and the motion-detect check.
        return hasAlarmPIRV3Channel(channel) || hasMobileDetectChannel(channel) || hasPIRAlarmChannel(channel) || hasPIRAlarmV2Channel(channel) || hasMotionDetectChannel(channel);
    }

    /**
     * 高级设置模式下返回通道的功能权限查询结果，否则返回true。
     */
    public static boolean isChannelFunctionAllowed(DHChannel channel, String function) {
        if (isAdvancedMode()) {
            return DeviceUtils.hasFunction(channel, function);
        } else {
            return true;
        }
    }

    /**
     * Device counterpart of isChannelFunctionAllowed; outside advanced mode every function is
     * allowed.
     */
    public static boolean isDeviceFunctionAllowed(DHDevice device, String function) {
        if (isAdvancedMode()) {
            return DeviceUtils.hasFunction(device, function);
        } else {
            return true;
        }
    }

    /**
     * 检查通道或者设备是否离线。
     */
    public static boolean isChannelOffline(DHChannel channelInfo) {
        if (channelInfo == null) {
            return true;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
        if (deviceInfo == null) {
            return true;
        }
        // Offline when either the device or the channel reports "offline", ignoring case; a null
        // status counts as online.
        return "offline".equalsIgnoreCase(deviceInfo.getStatus()) || "offline".equalsIgnoreCase(channelInfo.getStatus());
    }

    /**
     * 目前总是返回false。
     */
    public static boolean isUnsupportedDevice(DHDevice deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        return false;
    }

    /**
     * 检查通道在线、所属设备支持时间格式设置且只有一个通道。
     */
    public static boolean isSingleChannelTimeFormat(DHChannel channelInfo) {
        if (channelInfo == null) {
            return false;
        }
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
        // isChannelOffline returns true for an uncached device, so the && stops before
        // supportsTimeFormat and getChannelNum could be reached with null. Exactly one channel is
        // required, so a 2-channel device fails.
        return !isChannelOffline(channelInfo) && supportsTimeFormat(deviceInfo) && deviceInfo.getChannelNum() == 1;
    }


    public static boolean supportsFlip(DHChannel channel) {
        // Needs the channel and its device online and the FrameReverse ability on the device.
        return channel != null && !isChannelOffline(channel) && channel.hasAbilityInDevice("FrameReverse");
    }

    public static boolean hasChannelLightAbility(DHChannel channel) {
        // Either WhiteLight or SearchLight on the channel's device is enough, once the channel is
        // online.
        return channel != null && !isChannelOffline(channel)
                && (channel.hasAbilityInDevice("WhiteLight") || channel.hasAbilityInDevice("SearchLight"));
    }

    /**
     * Alarms by phone call and by message go through the device's SIM card.
     */
    public static boolean deviceSupportsPhoneAlarm(DHDevice device) {
        return device != null && device.hasAbility("SIMCA");
    }

    public static boolean deviceSupportsMessageAlarm(DHDevice device) {
        // Reads the same SIMCA ability as the phone check, so the two always agree for the same
        // device.
        return device != null && device.hasAbility("SIMCA");
    }

    public static boolean channelSupportsPhoneAlarm(DHChannel channel) {
        // A channel whose device is not cached gets false, because the device check rejects null.
        return channel != null && deviceSupportsPhoneAlarm(ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId()));
    }

    public static boolean channelSupportsMessageAlarm(DHChannel channel) {
        return channel != null && deviceSupportsMessageAlarm(ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId()));
    }

    /**
     * A gateway reports its events for the whole device rather than per channel.
     */
    public static boolean hasDeviceLevelEvent(DHDevice device) {
        return isGatewayDevice(device);
    }

    public static boolean hasStorageSwitch(DHDevice device) {
        return device != null && device.hasAbility("LocalStorageEnable");
    }

    public static boolean hidesVideoEncryption(DHDevice device) {
        // Video encryption is hidden unless the device exists, is not limited, and has CK or
        // HSEncrypt; a null device is hidden.
        return device == null || DeviceUtils.isLimitedDevice(device) || !(device.hasAbility("CK") || device.hasAbility("HSEncrypt"));
    }

    public static boolean isGatewayWithSubDevices(DHDevice device) {
        // A gateway counts only when its AP list is non-null and non-empty.
        return isGatewayDevice(device) && device.getAps() != null && !device.getAps().isEmpty();
    }

    public static boolean isLocalStorageHidden(DHDevice device) {
        // Null or settings-restricted devices hide local storage. So do devices that have neither
        // LocalStorage nor LocalStorageEnable.
        return device == null || DeviceUtils.isSettingsRestricted(device)
                || !(device.hasAbility("LocalStorage") || device.hasAbility("LocalStorageEnable"));
    }

    public static boolean isPushUnsupported(DHDevice device) {
        // Delegates to isUnsupportedDevice, so its answer follows that method's.
        return isUnsupportedDevice(device);
    }

    public static boolean isUnsupportedChannel(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        // The cached device is passed on as found, even if it is null.
        return isUnsupportedDevice(ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId()));
    }

    public static boolean supportsAlarmSound(DHChannel channel) {
        return channel != null && !isChannelOffline(channel)
                && (channel.hasAbilityInDevice("AccessoryAlarmSound") || channel.hasAbilityInDevice("DeviceAlarmSound"));
    }

    public static boolean supportsApList(DHDevice device) {
        // Needs at least one AP and no NoAccessories ability.
        return device != null && !device.hasAbility("NoAccessories") && device.getAps() != null && !device.getAps().isEmpty();
    }

    public static boolean supportsDefence(DHChannel channel) {
        return hasAnyAlarmChannel(channel);
    }

    public static boolean supportsVoiceInteraction(DHDevice device) {
        // Reads the device status directly; it does not go through a channel.
        return device != null && !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("SpeechInteraction");
    }

    public static boolean supportsVoiceReply(DHChannel channel) {
        if (channel == null || isChannelOffline(channel)) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // The offline test above also returns true for an uncached device, so device is non-null
        // by this point.
        return DeviceUtils.isDoorbell(device) && device.hasAbility("CustomRing");
    }

    public static boolean supportsVolume(DHDevice device) {
        // Either sound-modify ability is enough.
        return device != null && (device.hasAbility("PlaySoundModify") || device.hasAbility("TalkSoundModify"));
    }
}
