/*
 * Keeps one instance for the process, built from the application context. show builds the
 * notification and posts it under one fixed id, so each call replaces the notification already
 * showing instead of adding another. On Android 8.0 and later the channel is created before the
 * builder that names it. cancelAll removes the app's notifications.
 */
package com.mm.android.mobilecommon.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.os.Build;

/**
 * The app's general notification, titled with the app's name and opening the app (or sending the
 * intent given) when tapped; and clearing every notification the app shows.
 */
public class AppNotifier {

    private static final String CHANNEL_ID = "mobile_common_general";
    private static final int NOTIFICATION_ID = 0x4e4d32;
    private static AppNotifier instance;

    private final Context context;
    private final NotificationManager manager;

    private AppNotifier(Context context) {
        // The application context lets the long-lived instance avoid holding an activity.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so two first calls can't build two instances; later calls ignore their context
     * argument.
     */
    public static synchronized AppNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new AppNotifier(context);
        }
        return instance;
    }

    public void show() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent is null when the package has no launcher activity; the notification
        // then has no tap action.
        show(null, launch == null ? null : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * The general notification with this text (none when null), sending contentIntent when tapped.
     */
    public void show(CharSequence text, PendingIntent contentIntent) {
        // getSystemService may return null, so show and cancelAll do nothing then.
        if (manager == null) {
            return;
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists is allowed, so this runs on every
            // show.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        // An icon of 0 means the app declares none; a platform icon is used, since a notification
        // needs a small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appName)
                .setContentText(text)
                .setAutoCancel(true);
        // The same id every time, so this notification replaces the previous one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelAll() {
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
