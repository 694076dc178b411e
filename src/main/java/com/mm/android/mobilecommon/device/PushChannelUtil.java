package com.mm.android.mobilecommon.device;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class PushChannelUtil {

    /**
     * is huawei device
     */
    public static boolean isHuaweiPhone() {
        // A null manufacturer becomes UNKNOWN, so it never matches. Surrounding spaces and case
        // are ignored.
        String manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
        return "HUAWEI".equalsIgnoreCase(manufacturer);
    }

    /**
     * saas push strategy is fcm
     */
    public static boolean isSaasFcm(Context context) {
        // A stored value of 0 means FCM. Any other value counts as not FCM.
        return PreferenceHelper.getInstance(context).getInt("SAAS_PUSH_STRATEGY") == 0;
    }

    /**
     * cache pushType
     */
    public static void setSaasPushType(Context context, int type) {
        // Only the log treats every non-zero type as Huawei. The stored value is kept as given.
        LogUtils.log("PushStrategy", "cache pushType:" + (type == 0 ? "Fcm" : "Huawei"));
        PreferenceHelper.getInstance(context).putInt("SAAS_PUSH_STRATEGY", type);
    }

    /**
     * Caches the push type the server names: "huawei" or "hms" is Huawei push, anything else FCM.
     */
    public static void setPushType(Context context, String pushType) {
        boolean huawei = "huawei".equalsIgnoreCase(pushType) || "hms".equalsIgnoreCase(pushType);
        setSaasPushType(context, huawei ? 1 : 0);
    }

    /**
     * Huawei push can be used: the phone is a Huawei one.
     */
    public static boolean isSupported() {
        return isHuaweiPhone();
    }

    /**
     * user push strategy is fcm
     */
    public static boolean isUserFcm(Context context){
        return PreferenceHelper.getInstance(context).getInt("USER_PUSH_STRATEGY") == 0;
    }

    /**
     * set user push strategy
     */
    public static void setUserPushStrategy(Context context, boolean isFCm) {
        // Stored as 0 for FCM and 1 otherwise, matching isUserFcm.
        PreferenceHelper.getInstance(context).putInt("USER_PUSH_STRATEGY", isFCm ? 0 : 1);
    }

    /**
     * is google service installed and available
     */
    public static boolean isGooglePlayServiceAvailable(Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int err = api.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including ones the user could resolve, gives false.
        if (err == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }
}
