/*
 * Thin wrappers over android.util.Log; log and debug both write at debug level, and String.valueOf
 * turns a null message into the text null.
 */
package com.lorreno.videoview;

import android.util.Log;

/**
 * Log output of the video view, one level per method.
 */
public class VideoViewLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
