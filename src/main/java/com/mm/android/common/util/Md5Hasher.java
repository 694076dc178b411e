/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * uppercase hex characters.
 */
package com.mm.android.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

    public static String md5Hex(String plainText) throws NoSuchAlgorithmException {
        StringBuilder buf = new StringBuilder();
        MessageDigest md = MessageDigest.getInstance("md5");
        byte[] digest = md.digest(plainText.getBytes());

        for (byte b : digest) {
            int i = (b & 0xFF);
            String hex = Integer.toHexString(i);
            // Pads single-digit values: byte 0x0A gives "a", padded to "0a", later uppercased to
            // "0A".
            if (hex.length() == 1) {
                buf.append("0");
            }
            buf.append(hex);
        }
        return buf.toString().toUpperCase();
    }
}
