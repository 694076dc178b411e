/*
 * XOR-masks the UTF-8 bytes of a string with a fixed key and returns the masked array.
 */
package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;

public class XorEncoder {
    private static final Charset utf8    = Charset.forName("UTF-8");

    private static byte[]        xorKey = "FECOI()*&<MNCXZPKL".getBytes(utf8);

    public static byte[] xorEncode(String password) {
        byte[] passwordBuffer = password.getBytes(utf8);
        for (int i = 0, length = passwordBuffer.length; i < length; i++) {
            // All key bytes are applied at each position, so every byte is XORed with the same
            // combined mask.
            for (byte mMACKey : xorKey) {
                passwordBuffer[i] ^= mMACKey;
            }
        }
        return passwordBuffer;
    }
}
