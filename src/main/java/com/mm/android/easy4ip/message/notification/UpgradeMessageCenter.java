/*
 * Applies firmware upgrade results pushed for a device, for an AP under it, or for an access
 * device. Each result updates the device cache where needed and posts a LocalStorageEvent named
 * after the outcome. No notification is produced: parseMessage always returns null, and
 * buildBundle also returns null. Start and restart types routed here match no branch, so nothing
 * happens for them after the field checks.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.event.LocalStorageEvent;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class UpgradeMessageCenter extends BaseMessageNotifier {

    private static volatile UpgradeMessageCenter instance;

    public static UpgradeMessageCenter getInstance() {
        if (instance == null) {
            synchronized (UpgradeMessageCenter.class) {
                if (instance == null) {
                    instance = new UpgradeMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String messageJson) {
        // A parse failure leaves json null, and the null check below handles it rather than the
        // catch.
        JSONObject json = null;
        try {
            json = new JSONObject(messageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) {
            return null;
        }

        String deviceId = json.optString("msgDeviceId");
        String channelId = json.optString("msgChannelId");
        String msgType = json.optString("msgType");


        // All three fields must be non-empty, even for the device branch, which never reads
        // channelId. optString returns "" for missing keys.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(msgType)) {
            return null;
        }

        if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType)) {//设备升级

            // The event name is taken from msgType here so that the event is still posted when the
            // device is not cached. The cache updates below run only for a cached device.
            String successStr = UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType)
                    ? UniAlarmMessageType.upgradeFail.name() : UniAlarmMessageType.upgradeSuccess.name();
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if (device != null) {
                if (UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType)) {
                    // A failed upgrade sets the cached device back to online status.
                    ProviderLocator.getDeviceCacheManager().setDeviceStatus(deviceId, "online");
                    successStr = UniAlarmMessageType.upgradeFail.name();
                } else if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType)) {
                    ProviderLocator.getDeviceCacheManager().markUpgradeSuccess(deviceId);
                    successStr = UniAlarmMessageType.upgradeSuccess.name();
                }
            }

            LocalStorageEvent localStorageEvent = new LocalStorageEvent(successStr);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            localStorageEvent.setData(bundle);
            // Posted whether or not the device was found in the cache.
            EventBus.getDefault().post(localStorageEvent);

        } else if (UniAlarmMessageType.apUpgradeSuccess.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.apUpgradeFail.name().equalsIgnoreCase(msgType)) {
            //接入设备升级
            String successStr = UniAlarmMessageType.apUpgradeFail.name();
            // Failure is the default outcome. Only success clears the AP's upgrade flag in the
            // cache, so after a failure the cached flag is left as it was.
            if (UniAlarmMessageType.apUpgradeSuccess.name().equalsIgnoreCase(msgType)) {
                ProviderLocator.getDeviceCacheManager().setApUpgradeStatus(deviceId, channelId, false);
                successStr = UniAlarmMessageType.apUpgradeSuccess.name();
            }

            LocalStorageEvent localStorageEvent = new LocalStorageEvent(successStr);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            // AP events carry the channel id under ap_id, while access-device events below use
            // channel_id.
            bundle.putString("ap_id", channelId);
            localStorageEvent.setData(bundle);
            EventBus.getDefault().post(localStorageEvent);

        } else if (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType)) {
            //小配接入设备升级
            String successStr = UniAlarmMessageType.accessUpgradeFail.name();
            // Access-device results only post an event; no cache entry is changed.
            if (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType)) {
                successStr = UniAlarmMessageType.accessUpgradeSuccess.name();
            }

            LocalStorageEvent localStorageEvent = new LocalStorageEvent(successStr);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            bundle.putString("channel_id", channelId);
            localStorageEvent.setData(bundle);
            EventBus.getDefault().post(localStorageEvent);
        }

        // Null on every path, because this handler works only through its side effects.
        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String messageJson, UniMessageInfo message) {
        return null;
    }
}
