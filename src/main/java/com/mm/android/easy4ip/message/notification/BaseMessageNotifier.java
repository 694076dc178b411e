/*
 * Shared pipeline that turns a raw push string into an Android status-bar notification, with
 * subclasses supplying parseMessage and buildBundle. onMessageReceived saves credentials, parses,
 * builds the extras bundle and passes it to showNotification. showNotification either broadcasts
 * the bundle to NotificationClickReceiver or builds a notification, optionally first waiting for a
 * large icon from PushImageLoader, whose callbacks land in onBitmapLoaded or onLoadFailed.
 * messageExtras and messageId carry the current message between those steps, so one instance
 * tracks one pending notification at a time, and every post uses the same id, replacing the
 * previous one.
 */
package com.mm.android.easy4ip.message.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.easy4ip.receiver.NotificationClickReceiver;
import com.mm.android.easy4ip.share.PushImageLoader;
import com.mm.android.easy4ip.share.PushImageLoader.ImageLoadCallback;
import com.mm.android.logic.manager.easy4ip.Easy4ipManager;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public abstract class BaseMessageNotifier implements ImageLoadCallback {
    /**
     * When set, showNotification hands the bundle to NotificationClickReceiver as a broadcast
     * instead of posting anything.
     */
    private boolean useBroadcast;
    /**
     * Bundle of the message being shown; fillBuilder reads it, so showNotification must store it
     * before any builder is made.
     */
    private Bundle messageExtras;
    /**
     * Count of failed icon loads for the current message; reset by loadLargeIcon and capped at 10
     * in onLoadFailed.
     */
    private int downloadFailedTimes = 0;
    /**
     * Id of the message whose icon is awaited; icon callbacks that carry any other id are ignored.
     */
    private long messageId;

    protected abstract UniMessageInfo parseMessage(Context context, String message);

    protected abstract Bundle buildBundle(Context context, String message, UniMessageInfo uniMessageInfo);

    public void setUseBroadcast(boolean useBroadcast) {
        this.useBroadcast = useBroadcast;
    }

    public void onMessageReceived(Context context, String message, String account) {
        // Credentials are saved under the current user id before parsing, on every message,
        // whether or not a notification follows.
        long accountId = ProviderLocator.getAccountProvider().getUserId();
        Easy4ipManager.getInstance().saveUserCredentials(context, String.valueOf(accountId));
        UniMessageInfo uniMessageInfo = parseMessage(context, account);
        // A null result means nothing to show; subclasses also return null for messages they only
        // apply to caches or events.
        if (uniMessageInfo != null) {
            Bundle bundle = buildBundle(context, message, uniMessageInfo);
            showNotification(context, bundle);
        }
    }

    private void showNotification(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Bundles without hasAlert set to true are dropped, so a payload with no alert object
        // never produces a notification.
        boolean isAlert = bundle.getBoolean("hasAlert",false);
        if (!isAlert) {
            return;
        }
        messageExtras = bundle;
        if (useBroadcast) {
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
            return;
        }
        boolean isRing = bundle.getBoolean("isNeedRing", false);
        boolean sosAlarm = bundle.getBoolean("sosAlarm", false);
        String launchImage = bundle.getString("launchImage", "");
        // This builder is only posted when there is no launch image; with one, the icon callbacks
        // make a fresh builder with ring and sos off.
        Notification.Builder builder = createBuilder(context, isRing, sosAlarm);
        if (TextUtils.isEmpty(launchImage)) {
            postNotification(context, builder, isRing, sosAlarm);
        } else {
            loadLargeIcon(context, launchImage);
        }
    }

    private Notification.Builder createBuilder(Context context, boolean isRing, boolean sosAlarm) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id chosen here has to match the one createChannel registers in
            // postNotification; both use the same ring and sos rules.
            String channelId = "msg_channel_id";
            if (isRing && isRingAllowed()) {
                channelId = sosAlarm ? "msg_sos_ring_channel_id" : "msg_ring_channel_id";
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            // Before Android O, vibration is set on the builder: wait 100 ms, vibrate 250 ms, wait
            // 100 ms, vibrate 500 ms.
            builder = new Notification.Builder(context)
                    .setVibrate(new long[]{100, 250, 100, 500});
        }
        fillBuilder(context, builder);
        return builder;
    }

    private void fillBuilder(Context context, Notification.Builder builder) {
        // The request code is the current time cut to its low 32 bits, so PendingIntents made in
        // different milliseconds differ, and FLAG_UPDATE_CURRENT only replaces extras when two
        // codes collide.
        int id = (int) System.currentTimeMillis();
        Intent clickIntent = new Intent(context, NotificationClickReceiver.class);
        clickIntent.putExtras(messageExtras);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.BigTextStyle textStyle = new Notification.BigTextStyle();
        // The expanded title repeats the first line only from Android O on; earlier versions get
        // an empty expanded title.
        textStyle.setBigContentTitle(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getFirstLine(messageExtras) : "");
        textStyle.bigText(getTitle(messageExtras));
        textStyle.setSummaryText("");

        builder
                .setTicker(getFirstLine(messageExtras))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.small_icon)
                .setAutoCancel(true);

        UniMessageInfo messageInfo = (UniMessageInfo) messageExtras.getSerializable("message");
        // System messages show the full title over the time; all other messages show the first
        // line over the last line and expand to the full text.
        if (messageInfo != null && messageInfo instanceof UniSystemMessageInfo) {
            builder.setContentTitle(getTitle(messageExtras));
            builder.setContentText(getTime(messageExtras));
        } else {
            builder.setStyle(textStyle);
            builder.setContentTitle(getFirstLine(messageExtras));
            builder.setContentText(getLastLine(messageExtras));
        }
    }

    private void postNotification(Context context, Notification.Builder builder, boolean isRing, boolean sosAlarm) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service nothing is posted.
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, sound belongs to the channel, so it is set before
            // createNotificationChannel registers it. The system keeps a channel's sound once its
            // id exists, which is why ringing and silent messages use separate ids.
            NotificationChannel channel = createChannel(isRing, sosAlarm);
            if (isRing && isRingAllowed()) {
                if (sosAlarm) {
                    // The SOS alarm and the ordinary ring use two different raw sound resources of
                    // this package.
                    channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230732"), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                } else {
                    channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230734"), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            }
            notificationManager.createNotificationChannel(channel);
        } else {
            if (isRing && isRingAllowed()) {
                Uri uri;
                if (sosAlarm) {
                    uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131230732");
                } else {
                    uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131230734");
                }
                builder.setSound(uri);
            } else {
                // Before Android O, messages that may not use the custom ring fall back to the
                // default notification sound.
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        // the sound settings have to be on the builder before it is built
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                builder.build() : builder.getNotification();
        // Every notification uses id 2001, so cancelling and then notifying replaces any earlier
        // notification with the newest message.
        notificationManager.cancel(2001);
        notificationManager.notify(2001, notification);
    }

    @TargetApi(26)
    private NotificationChannel createChannel(boolean isRing, boolean sosAlarm) {
        String channelId = "msg_channel_id";
        String channelName = "Push";
        if (isRing && isRingAllowed()) {
            if (sosAlarm) {
                channelId = "msg_sos_ring_channel_id";
                channelName = "SosRingPush";
            } else {
                channelId = "msg_ring_channel_id";
                channelName = "RingPush";
            }
        }
        // High importance lets the notification pop up; lights, red colour, badge and the pre-O
        // vibration pattern apply to all three channels.
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setVibrationPattern(new long[]{100, 250, 100, 500});
        return channel;
    }

    private void loadLargeIcon(Context context, String imageUrl) {
        // A new image load restarts the retry count.
        downloadFailedTimes = 0;
        try {
            // Blocks the calling thread for one second before the first load attempt; an interrupt
            // only cuts the wait short.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        // Falls back to 0 when the bundle has no messageID.
        messageId = messageExtras.getLong("messageID", 0);
        PushImageLoader.loadImage(this, imageUrl, context, messageId);
    }

    /**
     * Returns {text} when the text has no newline, so a single-line title is both the first and
     * the last line. For example "A\nB" gives ["A","B"].
     */
    private String[] splitLines(String text) {
        String[] messageText = {text};
        if (text.contains("\n")) {
            messageText = text.split("\n");
        }
        return messageText;
    }

    /**
     * For example, "A\nB" gives "A", and an empty title gives "".
     */
    private String getFirstLine(Bundle bundle) {
        String notificationTitle = getTitle(bundle);
        String[] textArray = splitLines(notificationTitle);
        String firstLine = "";
        // The length check matters because a title of only "\n" splits into an empty array.
        if (textArray.length > 0) {
            firstLine = textArray[0];
        }
        return firstLine;
    }

    private String getLastLine(Bundle bundle) {
        String notificationTitle = getTitle(bundle);
        String[] textArray = splitLines(notificationTitle);
        String lastLine = "";
        // split drops trailing empty strings, so "A\n" also gives "A" as its last line.
        if (textArray.length > 0) {
            lastLine = textArray[textArray.length - 1];
        }
        return lastLine;
    }

    private String getTitle(Bundle bundle) {
        return bundle.getString("notificationTitle", "");
    }

    private String getTime(Bundle bundle) {
        return bundle.getString("notificationTime", "");
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Context context, long id) {
        // A bitmap for an older message is dropped, so it cannot decorate the current one.
        if (messageId == id) {
            Notification.Builder builder = createBuilder(context, false, false);
            builder.setLargeIcon(bitmap);
            postNotification(context, builder, false, false);
        }
    }

    @Override
    public void onLoadFailed(Context context, String image, long id) {
        // Failures 1 to 9 each trigger a retry after a one-second wait; the tenth failure for the
        // same id stops retrying and posts with default_bg, so at most ten loads run per message.
        if (!TextUtils.isEmpty(image) && messageId == id) {
            downloadFailedTimes++;
            if (downloadFailedTimes < 10) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                LogUtils.debugInfo("32752", "downloadFailedTimes->" + downloadFailedTimes + "  onLoadingFailed continue load image s->" + image);
                PushImageLoader.loadImage(this, image, context, id);
            } else {
                LogUtils.debugInfo("32752", "downloadFailedTimes-> goto show default pic");
                Notification.Builder builder = createBuilder(context, false, false);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bg));
                postNotification(context, builder, false, false);
            }
        }
    }

    private boolean isRingAllowed() {
        // Ringing is allowed only when neither general nor alarm mute is on.
        return !LCConfiguration.muteMode
                && !LCConfiguration.alarmMuteMode;
    }
}
