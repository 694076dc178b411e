/*
 * Shared logging helper for the pull-to-refresh code, currently only for deprecated attribute
 * warnings.
 */
package com.lorreno.pulltorefreshlistview.internal;

import android.util.Log;

public class Utils {

    static final String LOG_TAG = "PullToRefresh";

	/**
	 * Logs a warning under the shared tag naming the deprecated attribute and the one to use
	 * instead.
	 */
	public static void warnDeprecation(String depreacted, String replacement) {
    	Log.w(LOG_TAG, "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
    }

}
