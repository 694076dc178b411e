/*
 * Handles storage card status pushes. parseMessage builds an alarm message, updates the cached
 * card status of the device and posts a LocalStorageEvent; buildBundle then turns that message
 * into notification extras. Only five types (storageEmpty, storageAbnormal, storageRecoverFail,
 * storageRecoverOk, storageNormal) get this treatment. Other types, malformed JSON, a missing
 * msgId or device id, and devices absent from the device cache all give null, with no cache update
 * and no event. The cache write and event post happen before the message is returned.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.event.LocalStorageEvent;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.router.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class StorageMessageCenter extends BaseMessageNotifier {

    private static volatile StorageMessageCenter instance;

    public static StorageMessageCenter getInstance() {
        if (instance == null) {
            synchronized (StorageMessageCenter.class) {
                if (instance == null) {
                    instance = new StorageMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String messageJson) {
        try {
            JSONObject messageObject = new JSONObject(messageJson);

            // msgId is required. Long.valueOf on a non-numeric id throws, and the catch below
            // turns that into null, so "abc" also ends in null.
            if (!messageObject.has("msgId")) {
                return null;
            }

            UniAlarmMessageInfo returnInfo = new UniAlarmMessageInfo();
            if (messageObject.has("msgId")) {
                String msgId = messageObject.getString("msgId");
                returnInfo.setId(Long.valueOf(msgId));
            }

            String alarmType = "";
            if (messageObject.has("msgType")) {
                alarmType = messageObject.getString("msgType");
            }
            returnInfo.setAlarmMessageType(alarmType);

            if (messageObject.has("alert")) {
                // hasAlert is set only when alert exists. An alert value that is not an object
                // makes getJSONObject throw, which makes the whole method return null.
                returnInfo.setHasAlert(messageObject.has("alert"));
                JSONObject alertJO = messageObject.getJSONObject("alert");
                if (alertJO.has("launch-image")) {
                    String alertLaunchImage = alertJO.getString("launch-image");
                    returnInfo.setAlertLaunchImage(alertLaunchImage);
                }
                if (alertJO.has("body")) {
                    String alertBody = alertJO.getString("body");
                    returnInfo.setAlertBody(alertBody);
                }
            }

            if (messageObject.has("msgDeviceTime")) {
                String msgDeviceTime = messageObject.getString("msgDeviceTime");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // msgDeviceTime is in seconds. For example, "60" becomes 60000 ms, is formatted in
                // UTC as 1970-01-01 00:01:00, and that text is then parsed back by
                // DateUtils.parseDate to give the stored time.
                String timeStr = sdf.format(new Date(Long.valueOf(msgDeviceTime) * 1000));
                Date defaultTime = DateUtils.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
                returnInfo.setTime(defaultTime.getTime());
            }

            // Any other type that reaches this handler, such as storageReboot or recoverStart,
            // takes the else branch and yields null.
            if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(alarmType)
                    || UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(alarmType)
                    || UniAlarmMessageType.storageRecoverFail.name().equalsIgnoreCase(alarmType)
                    || UniAlarmMessageType.storageRecoverOk.name().equalsIgnoreCase(alarmType)
                    || UniAlarmMessageType.storageNormal.name().equalsIgnoreCase(alarmType)) {

                String deviceId = "";
                if (messageObject.has("msgDeviceId")) {
                    deviceId = messageObject.getString("msgDeviceId");
                }
                returnInfo.setDeviceId(deviceId);

                // alarmType is non-empty here because it just matched an enum name, so in practice
                // the device id is the check that can fail.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(alarmType)) {
                    return null;
                }

                // An uncached device stops processing before the status write and the event, so
                // the status cache is updated only for known devices.
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                if (device == null) {
                    return null;
                }

                returnInfo.setName(device.getName());

                String sdcardStatus = device.getSdcardStatus();
                // These defaults are overwritten by exactly one branch below, because each of the
                // five admitted types has its own branch. For example, storageRecoverFail sets the
                // status to abnormal and posts RECOVER_FAILED.
                String eventStr = LocalStorageEvent.RECOVER_SUCCESS;
                if (UniAlarmMessageType.storageRecoverFail.name().equalsIgnoreCase(alarmType)) {//存储恢复失败,要更新存储状态
                    sdcardStatus = DHDevice.SdcardStatus.abnormal.name();
                    eventStr = LocalStorageEvent.RECOVER_FAILED;
                } else if (UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(alarmType)) {//存储异常,要更新存储状态
                    sdcardStatus = DHDevice.SdcardStatus.abnormal.name();
                    eventStr = LocalStorageEvent.RECOVER_ABNORMAL;
                } else if (UniAlarmMessageType.storageRecoverOk.name().equalsIgnoreCase(alarmType)) {
                    sdcardStatus = DHDevice.SdcardStatus.normal.name();
                    eventStr = LocalStorageEvent.RECOVER_SUCCESS;
                } else if (UniAlarmMessageType.storageNormal.name().equalsIgnoreCase(alarmType)) {
                    sdcardStatus = DHDevice.SdcardStatus.normal.name();
                    eventStr = LocalStorageEvent.NORMAL;
                } else if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(alarmType)) {
                    sdcardStatus = DHDevice.SdcardStatus.empty.name();
                    eventStr = LocalStorageEvent.RECOVER_EMPTY;
                }
                // The cache is written before the event is posted, so it already holds the new
                // status when subscribers are called.
                ProviderLocator.getDeviceCacheManager().setSdcardStatus(deviceId, sdcardStatus);

                LocalStorageEvent localStorageEvent = new LocalStorageEvent(eventStr);
                Bundle bundle = new Bundle();
                bundle.putString("device_id", deviceId);
                localStorageEvent.setData(bundle);
                EventBus.getDefault().post(localStorageEvent);
            } else {
                return null;
            }

            // Storage messages are tagged as general alarm messages.
            returnInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
            return returnInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String messageJson, UniMessageInfo message) {
        // The cast assumes the message came from this class's parseMessage; any other
        // UniMessageInfo subtype would throw ClassCastException.
        UniAlarmMessageInfo alarmMessage = (UniAlarmMessageInfo) message;
        // The alert body serves as the notification title, and hasAlert goes into the bundle with
        // it so the receiver can tell whether an alert was present.
        String notificationTitle = alarmMessage.getAlertBody();
        String notificationTime = DateUtils.formatDate(alarmMessage.getTime(), "yyyy-MM-dd HH:mm:ss");

        Bundle bundle = new Bundle();
        bundle.putSerializable("message", alarmMessage);
        bundle.putString("devSN", alarmMessage.getDeviceId());
        bundle.putBoolean("isPush", true);
        bundle.putString("notificationTitle", notificationTitle);
        bundle.putString("notificationTime", notificationTime);
        bundle.putLong("messageID", alarmMessage.getId());
        bundle.putBoolean("hasAlert", alarmMessage.isHasAlert());
        return bundle;
    }
}
