/*
 * Static helpers that run work off the main thread. Plain Runnables and OnSubscribe sources go to
 * a small shared pool, while the other helpers use the RxJava io scheduler. Every Observable
 * helper delivers on the Android main thread and drops errors.
 */
package com.mm.android.common.util;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public abstract class AsyncTasks {

    /**
     * Two core threads, up to four in total, extra threads retiring after 100 ms idle, and at most
     * five waiting tasks. Once four threads are busy and five tasks wait, a new task makes
     * DiscardOldestPolicy silently drop the longest-waiting task.
     */
    private static Executor threadPool = new ThreadPoolExecutor(2,4, 100, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(5),
            new PriorityThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    public static void submit(Runnable task) {
        threadPool.execute(task);
    }

    public static <T> Subscription submit(Observable.OnSubscribe<T> onSubscribe) {
        return subscribeOnPool(onSubscribe);
    }

    public static <T> Subscription subscribeOnPool(Observable.OnSubscribe<T> onSubscribe) {
        // Subscribes with empty callbacks, so emitted values and errors are discarded.
        return Observable.create(onSubscribe).subscribeOn(Schedulers.from(threadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(Actions.empty(), Actions.empty());
    }

    public static <T> Subscription subscribeWithAction(Action1<T> action1, Observable<T> observable) {
        // Runs on the io scheduler rather than the shared pool; only onNext values reach action1.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action1, Actions.empty());
    }

    public static <T> Subscription subscribeOnIo(Observable.OnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Actions.empty(), Actions.empty());
    }

    static class PriorityRunnable implements Runnable {
        Runnable task;
        public PriorityRunnable(Runnable runnable){
            task = runnable;
        }
        @Override
        public void run() {
            // Runs once per pool thread before it starts taking tasks, so every task that thread
            // runs gets background priority.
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
