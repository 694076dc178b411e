// Stand-in for the log module of the native SDK library: writes to android.util.Log, filtered by
// the level set through setLogLevel, and to no file.
package com.lorreno.common.log;

import android.util.Log;

public class Logger {

    private static int sLogLevel = 5;

    public static void setLogLevel(int logLevel, String tag) {
        sLogLevel = logLevel;
    }

    public static void setLogFile(String logPath, int logSize, int logNumber) {
        Log.i("LCSDK", "log file " + logPath + " not kept by the stand-in");
    }

    public static void e(String tag, String msg) {
        if (sLogLevel >= 1) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLogLevel >= 2) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogLevel >= 3) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sLogLevel >= 4) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
