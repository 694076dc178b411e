/*
 * Encodes bytes to Base64 text through Android's encoder, with NO_WRAP so the output has no line
 * breaks.
 */
package com.hsview.utils;

public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
