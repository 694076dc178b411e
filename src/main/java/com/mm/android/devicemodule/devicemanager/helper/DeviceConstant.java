package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Values shared by the device settings screens. Each name is also the string sent to or read from
 * the cloud, so the enum names are compared with name().
 */
public class DeviceConstant {

    public enum PasswordType {
        SettingPassword, ModifyPassword, ForgetPassword
    }

    public enum PeriodSettingMode {
        work, common, custom
    }

    public enum SummerTimeMode {
        day, week, none
    }

    public enum FormatStatus {
        format, formating, formated
    }

    public enum CoverType {
        PHOTOGRAPH, PHOTOALBUM
    }
}
