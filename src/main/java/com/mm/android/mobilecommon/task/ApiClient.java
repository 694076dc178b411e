package com.mm.android.mobilecommon.task;

import java.util.concurrent.Future;

/**
 * Runs business tasks on background threads and can cancel what it still holds.
 */
public interface ApiClient {

    Future<?> submit(Runnable task);

    Future<?> submitTask(Runnable task);

    void execute(Runnable task);

    void addTask(Runnable task);

    void cancelAll();

    void shutdown();

    void release();
}
