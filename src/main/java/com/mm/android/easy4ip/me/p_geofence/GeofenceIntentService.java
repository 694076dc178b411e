/*
 * Handles geofence transition intents from Google Play services location on the IntentService
 * worker thread. Enter and dwell count as arriving and exit counts as leaving. Either way the
 * service stores "arrive" or "leave" under the account's "GEOFENCE_STATE" key, posts a system
 * notification if push is enabled, and reports the state to the account provider without waiting
 * for the result. An error event only shows a toast, which runs on the main thread through the
 * Handler created in onCreate. IntentService runs onCreate before it delivers any intent, so that
 * Handler exists before showToast can use it.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.provider.AccountManagerImpl;

public class GeofenceIntentService extends IntentService {

    public GeofenceIntentService() {
        super("GeofenceIntentService");
    }

    Context context;
    SharedPreferences preferences;
    /**
     * Created in onCreate, which runs on the main thread, so it is bound to the main looper.
     * Runnables posted to it run there rather than on the worker thread that onHandleIntent uses.
     */
    private Handler handler;
    /**
     * Holds the most recently built notification; every showNotification call overwrites it.
     */
    Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // 初始化主线程线程对象
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // 从Intent获取GeofencingEvent对象
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // 判断是否有错误
        if (geofencingEvent.hasError()) {
            // An error ends handling here with only a toast; no state is stored or reported for
            // the failed event.
            handleError(geofencingEvent.getErrorCode());
        } else {
            // 获取地理围栏转换类型
            int transition = geofencingEvent.getGeofenceTransition();
            // 判断是否是进入、停留或者退出事件
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
                    || transition == Geofence.GEOFENCE_TRANSITION_DWELL
                    || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // 获取当前涉及到的地理围栏列表
                String[] IDs = new String[geofencingEvent.getTriggeringGeofences().size()];
                // Fills IDs with the request id of each triggering geofence, in list order. For
                // example, two triggering fences give a two-element array.
                for (int i = 0; i < geofencingEvent.getTriggeringGeofences().size(); i++) {
                    Geofence geofence = geofencingEvent.getTriggeringGeofences().get(i);
                    IDs[i] = geofence.getRequestId();
                }
                // 根据事件类型处理
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
                        || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                    // Enter and dwell take the same path, so a dwell that follows an enter stores
                    // "arrive" again and notifies and reports a second time.
                    handleArrive(IDs);
                } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    handleLeave(IDs);
                }
            }
        }

    }

    private void showToast(final String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GeofenceIntentService.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, 500);
    }

    public void handleArrive(String[] IDs) {
        // The key is the account's getEmail() followed by "GEOFENCE_STATE", so each account keeps
        // its own last state. GeofenceModifActivity reads the same key after a save.
        PreferenceHelper.getInstance(this).putString(AccountManagerImpl.getInstance().getEmail()+"GEOFENCE_STATE","arrive");
        // The notification depends on the push setting, but the preference write above and the
        // report below happen either way.
        if (ProviderLocator.getPushConfigProvider().isPushEnabled()){
            showNotification(getResources().getString(R.string.geofence_arrive_push));
        }

        sendGeofenceState("arrive");
    }

    public void handleLeave(String[] IDs) {
        // Mirrors handleArrive with "leave" under the same per-account key, so the latest
        // transition overwrites the earlier one.
        PreferenceHelper.getInstance(this).putString(AccountManagerImpl.getInstance().getEmail()+"GEOFENCE_STATE","leave");
        if (ProviderLocator.getPushConfigProvider().isPushEnabled()) {
            showNotification(getResources().getString(R.string.geofence_leave_push));
        }
        sendGeofenceState("leave");
    }

    protected void handleError(int errorCode) {
        // errorCode is not inspected; every error produces the same fixed message, shown 500 ms
        // later on the main thread.
        showToast("地理围栏出错");
    }

    private void showNotification(String content){
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = buildNotification(nm,content);

        // Notification.Builder.build() exists from API 16; older releases need getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // Android replaces a visible notification that has the same id, so the id that
        // MessageUtils.nextNotifyId() returns decides whether a new transition adds or replaces
        // one.
        nm.notify(MessageUtils.nextNotifyId(), notification);
    }

    /**
     * 构建系统级别通知
     */
    private Notification.Builder buildNotification(NotificationManager nm, String content){
        Notification.Builder builder=null;
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
        // PendingIntent that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O a notification must name a channel, so the channel is created first.
        // Vibration is set on the channel there, and on the builder before O.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(nm);
            builder=new Notification.Builder(this, "channel_id");
        }else {
            builder=new Notification.Builder(this).setVibrate(new long[]{100, 250, 100, 500});
        }
        builder
                .setTicker(getString(R.string.application_name))
                .setContentTitle(getString(R.string.geofence_title))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.about_icon))
                .setAutoCancel(true);
        // Adds only the default sound; lights and vibration come from the channel or the builder
        // above.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        return builder;
    }

    @TargetApi(26)
    private void createNotificationChannel(NotificationManager nm) {
        // The id "channel_id" must equal the one passed to the builder in buildNotification.
        // Creating a channel whose id already exists does not reset its importance.
        NotificationChannel channel = new NotificationChannel("channel_id", "Notifications", NotificationManager.IMPORTANCE_HIGH);

        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);

        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 250, 100, 500});

        nm.createNotificationChannel(channel);

    }

    private void sendGeofenceState(String state){
        String userName = AccountManagerImpl.getInstance().getEmail();
        // Fire-and-forget report; the callback ignores the result, so a failed report is neither
        // retried nor shown.
        ProviderLocator.getAccountProvider().reportGeofenceState(userName, state, new MessageCallback() {
            @Override
            public void onResult(Message message) {
                // 上报结果不做处理
            }
        });
    }

}
