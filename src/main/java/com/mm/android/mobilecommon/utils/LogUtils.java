/*
 * Every logging method checks the single enabled flag first, so nothing reaches the console or the
 * file while it is off. setEnabled and its two aliases flip enabled, isDebug and debugEnabled
 * together. init only stores the application context that the file path is built from. The
 * single-message methods log to the console only. The separator forms all funnel into writeLog,
 * which builds the line once and hands it to both Log.d and appendToFile.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Console log through android.util.Log, switched on and off as a whole. writeLog and its
 * variants join their parts with a separator; once init has been given a context they also append
 * the line to the day's file under files/Easy4ipTest/ConsoleLog, the folder the log mail reads.
 */
public class LogUtils {

    private static volatile boolean enabled = false;
    /**
     * Debug mode, read directly by screens that show debug details; follows setEnabled.
     */
    public static volatile boolean isDebug = false;
    /**
     * Public, and written only by setEnabled, so it always mirrors enabled.
     */
    public static volatile boolean debugEnabled = false;
    /**
     * Application context rather than an activity, so keeping it in a static field holds no screen
     * alive; while it is null, no file is written.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
        isDebug = enable;
        debugEnabled = enable;
    }

    public static void setLogEnabled(boolean enable) {
        setEnabled(enable);
    }

    public static void setDebugMode(boolean debug) {
        setEnabled(debug);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log refuses a null message.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (enabled) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String separator, Object... parts) {
        writeLog(tag, separator, parts);
    }

    public static void debugInfo(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String separator, Object... parts) {
        writeLog(tag, separator, parts);
    }

    public static void logEvent(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String separator, Object... parts) {
        writeLog(tag, separator, parts);
    }

    public static void logParts(String tag, String separator, Object... parts) {
        writeLog(tag, separator, parts);
    }

    public static void logJoined(String tag, String separator, Object... parts) {
        writeLog(tag, separator, parts);
    }

    public static void writeLog(String tag, String separator, Object... parts) {
        if (!enabled) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // A null parts array gives an empty line, and a null part is written as "null". The
        // separator goes only between parts, e.g. parts a, 1, b with "|" give "a|1|b".
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        String line = builder.toString();
        // The console gets the bare line; the file copy adds the time and the tag.
        Log.d(tag, line);
        appendToFile(tag, line);
    }

    /**
     * Synchronized so that lines from different threads are appended whole, one after another, to
     * the same day's file.
     */
    private static synchronized void appendToFile(String tag, String line) {
        // Read once into a local, so the null check and the later use see the same context even if
        // init runs meanwhile.
        Context context = appContext;
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "Easy4ipTest" + File.separator + "ConsoleLog");
        // If the folder cannot be created, the line is dropped from the file; the console copy has
        // already been written.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // One file per local day, e.g. 20240301.log; both formats use the same Date, so the day
        // and the time always agree.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        FileWriter writer = null;
        try {
            // The true flag opens the file for appending, so the day's earlier lines are kept.
            writer = new FileWriter(new File(dir, day + ".log"), true);
            writer.write(time + " " + tag + " " + line + "\n");
        } catch (IOException e) {
            Log.e("LogUtils", "write log failed", e);
        } finally {
            // Closing in finally flushes the writer and releases the file, even when the write
            // failed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
