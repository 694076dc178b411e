/*
 * Translates numeric error codes from login, device and platform calls into string resource ids
 * for user-facing messages. toErrorResId returns the id, and getErrorMessage resolves it to text
 * through a Context. Both methods share the same case table, except that only getErrorMessage maps
 * 13009 to device_sleeping. Several pairs of a large negative code and a small positive code share
 * one message. Any code not listed is logged and falls back to common_connect_failed, so callers
 * always receive a resource id.
 */
package com.mm.android.logic.support;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.logic.AppResources.StringResources;

public class ErrorCodeMapper {
    public ErrorCodeMapper() {
    }

    public static int toErrorResId(int errorCode) {
        // Every case and the default reassign resCode, so this starting value is never what gets
        // returned.
        int resCode = StringResources.login_timeout;
        switch (errorCode) {
            case -2147483624:
                resCode = StringResources.playback_no_record;
                break;
            // Codes listed together fall through to one shared message.
            case -2147483623:
            case -2147483136:
                resCode = StringResources.common_msg_no_permission;
                break;
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case -2147483498:
            // 40001, further down, also maps to this account error message, separately from these
            // codes.
            case 201:
            case 202:
            case 217:
                resCode = StringResources.mobile_common_bec_common_account_error;
                break;
            case -2147483546:
            case -2147483541:
            case 203:
                resCode = StringResources.login_timeout;
                break;
            case -2147483545:
            case 204:
                resCode = StringResources.login_user_logined;
                break;
            case -2147483544:
            case 205:
                resCode = StringResources.device_add_lock_tag;
                break;
            case -2147483543:
            case 206:
                resCode = StringResources.login_user_in_black_list;
                break;
            case -2147483542:
            case 207:
                resCode = StringResources.login_system_busy;
                break;
            case -2147483540:
                resCode = StringResources.common_connect_failed;
                break;
            case -2147483538:
            case 210:
                resCode = StringResources.login_out_of_max_con;
                break;
            case 40001:
                resCode = StringResources.mobile_common_bec_common_account_error;
                break;
            case 40006:
                resCode = StringResources.login_user_elsewher;
                break;
            case 40108:
                resCode = StringResources.add_devices_bind_repeat;
                break;
            case 40112:
                resCode = StringResources.login_user_invalid_token;
                break;
            case 40222:
                resCode = StringResources.add_devices_sn_not_match_code;
                break;
            case 50010:
                resCode = StringResources.login_user_not_activated;
                break;
            // 60002 and 60004 both map to the get-config failure message.
            case 60002:
                resCode = StringResources.common_msg_get_cfg_failed;
                break;
            case 60003:
                resCode = StringResources.login_dev_not_supported;
                break;
            case 60004:
                resCode = StringResources.common_msg_get_cfg_failed;
                break;
            case 60005:
                resCode = StringResources.common_msg_save_cfg_failed;
                break;
            case 60006:
                resCode = StringResources.common_msg_no_alarm_out;
                break;
            case 20400:
                resCode = StringResources.add_devices_bind_failed;
                break;
            default:
                // The code is logged in full and then with only its low 16 bits kept by the mask,
                // so both forms appear in the log.
                LogHelper.d("errorcode", errorCode + "", (StackTraceElement)null);
                LogHelper.d("errorcode", (errorCode & '\uffff') + "", (StackTraceElement)null);
                // -1 marks an unmapped code for the fallback below.
                resCode = -1;
        }

        // Unmapped codes end up with common_connect_failed; for example 12345 hits the default and
        // returns that id.
        if (resCode == -1) {
            resCode = StringResources.common_connect_failed;
        }

        return resCode;
    }

    /**
     * Returns an empty string when no Context is given, because the text cannot be looked up
     * without one.
     */
    public static String getErrorMessage(int errorCode, Context context) {
        if (context == null) {
            return "";
        } else {
            // This table repeats the cases in toErrorResId, so changing one table leaves the other
            // as it was; only the 13009 case differs.
            int resCode = StringResources.login_timeout;
            switch (errorCode) {
                case -2147483624:
                    resCode = StringResources.playback_no_record;
                    break;
                case -2147483623:
                case -2147483136:
                    resCode = StringResources.common_msg_no_permission;
                    break;
                case -2147483548:
                case -2147483547:
                case -2147483531:
                case -2147483498:
                case 201:
                case 202:
                case 217:
                    resCode = StringResources.mobile_common_bec_common_account_error;
                    break;
                case -2147483546:
                case -2147483541:
                case 203:
                    resCode = StringResources.login_timeout;
                    break;
                case -2147483545:
                case 204:
                    resCode = StringResources.login_user_logined;
                    break;
                case -2147483544:
                case 205:
                    resCode = StringResources.device_add_lock_tag;
                    break;
                case -2147483543:
                case 206:
                    resCode = StringResources.login_user_in_black_list;
                    break;
                case -2147483542:
                case 207:
                    resCode = StringResources.login_system_busy;
                    break;
                case -2147483540:
                    resCode = StringResources.common_connect_failed;
                    break;
                case -2147483538:
                case 210:
                    resCode = StringResources.login_out_of_max_con;
                    break;
                // Only this method recognises 13009; toErrorResId sends it to the connect-failed
                // fallback.
                case 13009:
                    resCode = StringResources.device_sleeping;
                    break;
                case 40001:
                    resCode = StringResources.mobile_common_bec_common_account_error;
                    break;
                case 40006:
                    resCode = StringResources.login_user_elsewher;
                    break;
                case 40108:
                    resCode = StringResources.add_devices_bind_repeat;
                    break;
                case 40112:
                    resCode = StringResources.login_user_invalid_token;
                    break;
                case 40222:
                    resCode = StringResources.add_devices_sn_not_match_code;
                    break;
                case 50010:
                    resCode = StringResources.login_user_not_activated;
                    break;
                case 60002:
                    resCode = StringResources.common_msg_get_cfg_failed;
                    break;
                case 60003:
                    resCode = StringResources.login_dev_not_supported;
                    break;
                case 60004:
                    resCode = StringResources.common_msg_get_cfg_failed;
                    break;
                case 60005:
                    resCode = StringResources.common_msg_save_cfg_failed;
                    break;
                case 60006:
                    resCode = StringResources.common_msg_no_alarm_out;
                    break;
                case 20400:
                    resCode = StringResources.add_devices_bind_failed;
                    break;
                default:
                    LogHelper.d("errorcode", errorCode + "", (StackTraceElement)null);
                    LogHelper.d("errorcode", (errorCode & '\uffff') + "", (StackTraceElement)null);
                    resCode = -1;
            }

            // This is the same fallback as in toErrorResId, so an unknown code still yields
            // readable text.
            if (resCode == -1) {
                resCode = StringResources.common_connect_failed;
            }

            // getString throws Resources.NotFoundException if the id is not found in the Context's
            // resources.
            return context.getString(resCode);
        }
    }
}
