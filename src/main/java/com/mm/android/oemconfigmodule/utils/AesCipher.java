/*
 * Decrypts hex-encoded AES text with a string key and returns UTF-8 plaintext through one shared
 * routine whose direction is set by the cipher mode. decrypt passes DECRYPT_MODE to crypt, which
 * turns the hex into bytes with fromHex, runs AES/ECB/PKCS5Padding and decodes the result. Every
 * failure is caught inside crypt, so callers get null instead of an exception.
 */
package com.mm.android.oemconfigmodule.utils;

import android.text.TextUtils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    public static String decrypt(String content, String key) {
        return crypt(content, key, Cipher.DECRYPT_MODE);
    }

    // encryption returns upper-case hex; decryption expects hex input
    private static String crypt(String content, String key, int cryptType) {
        String result = null;
        try {
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
                boolean isEncrypt = (cryptType == Cipher.ENCRYPT_MODE);
                byte[] contentBytes = isEncrypt ? content.getBytes(CHARSET) : fromHex(content);
                // The key bytes use the platform default charset, unlike the UTF-8 content; AES
                // needs 16, 24 or 32 key bytes or init throws and null is returned.
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(cryptType, keySpec);
                byte[] decryptResult = cipher.doFinal(contentBytes);
                result = isEncrypt ? toHex(decryptResult) : new String(decryptResult, CHARSET);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for(byte e : data) {
            // Masking with 0xFF turns byte -1 into 255 and "ff"; a one-digit result such as "a"
            // for 10 becomes "0a", so each byte yields two characters.
            String hex = Integer.toHexString(e & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    private static byte[] fromHex(String content) {
        if (content.length() < 1) {
            return null;
        }
        // Each character pair becomes one byte, e.g. "4F" gives 4*16+15 = 79; an odd last
        // character is ignored, and a non-hex character throws NumberFormatException, which crypt
        // catches.
        byte[] result = new byte[content.length()/2];
        for (int i = 0; i < content.length()/2; i++) {
            int hi = Integer.parseInt(content.substring(i*2, i*2+1), 16);
            int lo = Integer.parseInt(content.substring(i*2+1, i*2+2), 16);
            result[i] = (byte) (hi * 16 + lo);
        }
        return result;
    }


}
