/*
 * A lazily created, process-wide singleton that starts a fresh RemoteCheckTask for each check.
 */
package com.mm.android.logic.user.task;

public class TaskManager {
    private static volatile TaskManager sInstance;

    /**
     * Double-checked locking: volatile ensures other threads see a fully built instance.
     */
    public static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    public void runCheck(RemoteCheckTask.BooleanCallback callback, String first, String second) {
        // A new task is needed for every call, because an AsyncTask can execute only once.
        new RemoteCheckTask(callback).execute(new String[]{first, second});
    }
}
