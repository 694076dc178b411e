/*
 * Handles device online and offline pushes: it reads the device serial, channel and status from
 * the JSON and writes the new status into the device cache. It then posts a ParamHolder event
 * carrying the status and serial for every payload that parses that far. A UniAlarmMessageInfo is
 * returned to the base class only for an offline payload with an alert. Every other case only
 * updates caches and events and yields null. AP-sourced messages keep the channel id as text, the
 * others as an int.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.common.baseclass.ParamHolder;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.common.LCConfiguration;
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

class ConnectionStatusNotifier extends BaseMessageNotifier {
    private static volatile ConnectionStatusNotifier instance;

    public static ConnectionStatusNotifier getInstance() {
        if (instance == null) {
            synchronized (ConnectionStatusNotifier.class) {
                if (instance == null) {
                    instance = new ConnectionStatusNotifier();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        try {
            JSONObject parentObj = new JSONObject(message);
            // optString gives "" when msgType is missing, so such a payload matches no status
            // branch.
            String status = parentObj.optString("msgType");
            String sn;
            // -1 marks a payload without a channel; handleStatus treats an offline with -1 as a
            // whole-device outage.
            int channelId = -1;
            String channelIdStr = "";
            sn = "";
            boolean isApMessage = false;
            if (parentObj.has("msgSource")) {
                isApMessage = AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(parentObj.getString("msgSource"));
            }
            if (parentObj.has("msgDeviceId")) {
                sn = parentObj.getString("msgDeviceId");
            }
            if (parentObj.has("msgChannelId")) {
                if (isApMessage) {
                    channelIdStr = parentObj.getString("msgChannelId");
                } else {
                    // Non-AP channel ids must be integers; a non-numeric value throws, is caught
                    // below, and the method returns null.
                    channelId = Integer.parseInt(parentObj.getString("msgChannelId"));
                }
            }
            // Both a serial and a msgId are required; these checks come after the channel parse,
            // so a bad channel id fails first.
            if (TextUtils.isEmpty(sn)) {
                return null;
            }
            if (!parentObj.has("msgId")) {
                return null;
            }
            UniAlarmMessageInfo message2 = new UniAlarmMessageInfo();
            message2.setDeviceId(sn);
            if (parentObj.has("msgType")) {
                message2.setAlarmMessageType(parentObj.getString("msgType"));
            }
            if (parentObj.has("msgId")) {
                message2.setId(Long.valueOf(parentObj.getString("msgId")));
            }
            if (parentObj.has("msgDeviceTime")) {
                // Seconds are turned into milliseconds, formatted as UTC and parsed back by
                // DateUtils.parseDate; for example 60 becomes "1970-01-01 00:01:00".
                long deviceTimeValue = Long.valueOf(parentObj.getString("msgDeviceTime"));
                SimpleDateFormat format = DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String deviceTime = format.format(new Date(deviceTimeValue * 1000));
                Date dateTime = DateUtils.parseDate(deviceTime, "yyyy-MM-dd HH:mm:ss");
                message2.setTime(dateTime.getTime());
            }
            if (parentObj.has("alert")) {
                message2.setHasAlert(parentObj.has("alert"));
                JSONObject apsObj = parentObj.getJSONObject("alert");
                if (apsObj.has("launch-image")) {
                    message2.setAlertLaunchImage(apsObj.getString("launch-image"));
                }
                if (apsObj.has("body")) {
                    message2.setAlertBody(apsObj.getString("body"));
                }
            }

            // An offline AP update is stored under the AP channel text. Any other online or
            // offline status goes through handleStatus, and other types skip the cache.
            if (isApMessage && "offline".equalsIgnoreCase(status)) {
                ProviderLocator.getDeviceCacheManager().setApStatus(sn, channelIdStr, status);
            } else {
                if (isOnOfflineStatus(status)) {
                    handleStatus(sn, status, channelId, parentObj.toString());
                }
            }
            // Posted for every payload that reaches this point, whatever its type, so listeners
            // can refresh the device's status.
            Bundle bundle = new Bundle();
            bundle.putString(LCConfiguration.EVENT_DEVICE_ONLINE_STATUS, status);
            bundle.putString("devSN", sn);
            ParamHolder msgEvent = new ParamHolder(bundle) {
            };
            msgEvent.setText(LCConfiguration.EVENT_DEVICE_ONLINE_STATUS);
            EventBus.getDefault().post(msgEvent);
            // Only the exact lowercase "offline" with an alert returns the message for
            // notification; online and other spellings stop here with null.
            if ("offline".equals(status) && parentObj.has("alert")) {
                message2.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
                return message2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isOnOfflineStatus(String status) {
        return "offline".equalsIgnoreCase(status)
                || "online".equalsIgnoreCase(status);
    }

    private void handleStatus(String sn, String status, int channelId, String message) {
        // The channel count decides the scope: with 0 or 1 channels, an offline marks the device,
        // channel 0 and its APs offline at once.
        int count = ProviderLocator.getDeviceCacheManager().getDevice(sn).getChannelNum();
        if ("offline".equalsIgnoreCase(status) && (count == 1 || count == 0)) {
            ProviderLocator.getDeviceCacheManager().setDeviceStatus(sn, status);
            ProviderLocator.getDeviceCacheManager().setChannelStatus(sn, String.valueOf(0), status);
            ProviderLocator.getDeviceCacheManager().setApsStatus(sn, status);
        } else {
            // With more channels, an offline that lacks a channel id marks the device offline and
            // then all channels on a worker thread. Any other status, such as online or one
            // channel going offline, goes out as an event_message_on_offline AlarmEvent with the
            // raw payload.
            if ("offline".equalsIgnoreCase(status) && channelId == -1) {
                ProviderLocator.getDeviceCacheManager().setDeviceStatus(sn, status);
                updateDeviceOffline(sn, status);
            } else {
                EventBus.getDefault().post(new AlarmEvent("event_message_on_offline", message));
            }
        }
    }

    private void updateDeviceOffline(String sn, String status) {
        // The channel update runs on a new thread, so it may finish after the device status change
        // and after the status event that parseMessage posts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProviderLocator.getDeviceCacheManager().setChannelsStatus(sn, status);
            }
        }).start();
    }

    @Override
    protected Bundle buildBundle(Context context, String message, UniMessageInfo message2) {
        UniAlarmMessageInfo uniAlarmMessageInfo = (UniAlarmMessageInfo) message2;
        String content = uniAlarmMessageInfo.getAlertBody();
        String notificationTime = DateUtils.formatTime(uniAlarmMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", uniAlarmMessageInfo);
        bundle.putString("devSN", uniAlarmMessageInfo.getDeviceId());
        // No ring flag is added, so showNotification reads isNeedRing as false and uses the
        // non-ringing channel.
        bundle.putBoolean("isPush", true);
        bundle.putString("notificationTitle", content);
        bundle.putString("notificationTime", notificationTime);
        bundle.putString("launchImage", uniAlarmMessageInfo.getAlertLaunchImage());
        bundle.putLong("messageID", uniAlarmMessageInfo.getId());
        bundle.putBoolean("hasAlert", uniAlarmMessageInfo.isHasAlert());
        return bundle;
    }
}
