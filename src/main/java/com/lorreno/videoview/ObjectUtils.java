package com.lorreno.videoview;

/**
 * Null checks and the key under which the SDK keeps an opened device handle.
 */
public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * The handle of one channel of a device, for example "SN1_0" for channel 0 of "SN1".
     */
    public static String buildHandleKey(String deviceId, int channelId) {
        return deviceId + "_" + channelId;
    }
}
