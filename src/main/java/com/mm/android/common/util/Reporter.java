/*
 * Static prepare, reset and release hooks that take a Context and a name; every body is empty, so
 * calls have no effect.
 */
package com.mm.android.common.util;

import android.content.Context;

/**
 * Empty implementation.
 */
public class Reporter {

    public static void prepare(Context context, String name) {

    }

    public static void reset(Context context, String userName) {

    }

    public static void release(Context context, String name) {

    }
}
