/*
 * Static helpers for the device home list: they render device and child status views, build the
 * list items the home adapter shows, and route taps to other screens. The icon setters (signal,
 * battery, Wi-Fi, lock, AP type, alarm type) work the same way: an "offline" status string takes
 * priority and gives a disabled or dimmed look, and otherwise the reported value picks a drawable.
 * The item builders take a DeviceTitleItem's channels or APs, attach each child's alarm list from
 * the title item's map, and pad the rows with placeholder items. The click handlers clear the
 * message badge, report an event, then choose one of several routed activities from the alarm's
 * type, its linkage or mute flags, the app type and, for SOS alarms, how old the alarm is. No
 * instance state exists, so the methods need no call order, but the view setters must run on the
 * UI thread because they change views.
 */
package com.mm.android.devicehomemodule.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.p_home.entity.ApLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.ApPlaceholderItem;
import com.mm.android.devicehomemodule.p_home.entity.ChannelLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.ChannelPlaceholderItem;
import com.mm.android.devicehomemodule.p_home.entity.DeviceTitleItem;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; every member is static, and the enums below are the shared vocabulary the home
 * list adapter and its callers use for sort mode, bind kind, click targets, row kinds and child
 * kinds.
 */
public class DeviceHomeHelper {

    /**
     * Public, static and not final, so any code can reassign this key for the whole process.
     */
    public static String devListModeKey = "dev_list_mode";
    /**
     * Public, static and not final like the key above; the methods in this class never read it.
     */
    public static int defaultLimit = 100;

    /**
     * Three states for the list sort control: enabled, disabled or hidden.
     */
    public enum ListSortState {
        SORT_ENABLE, SORT_DISABLE, SORT_HIDE
    }

    /**
     * Whether a device is bound, shared, or both.
     */
    public enum DeviceBindType {
        bind, share, bindAndShare
    }

    /**
     * Tap targets in a device or child row; handlers switch on these values to decide what a tap
     * opens.
     */
    public enum ClickType {
        PREVIEW, MID_DETAIL,  DEV_SETTINGS, AP_SETTINGS, MORE_OPTIONS,
        CLOUD_STATE, POWER_STATE, WIFI_STATE, SIGNAL, LOCK_STATE, PLAY_ALL,
        HELP, CAMERA_ACTION,CHILD_UNFOLD,  SD_STATE, UPGRADE_STATE, CANCEL_ALARM
    }

    /**
     * Row kinds for the multi-type list adapter; the placeholder kinds match the padding items
     * that the build-padded methods append.
     */
    public enum AdapterItemType {
        TYPE_LEVEL_SMALL_IPC,
        TYPE_LEVEL_DEVICE_TITLE,
        TYPE_LEVEL_CHANNEL,
        TYPE_LEVEL_AP,
        TYPE_LEVEL_NB_DS11,
        TYPE_LEVEL_EMPTY,
        TYPE_LEVEL_FOOTER,
        TYPE_LEVEL_CHANNEL_PLACEHOLDER,
        TYPE_LEVEL_AP_PLACEHOLDER,
        TYPE_LEVEL_DEVICE_PLACEHOLDER,
        TYPE_LEVEL_LIST_FOOTER_PLACEHOLDER
    }

    /**
     * Child kinds this module uses for settings navigation; openDeviceSettings maps them onto
     * Constants.ChildType.
     */
    public enum ChildType {
        AP, CHANNEL
    }

    // ---------- Signal ---------
    public static void setSignalIcon(ImageView ivSignal, String signalType, String rssi, String deviceStatus) {
        // Only an online NB device with a non-zero rssi gets a strength icon; every other case
        // shows a warning drawable. The view is made visible on every path.
        int level;
        ivSignal.setVisibility(View.VISIBLE);
        // Offline is checked first and case-insensitively, so "OFFLINE" also gives the disabled,
        // half-transparent warning icon whatever signalType or rssi say.
        if ("offline".equalsIgnoreCase(deviceStatus)) {
            ivSignal.setEnabled(false);
            ivSignal.setAlpha(0.5f);
            ivSignal.setImageResource(DeviceHomeResources.Dimen.home_icon_signal_warning_d);
        } else {
            ivSignal.setEnabled(true);
            ivSignal.setAlpha(1f);
            // Any signal type other than NB, including null or empty, shows the normal warning
            // icon, because only NB reports an rssi that is read here.
            if (TextUtils.isEmpty(signalType) || !DHDevice.SignalType.NB.getSignalTypeStr().equalsIgnoreCase(signalType)) {
                ivSignal.setImageResource(DeviceHomeResources.Dimen.home_icon_signal_warning_n);
            } else {
                // A non-numeric rssi throws NumberFormatException here; an empty or null rssi
                // counts as 0, which the next check treats as unknown.
                level = TextUtils.isEmpty(rssi) ? 0 : Integer.parseInt(rssi);
                // Thresholds in dBm: -120 is below -115 and gives nogood, -112 lies in [-115,
                // -109] and gives normal, -100 is above -109 and gives more. Exactly 0 is taken as
                // no reading and shows the warning icon.
                if (level == 0) {
                    ivSignal.setImageResource(DeviceHomeResources.Dimen.home_icon_signal_warning_n);
                } else if (level < -115) {
                    ivSignal.setImageResource(DeviceHomeResources.Dimen.home_icon_signal_nogood);
                } else if (level >= -115 && level <= -109) {
                    ivSignal.setImageResource(DeviceHomeResources.Dimen.home_icon_signal_normal);
                } else if (level > -109) {
                    ivSignal.setImageResource(DeviceHomeResources.Dimen.home_icon_signal_more);
                }
            }
        }
    }

    // ------------ Electric ------------
    public static boolean isDeviceSupported(DHDevice dhDevice) {
        // True only for NVR devices; the result depends on nothing else.
        return DeviceUtils.isNvrDevice(dhDevice);
    }

    /**
     * 是否有电量属性
     */
    public static boolean hasElectricAbility(DHDevice dhDevice, DHChannel channel) {
        // Checks run from broadest to narrowest: a null device gives false, cloud-smart or ABS
        // devices with a model name give true, then the device's own "Electric" ability, and the
        // channel's ability only for non-virtual devices. A null channel gives false at the last
        // step.
        if (dhDevice == null) {
            return false;
        }
        if (dhDevice.getDeviceModelName() != null) {
            if (DeviceUtils.isCloudSmartDevice(dhDevice) || DeviceUtils.isAbsDevice(dhDevice)) {
                return true;
            }
        }
        if (dhDevice.hasAbility("Electric")) {
            return true;
        }
        // 此类设备不检查通道的电量属性
        if (DeviceUtils.isVirtualDevice(dhDevice)) {
            return false;
        }
        if (channel != null && channel.hasAbility("Electric")) {
            return true;
        }
        return false;
    }

    /**
     * Differs from hasElectricAbility in two ways: wireless devices always count as supported, and
     * the device's own "Electric" ability is not consulted, only the main channel's. No null check
     * guards dhDevice before it is passed to DeviceUtils and read for its model name.
     */
    public static boolean isElectricSupported(DHDevice dhDevice, DHChannel mainChannel) {
        if (DeviceUtils.isWirelessDevice(dhDevice)) {
            return true;
        }
        if (dhDevice.getDeviceModelName() != null) {
            if (DeviceUtils.isCloudSmartDevice(dhDevice) || DeviceUtils.isAbsDevice(dhDevice)) {
                return true;
            }
        }
        if (mainChannel == null || !mainChannel.hasAbility("Electric")) {
            return false;
        }
        return true;
    }

    /**
     * pageType 0 picks the home list drawables and any other value picks the middle-page set.
     * electric == -1 means no reading and shows the warning icon before electricType is looked at.
     */
    public static void setElectricIcon(ImageView ivElectric, String electricType, int electric, String deviceStatus, int pageType) {
        ivElectric.setVisibility(View.VISIBLE);
        if ("offline".equalsIgnoreCase(deviceStatus)) {
            ivElectric.setEnabled(false);
            ivElectric.setImageResource(pageType == 0 ?
                    DeviceHomeResources.Dimen.home_icon_electric_warning_d :
                    DeviceHomeResources.Dimen.middlepage_btn_electric_warning_d);
        } else {
            ivElectric.setEnabled(true);
            if (electric == -1) {
                ivElectric.setImageResource(pageType == 0 ?
                        DeviceHomeResources.Dimen.home_icon_electric_warning_n :
                        DeviceHomeResources.Dimen.middlepage_btn_electric_warning_n);
            } else {
                // A null or empty type counts as "battery". Ranges: 40..100 more, 20..39 normal,
                // 0..19 less; for example 35 gives normal. Any value outside 0..100 other than -1,
                // such as 120 or -5, falls to the warning icon.
                if (TextUtils.isEmpty(electricType) || "battery".equals(electricType)) {
                    if (40 <= electric && electric <= 100) {
                        ivElectric.setImageResource(pageType == 0 ?
                                DeviceHomeResources.Dimen.home_icon_electric_more :
                                DeviceHomeResources.Dimen.middlepage_btn_electric_more);
                    } else if (20 <= electric && electric < 40) {
                        ivElectric.setImageResource(pageType == 0 ?
                                DeviceHomeResources.Dimen.home_icon_electric_normal :
                                DeviceHomeResources.Dimen.middlepage_btn_electric_normal);
                    } else if (electric >= 0 && electric < 20) {
                        ivElectric.setImageResource(pageType == 0 ?
                                DeviceHomeResources.Dimen.home_icon_electric_less :
                                DeviceHomeResources.Dimen.middlepage_btn_electric_less);
                    } else {
                        ivElectric.setImageResource(pageType == 0 ?
                                DeviceHomeResources.Dimen.home_icon_electric_warning_n :
                                DeviceHomeResources.Dimen.middlepage_btn_electric_warning_n);
                    }
                } else if ("adapter".equals(electricType)) {
                    // Mains-powered units show the adapter icon whatever the electric level.
                    ivElectric.setImageResource(pageType == 0 ?
                            DeviceHomeResources.Dimen.home_icon_electric_adapter :
                            DeviceHomeResources.Dimen.middlepage_btn_electric_adapter);
                } else if ("batteryAdapter".equals(electricType)) {
                    // Battery with adapter: exactly 100 shows the full (already charged) icon, and
                    // every other level, including 0, shows the charging icon.
                    if (electric == 100) {
                        ivElectric.setImageResource(pageType == 0 ?
                                DeviceHomeResources.Dimen.home_icon_electric_already :
                                DeviceHomeResources.Dimen.middlepage_btn_electric_already);
                    } else {
                        ivElectric.setImageResource(pageType == 0 ?
                                DeviceHomeResources.Dimen.home_icon_electric_charge :
                                DeviceHomeResources.Dimen.middlepage_btn_electric_charge);
                    }
                } else {
                    // An unrecognised electricType still gets the warning icon, so the view never
                    // keeps an image from a previous bind.
                    ivElectric.setImageResource(pageType == 0 ?
                            DeviceHomeResources.Dimen.home_icon_electric_warning_n :
                            DeviceHomeResources.Dimen.middlepage_btn_electric_warning_n);
                }
            }
        }
    }

    // ------------- Wifi  ------------
    /**
     * 是否有 WiFi 属性
     */
    public static boolean hasWifiAbility(DHDevice dhDevice, DHChannel channel) {
        // Same order as hasElectricAbility, except a model name containing "Doorbell"
        // (case-sensitive) makes WiFi present with no ability check.
        if (dhDevice == null) {
            return false;
        }
        if (dhDevice.getDeviceModelName() != null) {
            if (dhDevice.getDeviceModelName().contains("Doorbell")) {
                return true;
            }
        }
        if (dhDevice.hasAbility("WIFI")) {
            return true;
        }
        // 此类设备不检查通道的WiFi属性
        if (DeviceUtils.isVirtualDevice(dhDevice)) {
            return false;
        }
        if (channel != null && channel.hasAbility("WIFI")) {
            return true;
        }
        return false;
    }

    /**
     * Counterpart of isElectricSupported for WiFi: wireless devices and "Doorbell" models are
     * always supported, otherwise the main channel's "WIFI" ability decides. dhDevice is read
     * without a null check.
     */
    public static boolean isWifiSupported(DHDevice dhDevice, DHChannel mainChannel) {
        if (DeviceUtils.isWirelessDevice(dhDevice)) {
            return true;
        }
        if (dhDevice.getDeviceModelName() != null) {
            if (dhDevice.getDeviceModelName().contains("Doorbell")) {
                return true;
            }
        }
        if (mainChannel == null || !mainChannel.hasAbility("WIFI")) {
            return false;
        }
        return true;
    }

    /**
     * Order of cases: offline shows the disabled drawable, then a linkEnable other than
     * LinkEnable.exist (compared ignoring case, null included) shows no-network, and only then is
     * wifiLevel read.
     */
    public static void setWifiIcon(ImageView ivWifi, String linkEnable, String wifiLevel, String deviceStatus, int pageType) {
        int level;
        ivWifi.setVisibility(View.VISIBLE);
        final boolean isOffline = "offline".equalsIgnoreCase(deviceStatus);
        final boolean hasWifi = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(linkEnable);
        // Enabled state and alpha are set before the branches so that all three paths leave the
        // view in a consistent state.
        ivWifi.setEnabled(!isOffline);
        ivWifi.setAlpha(isOffline ? 0.5f : 1f);
        if (isOffline) {
            ivWifi.setImageResource(pageType == 0 ?
                    DeviceHomeResources.Dimen.home_icon_wifi_warning_d :
                    DeviceHomeResources.Dimen.middlepage_btn_wifi_warning_d);
        } else if (!hasWifi) {
            ivWifi.setImageResource(pageType == 0 ?
                    DeviceHomeResources.Dimen.home_icon_wifi_nonetwork :
                    DeviceHomeResources.Dimen.middlepage_btn_wifi_nonetwork);
        } else {
            // A switch on a String throws NullPointerException for null, so wifiLevel must be
            // non-null whenever the device is online and linked. Levels 0..5 fold into three bars:
            // "3" gives 2 (normal); anything else, such as "6" or "", gives -1 and the warning
            // icon.
            switch (wifiLevel) {
                case "0":
                case "1":
                    level = 1;
                    break;
                case "2":
                case "3":
                    level = 2;
                    break;
                case "4":
                case "5":
                    level = 3;
                    break;
                default:
                    level = -1;
                    break;
            }
            switch (level) {
                case 1: // 信号低
                    ivWifi.setImageResource(pageType == 0 ?
                            DeviceHomeResources.Dimen.home_icon_wifi_less :
                            DeviceHomeResources.Dimen.middlepage_btn_wifi_less);
                    break;
                case 2: // 信号正常
                    ivWifi.setImageResource(pageType == 0 ?
                            DeviceHomeResources.Dimen.home_icon_wifi_normal :
                            DeviceHomeResources.Dimen.middlepage_btn_wifi_normal);
                    break;
                case 3: // 信号强
                    ivWifi.setImageResource(pageType == 0 ?
                            DeviceHomeResources.Dimen.home_icon_wifi_more :
                            DeviceHomeResources.Dimen.middlepage_btn_wifi_more);
                    break;
                default:
                    ivWifi.setImageResource(pageType == 0 ?
                            DeviceHomeResources.Dimen.home_icon_wifi_warning_n :
                            DeviceHomeResources.Dimen.middlepage_btn_wifi_warning_n);
                    break;
            }
        }
    }

    /**
     * Returns the builder rather than built options, so a caller can change settings before
     * calling build(). The same default background is shown while loading, on failure and for an
     * empty URI, and images are cached both in memory and on disk.
     */
    public static DisplayImageOptions.Builder buildImageOptions() {
        return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(DeviceHomeResources.Dimen.default_bg)
                .showImageOnLoading(DeviceHomeResources.Dimen.default_bg)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(DeviceHomeResources.Dimen.default_bg);
    }

    public static boolean hasDoorLockAbility(DHDevice dhDevice) {
        // Null-safe: a null device has no door-lock ability.
        return dhDevice != null && dhDevice.hasAbility("DLOCS");
    }

    /**
     * Returns quietly when the view or its context is null. Otherwise the text and the background
     * colour of the pill are chosen from the lock state string, matched case-sensitively.
     */
    public static void setDoorLockState(TextView tvLockState, String deviceStatus, DHDoorLockState dhDoorLockState) {
        if (tvLockState == null) {
            return;
        }
        Context context = tvLockState.getContext();
        if (context == null) {
            return;
        }
        tvLockState.setVisibility(View.VISIBLE);
        // Offline only dims and disables the label; the lock state text below is still set from
        // dhDoorLockState.
        boolean isOffline = "offline".equalsIgnoreCase(deviceStatus);
        tvLockState.setEnabled(!isOffline);
        tvLockState.setAlpha(isOffline ? 0.5f : 1f);
        // These defaults cover both a null state and any state string that none of the four
        // branches matches, so an unknown state reads as abnormal in the c63 colour.
        int strId = DeviceHomeResources.Str.device_common_abnormal_tip;
        int color = context.getResources().getColor(DeviceHomeResources.Colors.c63);
        if (dhDoorLockState == null) {
            strId = DeviceHomeResources.Str.device_common_abnormal_tip;
            color = context.getResources().getColor(DeviceHomeResources.Colors.c63);
        } else if ("beClosed".equals(dhDoorLockState.state)) {
            strId = DeviceHomeResources.Str.device_lock_be_closed;
            color = context.getResources().getColor(DeviceHomeResources.Colors.c61);
        } else if ("notClosed".equals(dhDoorLockState.state)) {
            strId = DeviceHomeResources.Str.device_lock_not_closed;
            color = context.getResources().getColor(DeviceHomeResources.Colors.c62);
        } else if ("falseLock".equals(dhDoorLockState.state)) {
            strId = DeviceHomeResources.Str.device_lock_false_lock;
            color = context.getResources().getColor(DeviceHomeResources.Colors.c62);
        } else if ("antiLock".equals(dhDoorLockState.state)) {
            strId = DeviceHomeResources.Str.device_lock_anti_lock;
            color = context.getResources().getColor(DeviceHomeResources.Colors.c61);
        }
        // The view's background must be a GradientDrawable, otherwise this cast throws
        // ClassCastException; setColor changes that drawable instance, so a background shared with
        // other views changes for all of them.
        tvLockState.setText(strId);
        ((GradientDrawable) tvLockState.getBackground()).setColor(color);
    }

    /**
     * Y starts at -1 times the view's own height and ends at 0, so the view slides down into place
     * by its full height over 300 ms; X does not move.
     */
    public static TranslateAnimation createSlideDownAnimation() {
        // 平移动画, 从上方平移到当前位置
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);

        return translateAnimation;
    }

    /**
     * Reverse of the slide-down: Y goes from 0 to minus one view height in 300 ms. Nothing sets
     * fillAfter, so after the animation the view's drawn position depends on the caller hiding it.
     */
    public static TranslateAnimation createSlideUpAnimation() {
        // 平移动画, 从当前位置向上平移出屏幕
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(300);

        return translateAnimation;
    }

    /**
     * Starts from the generic AP icon and replaces it when apType matches a DHAp.ApType name
     * ignoring case; the first match wins. A null or unknown apType keeps the generic icon, in its
     * offline or normal form.
     */
    public static int getApIconRes(String apType, boolean isOffline) {
        int id = isOffline ? DeviceHomeResources.Dimen.home_icon_commonax_off : DeviceHomeResources.Dimen.home_icon_commonax_n;
        if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_curtainsensor_off : DeviceHomeResources.Dimen.home_icon_curtainsensor_n;
        } else if (DHAp.ApType.Defence.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_defence_off : DeviceHomeResources.Dimen.home_icon_defence_n;
        } else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_magnetomer_off : DeviceHomeResources.Dimen.home_icon_magnetomer_n;
        } else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_mobilesensor_off : DeviceHomeResources.Dimen.home_icon_mobilesensor_n;
        } else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_smartlock_off : DeviceHomeResources.Dimen.home_icon_smartlock_n;
        } else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_smokedetector_off : DeviceHomeResources.Dimen.home_icon_smokedetector_n;
        } else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_urgencybutton_off : DeviceHomeResources.Dimen.home_icon_urgencybutton_n;
        } else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_waterdetector_off : DeviceHomeResources.Dimen.home_icon_waterdetector_n;
        } else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_wirelessrepeater_off : DeviceHomeResources.Dimen.home_icon_wirelessrepeater_n;
        } else if (DHAp.ApType.wirelessAlarmHost.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_wirelessalarmhost_off : DeviceHomeResources.Dimen.home_icon_wirelessalarmhost_n;
        } else if (DHAp.ApType.fPSmokingSensor.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_fpsmokingsensor_off : DeviceHomeResources.Dimen.home_icon_fpsmokingsensor_n;
        } else if (DHAp.ApType.fPSoundLightAlarm.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_soundlight_off : DeviceHomeResources.Dimen.home_icon_soundlight_n;
        } else if (DHAp.ApType.handleAlarmButton.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_handlealarmbutton_off : DeviceHomeResources.Dimen.home_icon_handlealarmbutton_n;
        } else if (DHAp.ApType.intelliElecMonitorDev.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_intellielecmonitordev_off : DeviceHomeResources.Dimen.home_icon_intellielecmonitordev_n;
        } else if (DHAp.ApType.surplusElectricitySensor.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_surpluselecmonitordev_off : DeviceHomeResources.Dimen.home_icon_surpluselecmonitordev_n;
        }  else if (DHAp.ApType.temperatureSensor.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_temperaturesensor_off : DeviceHomeResources.Dimen.home_icon_temperaturesensor_n;
        } else if (DHAp.ApType.electricitySensor.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_electricitysensor_off : DeviceHomeResources.Dimen.home_icon_electricitysensor_n;
        } else if (DHAp.ApType.imageTypeSmokeDetector.name().equalsIgnoreCase(apType)) {
            id = isOffline ? DeviceHomeResources.Dimen.home_icon_imagetypesmokedetector_off : DeviceHomeResources.Dimen.home_icon_imagetypesmokedetector_n;
        }
        return id;
    }

    /**
     * Picks the channel to play: channelCode -1 means the device's first channel, any other code
     * is compared as a string with each channel id. An empty channel list or an unmatched code
     * returns without navigating. getChannels() must be non-null.
     */
    public static void openMediaPlayer(DHDevice dhDevice, int channelCode, boolean isSupportGoLiveShare) {
        Bundle bundle = new Bundle();
        List<DHChannel> dhChannels = dhDevice.getChannels();
        DHChannel firstChannel = null;
        if (channelCode == -1 && dhChannels.size() > 0) {
            firstChannel = dhChannels.get(0); //默认播放全局的第一个直播
        } else {
            for (DHChannel channel : dhChannels) {
                if (channel.getChannelId().equalsIgnoreCase(channelCode + "")) {
                    firstChannel = channel;
                    break;
                }
            }
        }
        if (firstChannel == null) {
            return;
        }
        // Share flag 1 marks a shared channel and 4 an owned one; this flag goes into the
        // single-channel UUID.
        int channelShareFlag = firstChannel.isShared() ? 1 : 4;
        // One UUID is sent when the device has one channel or a specific channel was asked for;
        // only code -1 on a multi-channel device sends the UUID array for all channels. For
        // example, code 2 on a three-channel device sends CHANNEL_UUID for channel "2" only.
        if (dhChannels.size() == 1 || channelCode != -1) {
            String channelUUID = DeviceUtils.getChannelUUID(dhDevice.getDeviceId(), firstChannel.getChannelId(), channelShareFlag);
            bundle.putString("CHANNEL_UUID", channelUUID);
        } else if (dhChannels.size() > 1 && channelCode == -1) {
            ArrayList<String> channelUUIDList = new ArrayList<>();
            for (DHChannel channel : dhChannels) {
                // Each UUID in the array carries its own channel's share flag, 1 for a shared
                // channel and 4 otherwise.
                int shareFlag = 4;
                if (channel.isShared()) {
                    shareFlag = 1;
                }
                String channelUUID = DeviceUtils.getChannelUUID(dhDevice.getDeviceId(), channel.getChannelId(), shareFlag);
                channelUUIDList.add(channelUUID);
            }
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", channelUUIDList);
        }
        // Both flags are set on every path; greenChannel() then skips the router's interceptors
        // for this navigation.
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_go_live_share", isSupportGoLiveShare);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation();
    }

    /**
     * Unlike openMediaPlayer, each channel's own device id is used, so channels from different
     * devices can share one player screen, and no go-live-share flag is sent.
     */
    public static void openMediaPlayerForChannels(List<DHChannel> channels) {
        Bundle bundle = new Bundle();
        ArrayList<String> channelUUIDList = new ArrayList<>();
        // 每个通道使用自己的共享标志
        int shareFlag = 4;
        // Example: owned, shared, owned channels give flags 4, 1, 4. An empty list still
        // navigates, with an empty UUID array.
        for (DHChannel channel : channels) {
            shareFlag = channel.isShared() ? 1 : 4;
            String channelUUID = DeviceUtils.getChannelUUID(channel.getDeviceId(), channel.getChannelId(), shareFlag);
            channelUUIDList.add(channelUUID);
        }
        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", channelUUIDList);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation();
    }

    /**
     * Any ChildType other than AP, null included, maps to CHANNEL; the bundle is always built with
     * request code 0.
     */
    public static void openDeviceSettings(Activity activity, String deviceId, String channelId, ChildType childType, Constants.DeviceSettingType deviceSettingType) {
        Constants.ChildType childTypeParam = Constants.ChildType.CHANNEL;
        if (childType == ChildType.AP) {
            childTypeParam = Constants.ChildType.AP;
        }
        ProviderLocator.getAppProvider().openDeviceSetting(activity, DeviceHomeHelper.buildDeviceSettingsBundle(childTypeParam, deviceId, channelId, deviceSettingType, 0));
    }

    /**
     * device_id is always set. The child id goes in as ap_id or channel_id only when it is
     * non-empty, not "-1" (ignoring case) and childType is non-null, so -1 means "no child".
     */
    public static Bundle buildDeviceSettingsBundle(Constants.ChildType childType, String deviceId, String childId,  Constants.DeviceSettingType settingType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        if (!TextUtils.isEmpty(childId) && !"-1".equalsIgnoreCase(childId) && childType != null) {
            if (childType == Constants.ChildType.AP) {
                bundle.putString("ap_id", childId);
            } else {
                bundle.putString("channel_id", childId);
            }
        }
        // Only the ordinal travels, so the receiver must read it back against the same enum order;
        // a null settingType throws NullPointerException here.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", settingType.ordinal());
        bundle.putInt("request_code", requestCode);
        return bundle;
    }

    /**
     * Battery types (electricity, alkElec, litElec) share one icon, and both door-opened types
     * share another; any other type, null included, keeps the generic alarm diagram.
     */
    public static int getAlarmIconRes(String msgType) {
        int alarmIcon = DeviceHomeResources.Dimen.home_cover_message_cover_alarmdiagram;
        if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.alkElec.name().equalsIgnoreCase(msgType) ||
                UniAlarmMessageType.litElec.name().equalsIgnoreCase(msgType)) {
            alarmIcon = DeviceHomeResources.Dimen.home_channel_electricity;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(msgType)) {
            alarmIcon = DeviceHomeResources.Dimen.home_channel_fullofelectricity;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(msgType)) {
            alarmIcon = DeviceHomeResources.Dimen.home_channel_sensorabnormal;
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(msgType) ||
                UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(msgType)) {
            alarmIcon = DeviceHomeResources.Dimen.home_channel_engineopendoor;
        }
        return alarmIcon;
    }

    /**
     * Maps alarm types to PIR/peripheral icons; comparisons ignore case and the first matching
     * branch wins. Unknown or null types keep the default diagram, and some pairs share an icon,
     * for example sensorAbnormal and nbDeviceAbnormal.
     */
    public static int getPirAlarmIconRes(String alarmType) {
        int alarmIcon = DeviceHomeResources.Dimen.home_pir_alarmdiagram;
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmType)) {  // 红外告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_pir;
        } else if (UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(alarmType)) {  // 电量低警图标
            alarmIcon = DeviceHomeResources.Dimen.home_pir_lowbattery;
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(alarmType)) { // 门磁警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_openddoor;
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(alarmType)) { // 物品移动告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_moving;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.nbDeviceAbnormal.name().equalsIgnoreCase(alarmType)) { // 拆开警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_dismantle;
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(alarmType)) { //危险按钮图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_dangerbutton;
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(alarmType)) { //水浸警图标
            alarmIcon = DeviceHomeResources.Dimen.home_pir_waterimmersion;
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.checkAlarmFail.name().equalsIgnoreCase(alarmType)) { //故障/校准失败告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_pir_failure;
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(alarmType)) { //校准告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_pir_check;
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.gasAlarm.name().equalsIgnoreCase(alarmType)) { //烟雾/燃气告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_pir_gasalarm;
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            alarmIcon = DeviceHomeResources.Dimen.home_cover_openddoor;
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(alarmType)) {
            alarmIcon = DeviceHomeResources.Dimen.home_cover_visitors;
        } else if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmIcon = DeviceHomeResources.Dimen.home_pir_sos;
        } else if (UniAlarmMessageType.fireControlHandleAlarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(alarmType)) { //火灾手动报警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_firecontrolhandlealarm;
        } else if (UniAlarmMessageType.fireControlMainPowerFault.name().equalsIgnoreCase(alarmType)) { //主电故障告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_firecontrolmainpowerfault;
        } else if (UniAlarmMessageType.fireControlBackupPowerFault.name().equalsIgnoreCase(alarmType)) { //备电故障告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_firecontrolbackuppowerfault;
        } else if (UniAlarmMessageType.disconnection.name().equalsIgnoreCase(alarmType)) { //离线警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_disconnection;
        } else if (UniAlarmMessageType.highTemAlarm.name().equalsIgnoreCase(alarmType)) { //温度告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_hightemalarm;
        } else if (UniAlarmMessageType.leakElectric.name().equalsIgnoreCase(alarmType)) { //漏电告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_leakelectric;
        } else if (UniAlarmMessageType.electricArcAlarm.name().equalsIgnoreCase(alarmType)) { //电弧告警图标
            alarmIcon = DeviceHomeResources.Dimen.home_cover_electricarcalarm;
        }
        return alarmIcon;
    }

    /**
     * Always returns a new mutable list, empty for a null title item or a null device, so callers
     * can append placeholders to it. Each channel becomes one ChannelLevelItem in the device's
     * channel order.
     */
    public static List<MultiItemEntity> buildChannelItems(DeviceTitleItem deviceTitleItem) {
        List<MultiItemEntity> channelItems = new ArrayList<>();
        if (deviceTitleItem == null || deviceTitleItem.getDevice() == null) {
            return channelItems;
        }
        DHDevice dhDevice = deviceTitleItem.getDevice();
        List<DHChannel> channels = dhDevice.getChannels();
        if (channels != null) {
            for (DHChannel dhChannel : channels) {
                ChannelLevelItem channelLevelItem = new ChannelLevelItem();
                channelLevelItem.setChannel(dhChannel);

                // 添加告警信息
                Map<String, List<UniAlarmMessageInfo>> alarmMessageMap = deviceTitleItem.getAlarmMessageMap();
                if (alarmMessageMap != null) {
                    // Alarm lists are keyed "deviceId_channelId", for example "abc_0"; a missing
                    // key stores null as the item's alarm list, and a null map leaves it unset.
                    List<UniAlarmMessageInfo> alarmMessageInfoList = alarmMessageMap.get(dhChannel.getDeviceId() + "_" + dhChannel.getChannelId());
                    channelLevelItem.setAlarmMessages(alarmMessageInfoList);
                }
                channelItems.add(channelLevelItem);
            }
        }
        return channelItems;
    }

    /**
     * Pads the list to an even length for a two-column grid: 3 channels give 3 % 2 = 1
     * placeholder, 4 give none, and an empty list stays empty.
     */
    public static List<MultiItemEntity> buildPaddedChannelItems(DeviceTitleItem deviceTitleItem) {
        List<MultiItemEntity> channelItems = buildChannelItems(deviceTitleItem);
        int channelSize = channelItems.size();
        int placeholderCount = channelSize % 2;
        for (int i = 0; i < placeholderCount; i++) {
            channelItems.add(new ChannelPlaceholderItem());
        }
        return channelItems;
    }

    /**
     * Mirrors buildChannelItems for APs: a new list, empty for null input, with each AP's alarms
     * looked up under "deviceId_apId".
     */
    public static List<MultiItemEntity> buildApItems(DeviceTitleItem deviceTitleItem) {
        List<MultiItemEntity> apItems = new ArrayList<>();
        if (deviceTitleItem == null || deviceTitleItem.getDevice() == null) {
            return apItems;
        }
        DHDevice dhDevice = deviceTitleItem.getDevice();
        List<DHAp> dhApList = dhDevice.getAps();
        if (dhApList != null) {
            for (DHAp dhAp : dhApList) {
                ApLevelItem apLevelItem = new ApLevelItem();
                apLevelItem.setAp(dhAp);
                // 添加告警信息
                Map<String, List<UniAlarmMessageInfo>> alarmMessageMap = deviceTitleItem.getAlarmMessageMap();
                if (alarmMessageMap != null) {
                    List<UniAlarmMessageInfo> alarmMessageInfoList = alarmMessageMap.get(dhAp.getDeviceId() + "_" + dhAp.getApId());
                    apLevelItem.setAlarmMessages(alarmMessageInfoList);
                }
                apItems.add(apLevelItem);
            }
        }
        return apItems;
    }

    /**
     * Pads to a multiple of three columns: 4 APs leave 4 % 3 = 1, so 3 - 1 = 2 placeholders are
     * added to make 6; 3 or 6 APs and an empty list get none.
     */
    public static List<MultiItemEntity> buildPaddedApItems(DeviceTitleItem deviceTitleItem) {
        List<MultiItemEntity> apItems = DeviceHomeHelper.buildApItems(deviceTitleItem);
        if (apItems.isEmpty()) {
            return apItems;
        }
        int apSize = apItems.size();
        int spanCount = 3;
        int columnCount = apSize % spanCount;
        if (columnCount == 0) {
            return apItems;
        }
        int supplementApCount = spanCount - columnCount;
        for (int i = 0; i < supplementApCount; i++) {
            apItems.add(new ApPlaceholderItem());
        }
        return apItems;
    }

    /**
     * A null AP returns without touching any view. Every other path sets the name, the share badge
     * and the online or offline look, so a recycled row shows no stale state.
     */
    public static void bindApView(Context context, DHAp dhAp, TextView tvApName, TextView tvApOffLine, TextView tvAlarmState, ImageView ivApShared) {
        if (dhAp == null) {
            return;
        }
        // 设置 ap 名称
        tvApName.setText(dhAp.getApName());

        // 设置是否共享标志
        boolean isShared = dhAp.isShared() || dhAp.hasSharedToOthers();
        if (isShared) {
            ivApShared.setVisibility(View.VISIBLE);
            boolean isOwner = dhAp.hasSharedToOthers();
            ivApShared.setImageResource(isOwner ? DeviceHomeResources.Dimen.home_icon_share_dark : DeviceHomeResources.Dimen.home_icon_shared_dark);
        } else {
            ivApShared.setVisibility(View.GONE);
        }

        // 设置在线/离线状态
        boolean isApOnline = !("offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus()) || DHAp.ApStatus.offline.name().equals(dhAp.getApStatus()));
        if (isApOnline) {
            tvApName.setTextColor(context.getResources().getColor(DeviceHomeResources.Colors.c40));
            tvApOffLine.setVisibility(View.GONE);
            tvAlarmState.setVisibility(View.VISIBLE);
            // The disalarm string gets colour c41 and every other state c10, so the text colour
            // follows the armed state that DeviceLoginHelper reports.
            int alarmStringResource = DeviceLoginHelper.getApStateResource(dhAp);
            if (alarmStringResource == DeviceHomeResources.Str.mobile_common_disalarm) {
                tvAlarmState.setTextColor(context.getResources().getColor(DeviceHomeResources.Colors.c41));
            } else {
                tvAlarmState.setTextColor(context.getResources().getColor(DeviceHomeResources.Colors.c10));
            }
            tvAlarmState.setText(alarmStringResource);
        } else {
            tvApName.setTextColor(context.getResources().getColor(DeviceHomeResources.Colors.c42));
            tvApOffLine.setVisibility(View.VISIBLE);
            tvAlarmState.setVisibility(View.GONE);
        }
    }

    /**
     * "wg2-n" and every unmatched model name give the methane icon; only "ws2-n", ignoring case,
     * gives the smoke icon. dhDevice must be non-null.
     */
    public static int getGasIconRes(DHDevice dhDevice){
        int resId = DeviceHomeResources.Dimen.home_icon_methane_n;
        if ("wg2-n".equalsIgnoreCase(dhDevice.getDeviceModelName())){
            resId =  DeviceHomeResources.Dimen.home_icon_methane_n;
        }else if ("ws2-n".equalsIgnoreCase(dhDevice.getDeviceModelName())){
            resId =  DeviceHomeResources.Dimen.home_icon_smoke_off;
        }
        return resId;
    }

    public static void bindLatestAlarm(View flLatestAlarmContainer, ImageView ivAlarm, TextView tvAlarmTime, List<UniAlarmMessageInfo> latestAlarmList) {
        // A null or empty list returns before any view is touched, leaving the container's
        // visibility as it was; otherwise the container is shown for the first alarm only.
        if (latestAlarmList == null || latestAlarmList.size() < 1) {
            return;
        }
        flLatestAlarmContainer.setVisibility(View.VISIBLE);
        UniAlarmMessageInfo alarmMessageInfo = latestAlarmList.get(0);
        ivAlarm.setImageResource(DeviceHomeHelper.getPirAlarmIconRes(alarmMessageInfo.getAlarmMessageType()));
        // The time shows hours, minutes and seconds only, with no date.
        tvAlarmTime.setText(DateUtils.formatTime(alarmMessageInfo.getTime(), "HH:mm:ss"));
    }

    // 告警通知点击
    public static boolean onAlarmMessageClick(UniAlarmMessageInfo alarmMessageInfo) {
        // A rapid repeat tap returns false before any event report, badge clearing or navigation;
        // every other path returns true once it has navigated or tried to.
        if (UiUtils.isRapidClick()) {
            return false;
        }

        EventReporter.report(EventBean.EventType.msg_detection_check.type, EventBean.EventType.msg_detection_check.object, EventBean.EventType.msg_detection_check.name);
        // Clears the badge with the Channel child type; onApMessageClick uses the Ap type for the
        // same call.
        ProviderLocator.getMessageProvider().clearMessageBadge(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), alarmMessageInfo.getId());

        // 如果没有配置联动的消息类型, 则直接打开告警详情
        if (!alarmMessageInfo.hasLinkage() && !alarmMessageInfo.hasMute()) {
            // isAlarmNotifiable returns false for door-opened, fault, battery or electric
            // abnormal, NB abnormal and calibration types; these open the channel alarm list
            // instead of playback.
            boolean isAlarmMessageLinked = isAlarmNotifiable(alarmMessageInfo.getAlarmMessageType());
            if (!isAlarmMessageLinked) {
                openAlarmMessageActivity(alarmMessageInfo, false);
            } else {
                // Battery-level types open the plain message detail; every other linked type opens
                // recorded playback after the device display name is copied into the message.
                if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType()) ||
                        UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType()) ||
                        UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType()) ||
                        UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                    openMessageDetail(alarmMessageInfo);
                } else {
                    ProviderLocator.getStatisticsProvider().onEvent("B02_message_see_alarm_message_detail_form_message", "B02_message_see_alarm_message_detail_form_message");
                    DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessageInfo.getDeviceId());
                    // The looked-up device can be null; it is passed to getDisplayName as is, with
                    // the message's current name as the fallback argument.
                    alarmMessageInfo.setName(DeviceUtils.getDisplayName(DeviceLoginHelper.isPaasEnabled(), dhDevice, false, alarmMessageInfo.getName()));
                    openAlarmPlayback(alarmMessageInfo);
                }
            }
        } else {
            // 配置了联动的消息类型, 打开联动消息页面
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build("/MessageModule/activity/NBIoTLinkageMessageActivity")
                    .withSerializable("MESSAGE_INFO", alarmMessageInfo)
                    .withBoolean("is_message_switch_support", true)
                    .navigation();
        }

        return true;
    }

    // ap详情点击
    public static boolean onApMessageClick(UniAlarmMessageInfo alarmMessageInfo) {
        // Same guard and reporting as onAlarmMessageClick, but the AP path checks SOS first, then
        // linkage or mute, then the low-power type.
        if (UiUtils.isRapidClick()) {
            return false;
        }
        EventReporter.report(EventBean.EventType.msg_detection_check.type, EventBean.EventType.msg_detection_check.object, EventBean.EventType.msg_detection_check.name);

        ProviderLocator.getMessageProvider().clearMessageBadge(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), alarmMessageInfo.getId());
        if (isSosAlarmActive(alarmMessageInfo)) {
            handleSosMessage(alarmMessageInfo);
        } else {
            if (!alarmMessageInfo.hasLinkage() && !alarmMessageInfo.hasMute()) {
                // A wireless low-power alarm with no linkage or mute opens the plain message
                // detail; other unlinked AP alarms open the alarm list in AP mode.
                if (UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                    openMessageDetail(alarmMessageInfo);
                } else {
                    openAlarmMessageActivity(alarmMessageInfo, true);
                }
            } else {
                openApMessage(alarmMessageInfo);
            }
        }

        return true;
    }

    private static boolean isSosAlarmActive(UniAlarmMessageInfo alarmMessageInfo) {
        // True only for an SOS alarm type when the app type is 1; other app types treat SOS like
        // any other AP alarm.
        return UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType()) && ProviderLocator.getAppProvider().getAppType() == 1;
    }

    /**
     * Returns without navigating when the device is not in the device cache. Otherwise the
     * message's name is replaced by the display name before it goes into the bundle.
     */
    private static void openAlarmMessageActivity(UniAlarmMessageInfo alarmMessageInfo, boolean isApDevice) {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessageInfo.getDeviceId());
        if (dhDevice == null) {
            return;
        }
        alarmMessageInfo.setName(DeviceUtils.getDisplayName(ProviderLocator.getAppProvider().getAppType() == 1, dhDevice, isApDevice, alarmMessageInfo.getName()));

        Bundle bundle = new Bundle();
        bundle.putString("childId", alarmMessageInfo.getChildId());
        bundle.putString("deviceId", alarmMessageInfo.getDeviceId());
        bundle.putString("CHANNEL_NAME", alarmMessageInfo.getName());
        // deviceType is "AP" for AP alarms and an empty string for channel alarms, so the receiver
        // always finds the key.
        String deviceTypeParam = "";
        if (isApDevice) {
            deviceTypeParam = "AP";
        }
        bundle.putString("deviceType", deviceTypeParam);
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/MessageModule/activity/AlarmMessageActivity")
                .with(bundle)
                .navigation();
    }

    /**
     * Playback receives the message twice: on its own and as a one-item list.
     */
    private static void openAlarmPlayback(UniAlarmMessageInfo alarmMessageInfo) {
        ArrayList<UniAlarmMessageInfo> messageInfoList = new ArrayList<>();
        messageInfoList.add(alarmMessageInfo);
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", alarmMessageInfo)
                .withSerializable("ALARM_MESSAGE_LIST", messageInfoList)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true)
                .navigation();
    }

    /**
     * Opens the general message detail screen, used here for battery-level and low-power alarms.
     */
    private static void openMessageDetail(UniAlarmMessageInfo alarmMessageInfo) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/MessageModule/activity/DetailActivity")
                .withSerializable("MESSAGE_INFO", alarmMessageInfo)
                .withBoolean("general_message_detail", true)
                .navigation();
    }

    /**
     * Starts from true unless the type is a door-opened type, then forces false for fault, battery
     * or electric abnormal, NB abnormal and calibration types. Null or unknown types give true.
     */
    private static boolean isAlarmNotifiable(String alarmMessageType) {
        boolean isAlarmMessageLinked = !UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmMessageType)
                && !UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmMessageType);

        if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmMessageType)
                || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmMessageType)
                || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmMessageType)) {
            isAlarmMessageLinked = false;
        }
        if (UniAlarmMessageType.nbDeviceAbnormal.name().equalsIgnoreCase(alarmMessageType)
                || UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(alarmMessageType)
                || UniAlarmMessageType.checkAlarmFail.name().equalsIgnoreCase(alarmMessageType)) {
            isAlarmMessageLinked = false;
        }

        return isAlarmMessageLinked;
    }

    private static void handleSosMessage(UniAlarmMessageInfo alarmMessageInfo) {
        // Elapsed time in whole seconds, with the server time read as milliseconds. An alarm not
        // stopped and under 90 s old is treated as still ringing.
        long timeFromNowExpand = (System.currentTimeMillis() - alarmMessageInfo.getServerTime()) / 1000L;
        // Examples: received 30 s ago and not stopped gives playback; stopped 30 s ago gives the
        // peripheral page marked as dealt; 120 s old gives the peripheral page not marked as
        // dealt, stopped or not.
        if (!alarmMessageInfo.isStopSosAlarm() && timeFromNowExpand < 90L) { // 报警中
            // The message type is changed to a general alarm before playback, so the player treats
            // the SOS like an ordinary alarm.
            alarmMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
            openAlarmPlayback(alarmMessageInfo);
        } else {  // sos报警已解除或已超时
            openPeripheralMessage(alarmMessageInfo, alarmMessageInfo.isStopSosAlarm() && timeFromNowExpand < 90L);
        }
    }

    /**
     * Same destination as openApMessage, plus the IS_S0S_MSG_DEALT flag that handleSosMessage
     * computes.
     */
    private static void openPeripheralMessage(UniAlarmMessageInfo alarmMessageInfo, boolean isS0sMsgDealt) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/MessageModule/activity/AlarmPeripheralMessageActivity")
                .withSerializable("MESSAGE_INFO", alarmMessageInfo)
                .withBoolean("is_message_switch_support", true)
                .withBoolean("IS_S0S_MSG_DEALT", isS0sMsgDealt)
                .withString("deviceType", UniChannelLatestMessageInfo.ChildType.Ap.name())
                .navigation();
    }

    /**
     * Opens the peripheral message page in AP mode for linked or muted AP alarms, with no SOS
     * flag.
     */
    private static void openApMessage(UniAlarmMessageInfo alarmMessageInfo) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/MessageModule/activity/AlarmPeripheralMessageActivity")
                .withSerializable("MESSAGE_INFO", alarmMessageInfo)
                .withBoolean("is_message_switch_support", true)
                .withString("deviceType", UniChannelLatestMessageInfo.ChildType.Ap.name())
                .navigation();
    }

}
