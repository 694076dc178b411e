package com.mm.android.mobilecommon.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * ApiClient over its own thread pool. Every submitted task is kept until it is done, so
 * cancelAll can interrupt the ones still queued or running.
 */
public class ApiClientImpl implements ApiClient {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Future<?>> futures = new ArrayList<>();

    @Override
    public Future<?> submit(Runnable task) {
        Future<?> future = executor.submit(task);
        synchronized (futures) {
            Iterator<Future<?>> it = futures.iterator();
            while (it.hasNext()) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            futures.add(future);
        }
        return future;
    }

    @Override
    public Future<?> submitTask(Runnable task) {
        return submit(task);
    }

    @Override
    public void execute(Runnable task) {
        submit(task);
    }

    @Override
    public void addTask(Runnable task) {
        submit(task);
    }

    @Override
    public void cancelAll() {
        synchronized (futures) {
            for (Future<?> future : futures) {
                future.cancel(true);
            }
            futures.clear();
        }
    }

    @Override
    public void shutdown() {
        cancelAll();
        executor.shutdownNow();
    }

    @Override
    public void release() {
        shutdown();
    }
}
