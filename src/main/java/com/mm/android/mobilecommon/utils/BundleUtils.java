package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * Reads the flags that tell the login screen where to go after signing in.
 */
public class BundleUtils {

    public static final String JUMP_MAIN = "JUMP_MAIN";
    public static final String JUMP_MAIN_WITH_EXTRAS = "JUMP_MAIN_WITH_EXTRAS";

    /**
     * The main screen opens after login.
     */
    public static boolean isJumpMain(Bundle bundle) {
        return bundle != null && bundle.getBoolean(JUMP_MAIN, false);
    }

    /**
     * The main screen opens after login and receives these extras.
     */
    public static boolean isJumpMainWithExtras(Bundle bundle) {
        return bundle != null && bundle.getBoolean(JUMP_MAIN_WITH_EXTRAS, false);
    }
}
