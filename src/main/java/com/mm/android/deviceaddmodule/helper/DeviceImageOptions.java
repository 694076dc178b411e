/*
 * Builds two image-loader option sets, each once, and returns the same instance on later calls.
 * Both cache in memory and on disk and decode as RGB_565. Only getOptions shows the small default
 * cover while loading, for an empty URI and on failure.
 */
package com.mm.android.deviceaddmodule.helper;

import android.graphics.Bitmap;

import com.mm.android.deviceaddmodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options of the add flow: device pictures fall back to the default cover, guide
 * pictures keep what the layout shows until they are loaded.
 */
public class DeviceImageOptions {
    /**
     * Each cached instance stays null until the first call of its getter.
     */
    private static DisplayImageOptions options;
    private static DisplayImageOptions displayOptions;

    /**
     * The getter is built lazily under the class lock, so concurrent first calls still build only
     * one instance.
     */
    public static synchronized DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.common_defaultcover_small)
                    .showImageForEmptyUri(R.mipmap.common_defaultcover_small)
                    .showImageOnFail(R.mipmap.common_defaultcover_small)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }

    public static synchronized DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayOptions;
    }
}
