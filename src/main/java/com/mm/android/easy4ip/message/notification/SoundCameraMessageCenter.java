/*
 * Turns light and siren status pushes into an in-app AlarmEvent instead of a notification.
 * parseMessage posts the event and always returns null, and buildBundle also returns null.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundCameraMessageCenter extends BaseMessageNotifier{

    private static volatile SoundCameraMessageCenter instance;

    public static SoundCameraMessageCenter getInstance() {
        if (instance == null) {
            synchronized (SoundCameraMessageCenter.class) {
                if (instance == null) {
                    instance = new SoundCameraMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String messageJson) {
        // Missing keys are sent as empty strings rather than left out, so subscribers always find
        // both bundle entries.
        String msgType = "";
        String msgDeviceId = "";
        try {
            LogUtils.log("32752", "SoundCameraMessageCenter -> " + messageJson);
            JSONObject messageObject = new JSONObject(messageJson);
            if (messageObject.has("msgType")) {
                msgType = messageObject.getString("msgType");
            }
            if (messageObject.has("msgDeviceId")) {
                msgDeviceId = messageObject.getString("msgDeviceId");
            }
            Bundle bundle = new Bundle();
            bundle.putString("msgType", msgType);
            bundle.putString("msgDeviceId", msgDeviceId);
            // Posting happens inside the try, so a payload that fails to parse posts nothing.
            EventBus.getDefault().post(new AlarmEvent("event_message_sound_camera_received", bundle));
        } catch (JSONException e) {
        }
        // Null is returned on both paths, so this handler never produces a message object.
        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String messageJson, UniMessageInfo message) {
        return null;
    }
}
