/*
 * Helpers that subscribe an Observable on RxJava's io scheduler and deliver its results on the
 * Android main thread. They differ only in whether the caller passes a Subscriber or nothing, and
 * in whether they start from an OnSubscribe or an existing Observable.
 */
package com.mm.android.olddevicemodule.share.helper;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public abstract class RxRunner {

    /**
     * Runs 2 core threads and up to 4, with a queue of 5. Extra threads end after 100 ms idle, and
     * when the pool and queue are full the oldest queued task is dropped. Threads come from
     * PriorityThreadFactory, so they run at background priority.
     */
    private static Executor executor = new ThreadPoolExecutor(2, 4,
            100, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(5),
            new PriorityThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    public static <T> Subscription subscribeCreate(Subscriber subscriber, Observable.OnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static <T> Subscription subscribeTo(Subscriber subscriber, Observable<T> observable){
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Empty callbacks are attached, so emitted items and errors are dropped.
     */
    public static <T> Subscription subscribeAsync(Observable.OnSubscribe<T> onSubscribe){
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), Actions.empty());
    }


    static class PriorityRunnable implements Runnable {
        Runnable task;

        public PriorityRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // setThreadPriority affects the calling thread, so it is set here, inside the new
            // thread, before the task runs.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }
    }

    static class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityRunnable(r));
        }
    }

}
