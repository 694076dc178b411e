/*
 * Runs each runnable on one shared cached pool, which reuses idle threads and starts new ones as
 * needed, without a limit.
 */
package com.mm.android.mobilecommon.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool for one-off work.
 */
public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
