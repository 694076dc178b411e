package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

/**
 * Stand-in for the utilcode library's PermissionUtils: asks the platform whether each permission is
 * granted to the app.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (Utils.getApp().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
