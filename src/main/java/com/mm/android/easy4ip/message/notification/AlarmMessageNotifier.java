/*
 * Turns an alarm push payload in JSON into a UniAlarmMessageInfo and decides whether the base
 * class should post a system notification for it. parseMessage fills the message from the payload
 * and names it after the cached device or channel. For a cached device with channels it also posts
 * an AlarmEvent on the EventBus. It returns the message only when isSilent holds; otherwise it
 * hands the message to the message provider and returns null. buildBundle then packs a returned
 * message into the extras that BaseMessageNotifier reads to build and post the notification.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.NumberUtils;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.AppNotifier;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class AlarmMessageNotifier extends BaseMessageNotifier {
    /**
     * Single shared instance, built lazily by getInstance; volatile so that, under the Java memory
     * model, the double-checked lock never hands another thread a half-built object.
     */
    private static volatile AlarmMessageNotifier instance;

    public static AlarmMessageNotifier getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageNotifier.class) {
                if (instance == null) {
                    instance = new AlarmMessageNotifier();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        try {
            LogUtils.debugInfo("32752", message);
            JSONObject parentObj = new JSONObject(message);
            // A payload without msgId yields null, so onMessageReceived shows nothing for it.
            if (!parentObj.has("msgId")) {
                return null;
            }
            UniAlarmMessageInfo message2 = new UniAlarmMessageInfo();
            if (parentObj.has("msgType")) {
                message2.setAlarmMessageType(parentObj.getString("msgType"));
            }
            if (parentObj.has("msgId")) {
                // msgId must hold a decimal number: a non-numeric value throws
                // NumberFormatException, which the JSONException catch below does not handle, so
                // it leaves this method.
                message2.setId(Long.valueOf(parentObj.getString("msgId")));
            }
            if (parentObj.has("msgRemark")) {
                message2.setRemark(parentObj.getString("msgRemark"));
            }
            if (parentObj.has("msgDeviceTime")) {
                // msgDeviceTime is in seconds: it is multiplied by 1000, written as a UTC
                // wall-clock string and read back by DateUtils.parseDate, so the stored time is
                // that string as parseDate interprets it. For example 60 becomes "1970-01-01
                // 00:01:00".
                long deviceTimeValue = Long.valueOf(parentObj.getString("msgDeviceTime"));
                SimpleDateFormat format = DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String deviceTime = format.format(new Date(deviceTimeValue * 1000));
                Date dateTime = DateUtils.parseDate(deviceTime, "yyyy-MM-dd HH:mm:ss");
                message2.setTime(dateTime.getTime());
            }
            if (parentObj.has("msgDeviceId")) {
                message2.setDeviceId(parentObj.getString("msgDeviceId"));
            }
            if (parentObj.has("msgChannelId")) {
                message2.setChildId(parentObj.getString("msgChannelId"));
            }
            if (parentObj.has("alert")) {
                // hasAlert is only written here, where it is always true; showNotification in the
                // base class posts nothing unless this flag reaches the bundle as true.
                message2.setHasAlert(parentObj.has("alert"));
                JSONObject apsObj = parentObj.getJSONObject("alert");
                if (apsObj.has("launch-image")) {
                    message2.setAlertLaunchImage(apsObj.getString("launch-image"));
                }
                if (apsObj.has("body")) {
                    message2.setAlertBody(apsObj.getString("body"));
                }
            }
            // With no cached device the message gets no name and the event block below is skipped,
            // so the method ends with null.
            Device device = DeviceManager.getInstance().getDevice(message2.getDeviceId());
            if (device != null) {
                // The channel lookup only runs for numeric child ids. A cached channel's name
                // replaces the device name.
                message2.setName(device.getDeviceName());
                if (NumberUtils.isInteger(message2.getChildId())) {
                    DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(device.getSN(), message2.getChildId());
                    if (channel != null) {
                        message2.setName(channel.getChannelName());
                    }
                }
            }
            message2.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
            String msgArriveTime = DateUtils.getCurrentTime("%04d%02d%02d%02d%02d%02d");
            LogUtils.debugInfo("32752", "msgArriveTime-> " + msgArriveTime);
            // 该设备存在才收推送
            if (device != null && device.getChannelCount() > 0) {
                // Subscribers get the event name derived from the alarm type plus the raw payload
                // before any silence check, so they are told even when no notification follows.
                EventBus.getDefault().post(new AlarmEvent(MessageDisplayUtils.getMessageEventName(message2.getAlarmMessageType())
                        , parentObj.toString()));
                // When isSilent holds, the message is returned and onMessageReceived goes on to
                // buildBundle and showNotification. Otherwise the in-app path below runs and null
                // is returned, so no system notification is posted.
                if (isSilent(context, message2)) {
                    return message2;
                }
                if (!MarketUtils.isMarketVersion()) {
                    // The AppNotifier call is skipped in market builds; openMessage runs in both
                    // kinds of build.
                    AppNotifier.getInstance(context).show();
                }
                message2.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
                ProviderLocator.getMessageProvider().openMessage(message2, false);
            }
        } catch (JSONException ignored) {
        }
        // Reached for a non-silent message, a device that is not cached or has no channels, or
        // malformed JSON.
        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String message, UniMessageInfo message2) {
        // The cast holds because parseMessage in this class only returns UniAlarmMessageInfo.
        UniAlarmMessageInfo uniAlarmMessageInfo = (UniAlarmMessageInfo) message2;
        String content = uniAlarmMessageInfo.getAlertBody();
        String notificationTime = DateUtils.formatTime(uniAlarmMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", uniAlarmMessageInfo);
        bundle.putString("devSN", uniAlarmMessageInfo.getDeviceId());
        // Records when the bundle was built, not the device time, which goes into
        // notificationTime.
        bundle.putLong("MESSAGE_NOTIFY_TIME", System.currentTimeMillis());
        bundle.putBoolean("isPush", true);
        bundle.putBoolean("talkCallId", true);
        // A callNoAnswered alarm turns isPush back off; the same type also makes isSilent true.
        if (UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(uniAlarmMessageInfo.getAlarmMessageType())) {
            bundle.putBoolean("isPush", false);
        }
        // The alert body becomes the title that the base class splits into a first and a last
        // line.
        bundle.putString("notificationTitle", content);
        bundle.putString("notificationTime", notificationTime);
        bundle.putBoolean("isNeedRing", isSilent(context, uniAlarmMessageInfo));
        bundle.putString("launchImage", uniAlarmMessageInfo.getAlertLaunchImage());
        bundle.putLong("messageID", uniAlarmMessageInfo.getId());
        bundle.putBoolean("hasAlert", uniAlarmMessageInfo.isHasAlert());
        return bundle;
    }

    private static boolean isSilent(Context context, UniAlarmMessageInfo message) {
        // True when any one condition holds: the app is in the background by either foreground
        // check, the alarm is callNoAnswered, or general or alarm mute is on. For example, an app
        // in the foreground with both mute flags off and any other alarm type gives false.
        boolean stateNoRing = !UiUtils.isAppInForeground(context)
                || (UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(message.getAlarmMessageType()))
                || LCConfiguration.muteMode
                || !Easy4ipApplication.isForeground
                || LCConfiguration.alarmMuteMode;
        return stateNoRing;
    }
}
