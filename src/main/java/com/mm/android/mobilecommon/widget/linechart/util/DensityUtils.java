package com.mm.android.mobilecommon.widget.linechart.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Density conversion for the chart, on the system display metrics, and URL completion.
 */
public class DensityUtils {

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return (int) dpToPx((float) dp);
    }

    /**
     * Trims the address and gives it "http://" when it names no scheme.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        if (trimmed.length() > 0 && !trimmed.contains("://")) {
            trimmed = "http://" + trimmed;
        }
        return trimmed;
    }
}
