/*
 * Launches the fingerprint screens from a caller's Activity. One method opens the identify screen
 * with no extras. The other opens the guide screen with a Bundle nested under the extra
 * "HELP_TO_ACT". That Bundle holds the flag plus, for each known flag, an icon id, a title, tips
 * text and left and right button labels resolved from the caller's resources.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.usermodule.R;

public class FingerprintLauncher {

    /**
     * Starts FingerprintIdentifyActivity with a plain intent; no extras are attached.
     */
    public static void startIdentifyActivity(Activity activity){
        Intent fpIntent = new Intent(activity, FingerprintIdentifyActivity.class);
        activity.startActivity(fpIntent);
    }

    /**
     * 开启FingerprintGuideActivity
     *
     * @param activity
     * @param flag
     */
    public static void startGuideActivity(Activity activity, String flag) {

        Intent faceUnlockGuide = new Intent(activity, FingerprintGuideActivity.class);
        Bundle bundle = new Bundle();
        // The raw flag is stored before the switch, so the target receives it even when no case
        // matches.
        bundle.putString("Flag", flag);

        // A String switch compares with equals, so matching is case-sensitive; a null flag throws
        // NullPointerException here, before anything is started.
        switch (flag) {
            case "first":
                // Icon 0 is used by the text-only modes; only VERIFY_FINGERPRINT and TRY_AGAIN put
                // a drawable id.
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getResources().getString(R.string.user_fingerprint_app_fingerprint_login));
                bundle.putString("commonTips", activity.getResources().getString(R.string.user_fingerprint_do_you_open_fingerprint_login));
                bundle.putString("commonLeftBtnText", activity.getResources().getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", activity.getResources().getString(R.string.common_open));
                break;
            case "second":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.common_hint));
                bundle.putString("commonTips", activity.getString(R.string.user_fingerprint_open_fingerprint_login_help_hints));
                // An empty string is put rather than leaving the key out, so all five common keys
                // are present in this case; only the right label has text.
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_i_know));
                break;
            case "third":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.user_touch_login_not_using_touch_id));
                bundle.putString("commonTips", activity.getString(R.string.not_set_touch_id_open));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", activity.getString(R.string.go_to_setting));
                break;
            case "VERIFY_FINGERPRINT":
                // Fingerprint-prompt modes pair the small fingerprint drawable with an empty title
                // and a cancel label on the left only.
                bundle.putInt("commonIcon", R.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", activity.getString(R.string.plz_verify_touch_id));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "TRY_AGAIN":
                bundle.putInt("commonIcon", R.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", activity.getString(R.string.mobile_common_retry));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.common_hint));
                bundle.putString("commonTips", activity.getString(R.string.wrong_times_up_to_maximum));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_confirm));
                break;
            case "FORBIT_FINGERPRINT":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.fingerprint_login));
                bundle.putString("commonTips", activity.getString(R.string.sure_to_close_fingerprint));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_confirm));
                break;
            // An unknown flag leaves the Bundle holding only "Flag", with none of the common keys.
            default:

                break;
        }

        // The whole Bundle travels as one extra, so it comes back as a single Bundle under
        // "HELP_TO_ACT" rather than as separate extras.
        faceUnlockGuide.putExtra("HELP_TO_ACT", bundle);
        activity.startActivity(faceUnlockGuide);
    }

}
