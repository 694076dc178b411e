/*
 * At most one task runs, and the rest wait in a first-in, first-out queue guarded by the instance
 * lock. The running DownloadWorker reports back through the TaskCallback methods. Each one updates
 * the task, writes it through the download database provider and notifies a copy of the task's
 * callbacks. Pause, delete and complete also free the running slot through finish, so scheduleNext
 * starts the next waiting task. Worker calls and database writes are made outside the lock.
 */
package com.mm.android.playmodule.downloadmanager.facade;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.playmodule.alarmrecord.event.DownloadFailedEvent;
import com.mm.android.playmodule.alarmrecord.event.RecordDownloadStartedEvent;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Queues record downloads and runs them one at a time through a DownloadWorker. Task status:
 * 0 downloading, 1 finished, 2 waiting, 3 paused. Every state change is written back to the
 * download database and reported to the DownloadStatusCallbacks registered for the task.
 */
public class RecordDownloadManager implements DownloadWorker.TaskCallback<DownloadTask> {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile RecordDownloadManager sInstance;

    private final Handler handler;
    private final LinkedList<DownloadTask> waitingTasks = new LinkedList<DownloadTask>();
    private final Map<DownloadTask, List<DownloadStatusCallback>> callbacks = new HashMap<DownloadTask, List<DownloadStatusCallback>>();
    private DownloadTask runningTask;
    private IDownloadWorker runningWorker;

    private RecordDownloadManager() {
        // Each DownloadWorker is handed this handler, so it works on a looper outside the main
        // thread.
        HandlerThread thread = new HandlerThread("DownloadManager2");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static RecordDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecordDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new RecordDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates a waiting task for every record that has none yet, stores the new tasks and queues
     * them. The key decrypts the records; an empty key falls back to the device serial.
     */
    public List<DownloadTask> downloadRecords(ArrayList<RecordInfo> records, String deviceSn, String key) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        // A null list stores nothing and returns an empty list.
        if (records == null) {
            return tasks;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (RecordInfo record : records) {
            // A record is skipped when a running or waiting task already has its id.
            if (getTask(record) != null) {
                continue;
            }
            // The record's own serial wins, and the caller's deviceSn is used only when it is
            // empty.
            String sn = TextUtils.isEmpty(record.getDeviceSnCode()) ? deviceSn : record.getDeviceSnCode();
            String[] paths = RecordFileNames.createDownloadPaths(sn,
                    RecordInfo.RecordEventType.CloudHeaderRecord == record.getEventType() ? "T" : "C",
                    record.getStartTime());
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so
            // either gives channel 0.
            int channelIndex = 0;
            try {
                channelIndex = Integer.parseInt(record.getChannelIndex());
            } catch (NumberFormatException e) {
                channelIndex = 0;
            }
            // The task starts waiting (status 2), named after the file of paths[0]. Duration is in
            // seconds: a record from 0 to 90500 ms gives 90.5. The US locale keeps the date digits
            // stable across device locales.
            DownloadTask task = new DownloadTask(new File(paths[0]).getName(), sn, channelIndex, paths[0],
                    record.getId(), record.getRegion(), record.getRecordPath(), record.getSize(), 0, 0,
                    format.format(new Date(record.getStartTime())), 2,
                    record.getType() == null ? null : record.getType().name(),
                    (record.getEndTime() - record.getStartTime()) / 1000f,
                    record.getBackgroudThumbUrl(), paths[1], TextUtils.isEmpty(key) ? sn : key, -1);
            tasks.add(task);
        }
        if (tasks.isEmpty()) {
            return tasks;
        }
        // All new tasks are inserted in one batch before any is queued; start then writes each
        // again through updateTask.
        ProviderLocator.getDownloadDbProvider().insertAll(tasks);
        for (DownloadTask task : tasks) {
            // The first start may begin running immediately through scheduleNext, and the rest
            // wait behind it.
            start(task);
            EventBus.getDefault().post(new RecordDownloadStartedEvent(task));
        }
        return tasks;
    }

    /**
     * A snapshot with the running task first, then the waiting tasks in queue order.
     */
    public synchronized List<DownloadTask> getTasks() {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        if (runningTask != null) {
            tasks.add(runningTask);
        }
        tasks.addAll(waitingTasks);
        return tasks;
    }

    /**
     * The running or waiting tasks of the given records.
     */
    public synchronized List<DownloadTask> getTasks(List<RecordInfo> records) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        if (records == null) {
            return tasks;
        }
        for (RecordInfo record : records) {
            DownloadTask task = getTask(record);
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * The running or waiting task of the record, or null.
     */
    public synchronized DownloadTask getTask(RecordInfo record) {
        if (record == null) {
            return null;
        }
        for (DownloadTask task : getTasks()) {
            // Tasks and records are matched only by id.
            if (task.getId() == record.getId()) {
                return task;
            }
        }
        return null;
    }

    public synchronized boolean isRunning(DownloadTask task) {
        return runningTask != null && runningTask.equals(task);
    }

    public synchronized boolean isWaiting(DownloadTask task) {
        return waitingTasks.contains(task);
    }

    public synchronized boolean hasRunningTask() {
        // True when a task is running or when any task is only waiting.
        return runningTask != null || !waitingTasks.isEmpty();
    }

    public synchronized void addCallback(DownloadTask task, DownloadStatusCallback callback) {
        List<DownloadStatusCallback> list = callbacks.get(task);
        if (list == null) {
            list = new ArrayList<DownloadStatusCallback>();
            callbacks.put(task, list);
        }
        // Registering the same callback twice has no effect.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public synchronized void removeCallback(DownloadTask task, DownloadStatusCallback callback) {
        List<DownloadStatusCallback> list = callbacks.get(task);
        if (list != null) {
            list.remove(callback);
            // An empty list is removed so the map keeps no entry for the task.
            if (list.isEmpty()) {
                callbacks.remove(task);
            }
        }
    }

    /**
     * Queues the task as waiting; it starts once no other task runs.
     */
    public void start(DownloadTask task) {
        synchronized (this) {
            // A task that is already queued or running is left alone, with no database write and
            // no rescheduling. Paused or finished tasks join the end of the queue.
            if (isRunning(task) || isWaiting(task)) {
                return;
            }
            task.setStatus(2);
            waitingTasks.add(task);
        }
        ProviderLocator.getDownloadDbProvider().updateTask(task);
        // Starts the task at once if nothing is running.
        scheduleNext();
    }

    /**
     * Pauses the running task, or takes a waiting one out of the queue. Either way the task ends
     * paused.
     */
    public void stop(DownloadTask task) {
        IDownloadWorker worker = null;
        DownloadTask waiting = null;
        synchronized (this) {
            if (isRunning(task)) {
                // Only a callback that reaches finish frees the running slot, such as onPause or
                // onDelete; this method leaves it in place.
                worker = runningWorker;
            } else {
                int index = waitingTasks.indexOf(task);
                if (index >= 0) {
                    waiting = waitingTasks.remove(index);
                }
            }
        }
        if (worker != null) {
            worker.pause();
        } else if (waiting != null) {
            // A waiting task is paused at once: status 3, onDownloadFail for its callbacks, and a
            // DownloadFailedEvent. A task that is neither running nor waiting is left alone.
            onPause(waiting);
        }
    }

    /**
     * Cancels the task, removes it and its file, and reports it canceled.
     */
    public void delete(DownloadTask task) {
        IDownloadWorker worker = null;
        DownloadTask waiting = null;
        synchronized (this) {
            if (isRunning(task)) {
                worker = runningWorker;
            } else {
                int index = waitingTasks.indexOf(task);
                // A task that is not queued (paused or finished, for example) is still deleted,
                // with its database row and file.
                waiting = index >= 0 ? waitingTasks.remove(index) : task;
            }
        }
        if (worker != null) {
            worker.cancel();
        } else {
            // After this, finish leaves the running slot alone unless it holds this task, then
            // starts the next waiting task if the slot is free.
            onDelete(waiting);
        }
    }

    /**
     * Stops every task and empties the download database.
     */
    public void clearAll() {
        IDownloadWorker worker;
        synchronized (this) {
            waitingTasks.clear();
            // Callbacks are dropped before the cancel, so no listener hears the running task's
            // outcome. The running task stays in the slot until the worker's callback reaches
            // finish.
            callbacks.clear();
            worker = runningWorker;
        }
        if (worker != null) {
            worker.cancel();
        }
        ProviderLocator.getDownloadDbProvider().clear();
    }

    public void release() {
        IDownloadWorker worker;
        synchronized (this) {
            waitingTasks.clear();
            callbacks.clear();
            worker = runningWorker;
            // Unlike clearAll, the slot is emptied here, so a later finish for the old task
            // matches nothing and finds an empty queue. The database is not touched.
            runningWorker = null;
            runningTask = null;
        }
        if (worker != null) {
            worker.pause();
        }
        DownloadWorker.cancelTimer();
    }

    private void scheduleNext() {
        IDownloadWorker worker;
        synchronized (this) {
            // Returns while a task runs or the queue is empty, which keeps downloads one at a
            // time.
            if (runningTask != null || waitingTasks.isEmpty()) {
                return;
            }
            runningTask = waitingTasks.removeFirst();
            runningWorker = new DownloadWorker(this, runningTask, handler);
            worker = runningWorker;
        }
        // The worker is started outside the lock, so its callbacks can take the lock again.
        worker.start();
    }

    private synchronized List<DownloadStatusCallback> callbacksOf(DownloadTask task) {
        List<DownloadStatusCallback> list = callbacks.get(task);
        // A copy is returned so callbacks can be added or removed while it is iterated outside the
        // lock.
        return list == null ? new ArrayList<DownloadStatusCallback>() : new ArrayList<DownloadStatusCallback>(list);
    }

    /**
     * Clears the running slot when it holds the task; the next waiting task starts after.
     */
    private void finish(DownloadTask task) {
        synchronized (this) {
            if (runningTask != null && runningTask.equals(task)) {
                runningTask = null;
                runningWorker = null;
            }
        }
        // Runs whether or not the slot matched, so the queue keeps moving.
        scheduleNext();
    }

    @Override
    public void onStart(DownloadTask task) {
        task.setStatus(0);
        ProviderLocator.getDownloadDbProvider().updateTask(task);
        for (DownloadStatusCallback callback : callbacksOf(task)) {
            callback.onDownloadStart();
        }
    }

    @Override
    public void onError(DownloadTask task, int errcode) {
        // Only the error code is stored: status and the running slot are unchanged, and the task
        // runs on until another callback ends it.
        task.setErrorCode(errcode);
        ProviderLocator.getDownloadDbProvider().updateTask(task);
        for (DownloadStatusCallback callback : callbacksOf(task)) {
            callback.onDownloadError(errcode);
        }
    }

    @Override
    public void onProgress(DownloadTask task, long completedSize, long totalSize, int percent) {
        // Progress is only relayed and is not written to the database.
        for (DownloadStatusCallback callback : callbacksOf(task)) {
            callback.onDownloadProgress(completedSize, totalSize, percent);
        }
    }

    @Override
    public void onDelete(DownloadTask task) {
        ProviderLocator.getDownloadDbProvider().deleteTask(task);
        if (!TextUtils.isEmpty(task.getFilePath())) {
            // The file is deleted only when the task has a path.
            new File(task.getFilePath()).delete();
        }
        for (DownloadStatusCallback callback : callbacksOf(task)) {
            callback.onDownloadCanceled();
        }
        // Callbacks are removed only after they have been told about the cancel.
        synchronized (this) {
            callbacks.remove(task);
        }
        finish(task);
    }

    @Override
    public void onPause(DownloadTask task) {
        task.setStatus(3);
        ProviderLocator.getDownloadDbProvider().updateTask(task);
        for (DownloadStatusCallback callback : callbacksOf(task)) {
            callback.onDownloadFail();
        }
        // Posted both for a real pause and for stopping a waiting task. Callbacks stay registered,
        // so a restarted task reports to the same listeners.
        EventBus.getDefault().post(new DownloadFailedEvent());
        finish(task);
    }

    @Override
    public void onComplete(DownloadTask task) {
        task.setStatus(1);
        // Progress is set to the full value 1.0 when the task completes.
        task.setProgress(1.0f);
        ProviderLocator.getDownloadDbProvider().updateTask(task);
        for (DownloadStatusCallback callback : callbacksOf(task)) {
            callback.onDownloadComplete();
        }
        synchronized (this) {
            callbacks.remove(task);
        }
        finish(task);
    }
}
