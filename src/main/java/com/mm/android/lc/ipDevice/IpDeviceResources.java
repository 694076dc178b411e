/*
 * Groups copies of resource ids in nested classes by resource kind, so callers can name them
 * through this class. The unqualified R resolves to this package's own R class,
 * com.mm.android.lc.ipDevice.R, since there is no import for it.
 */
package com.mm.android.lc.ipDevice;

/**
 * The resource ids that this module's classes name, each the one resource of the same name in R.
 */
public final class IpDeviceResources {

    public static final class DrawableRes {
        public static final int play_module_common_defaultcover_big = R.drawable.play_module_common_defaultcover_big;
        public static final int play_module_common_title_back = R.drawable.play_module_common_title_back;
    }

    public static final class IdRes {
        public static final int device_copy_item = R.id.device_copy_item;
        public static final int title = R.id.title;
        public static final int tv_device_id = R.id.tv_device_id;
        public static final int tv_device_type = R.id.tv_device_type;
    }

    public static final class LayoutRes {
        public static final int fragment_ip_device_detail = R.layout.fragment_ip_device_detail;
        public static final int ip_play_cover_view_layout = R.layout.ip_play_cover_view_layout;
    }

    public static final class StringRes {
        public static final int common_copy_success = R.string.common_copy_success;
        public static final int device_detail = R.string.device_detail;
    }
}
