package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.LoginOutEvent;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudCacheEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Posts the app-wide notifications on EventBus: session end, network change, camera state,
 * removed records and plain numbered events.
 */
public class CalendarUtils {

    /**
     * Ends the session: -2 logs the account out, -1 takes an error code from the message.
     */
    public static void postLogout(int code) {
        EventBus.getDefault().post(new LoginOutEvent(code, ""));
    }

    public static void handleAccountState(int code) {
        postLogout(code);
    }

    /**
     * An error code that ends the session, e.g. from the player or a download.
     */
    public static void showError(String errorCode) {
        EventBus.getDefault().post(new LoginOutEvent(-1, errorCode));
    }

    public static void handleErrorCode(String errorCode) {
        showError(errorCode);
    }

    public static void sendEvent(int eventId) {
        EventBus.getDefault().post(new Event(eventId));
    }

    /**
     * Tells the screens that the network changed; the type is "WIFI", "MOBILE" or "null".
     */
    public static void reportNetwork(boolean connected, String networkType, String networkName) {
        EventBus.getDefault().post(new NetworkChangeEvent(connected, networkType, networkName));
        EventBus.getDefault().post(new DownloadSettings(connected, networkType, networkName));
    }

    /**
     * A channel's camera was closed or opened; the device screens reload the channel.
     */
    public static void updateCameraState(String deviceId, int channelId, boolean closed, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", String.valueOf(channelId));
        EventBus.getDefault().post(new DeviceEvent(DeviceEvent.CHANNEL_CHANGED_ACTION, bundle));
    }

    public static void saveCameraStatus(String deviceId, int channelId, boolean on, long userId) {
        updateCameraState(deviceId, channelId, on, null);
    }

    /**
     * Records of that day were removed, so the cached record lists are loaded again.
     */
    public static void setRemovedRecordDate(Calendar date) {
        EventBus.getDefault().post(new RemoveCloudCacheEvent());
    }

    public static void setRemovedRecordCalendar(Calendar date) {
        setRemovedRecordDate(date);
    }

    public static void refreshCalendar(Calendar date) {
        setRemovedRecordDate(date);
    }
}
