/*
 * Parses user-sourced push payloads into UniUserPushMessageInfo. On every successful parse it
 * posts an AlarmEvent named by MessageDisplayUtils for the message type. The message is returned
 * only when the payload carried an alert, and buildBundle then turns it into notification extras,
 * including the alert launch image.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class UserPushMessageCenter extends BaseMessageNotifier {

    private static volatile UserPushMessageCenter instance;

    public static UserPushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (UserPushMessageCenter.class) {
                if (instance == null) {
                    instance = new UserPushMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String messageJson) {

        try {
            JSONObject messageObject = new JSONObject(messageJson);

            // msgId is required. A non-numeric value throws in Long.valueOf and ends in null
            // through the empty catch.
            if (!messageObject.has("msgId")) {
                return null;
            }

            UniUserPushMessageInfo info = new UniUserPushMessageInfo();
            if (messageObject.has("msgId")) {
                String msgId = messageObject.getString("msgId");
                info.setId(Long.valueOf(msgId));
            }

            if (messageObject.has("msgType")) {
                String msgType = messageObject.getString("msgType");
                info.setType(msgType);
            }

            if (messageObject.has("msgDeviceId")) {
                String msgDeviceId = messageObject.getString("msgDeviceId");
                info.setDeviceId(msgDeviceId);
            }

            if (messageObject.has("msgDeviceTime")) {
                String msgDeviceTime = messageObject.getString("msgDeviceTime");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Converts seconds to milliseconds, formats the result as UTC text, and has
                // DateUtils.parseDate parse it back. For example, "60" gives 60000 ms and the text
                // 1970-01-01 00:01:00.
                String timeStr = sdf.format(new Date(Long.valueOf(msgDeviceTime) * 1000));
                Date defaultTime = DateUtils.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
                info.setTime(defaultTime.getTime());
            }

            if (messageObject.has("alert")) {
                // Set only when alert is present, so isHasAlert below reflects whether the key
                // exists. An alert value that is not an object throws, and no event is posted.
                info.setHasAlert(messageObject.has("alert"));
                JSONObject alertJO = messageObject.getJSONObject("alert");
                if (alertJO.has("launch-image")) {
                    String alertLaunchImage = alertJO.getString("launch-image");
                    info.setAlertLaunchImage(alertLaunchImage);
                }
                if (alertJO.has("body")) {
                    String alertBody = alertJO.getString("body");
                    info.setAlertBody(alertBody);
                }
            }

            info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
            // The event is posted before the alert check, so payloads without an alert still
            // notify subscribers even though no message is returned.
            EventBus.getDefault().post(new AlarmEvent(MessageDisplayUtils.getMessageEventName(info.getType()),
                    info.getType()));

            // Without an alert the method returns null, so no notification bundle gets built for
            // the payload.
            if (info.isHasAlert()) {
                return info;
            }

        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String messageJson, UniMessageInfo message) {
        // The cast assumes the message came from this class's parseMessage.
        UniUserPushMessageInfo alarmMessage = (UniUserPushMessageInfo) message;
        String notificationTitle = alarmMessage.getAlertBody();
        String notificationTime = DateUtils.formatDate(alarmMessage.getTime(), "yyyy-MM-dd HH:mm:ss");
        // Of the handlers shown, only this one passes the alert launch image into the bundle.
        String launchImage = alarmMessage.getAlertLaunchImage();

        Bundle bundle = new Bundle();
        bundle.putSerializable("message", alarmMessage);
        bundle.putString("devSN", alarmMessage.getDeviceId());
        bundle.putBoolean("isPush", true);
        bundle.putString("notificationTitle", notificationTitle);
        bundle.putString("notificationTime", notificationTime);
        bundle.putString("launchImage", launchImage);
        bundle.putLong("messageID", alarmMessage.getId());
        bundle.putBoolean("hasAlert", alarmMessage.isHasAlert());
        return bundle;
    }



}
