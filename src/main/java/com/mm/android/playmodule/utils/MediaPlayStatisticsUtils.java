/*
 * Writes a play-statistics message to the debug log behind an arrow marker.
 */
package com.mm.android.playmodule.utils;

import com.mm.android.mobilecommon.utils.LogUtils;

public class MediaPlayStatisticsUtils {

    public static void logStatistic(String msg) {
        LogUtils.debug("MediaPlayDataStatisticsUtil", "--->" + msg);
    }
}
