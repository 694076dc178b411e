/*
 * Static helpers with no state. setTitleMode sends the mode to DeviceAddActivity over EventBus.
 * The kind checks read the given DeviceAddInfo, and the login-error helpers read NetSDK's last
 * error. Each report method builds a JSON object and passes it to EventReporter under a fixed
 * event name. notifyConnectTimeout posts a notification whose tap goes to TimeoutClickReceiver.
 */
package com.mm.android.deviceaddmodule.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.receiver.TimeoutClickReceiver;
import com.mm.android.mobilecommon.common.AppNotifier;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small rules of the add flow: title modes, device kinds, name filtering and the reports sent for
 * each step's result.
 */
public class DeviceAddHelper {
    /**
     * The high bit makes both values negative ints, for example 0x80000000 | 100 is -2147483548.
     * They are compared only with codes from INetSDK.GetLastError.
     */
    private static final int LOGIN_ERROR_PASSWORD = 0x80000000 | 100;
    private static final int LOGIN_ERROR_USER = 0x80000000 | 101;

    /**
     * What the title bar of DeviceAddActivity shows on its right side.
     */
    public enum TitleMode {
        BLANK, MORE, MORE2, MORE3, MORE4, MORE5, MORE6, MORE7, REFRESH, SHARE, FREE_CLOUD_STORAGE, MODIFY_DEVICE_NAME
    }

    public static void setTitleMode(TitleMode titleMode) {
        Bundle bundle = new Bundle();
        // The receiver gets the enum name, not its ordinal, so reordering TitleMode is harmless,
        // but renaming a constant changes the value sent.
        bundle.putString("title_mode", titleMode.name());
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.TITLE_MODE_ACTION, bundle));
    }

    /**
     * Sound wave with the "jiji" tones.
     */
    public static boolean isJijiMode(DeviceAddInfo info) {
        // Uses contains, not equals, so a mode string that lists several modes matches when
        // SoundWaveV2's name appears anywhere in it. A null mode gives false.
        return info.getConfigMode() != null && info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWaveV2.name());
    }

    /**
     * The device is reached through P2P and is set up on the LAN, not through the cloud.
     */
    public static boolean isLocalConfig(DeviceAddInfo info) {
        return info.isP2PDev();
    }

    public static boolean isSummerTimeSupported(DeviceAddInfo info) {
        return info.hasAbility("SummerTime");
    }

    /**
     * Only the two codes above count; any other NetSDK error is not a login error.
     */
    public static boolean isLoginErrorCode(int code) {
        return code == LOGIN_ERROR_PASSWORD || code == LOGIN_ERROR_USER;
    }

    public static int getLoginErrorCode() {
        return INetSDK.GetLastError();
    }

    /**
     * Keeps letters, digits, Chinese characters, '-', '_', '@' and spaces.
     */
    public static String formatDeviceName(String name) {
        // For example, "Cam#1 (home)" becomes "Cam1 home". The \s keeps tabs and newlines as well
        // as spaces, and a null name throws.
        return name.replaceAll("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]", "");
    }

    /**
     * The device's codes in the loose "key:value" form its QR code uses.
     */
    public static String buildQrContent(DeviceAddInfo info, boolean withRegCode) {
        // SN is always written, even for a null serial, which appends "null". With serial ABC,
        // model IPC, withRegCode true, reg code X1 and no IMEI, the result is
        // "SN:ABC,DT:IPC,RC:X1".
        StringBuilder builder = new StringBuilder("SN:").append(info.getDeviceSn());
        if (!TextUtils.isEmpty(info.getDeviceModel())) {
            builder.append(",DT:").append(info.getDeviceModel());
        }
        if (withRegCode && !TextUtils.isEmpty(info.getRegCode())) {
            builder.append(",RC:").append(info.getRegCode());
        }
        if (!TextUtils.isEmpty(info.getImeiCode())) {
            builder.append(",IMEI:").append(info.getImeiCode());
        }
        return builder.toString();
    }

    public static void reportResult(boolean success, int code, String step, String requestId) {
        JSONObject content = new JSONObject();
        // The catch only logs, so the report is still sent with whatever fields were added before
        // a failure.
        try {
            content.put("result", success);
            content.put("code", code);
            content.put("step", step);
            content.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report("device_add_result", content.toString());
    }

    /**
     * Tells of a connect timeout in a notification; a tap on it brings the add back
     * (TimeoutClickReceiver).
     */
    public static void notifyConnectTimeout(Context context) {
        if (context == null) {
            return;
        }
        // A null context returns above without notifying. Request code 0 with the same target
        // intent means repeated calls share one PendingIntent.
        PendingIntent click = PendingIntent.getBroadcast(context, 0, new Intent(context, TimeoutClickReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        AppNotifier.getInstance(context).show(context.getString(R.string.add_device_connect_timeout), click);
    }

    public static void reportSdkResult(boolean success, String api, String requestId) {
        JSONObject content = new JSONObject();
        try {
            content.put("result", success);
            content.put("api", api);
            // The SDK error is read only on failure, and success reports 0. Call this right after
            // the failing SDK call, before another call changes the last error.
            content.put("error", success ? 0 : INetSDK.GetLastError());
            content.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report("device_add_sdk", content.toString());
    }

    /**
     * The scan content is sent exactly as given, without any formatting.
     */
    public static void reportScanInfo(String sn, String scanContent, String requestId, String source) {
        JSONObject content = new JSONObject();
        try {
            content.put("sn", sn);
            content.put("content", scanContent);
            content.put("requestId", requestId);
            content.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report("device_add_scan", content.toString());
    }
}
