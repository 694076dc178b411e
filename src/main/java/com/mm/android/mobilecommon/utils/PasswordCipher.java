package com.mm.android.mobilecommon.utils;

/**
 * Encrypts a saved secret with a key text (the user name), so it is not stored in plain form.
 */
public class PasswordCipher {

    public static String encrypt(String secret, String key) {
        return SecureStringUtils.encryptAes(secret == null ? "" : secret, key == null ? "" : key);
    }

    public static String decrypt(String encrypted, String key) {
        return SecureStringUtils.decryptAes(encrypted == null ? "" : encrypted, key == null ? "" : key);
    }
}
