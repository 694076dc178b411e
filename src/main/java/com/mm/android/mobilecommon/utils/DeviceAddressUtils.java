package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and forms of device and account secrets, and the addresses used to reach a device.
 * Digests are MD5 in upper-case hex.
 */
public class DeviceAddressUtils {

    /**
     * Upper-case hex MD5 of the UTF-8 text; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            LogUtils.e("DeviceAddressUtils", "md5 failed: " + e.getMessage());
            return "";
        }
    }

    public static String toMd5(String text) {
        return md5(text);
    }

    public static String encode(String text) {
        return md5(text);
    }

    /**
     * The form the account password is sent in at login.
     */
    public static String encodePassword(String password) {
        return md5(password);
    }

    /**
     * The serial number digest whose first 16 characters key the device name encryption.
     */
    public static String encodeSn(String sn) {
        return md5(sn);
    }

    /**
     * 16-character AES key derived from a device serial number.
     */
    public static String buildAesKey(String deviceSn) {
        return md5(deviceSn).substring(0, 16);
    }

    /**
     * Key that decrypts a device's encrypted pictures, derived from the device key.
     */
    public static String getProductKey(String key) {
        return buildAesKey(key);
    }

    /**
     * True when the password can be used as it is: it is set and is not the serial number.
     */
    public static boolean isPasswordValid(String password, String deviceSn) {
        return !TextUtils.isEmpty(password) && !password.equalsIgnoreCase(deviceSn);
    }

    public static boolean isRawPassword(String password, String deviceSn) {
        return isPasswordValid(password, deviceSn);
    }

    /**
     * The digest form a device login takes when the password cannot be used as it is.
     */
    public static String encryptPassword(String password) {
        return md5(password);
    }

    public static String convertPassword(String password) {
        return encryptPassword(password);
    }

    /**
     * Cloud-connected devices log in with the lower-case digest.
     */
    public static String getEasy4ipPassword(String password) {
        return md5(password).toLowerCase();
    }

    public static String convertEasy4ipPassword(String password) {
        return getEasy4ipPassword(password);
    }

    /**
     * The id under which device extras are stored: trimmed and upper-case.
     */
    public static String formatDeviceId(String deviceId) {
        return deviceId == null ? "" : deviceId.trim().toUpperCase();
    }

    public static boolean isSameAddress(String address, String other) {
        return address != null && other != null && address.trim().equalsIgnoreCase(other.trim());
    }

    /**
     * The host and port of an address, without scheme or path: "http://a.b:80/x" gives "a.b:80".
     */
    public static String formatAddress(String address) {
        if (address == null) {
            return "";
        }
        String result = address.trim();
        int scheme = result.indexOf("://");
        if (scheme >= 0) {
            result = result.substring(scheme + 3);
        }
        int path = result.indexOf('/');
        if (path >= 0) {
            result = result.substring(0, path);
        }
        return result;
    }

    /**
     * The address without its scheme, path kept, as the advanced (TCP) mode takes it.
     */
    public static String formatAdvancedAddress(String address) {
        if (address == null) {
            return "";
        }
        String result = address.trim();
        int scheme = result.indexOf("://");
        return scheme >= 0 ? result.substring(scheme + 3) : result;
    }
}
