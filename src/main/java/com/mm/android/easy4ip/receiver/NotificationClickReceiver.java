/*
 * Handles a tap on a notification by finding this app's own task among the recent tasks, then
 * either bringing that task to the front or starting PushDispatcherActivity in a new task. When
 * the shared Easy4ipApplication.isForeground flag is set and the intent is marked as a push, the
 * tap's extras are also rebroadcast first. The incoming intent's extras are passed on through the
 * rebroadcast, an EventBus PushEvent, or the started activity.
 */
package com.mm.android.easy4ip.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.message.PushDispatcherActivity;
import com.mm.android.mobilecommon.eventbus.event.push.PushEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationClickReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent data) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int taskId = -1;

        // Takes the first recent task whose base intent points to this app's package; if none
        // matches, taskId stays -1 and the else branch below starts a new task.
        List<ActivityManager.RecentTaskInfo> recentTasks = manager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTasks != null) {
            for (ActivityManager.RecentTaskInfo info : recentTasks) {
                try {
                    if (context.getApplicationContext().getPackageName().equals(info.baseIntent.getComponent().getPackageName())) {
                        taskId = info.id;
                        break;
                    }
                } catch (Exception e) {
                    // A base intent with no component makes the package comparison throw, so that
                    // task is skipped and the scan continues.
                    continue;
                }
            }
        }
        boolean isPush = data.getBooleanExtra("isPush", false);
        // The tap is rebroadcast only when the app is visible and the intent is a push; a later
        // tap-handling step still runs in both cases.
        if (Easy4ipApplication.isForeground && isPush) {
            Intent pushlocalBroadcast = new Intent();
            pushlocalBroadcast.putExtras(data);
            pushlocalBroadcast.setAction("com.mm.android.easy4ip.NotificationClickReceiver");
            if (data.getExtras() != null && data.getExtras().containsKey("MESSAGE_NOTIFY_TIME")) {
                long msgNotifyTime = data.getLongExtra("MESSAGE_NOTIFY_TIME", 0);
                pushlocalBroadcast.putExtra("MESSAGE_NOTIFY_TIME", msgNotifyTime);
            }
            context.sendBroadcast(pushlocalBroadcast);
        }
        if (taskId != -1) {
            manager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
            // While in the foreground, the rebroadcast above already delivered the data, so the
            // EventBus event is posted only for an app coming back from the background.
            if (!Easy4ipApplication.isForeground) {
                //app被销毁，进入到前台
                data.putExtra("isPushStart", true);
                EventBus.getDefault().post(new PushEvent(PushEvent.NOTIFICATION_CLICK,data.getExtras()));
            }
        } else {
            data.putExtra("isPushStart", true);
            //app被销毁
            data.setClass(context, PushDispatcherActivity.class);
            // The flag is needed because a receiver's context is not an activity.
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(data);
        }
    }
}
