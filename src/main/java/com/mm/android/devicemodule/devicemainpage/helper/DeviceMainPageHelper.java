/*
 * Static helpers for the device main page turn device, access-point and channel data into status
 * text ids, icon drawables and yes/no checks, and build the bundles that open live video or device
 * settings. Each of the three icon setters makes the view visible, sets its enabled state from a
 * case-insensitive "offline" status, and then picks a drawable by testing offline state, link or
 * SIM presence, and finally a battery or signal value. openDeviceSettings converts the page's
 * ChildType and passes the result to buildSettingsBundle. openLiveVideo builds its bundle inline
 * and navigates through ARouter. The methods keep no state of their own between calls.
 */
package com.mm.android.devicemodule.devicemainpage.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildInfo;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceMainPageHelper {
    public static int defaultPageSize = 8;

    public static int timeoutMs = 1000;
    public static String deviceListModeKey = "dev_list_mode";
    /**
     * openDeviceSettings maps AP to Constants.ChildType.AP and any other value to CHANNEL.
     */
    public enum ChildType {AP, CHANNEL}
    public enum ListMode {DEVICE, CHANNEL}
    public enum DeviceBindType {bind, share, bindAndShare}
    public enum ListSortState {SORT_ENABLE, SORT_DISABLE, SORT_HIDE}
    public static int fullBatteryLevel = 100;
    /**
     * canAddDeviceItems uses this as the cap on both the access-point list of a gateway and the
     * channel list of an NVR. The field is public and not final, so a change to it moves both
     * limits at once.
     */
    public static int maxDeviceItems = 32;

    /**
     * Returns a string resource id, not text. The device being offline always wins over the access
     * point's own abilities or settings. The offline test on the device status ignores case, while
     * the access-point status must match the enum name exactly.
     */
    public static int getApStatusText(DHAp ap) {
        int apStatusText = DeviceModuleResources.ResStrings.mobile_common_online;
        boolean isOffline;
        isOffline = "offline".equalsIgnoreCase(ap.getDhDevice().getStatus())
                || DHAp.ApStatus.offline.name().equals(ap.getApStatus());
        if (isOffline) {
            apStatusText = DeviceModuleResources.ResStrings.common_offline;
        } else {
            if (ap.hasAbility("OnlyArmed")) {
                apStatusText = DeviceModuleResources.ResStrings.mobile_common_armed;
            } else if (ap.hasAbility("NoAccessories")) {
                apStatusText = DeviceModuleResources.ResStrings.mobile_common_online;
            } else if (DHAp.IoType.in.name().equalsIgnoreCase(ap.getIoType())
                    && !DeviceAbilityChecker.isAXDevice(ap.getDhDevice())) {
                // This reuses isOffline to mean "enable is off". For example, a non-AX input with
                // apEnable "OFF" gets the disalarm text, and any other enable value gets armed.
                isOffline = DHAp.ApEnable.off.name().equalsIgnoreCase(ap.getApEnable());
                apStatusText = isOffline ?
                        DeviceModuleResources.ResStrings.mobile_common_disalarm
                        : DeviceModuleResources.ResStrings.mobile_common_armed;
            } else if (DHAp.IoType.out.name().equalsIgnoreCase(ap.getIoType())) {
                apStatusText = DeviceModuleResources.ResStrings.mobile_common_online;
            }
        }
        return apStatusText;
    }

    /**
     * Returns false whenever mChildInfo is null, even for an NVR or a doorbell model. Otherwise
     * mChildInfo is not read: any NVR counts, as does a model name containing "Doorbell". The name
     * test is case-sensitive.
     */
    public static boolean isDoorbellDevice(DHDevice dhDevice, ChildInfo mChildInfo) {
        if (mChildInfo == null) {
            return false;
        }
        if (DeviceUtils.isNvrDevice(dhDevice)) {
            return true;
        }
        if (dhDevice.getDeviceModelName() != null
                && dhDevice.getDeviceModelName().contains("Doorbell")) {
            return true;
        }
        return false;
    }

    /**
     * NVR and intelli devices qualify even without a model name. Any other device needs a non-null
     * model name plus either the smart-device check or a child access point with the "ElecInfo"
     * ability. A null childInfo or access point only rules out that last route.
     */
    public static boolean hasElectricityInfo(DHDevice dhDevice, ChildInfo childInfo) {
        if (DeviceUtils.isNvrDevice(dhDevice) || DeviceUtils.isIntelliDevice(dhDevice)) {
            return true;
        }
        if (null != dhDevice.getDeviceModelName()
                && (DeviceUtils.isSmartDevice(dhDevice)
                || (null != childInfo && null != childInfo.getApInfo()
                && childInfo.getApInfo().hasAbility("ElecInfo")))) {
            return true;
        }
        return false;
    }

    /**
     * A null list counts as having room. For example, a gateway with 32 access points returns
     * false and one with 31 returns true. A device that passes both the gateway and the NVR checks
     * must be under the cap on both lists.
     */
    public static boolean canAddDeviceItems(DHDevice dhDevice) {
        if (DeviceAbilityChecker.isGatewayDevice(dhDevice)) {
            if (dhDevice.getAps() != null && dhDevice.getAps().size() >= maxDeviceItems) {
                return false;
            }
        }

        if (DeviceUtils.isNvrDevice(dhDevice)) {
            if (dhDevice.getChannels() != null && dhDevice.getChannels().size() >= maxDeviceItems) {
                return false;
            }
        }

        return true;
    }

    /**
     * pageFlag 0 selects the home icon set, and any other value selects the middle-page set.
     * Offline is checked first, so battery data is ignored for an offline device. A level of -1
     * gives the warning icon whatever the power type is.
     */
    public static void setElectricIcon(ImageView view, String electPowerType, int batteryLevel, String status, int pageFlag) {
        view.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        view.setEnabled(!isOffline);

        if (isOffline) {
            view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_warning_d : DeviceModuleResources.ResDrawables.middlepage_btn_electric_warning_d);
        } else {
            if (batteryLevel == -1) {
                view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_warning_n : DeviceModuleResources.ResDrawables.middlepage_btn_electric_warning_n);
                return;
            }
            // A null, empty or "battery" power type falls through to the level ranges. Any other
            // type is handled here: "adapter" gets a fixed icon, "batteryAdapter" shows full only
            // at exactly 100 and charging otherwise, and unknown types get the warning icon.
            if (!TextUtils.isEmpty(electPowerType) && !"battery".equals(electPowerType)) {
                if ("adapter".equals(electPowerType)) {
                    view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_adapter : DeviceModuleResources.ResDrawables.middlepage_btn_electric_adapter);
                } else if ("batteryAdapter".equals(electPowerType)) {
                    if (batteryLevel == 100) {
                        view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_already : DeviceModuleResources.ResDrawables.middlepage_btn_electric_already);
                    } else {
                        view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_charge : DeviceModuleResources.ResDrawables.middlepage_btn_electric_charge);
                    }
                } else {
                    view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_warning_n : DeviceModuleResources.ResDrawables.middlepage_btn_electric_warning_n);
                }
            } else {
                // The ranges are 40–100 for more, 20–39 for normal and 0–19 for less. For example,
                // 55 gives "more" and 19 gives "less". Values above 100, or negative values other
                // than -1, reach the warning icon.
                if (40 <= batteryLevel && batteryLevel <= 100) {
                    view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_more : DeviceModuleResources.ResDrawables.middlepage_btn_electric_more);
                } else if (20 <= batteryLevel && batteryLevel < 40) {
                    view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_normal : DeviceModuleResources.ResDrawables.middlepage_btn_electric_normal);
                } else if (0 <= batteryLevel && batteryLevel < 20) {
                    view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_less : DeviceModuleResources.ResDrawables.middlepage_btn_electric_less);
                } else {
                    view.setImageResource(pageFlag == 0 ? DeviceModuleResources.ResDrawables.home_icon_electric_warning_n : DeviceModuleResources.ResDrawables.middlepage_btn_electric_warning_n);
                }
            }
        }
    }

    /**
     * Unlike setElectricIcon, this also fades the view to half opacity when offline. An offline
     * status is checked before the link, so a missing link is only shown for online devices. The
     * link test compares against the "exist" name and ignores case.
     */
    public static void setWifiIcon(ImageView view, String linkEnable, String signal, String status, int flag) {
        view.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        boolean isExistLink = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(linkEnable);
        view.setEnabled(!isOffline);
        view.setAlpha(isOffline ? 0.5f : 1.0f);
        if (isOffline) {
            view.setImageResource(flag == 0 ? DeviceModuleResources.ResDrawables.home_icon_wifi_warning_d : DeviceModuleResources.ResDrawables.middlepage_btn_wifi_warning_d);
        } else if (!isExistLink) {
            view.setImageResource(flag == 0 ? DeviceModuleResources.ResDrawables.home_icon_wifi_nonetwork : DeviceModuleResources.ResDrawables.middlepage_btn_wifi_nonetwork);
        } else {
            // map the reported signal value to an icon level
            int signalLevel;
            // signal must not be null here, because a switch on a null String throws
            // NullPointerException.
            switch (signal) {
                case "5":
                    signalLevel = 3;
                    break;
                case "3":
                    signalLevel = 1;
                    break;
                case "0":
                    signalLevel = 5;
                    break;
                case "2":
                    signalLevel = 0;
                    break;
                case "1":
                    signalLevel = 4;
                    break;
                case "4":
                    signalLevel = 2;
                    break;
                default:
                    signalLevel = -1;
                    break;
            }
            // Traced through both switches, "0" and "1" give the less icon, "2" and "3" give
            // normal, and "4" and "5" give more. For example, "5" maps to level 3, which selects
            // the more icon. Any other string becomes -1 and gets the warning icon.
            switch (signalLevel) {
                case 0:
                case 1:
                    view.setImageResource(flag == 0 ? DeviceModuleResources.ResDrawables.home_icon_wifi_normal : DeviceModuleResources.ResDrawables.middlepage_btn_wifi_normal);
                    break;
                case 2:
                case 3:
                    view.setImageResource(flag == 0 ? DeviceModuleResources.ResDrawables.home_icon_wifi_more : DeviceModuleResources.ResDrawables.middlepage_btn_wifi_more);
                    break;
                case 4:
                case 5:
                    view.setImageResource(flag == 0 ? DeviceModuleResources.ResDrawables.home_icon_wifi_less : DeviceModuleResources.ResDrawables.middlepage_btn_wifi_less);
                    break;
                default:
                    view.setImageResource(flag == 0 ? DeviceModuleResources.ResDrawables.home_icon_wifi_warning_n : DeviceModuleResources.ResDrawables.middlepage_btn_wifi_warning_n);
            }
        }
    }

    /**
     * Unlike the other setters, this one uses only middle-page drawables. It checks the SIM before
     * the offline state, so a device without a SIM shows the no-SIM icon even when offline, though
     * still disabled and faded.
     */
    public static void setGatewayIcon(ImageView view, boolean isSimExist, String signal, String status) {
        view.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        view.setEnabled(!isOffline);
        view.setAlpha(isOffline ? 0.5f : 1.0f);

        if (!isSimExist) {
            view.setImageResource(DeviceModuleResources.ResDrawables.middlepage_gatewaybtn_nosim);
        } else if (isOffline) {
            view.setImageResource(DeviceModuleResources.ResDrawables.middlepage_gatewaybtn_warning);
        } else {
            int signalLevel;
            // signal must not be null when a SIM is present and the device is online, because a
            // switch on a null String throws NullPointerException.
            switch (signal) {
                case "3":
                    signalLevel = 1;
                    break;
                case "4":
                    signalLevel = 2;
                    break;
                case "5":
                    signalLevel = 3;
                    break;
                case "2":
                    signalLevel = 0;
                    break;
                default:
                    signalLevel = -1;
                    break;
            }
            // Only "2" through "5" are mapped. "2" and "3" give the normal icon, and "4" and "5"
            // give more. Every other value, including "0", "1" and unknown strings, gets the less
            // icon. There is no separate warning icon for unknown values.
            switch (signalLevel) {
                case 0:
                case 1:
                    view.setImageResource(DeviceModuleResources.ResDrawables.middlepage_gatewaybtn_signal_normal);
                    break;
                case 2:
                case 3:
                    view.setImageResource(DeviceModuleResources.ResDrawables.middlepage_gatewaybtn_signal_more);
                    break;
                default:
                    view.setImageResource(DeviceModuleResources.ResDrawables.middlepage_gatewaybtn_signal_less);
                    break;
            }
        }
    }

    /**
     * Each comparison ignores case against an enum constant's name, and the first match wins. A
     * null or unrecognised type keeps the default icon, since equalsIgnoreCase(null) returns
     * false.
     */
    public static int getApIconRes(String apType) {
        int id = DeviceModuleResources.ResDrawables.middlepage_icon_default;
        if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_alarmbell;
        } else if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_curtainsensor;
        } else if (DHAp.ApType.Defence.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_defence;
        } else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_magnetomer;
        } else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_mobilesensor;
        } else if (DHAp.ApType.GasSensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_gas;
        } else if (DHAp.ApType.RemoteControl.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_remote;
        } else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_smartlock;
        } else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_smokedetector;
        } else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_urgencybutton;
        } else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_waterdetector;
        } else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_repeater;
        } else if (DHAp.ApType.wirelessAlarmHost.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_wirelessalarmhost;
        } else if (DHAp.ApType.fPSmokingSensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_smokefiredetector;
        } else if (DHAp.ApType.fPTempSensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_temperaturefiredetector;
        } else if (DHAp.ApType.fPCH4Sensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_combustiblegasdetector;
        } else if (DHAp.ApType.fPSoundLightAlarm.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_soundlightalarm;
        } else if (DHAp.ApType.handleAlarmButton.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_handlealarmbutton;
        } else if (DHAp.ApType.intelliElecMonitorDev.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_intellielecmonitordev;
        } else if (DHAp.ApType.surplusElectricitySensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_surpluselectricitysensor;
        } else if (DHAp.ApType.temperatureSensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_temperaturesensor;
        } else if (DHAp.ApType.electricitySensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_electricitysensor;
        } else if (DHAp.ApType.faultElectricArcSensor.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_faultelectricarcsensor;
        } else if (DHAp.ApType.imageTypeSmokeDetector.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_imagetypesmokedetector;
        } else if (DHAp.ApType.flameRecognitionCamera.name().equalsIgnoreCase(apType)) {
            id = DeviceModuleResources.ResDrawables.middlepage_icon_flamerecognitioncamera;
        }
        return id;
    }

    /**
     * A channelNo of -1 means the first channel. Any other number is matched, ignoring case,
     * against each channel id's decimal text. If nothing is found, including an empty channel
     * list, the method returns without navigating.
     */
    public static void openLiveVideo(DHDevice device, int channelNo, boolean isShare) {
        Bundle bundle = new Bundle();
        List<DHChannel> channels = device.getChannels();

        DHChannel channel = null;
        if (channelNo == -1 && channels.size() > 0) {
            channel = channels.get(0);
        } else {
            for (DHChannel ch : channels) {
                if (ch.getChannelId().equalsIgnoreCase(channelNo + "")) {
                    channel = ch;
                    break;
                }
            }
        }
        if (null == channel) {
            return;
        }

        // A shared channel passes stream value 1 to buildChannelUuid, and any other channel passes
        // 4.
        int stream = channel.isShared() ? 1 : 4;

        // An explicit channel, or a device with one channel, sends a single UUID. For -1 on a
        // device with several channels, every channel goes into the array with its own stream
        // value. For example, three channels with one shared give three UUIDs, built with 1, 4 and
        // 4 in list order.
        if (channels.size() == 1 || channelNo != -1) {
            bundle.putString("CHANNEL_UUID",
                    DeviceUtils.buildChannelUuid(device.getDeviceId(), channel.getChannelId(), stream));
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (DHChannel channel1 : channels) {
                stream = channel1.isShared() ? 1 : 4;
                list.add(DeviceUtils.buildChannelUuid(device.getDeviceId(), channel1.getChannelId(), stream));
            }
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", list);
        }

        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_go_live_share", isShare);
        // greenChannel() makes ARouter skip its interceptors for this navigation. The bundle
        // always marks the video as online.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation();
    }

    /**
     * Always sends request code 0. Whether an id is added to the bundle is decided in
     * buildSettingsBundle.
     */
    public static void openDeviceSettings(Activity activity, String devId, String childId, ChildType type, Constants.DeviceSettingType settingsType) {
        Constants.ChildType childType = type == ChildType.AP ? Constants.ChildType.AP : Constants.ChildType.CHANNEL;
        Bundle bundle = buildSettingsBundle(childType, devId, childId, settingsType, 0);
        ProviderLocator.getAppProvider().openDeviceSetting(activity, bundle);
    }

    /**
     * This does nothing below Lollipop. The two layout flags let the content draw under the status
     * bar, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the status bar
     * color set in the next step.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * device_id is always written. A sub id is added only when it is non-empty, not "-1" (ignoring
     * case), and childType is non-null. AP writes ap_id, and any other child type writes
     * channel_id. For example, subId "-1" yields a device-only bundle.
     */
    public static Bundle buildSettingsBundle(Constants.ChildType childType, String deviceId, String subId, Constants.DeviceSettingType type, int reqCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        if (!TextUtils.isEmpty(subId) && !"-1".equalsIgnoreCase(subId) && childType != null) {
            if (childType == Constants.ChildType.AP) {
                bundle.putString("ap_id", subId);
            } else {
                bundle.putString("channel_id", subId);
            }
        }
        // The setting type is sent by its ordinal, so reordering the Constants.DeviceSettingType
        // constants changes the value the receiver reads. type must not be null here.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", type.ordinal());
        bundle.putInt("request_code", reqCode);
        return bundle;
    }
}
