/*
 * Turns a general device alarm JSON payload into a UniAlarmMessageInfo, then into the extras
 * Bundle for its notification. parseMessage copies the known keys and rewrites the channel id to
 * "0" for local-alarm types. It posts an AlarmEvent keyed by the raw type before it checks the
 * device. It names the message after the cached device and posts a second event carrying the
 * rewritten JSON. It then returns the message; an unknown device or any exception yields null. One
 * lazily created instance is shared.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.logic.support.NumberUtils;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.router.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 通用报警消息解析提醒
 * <p>
 * 负责格式化
 * 负责发送通用报警notification
 */

class GeneralAlarmMessageParser extends BaseMessageNotifier {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static GeneralAlarmMessageParser instance;

    /**
     * The second null check inside the lock stops two threads from each creating an instance.
     */
    public static GeneralAlarmMessageParser getInstance() {
        if (instance == null) {
            synchronized (GeneralAlarmMessageParser.class) {
                if (instance == null) {
                    instance = new GeneralAlarmMessageParser();
                }
            }

        }

        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Without msgId the payload is rejected before anything is posted.
            if (!jsonObject.has("msgId"))
                return null;

            UniAlarmMessageInfo alarmMessage = new UniAlarmMessageInfo();
            if (jsonObject.has("msgType")) {
                // msgType must be set before the channel block below, because isLocalAlarm reads
                // it.
                alarmMessage.setAlarmMessageType(jsonObject.getString("msgType"));
            }
            if (jsonObject.has("msgId")) {
                alarmMessage.setId(Long.valueOf(jsonObject.getString("msgId")));
            }

            if (jsonObject.has("msgRemark")) {
                alarmMessage.setRemark(jsonObject.getString("msgRemark"));
            }

            if (jsonObject.has("msgDeviceTime")) {
                SimpleDateFormat format = DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Seconds are scaled to milliseconds, written as UTC text and parsed back by
                // DateUtils.parseDate, whose zone decides the stored value.
                String s = format.format(new Date(Long.valueOf(jsonObject.getString("msgDeviceTime")) * 1000));
                alarmMessage.setTime(DateUtils.parseDate(s, "yyyy-MM-dd HH:mm:ss").getTime());
            }

            if (jsonObject.has("msgToken")) {
                alarmMessage.setToken(jsonObject.getString("msgToken"));
            }

            if (jsonObject.has("msgDeviceId")) {
                alarmMessage.setDeviceId(jsonObject.getString("msgDeviceId"));
            }

            if (jsonObject.has("msgChannelId")) {
                // The JSON itself is rewritten, so both the child id and the JSON posted later
                // carry "0". Example: {"msgType":"localAlarm","msgChannelId":"3"} stores child id
                // "0".
                if (isLocalAlarm(alarmMessage)) {
                    jsonObject.put("msgChannelId", "0");
                }
                alarmMessage.setChildId(jsonObject.getString("msgChannelId"));
            }

            if (jsonObject.has("alert")) {
                alarmMessage.setHasAlert(jsonObject.has("alert"));
                // A non-object "alert" throws here and drops the message through the catch.
                JSONObject alertJsonObj = jsonObject.getJSONObject("alert");

                if (alertJsonObj.has("launch-image")) {
                    alarmMessage.setAlertLaunchImage(alertJsonObj.getString("launch-image"));
                }
                if (alertJsonObj.has("body")) {
                    alarmMessage.setAlertBody(alertJsonObj.getString("body"));
                }
            }
            if (jsonObject.has("title")) {
                alarmMessage.setTitle(jsonObject.getString("title"));
            }
            // optString stores "" when msgLrecordStopTime is absent.
            alarmMessage.setLrecordStopTime(jsonObject.optString("msgLrecordStopTime"));

            Bundle extraBundle = new Bundle();
            // Only the device id travels in this first event's bundle.
            extraBundle.putString("device_id", alarmMessage.getDeviceId());
            //弹窗关闭报警
            AlarmEvent alarmEvent = new AlarmEvent(alarmMessage.getAlarmMessageType(), extraBundle);
            // Posted before the device lookup, so listeners receive it even when the message is
            // later dropped for an unknown device.
            EventBus.getDefault().post(alarmEvent);
            //弹窗关闭报警end
            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessage.getDeviceId());
            if (dhDevice != null) {
                // The name starts from msgChannelName or "", and a cached channel's name replaces
                // it when the child id is an integer and that channel is found.
                String channelName = "";
                if (jsonObject.has("msgChannelName")) {
                    channelName = jsonObject.getString("msgChannelName");
                }
                if (NumberUtils.isInteger(alarmMessage.getChildId())) {
                    DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(
                            dhDevice.getDeviceId(), alarmMessage.getChildId());
                    if (dhChannel != null) {
                        channelName = dhChannel.getChannelName();
                    }
                }


                // Example: a multi-channel device "Gate" with channel "Cam1" gives "Gate-Cam1",
                // and with no channel name found it gives "Gate-". A single-channel device gives
                // just "Gate".
                alarmMessage.setName(DeviceUtils.isMultiChannel(dhDevice) ?
                        dhDevice.getName() + "-" + channelName : dhDevice.getName());

                alarmMessage.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;

                // jsonObject.toString() is sent, so listeners see the "0" channel rewrite rather
                // than the original text.
                AlarmEvent event = new AlarmEvent(MessageDisplayUtils.getMessageEventName(alarmMessage.getAlarmMessageType()), jsonObject.toString());
                EventBus.getDefault().post(event);

                return alarmMessage;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String message, UniMessageInfo msgInfo) {
        // The cast relies on msgInfo having come from this class's parseMessage.
        UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) msgInfo;
        String alertBody = messageInfo.getAlertBody();
        String time = DateUtils.formatDate(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        Bundle extras = new Bundle();
        extras.putSerializable("message", messageInfo);
        extras.putString("devSN", messageInfo.getDeviceId());
        extras.putBoolean("isPush", true);
        extras.putString("notificationTitle", alertBody);
        extras.putString("notificationTime", time);
        extras.putString("launchImage", messageInfo.getAlertLaunchImage());
        extras.putLong("messageID", messageInfo.getId());
        extras.putBoolean("hasAlert", messageInfo.isHasAlert());
        return extras;
    }

    /**
     * 是否为本地报警
     */
    private boolean isLocalAlarm(UniAlarmMessageInfo alarmMessage) {
        // Either spelling matches, ignoring case; a null type is not local.
        return alarmMessage.getAlarmMessageType() != null
                && (alarmMessage.getAlarmMessageType().equalsIgnoreCase("ALARMLOCAL")
                || alarmMessage.getAlarmMessageType().equalsIgnoreCase("LOCALALARM"));
    }

}
