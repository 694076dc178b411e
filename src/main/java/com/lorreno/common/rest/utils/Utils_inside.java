/*
 * Hex MD5 of a string's UTF-8 bytes, as signForThird uses for the app secret.
 */
package com.lorreno.common.rest.utils;

import java.security.MessageDigest;

public class Utils_inside {
    public static String md5hex(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Null is hashed like the empty string, and any failure returns an empty string.
            byte[] digest = md5.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte in 0..255, so it gives exactly two lowercase hex digits;
                // byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
