package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the utilcode library's DeviceUtils: the phone's Wi-Fi MAC address and an id for
 * this installation, made once from ANDROID_ID (or a random UUID) and kept in preferences.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getUniqueDeviceId() {
        SharedPreferences prefs = Utils.getApp().getSharedPreferences("utils", Context.MODE_PRIVATE);
        String id = prefs.getString("KEY_UDID", null);
        if (id == null) {
            String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            id = androidId == null ? UUID.randomUUID().toString() : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            prefs.edit().putString("KEY_UDID", id).apply();
        }
        return id;
    }
}
