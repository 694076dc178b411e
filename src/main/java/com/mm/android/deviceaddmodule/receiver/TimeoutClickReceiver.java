/*
 * Handles a broadcast by looking for this app's task among the recent tasks. If one is found, it
 * posts a TimeoutClickEvent on the event bus and brings that task to the front over the home
 * screen. When no matching task is found, nothing is posted and no task moves.
 */
package com.mm.android.deviceaddmodule.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.TimeoutClickEvent;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimeoutClickReceiver extends BroadcastReceiver {
    public static final String TAG = "TimeoutClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // -1 marks "not found". The loop stops at the first match, so a task id replaces it at
        // most once.
        int lastActivityId = -1;

        //查找本应用所在任务的id
        List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

        if (recentTasks != null) {
            Iterator<ActivityManager.RecentTaskInfo> iterator = recentTasks.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RecentTaskInfo recentInfo = iterator.next();
                try {
                    String packageName = context.getApplicationContext().getPackageName();
                    // An entry whose base intent or component is missing throws here; the empty
                    // catch skips that entry and the search goes on.
                    String recentPackage = recentInfo.baseIntent.getComponent().getPackageName();
                    if (packageName.equals(recentPackage)) {
                        lastActivityId = recentInfo.id;
                        break;
                    }

                } catch (Exception e) {
                }
            }
        }

        if (lastActivityId != -1) {
            // The event is posted before the task is moved to the front.
            EventBus.getDefault().post(new TimeoutClickEvent());
            activityManager.moveTaskToFront(lastActivityId,
                    ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }
}
