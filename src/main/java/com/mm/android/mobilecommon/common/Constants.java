package com.mm.android.mobilecommon.common;

/**
 * Values shared by the device setting screens of all modules.
 */
public class Constants {

    /**
     * What a device setting screen is about: a channel or an accessory (AP).
     */
    public enum ChildType {
        AP, CHANNEL
    }

    /**
     * The setting page to open; its ordinal travels in bundles.
     */
    public enum DeviceSettingType {
        DEV_SETTING, DEV_SHARE, DEV_SHARE_RIGHT, DEV_RELATE_BELL, DEV_CLOUD_STORAGE, DEV_CLOUD_UPGRADE,
        DEV_SDCARD, DEV_ALARM_SUBSCRIBE, DEV_LINKAGE, DEV_NOTIFICATION
    }
}
