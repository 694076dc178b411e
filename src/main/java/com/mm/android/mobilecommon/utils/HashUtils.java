package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed digests.
 */
public class HashUtils {

    /**
     * Base64 of the HMAC-SHA256 of the text under the key; "" when either is missing or the digest
     * fails.
     */
    public static String hash(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("HashUtils", "hash failed: " + e.getMessage());
            return "";
        }
    }
}
