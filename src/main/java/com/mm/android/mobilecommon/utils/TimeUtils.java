package com.mm.android.mobilecommon.utils;

/**
 * The phone's clock.
 */
public class TimeUtils {

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
