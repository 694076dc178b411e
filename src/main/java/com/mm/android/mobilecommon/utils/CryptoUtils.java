package com.mm.android.mobilecommon.utils;

/**
 * Decryption of constants the app keeps in encrypted form. Their key is not part of this build, so
 * no constant is decrypted and callers get an empty result.
 */
public class CryptoUtils {

    public static String decrypt(String encrypted, String key) {
        return "";
    }
}
