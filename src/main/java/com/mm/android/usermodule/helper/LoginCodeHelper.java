package com.mm.android.usermodule.helper;

import android.text.TextUtils;

/**
 * Packs the account kind and the step of the account screens into one int, passed as
 * "USER_VERIFICATION_TYPE" or as request code. Bit 30 (1073741824) set means an email account,
 * clear means a phone account; the low bits carry the action: for registration 0 register and
 * 1 reset password, for account changes 2 bind, 3 bind the first account, 4 unbind, 5 and 6
 * change, 7 export, 8 cancel the account, 9 cancel devices, 10 export account info.
 */
public class LoginCodeHelper {

    public static final int EMAIL = 1073741824;
    private static final int ACTION_MASK = EMAIL - 1;

    public static int buildType(int account, int action) {
        return (account & EMAIL) | (action & ACTION_MASK);
    }

    public static int buildInfo(int account, int action) {
        return buildType(account, action);
    }

    public static int buildRequestCode(int account, int action) {
        return buildType(account, action);
    }

    public static int buildVerificationType(int account, int action) {
        return buildType(account, action);
    }

    public static int getRequestCode(int account, int action) {
        return buildType(account, action);
    }

    /**
     * 0 for a phone account, 1073741824 for an email account.
     */
    public static int getAccountType(int type) {
        return type & EMAIL;
    }

    public static int getAccountTarget(int type) {
        return getAccountType(type);
    }

    public static int getContactType(int type) {
        return getAccountType(type);
    }

    /**
     * The action part of the packed type.
     */
    public static int getMode(int type) {
        return type & ACTION_MASK;
    }

    public static int getActionType(int type) {
        return getMode(type);
    }

    public static int getStep(int type) {
        return getMode(type);
    }

    public static int getUsage(int type) {
        return getMode(type);
    }

    /**
     * The same action for the other account kind.
     */
    public static int toggleAccountType(int type) {
        return type ^ EMAIL;
    }

    public static int convertVerificationType(int type) {
        return toggleAccountType(type);
    }

    /**
     * The action the phone row offers: 5 change a bound phone, 2 bind a phone beside the email,
     * 3 bind the first account.
     */
    public static int getPhoneButtonState(String phone, String email) {
        if (!TextUtils.isEmpty(phone)) {
            return 5;
        }
        return TextUtils.isEmpty(email) ? 3 : 2;
    }

    /**
     * The action the email row offers: 2 or 3 bind as for the phone row; a bound email can be
     * unbound (4) where a phone stays as login account of a non-local account, else changed (5).
     */
    public static int getEmailButtonState(String email, String phone, boolean isLocalAccount) {
        if (TextUtils.isEmpty(email)) {
            return TextUtils.isEmpty(phone) ? 3 : 2;
        }
        return !isLocalAccount && !TextUtils.isEmpty(phone) ? 4 : 5;
    }
}
