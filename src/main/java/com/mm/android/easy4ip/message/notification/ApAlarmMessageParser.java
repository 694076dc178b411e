/*
 * Turns a JSON alarm payload for an AP under a device into a UniAlarmMessageInfo, then into the
 * extras Bundle for its notification. parseMessage copies the known keys and converts the device
 * time. It then looks up the AP name in the device cache and posts EventBus events. It returns the
 * message only when both the device and the AP are known. SOS alarms that need no ring are opened
 * straight away through the message provider, and null is returned for them. buildBundle packs a
 * parsed message into extras, and one lazily created instance is shared.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Ap类型的报警消息解析，且负责提示出通知
 * <p>
 * 负责格式化
 * 负责发送AP报警notification
 */
class ApAlarmMessageParser extends BaseMessageNotifier {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ApAlarmMessageParser instance;

    /**
     * The first check keeps later calls lock-free; the second check, inside the lock, stops two
     * threads that both saw null from each creating an instance.
     */
    public static ApAlarmMessageParser getInstance() {
        if (instance == null) {
            synchronized (ApAlarmMessageParser.class) {
                if (instance == null) {
                    instance = new ApAlarmMessageParser();
                }
            }
        }

        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A payload without msgId is rejected before any field is read or any event is posted.
            if (!jsonObject.has("msgId"))
                return null;

            UniAlarmMessageInfo alarmMessage = new UniAlarmMessageInfo();
            if (jsonObject.has("msgId")) {
                // A non-numeric id makes Long.valueOf throw; like every failure in this method, it
                // is caught below and null is returned.
                alarmMessage.setId(Long.valueOf(jsonObject.getString("msgId")));
            }
            if (jsonObject.has("msgDeviceId")) {
                alarmMessage.setDeviceId(jsonObject.getString("msgDeviceId"));
            }
            if (jsonObject.has("msgType")) {
                alarmMessage.setAlarmMessageType(jsonObject.getString("msgType"));
            }
            if (jsonObject.has("msgApType")) {
                alarmMessage.setChildType(jsonObject.getString("msgApType"));
            }
            if (jsonObject.has("msgChannelId")) {
                alarmMessage.setChildId(jsonObject.getString("msgChannelId"));
            }
            if (jsonObject.has("msgLinkage")) {
                // Boolean.valueOf is true only for "true" in any case; other text such as "1"
                // gives false.
                alarmMessage.setHasLinkage(Boolean.valueOf(jsonObject.getString("msgLinkage")));
            }
            if (jsonObject.has("msgDeviceTime")) {
                SimpleDateFormat format = DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // msgDeviceTime is in seconds, hence the factor of 1000. The value is written as
                // UTC wall-clock text and read back by DateUtils.parseDate, so the stored time
                // depends on the zone that parse uses.
                String s = format.format(new Date(Long.valueOf(jsonObject.getString("msgDeviceTime")) * 1000));
                alarmMessage.setTime(DateUtils.parseDate(s, "yyyy-MM-dd HH:mm:ss").getTime());
            }

            if (jsonObject.has("alert")) {
                alarmMessage.setHasAlert(jsonObject.has("alert"));
                // getJSONObject throws when "alert" is not an object, which drops the whole
                // message through the catch.
                JSONObject alertJsonObj = jsonObject.getJSONObject("alert");

                if (alertJsonObj.has("launch-image")) {
                    alarmMessage.setAlertLaunchImage(alertJsonObj.getString("launch-image"));
                }
                if (alertJsonObj.has("body")) {
                    alarmMessage.setAlertBody(alertJsonObj.getString("body"));
                }
            }
            if (jsonObject.has("msgToken")) {
                alarmMessage.setToken(jsonObject.getString("msgToken"));
            }
            if (jsonObject.has("title")) {
                alarmMessage.setTitle(jsonObject.getString("title"));
            }
            alarmMessage.setLrecordStopTime(jsonObject.optString("msgLrecordStopTime"));
            // msgServerTime is also in seconds; an absent key yields "0" and so a server time of
            // 0, while "12" becomes 12000 ms.
            alarmMessage.setServerTime(Long.parseLong(jsonObject.optString("msgServerTime", "0")) * 1000); // 消息接收时间

            Device device = null;
            device = DeviceManager.getInstance().getDevice(alarmMessage.getDeviceId());
            // The AP is looked up by device id plus child id; when msgChannelId is absent, the
            // child id passed is null.
            DHAp dhAp = ProviderLocator.getDeviceCacheManager().getAp(alarmMessage.getDeviceId(), alarmMessage.getChildId());

            // Unless both the device record and the cached AP exist, control falls through to
            // return null, and no event is posted.
            if (dhAp != null && device != null) {
                alarmMessage.setName(dhAp.getApName());
                alarmMessage.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
                // The event name comes from the alarm type through MessageDisplayUtils, and its
                // payload is the original JSON text.
                AlarmEvent event = new AlarmEvent(MessageDisplayUtils.getMessageEventName(alarmMessage.getAlarmMessageType()), message);
                EventBus.getDefault().post(event);

                // When needRingForSos holds, the SOS message is returned like other alarms;
                // otherwise it goes to the message provider's openMessage with false, and null is
                // returned.
                if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
                    if (needRingForSos(context, alarmMessage)) {
                        return alarmMessage;
                    }
                    alarmMessage.mMsgType = (UniMessageInfo.MsgType.GeneralAlarmMessage);
                    ProviderLocator.getMessageProvider().openMessage(alarmMessage, false);
                    return null;
                }
                // A stop message also posts an AlarmEvent named only by its type, with no payload.
                if (UniAlarmMessageType.sosStopAlarm.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
                    AlarmEvent alarmEvent = new AlarmEvent(alarmMessage.getAlarmMessageType());
                    EventBus.getDefault().post(alarmEvent);
                }
                return alarmMessage;
            }

        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String message, UniMessageInfo info) {
        // The cast relies on info having come from this class's parseMessage.
        UniAlarmMessageInfo alarmMessage = (UniAlarmMessageInfo)info;
        String alertBody = alarmMessage.getAlertBody();
        String time = DateUtils.formatDate(alarmMessage.getTime(), "yyyy-MM-dd HH:mm:ss");

        Bundle extras = new Bundle();
        extras.putSerializable("message", alarmMessage);
        extras.putString("devSN", alarmMessage.getDeviceId());
        extras.putBoolean("isPush", true);
        extras.putBoolean("isAp", true);
        // This is the time the bundle is built, not the alarm time held in notificationTime.
        extras.putLong("MESSAGE_NOTIFY_TIME", System.currentTimeMillis());
        extras.putBoolean("sosAlarm", UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType()));
        extras.putString("notificationTitle", alertBody);
        extras.putString("notificationTime", time);
        // needRingForSos is evaluated again here, so the foreground state can differ from the one
        // seen during parsing.
        extras.putBoolean("isNeedRing", needRingForSos(context, alarmMessage));
        extras.putString("launchImage", alarmMessage.getAlertLaunchImage());
        extras.putLong("messageID", alarmMessage.getId());
        extras.putBoolean("hasAlert", alarmMessage.isHasAlert());
        return extras;
    }

    //需要拨打sos电话提醒
    private static boolean needRingForSos(Context context, UniAlarmMessageInfo message) {
        //SOS 只有后台才拨打电话
        boolean ring = !UiUtils.isAppForeground(context);
        // ring is true when UiUtils reports the app is not in the foreground, or when
        // LCConfiguration.forceRing is set.
        ring |= LCConfiguration.forceRing;
        // The result is also true when Easy4ipApplication.isForeground is false, but always needs
        // a sosAlarm type, matched ignoring case. Example: both checks report foreground,
        // forceRing is false and the type is "SOSALARM", so the result is false.
        return (ring || !Easy4ipApplication.isForeground) && UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(message.getAlarmMessageType());
    }
}
