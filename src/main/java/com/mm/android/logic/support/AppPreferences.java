/*
 * Static wrapper around the app's single SharedPreferences file, holding OS and app version,
 * per-device tokens, log and fingerprint flags, per-device-channel stream URLs and live times, and
 * the set of service addresses. initPrefs must run first: until then prefs is null, every setter
 * returns without writing and every getter returns its fallback. Per-channel keys are built as
 * deviceId_channel_suffix, so clearDeviceCache can remove them by looping over channel indexes.
 * saveServiceAddress and loadServiceAddress form a round trip through fixed key names.
 */
package com.mm.android.logic.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.ServiceAddressInfo;

public class AppPreferences {

    /**
     * Null until initPrefs runs; every method below reads it.
     */
    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Stores both values in one apply, which writes to disk asynchronously.
     */
    public static void setOsAndAppVersion(String os, String version) {
        if (prefs == null) {
            return;
        }
        Editor editor = prefs.edit();
        editor.putString("os", os);
        editor.putString("appver", version);
        editor.apply();
    }

    public static void setLastToken(String sn, String token) {
        if (prefs == null) {
            return;
        }
        // Lowercasing makes the key case-insensitive in sn, so "ABC" and "abc" share the key
        // lastTokenabc; sn must be non-null.
        sn = sn.toLowerCase();
        Editor editor = prefs.edit();
        editor.putString("lastToken" + sn, token);
        editor.apply();
    }

    public static void setLogEnable(boolean enable) {
        if (prefs == null) {
            return;
        }

        Editor editor = prefs.edit();
        editor.putBoolean("logEnable",enable);
        editor.apply();
    }

    public static boolean isLogEnable() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("logEnable",false);
    }

    public static void setFinalUrl(String deviceId, int channel,String url) {
        if (prefs == null) {
            return;
        }
        Editor editor = prefs.edit();
        editor.putString(deviceId+"_" + channel + "_finalUrl", url);
        // commit writes synchronously, unlike the apply used by several other setters, so the URL
        // is on disk when this method returns.
        editor.commit();
    }

    public static void clearFinalUrl(String deviceId, int channel) {
        if (prefs == null) {
            return;
        }
        // Opens an editor only when the key exists, which skips a needless write.
        if (prefs.contains(deviceId+"_" + channel + "_finalUrl")) {
            Editor editor = prefs.edit();
            editor.remove(deviceId + "_" + channel + "_finalUrl");
            editor.commit();
        }
    }

    public static void setLiveTime(String deviceId, int channel, long time) {
        if (prefs == null) {
            return;
        }
        Editor editor = prefs.edit();
        editor.putLong(deviceId + "_" + channel + "_liveTime", time);
        editor.commit();
    }

    public static void clearLiveTime(String deviceId,int channel) {
        if (prefs == null) {
            return;
        }
        if (prefs.contains(deviceId+"_" + channel + "_liveTime")) {
            Editor editor = prefs.edit();
            editor.remove(deviceId + "_" + channel + "_liveTime");
            editor.commit();
        }
    }

    /**
     * Reads the stored number of local alarm entries for a device, 0 when absent or when prefs is
     * uninitialised; clearDeviceCache uses it as the loop bound for the alarm keys.
     */
    public static int getAlarmLocalCount(String deviceId) {
        if (prefs == null) {
            return 0;
        } else {
            return prefs.getInt(deviceId+"_alarmLocal",0);
        }
    }

    /**
     * Removes every per-channel key for channels 0 to count-1, then the indexed alarm keys, then
     * the count itself, all in one commit.
     */
    public static void clearDeviceCache(String deviceId) {
        if (prefs == null) {
            return;
        }
        Editor editor = prefs.edit();
        // The device must be known to DeviceManager, because its channel count sets how many
        // channel keys are removed; e.g. 2 channels removes the four suffixes for channels 0 and
        // 1.
        int count = DeviceManager.getInstance().getDevice(deviceId).getChannelCount();
        for (int i = 0; i < count; i++) {
            editor.remove(deviceId+"_" + i + "_MTS");
            editor.remove(deviceId+"_" + i + "_finalUrl");
            editor.remove(deviceId+"_" + i + "_smartTrack");
            editor.remove(deviceId+"_" + i + "_humanDetect");
        }

        // Reads from prefs, which still holds the count because the editor's removals take effect
        // only on commit.
        int alarmCount = getAlarmLocalCount(deviceId);
        for (int i = 0; i < alarmCount; i++) {
            editor.remove(deviceId+"_" + i + "_alarmLocal");
        }

        editor.remove(deviceId + "_alarmLocal");
        editor.commit();
    }

    /**
     * A null addressInfo writes nothing, leaving previously saved addresses in place.
     */
    public static void saveServiceAddress(ServiceAddressInfo addressInfo) {
        if (prefs == null || addressInfo == null) {
            return ;
        }

        Editor editor = prefs.edit();
        editor.putString("UADAddr",addressInfo.getUAD_Addr());//用户域
        editor.putString("VQSAddr",addressInfo.getVQS_Addr());//视频查询
        editor.putString("FAQAddr",addressInfo.getFAQ_Addr());//常见问题解答
        editor.putString("CFSAddr",addressInfo.getCFS_Addr());//客户反馈
        editor.putString("CSAddr",addressInfo.getCS_Addr());//客户域
        editor.putString("ASAddr",addressInfo.getAS_Addr());//告警（消息）服务
        editor.putString("ViewWeb_Addr",addressInfo.getViewWeb_Addr());//浏览器访问地址
        editor.putString("ShareWeb_Addr",addressInfo.getShareWeb_Addr());//分享地址
        editor.putString("USV_Addr",addressInfo.getUSV_Addr());//固件升级
        editor.putString("MSSLB_Addr",addressInfo.getMSSLB_Addr());//moni信令服务器地址，server mode应该使用
        editor.putString("MTSLB_Addr",addressInfo.getMTSLB_Addr());//P2P转发服务器，p2p mode应该使用

        editor.putString("IFTTT_Addr",addressInfo.getIFTTT_Addr());
        editor.putString("SAAS_Addr",addressInfo.getSAAS_Addr());

        // prefer the HTTPS DUS address, fall back to the plain DUS address
        String httpsDUS = addressInfo.getHTTPS_DUS_Addr();
        if (httpsDUS == null || httpsDUS.length() == 0) {
            httpsDUS = addressInfo.getDUS_Addr();
        }
        editor.putString("DUS_Addr",httpsDUS);//dvr upgrade service,设备升级服务
        editor.putString("EPNS_Addr",addressInfo.getEPNS_Addr());

        editor.apply();
    }

    /**
     * Always returns a non-null object; with no prefs or no saved value, each address is an empty
     * string.
     */
    public static ServiceAddressInfo loadServiceAddress() {
        ServiceAddressInfo addressInfo = new ServiceAddressInfo();

        if (prefs == null) {
            return addressInfo;
        }

        addressInfo.setUAD_Addr(prefs.getString("UADAddr",""));//用户域
        addressInfo.setVQS_Addr(prefs.getString("VQSAddr",""));//视频查询
        addressInfo.setFAQ_Addr(prefs.getString("FAQAddr",""));//常见问题解答
        addressInfo.setCFS_Addr(prefs.getString("CFSAddr",""));//客户反馈
        addressInfo.setCS_Addr(prefs.getString("CSAddr",""));//客户域
        addressInfo.setAS_Addr(prefs.getString("ASAddr",""));//告警（消息）服务
        addressInfo.setViewWeb_Addr(prefs.getString("ViewWeb_Addr",""));//浏览器访问地址
        addressInfo.setShareWeb_Addr(prefs.getString("ShareWeb_Addr",""));//分享地址
        addressInfo.setUSV_Addr(prefs.getString("USV_Addr",""));//固件升级
        addressInfo.setMSSLB_Addr(prefs.getString("MSSLB_Addr",""));//moni信令服务器地址，server mode应该使用
        addressInfo.setMTSLB_Addr(prefs.getString("MTSLB_Addr",""));//P2P转发服务器，p2p mode应该使用

        // The DUS key holds whichever address saveServiceAddress chose, so an HTTPS address saved
        // earlier comes back through setDUS_Addr, and the HTTPS field itself is not restored.
        addressInfo.setDUS_Addr(prefs.getString("DUS_Addr",""));//dvr upgrade service,设备升级服务
        addressInfo.setEPNS_Addr(prefs.getString("EPNS_Addr",""));
        addressInfo.setIFTTT_Addr(prefs.getString("IFTTT_Addr",""));
        addressInfo.setSAAS_Addr(prefs.getString("SAAS_Addr",""));
        return addressInfo;
    }

    public static void setPhoneIdSent(boolean send) {
        if (prefs == null) {
            return;
        }
        Editor editor = prefs.edit();
        editor.putBoolean("isPhoneIDSend", send);
        editor.apply();
    }
    
    public static void setMsgConfigChanged(boolean changed) {
        if (prefs == null) {
            return;
        }
        Editor editor = prefs.edit();
        editor.putBoolean("isMsgConfigChanged", changed);
        editor.apply();
    }

    /**
     * Returns -1 when prefs is uninitialised, which is distinct from the stored default of 0.
     */
    public static int getFingerprintStatus(){
        if (prefs == null) {
            return -1;
        }
        return prefs.getInt("fingerprintStatus", 0);
    }

    public static void clearFingerprintStatus() {
        if (prefs == null) {
            return;
        }
        prefs.edit().remove("fingerprintStatus").commit();
    }

    public static boolean isFingerprintAbility() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("fingerprintAbility", false);
    }

    public static void clearFingerprintAbility() {
        if (prefs == null) {
            return;
        }
        prefs.edit().remove("fingerprintAbility").commit();
    }

    /**
     * Returns 0 both when prefs is uninitialised and when nothing is stored.
     */
    public static long getFingerprintAuthError(){
        if(prefs == null){
            return 0L;
        }
        return prefs.getLong("fingerprintAuthenticateError", 0L);
    }

    public static String getFirstLogin() {
        if (prefs == null) {
            return "";
        }
        return prefs.getString("first_login","");
    }

    /**
     * Returns the result of commit: true when the removal was written, false when the write fails
     * or prefs is null.
     */
    public static boolean clearFirstLogin() {
        if (prefs == null) {
            return false;
        }
        return prefs.edit().remove("first_login").commit();
    }

}
