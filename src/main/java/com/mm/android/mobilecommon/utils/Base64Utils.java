package com.mm.android.mobilecommon.utils;

import android.util.Base64;

/**
 * Base64 in the default Android form: encoded text ends with a line break.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
