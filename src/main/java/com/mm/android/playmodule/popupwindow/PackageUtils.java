package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the share target apps before the share popup hands over to them.
 */
class PackageUtils {

    static boolean isAppNotInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
