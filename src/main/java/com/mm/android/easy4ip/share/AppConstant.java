package com.mm.android.easy4ip.share;

/**
 * Texts of the ParamHolder events the app posts.
 */
public class AppConstant {

    /**
     * Posted after a deleted device's thumbnails were removed.
     */
    public static final String DEVICE_THUMB_DELETED = "device_thumb_deleted";
}
