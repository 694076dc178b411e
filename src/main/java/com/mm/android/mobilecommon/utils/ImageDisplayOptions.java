/*
 * Holds two lazily created Universal Image Loader option sets shared across the app: a cached
 * general-purpose set and a rounded avatar set with a placeholder image. Both getters are
 * synchronized, so concurrent first calls build each set only once, and every later call returns
 * that same instance.
 */
package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageDisplayOptions {
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions userHeadOptions;


    /**
     * Memory and disk caching are both on, and EXIF orientation is honored when decoding.
     */
    public static synchronized DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return defaultOptions;
    }



    /**
     * The default user-head drawable is shown while loading, for an empty URI and on failure. No
     * cache flags are set, so the builder's defaults apply, and 2000 is the corner radius in
     * pixels given to the rounded displayer.
     */
    public static synchronized DisplayImageOptions getUserHeadOptions() {
        if (userHeadOptions == null) {
            userHeadOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.mobile_common_default_user_head)
                    .showImageOnFail(R.drawable.mobile_common_default_user_head)
                    .considerExifParams(true)
                    .showImageOnLoading(R.drawable.mobile_common_default_user_head)
                    .displayer(new RoundedBitmapDisplayer(2000))
                    .build();
        }
        return userHeadOptions;
    }

}
