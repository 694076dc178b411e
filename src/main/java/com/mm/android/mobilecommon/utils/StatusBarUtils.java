/*
 * Lets an activity draw under a translucent status bar and pushes a view's content below the bar
 * by padding the top of that view.
 */
package com.mm.android.mobilecommon.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public final class StatusBarUtils {

    /**
     * 在 4.4 以上版本调用，沉浸式状态栏
     *
     * @param activity 要使用沉浸式状态栏的 activity
     * @param view     要添加状态栏内边距的 view
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyStatusBarPadding(Activity activity, View view) {
        if (activity == null) {
            return;
        }

        // The translucent flag exists only from KitKat on, so older versions skip it but still get
        // the padding below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (view == null) {
            return;
        }

        int statusBarHeight = UiUtils.getStatusBarHeight(activity);
        // Left, right and bottom padding are reset to 0, and the top padding gets the height
        // returned by UiUtils.getStatusBarHeight.
        view.setPadding(0, statusBarHeight, 0, 0);
    }
}
