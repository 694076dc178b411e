package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Device password rules. Result codes: 0 passes, 59999 empty or with characters outside the
 * allowed set, 60002 not 8 to 32 characters, 60003 only one kind of character, 60005 too simple
 * (a long run of one character or a common password), 60001 the repeat differs.
 */
public class PasswordChecker {

    public static final int OK = 0;
    public static final int INVALID_CHARS = 59999;
    public static final int NOT_SAME = 60001;
    public static final int BAD_LENGTH = 60002;
    public static final int ONE_KIND = 60003;
    public static final int TOO_SIMPLE = 60005;

    /**
     * The rules, then whether the repeat matches.
     */
    public static int checkPassword(String password, String repeat, Context context) {
        int result = checkRules(password, context);
        if (result != OK) {
            return result;
        }
        return TextUtils.equals(password, repeat) ? OK : NOT_SAME;
    }

    public static int check(String password, String repeat, Context context) {
        return checkPassword(password, repeat, context);
    }

    public static int checkStrength(String password, String repeat, Context context) {
        return checkPassword(password, repeat, context);
    }

    /**
     * The rules alone, common passwords included.
     */
    public static int checkStrength(Context context, String password) {
        return checkRules(password, context);
    }

    /**
     * The rules alone, without the common-password list.
     */
    public static int checkStrength(String password) {
        return checkRules(password, null);
    }

    private static int checkRules(String password, Context context) {
        if (TextUtils.isEmpty(password) || !password.equals(SecureStringUtils.stripUnsupportedChars(password))) {
            return INVALID_CHARS;
        }
        if (password.length() < 8 || password.length() > 32) {
            return BAD_LENGTH;
        }
        if (!SecureStringUtils.isStrongPassword(password)) {
            return ONE_KIND;
        }
        if (SecureStringUtils.hasLongRepeat(password)
                || (context != null && SecureStringUtils.isCommonPassword(password, context))) {
            return TOO_SIMPLE;
        }
        return OK;
    }
}
