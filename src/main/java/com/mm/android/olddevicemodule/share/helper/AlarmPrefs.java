/*
 * Stores alarm and device settings in one private SharedPreferences file named "oldDeviceModule".
 * The file is opened from the app context the first time any accessor runs, and each public method
 * checks for that itself. Keys are built from the device serial, often with a channel number, for
 * example "ABC_1_humanDetect". Alarm types are saved as a bracketed, comma-separated text that
 * getAlarmTypes parses back with JSONArray. The shared-device count key also holds the logged-in
 * account's user name.
 */
package com.mm.android.olddevicemodule.share.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmPrefs {

    /**
     * Null until the first accessor call runs initPrefs; after that every method reuses this
     * handle.
     */
    private static SharedPreferences prefs;

    private static void initPrefs() {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        prefs = context.getSharedPreferences("oldDeviceModule", Context.MODE_PRIVATE);
    }

    public static boolean hasHumanDetect(String sn, int channelNum) {
        if (prefs == null) {
            initPrefs();
        }
        // Tells a stored false apart from a key that was never written, which getHumanDetect
        // cannot do because it also returns false for a missing key.
        return prefs.contains(sn + "_" + channelNum + "_humanDetect");
    }

    public static boolean getHumanDetect(String sn, int channelNum) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getBoolean(sn + "_" + channelNum + "_humanDetect", false);
    }

    public static void setHumanDetect(String sn, int channelNum, boolean isEnable) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(sn + "_" + channelNum + "_humanDetect", isEnable);
        // commit writes to disk synchronously before returning, unlike the apply calls used by
        // some setters below.
        editor.commit();
    }

    public static void setAlarmLocal(String sn, int alarmLocal) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Device-wide int key such as "ABC_alarmLocal"; the per-channel boolean setting uses a
        // different key, "ABC_1_alarmLocal", so the two never overwrite each other.
        editor.putInt(sn + "_alarmLocal", alarmLocal);
        editor.commit();
    }

    public static int getAlarmLocal(String sn) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getInt(sn + "_alarmLocal", 0);
    }

    public static boolean hasAlarmLocal(String sn) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.contains(sn + "_alarmLocal");
    }

    public static void setChannelAlarmLocal(String SN, int channelNum, boolean alarmLocal) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SN + "_" + channelNum + "_alarmLocal", alarmLocal);
        editor.commit();
    }

    public static boolean getChannelAlarmLocal(String SN, int channelNum) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getBoolean(SN + "_" + channelNum + "_alarmLocal", false);
    }

    public static boolean isPhoneIdSent() {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getBoolean("isPhoneIDSend", false);
    }

    public static void setPhoneIdSent(boolean isSent) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPhoneIDSend", isSent);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static void setPir(String sn, int channelNum, boolean isOpen) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(sn + "_" + channelNum + "_PIR", isOpen);
        editor.commit();
    }

    public static void setDeviceAlarmConfig(String SN, String alarmConfig) {
        if (null == prefs) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        // There is no separator between the serial and the suffix, so serial "ABC" gives the key
        // "ABCdeviceAlarmConfig".
        editor.putString(SN + "deviceAlarmConfig", alarmConfig);
        editor.apply();

    }

    public static String getDeviceAlarmConfig(String SN) {
        if (null == prefs) {
            initPrefs();
        }
        return prefs.getString(SN + "deviceAlarmConfig", "");
    }

    public static void setAlarmTypes(String SN, int channelNum, List<String> alarmTypes) {
        if (null == prefs) {
            initPrefs();
        }
        // A null or empty list is stored as an empty string, which getAlarmTypes reads back as an
        // empty list.
        String alarmTypeSet = "";
        if (alarmTypes != null && !alarmTypes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (String type : alarmTypes) {
                sb.append(type).append(",");
            }
            if (sb.length() != 0) {
                // Drops the trailing comma, so ["VideoMotion","PIR"] becomes "[VideoMotion,PIR]";
                // the items are not quoted, and the org.json parser in getAlarmTypes reads such
                // bare words as strings.
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
            alarmTypeSet = sb.toString();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SN + "_" + channelNum + "deviceAlarmTypes", alarmTypeSet);
        editor.apply();
    }

    public static List<String> getAlarmTypes(String SN, int channelNum) {

        if (null == prefs) {
            initPrefs();
        }
        String srtAlarmTypes = prefs.getString(SN + "_" + channelNum + "deviceAlarmTypes", "");
        List<String> alarmTypeList = new ArrayList<>();
        // A missing or empty value gives an empty list, and a string the parser rejects is only
        // logged, so callers always get a non-null list.
        if (srtAlarmTypes.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(srtAlarmTypes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String type = jsonArray.getString(i);
                    alarmTypeList.add(type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alarmTypeList;
    }

    public static int getSharedDeviceCount(String SN) {
        if (null == prefs) {
            initPrefs();
        }
        // The key includes the current account's user name, so each account keeps its own count
        // per device, for example "ABC_alice" + "sharedDeviceCount".
        String userName = ProviderLocator.getAccountProvider().getUserName();
        return prefs.getInt(SN + "_" + userName + "sharedDeviceCount", 0);
    }

    public static void setSharedDeviceCount(String SN, int count) {
        if (null == prefs) {
            initPrefs();
        }
        String userName = ProviderLocator.getAccountProvider().getUserName();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SN + "_" + userName + "sharedDeviceCount", count);
        editor.apply();
    }


}
