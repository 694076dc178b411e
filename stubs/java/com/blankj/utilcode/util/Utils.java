package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Stand-in for the utilcode library's Utils (its versions on Maven Central need AndroidX): holds the
 * application the other utilities read from.
 */
public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
