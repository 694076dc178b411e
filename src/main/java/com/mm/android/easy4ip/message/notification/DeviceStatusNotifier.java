/*
 * Applies device-state pushes to the device cache and never produces a notification: parseMessage
 * returns null on every path that reaches its end, so onMessageReceived never calls buildBundle.
 * Depending on msgType, it records the camera's status, the battery level or the door sensor
 * state, and only the battery case also posts an event. Other types are read and ignored.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.common.baseclass.ParamHolder;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatusNotifier extends BaseMessageNotifier {
    private static volatile DeviceStatusNotifier instance;

    public static DeviceStatusNotifier getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusNotifier.class) {
                if (instance == null) {
                    instance = new DeviceStatusNotifier();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        String sn = "";
        // Starts at 0, so a payload without a channel id addresses channel 0; only an explicit
        // "-1" reaches the device-level battery branch.
        int channelId = 0;
        String channelIdStr = "";
        try {
            LogUtils.debugInfo("32752", "DeviceStatusMessageCenter -> " + message);
            JSONObject json = new JSONObject(message);
            // optString yields "" for a missing source, which counts as a non-AP message.
            boolean isApMessage = AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(json.optString("msgSource"));
            String msgType = "";
            if (json.has("msgType")) {
                msgType = json.getString("msgType");
            }
            if (json.has("msgDeviceId")) {
                sn = json.getString("msgDeviceId");
            }
            if (json.has("msgChannelId")) {
                if (!isApMessage) {
                    // A non-numeric channel id throws NumberFormatException, which the
                    // JSONException catch does not handle, so it leaves this method.
                    channelId = Integer.parseInt(json.getString("msgChannelId"));
                } else {
                    channelIdStr = json.getString("msgChannelId");
                }
            }
            // closeCamera stores CameraStatus.on and passes true to CalendarUtils; openCamera
            // stores off and passes false, so each branch gives the cache and the calendar the
            // same state.
            if (UniAlarmMessageType.closeCamera.name().equalsIgnoreCase(msgType)) {
                ProviderLocator.getDeviceCacheManager().updateCameraStatus(sn, String.valueOf(channelId), DHChannel.CameraStatus.on.name());
                CalendarUtils.updateCameraState(sn, channelId, true, context);
            } else if (UniAlarmMessageType.openCamera.name().equalsIgnoreCase(msgType)) {
                ProviderLocator.getDeviceCacheManager().updateCameraStatus(sn, String.valueOf(channelId), DHChannel.CameraStatus.off.name());
                CalendarUtils.updateCameraState(sn, channelId, false, context);
            } else if (UniAlarmMessageType.adapter.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.battery.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.batteryAdapter.name().equalsIgnoreCase(msgType)) {
                // remark holds the level as an integer; without it, 0 is stored, and a non-numeric
                // value throws out of the method.
                int batteryPower = 0;
                if (json.has("remark")) {
                    batteryPower = Integer.parseInt(json.getString("remark"));
                }
                // With channel -1 the message type takes the channel slot, so the cache keys a
                // device-level reading by adapter, battery or batteryAdapter.
                if (channelId == -1) {
                    ProviderLocator.getDeviceCacheManager().setBatteryInfo(sn, msgType, String.valueOf(batteryPower),"","");
                } else {
                    ProviderLocator.getDeviceCacheManager().setBatteryInfo(sn, String.valueOf(channelId), String.valueOf(batteryPower),"","");
                }
                Bundle bundle = new Bundle();
                bundle.putString("msgDeviceId", sn);
                bundle.putInt("msgChannelId", channelId);
                // Listeners get the serial and channel id so they can refresh the battery display.
                ParamHolder event = new ParamHolder(bundle);
                event.setText(LCConfiguration.EVENT_DEVICE_BATTERY);
                EventBus.getDefault().post(event);
            } else if (UniAlarmMessageType.opendoormagnetic.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.closedoormagnetic.name().equalsIgnoreCase(msgType)) {
                // Door state is keyed by the AP channel text, which stays "" for a non-AP message.
                ProviderLocator.getDeviceCacheManager().setDoorStatus(sn, channelIdStr
                        , UniAlarmMessageType.opendoormagnetic.name().equalsIgnoreCase(msgType)
                                ? DHAp.DoorStatus.open.name(): DHAp.DoorStatus.close.name());
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String message, UniMessageInfo message2) {
        // Never reached through onMessageReceived, since parseMessage only returns null.
        return null;
    }
}
