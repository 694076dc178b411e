/*
 * Static access to a per-user SharedPreferences file holding the PTZ step, capture mode, push and
 * notify times, guide and analytics flags, and per-device alarm configs. initPrefs must run before
 * use: it names the file after the current user id, first hands the old file named after the
 * username to FileUtils.renameFile, then opens the new file. Until then prefs is null, setters do
 * nothing and getters return their defaults.
 */
package com.mm.android.logic.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.android.router.ProviderLocator;

import java.io.File;

public class SettingsPrefs {

    /**
     * Replaced by the user id in initPrefs.
     */
    private static String prefsName = "Easy4ip";
    private static SharedPreferences prefs;

    public static void initPrefs(String username, Context context) {
        String uid = String.valueOf(ProviderLocator.getUserProvider().getUserId());
        prefsName = uid;
        // Runs before getSharedPreferences so the file is opened only after the old username-named
        // file has been handled.
        copyPrefsFile(context, username, prefsName);
        prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }

    private static void copyPrefsFile(Context context,String srcName, String newName) {
        //src
        String path = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs"
                + File.separator + srcName + ".xml";
        //new
        String newPath = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs"
                + File.separator + newName + ".xml";

        // Both paths point into the shared_prefs folder of the app's data directory (the parent of
        // its cache directory) as <name>.xml.
        File srcFile = new File(path);
        File newFile = new File(newPath);
        FileUtils.renameFile(srcFile, newFile);
    }

    public static boolean isFlurryEnabled() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("flurryEnable", false);
    }

    public static boolean isGuideSkipped() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("guideSkipped", false);
    }

    /**
     * Falls back to 5 both when prefs is uninitialised and when no step is stored.
     */
    public static int getPtzStep() {
        if (prefs == null) {
            return 5;
        }

        return prefs.getInt("ptzStep",5);
    }

    public static void setPtzStep(int step) {
        if (prefs == null) {
            return;
        }

        Editor editor = prefs.edit();
        editor.putInt("ptzStep", step);
        editor.commit();
    }
    
    public static void setCaptureMode(int captureMode) {
    	if (prefs == null) {
            return;
        }

        Editor editor = prefs.edit();
        editor.putInt("captureMode", captureMode);
        editor.commit();
    }
    
    public static void setPushTime(int time) {
        if (prefs == null) {
            return;
        }

        Editor editor = prefs.edit();
        editor.putInt("pushTime", time);
        editor.commit();
    }
    
    public static String getMsgNotifyTime() {
        if (prefs == null) {
            return "";
        }

        return prefs.getString("msgNotifyTime", "");
    }
    
    public static void setMsgNotifyTime(String msgNotifyTime) {
    	if (prefs == null) {
            return;
        }
    	
        Editor editor = prefs.edit();
        editor.putString("msgNotifyTime", msgNotifyTime);
        editor.commit();
    }

    public static void setDeviceAlarmConfig(String deviceId,String config){
        if (prefs == null){
            return;
        }
        Editor editor = prefs.edit();
        // The key is the device id followed directly by deviceAlarmConfig, with no separator.
        editor.putString(deviceId + "deviceAlarmConfig",config);
        editor.apply();
    }
}
