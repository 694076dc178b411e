package com.mm.android.mobilecommon.utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * External storage state and size text.
 */
public class StorageUtils {

    /**
     * Space below which recording is refused: 100 MB.
     */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when external storage is mounted and has at least 100 MB free.
     */
    public static boolean isSpaceAvailable() {
        if (!isSdCardMounted()) {
            return false;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Bytes as a number of gigabytes with one decimal and no unit, e.g. 1610612736 gives "1.5".
     */
    public static String formatSize(long bytes) {
        return String.format(Locale.US, "%.1f", bytes / (1024.0 * 1024 * 1024));
    }
}
