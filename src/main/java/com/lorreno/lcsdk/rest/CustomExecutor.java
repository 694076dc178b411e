package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared thread pool on which the URL lookup tasks run, so that callers can wait on them with a
 * timeout.
 */
public class CustomExecutor {
    private static volatile CustomExecutor instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private CustomExecutor() {
    }

    public static CustomExecutor getInstance() {
        if (instance == null) {
            synchronized (CustomExecutor.class) {
                if (instance == null) {
                    instance = new CustomExecutor();
                }
            }
        }
        return instance;
    }

    public <T> Future<T> sumbit(Callable<T> task) {
        return executor.submit(task);
    }
}
