// Part of the stand-in for the crypt module of the native SDK library: the one data format that
// Encrypter writes and Decrypter reads. 4 bytes magic ("DHAV", read little-endian as 1447118916),
// 16 bytes key check, then the data AES/CTR-encrypted under a key derived from the key text.
package com.lorreno.common.crypt;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class StandInCipher {
    static final byte[] MAGIC = {'D', 'H', 'A', 'V'};
    static final int HEAD = 4 + 16;

    static byte[] digest(String keyText) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest((keyText == null ? "" : keyText).getBytes("UTF-8"));
    }

    static byte[] check(String keyText) throws Exception {
        return Arrays.copyOfRange(digest(keyText), 16, 32);
    }

    static byte[] crypt(int mode, String keyText, byte[] data, int offset, int length) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest(keyText), 16), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data, offset, length);
    }
}
