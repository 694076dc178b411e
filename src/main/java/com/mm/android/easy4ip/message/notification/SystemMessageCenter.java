/*
 * Turns system push payloads into UniSystemMessageInfo objects and notification extras.
 * parseMessage requires a messageID and copies the optional time, title, content and URL fields.
 * buildBundle formats the extras and also posts an event announcing a new system message, so that
 * event fires only for messages that reach bundle building.
 */
package com.mm.android.easy4ip.message.notification;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class SystemMessageCenter extends BaseMessageNotifier {


    private static volatile SystemMessageCenter instance;

    public static SystemMessageCenter getInstance() {
        if (instance == null) {
            synchronized (SystemMessageCenter.class) {
                if (instance == null) {
                    instance = new SystemMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String messageJson) {
        try {
            JSONObject messageObject = new JSONObject(messageJson);

            // messageID is the only required key. A non-numeric value throws in Long.valueOf, and
            // the catch turns that into null.
            if (!messageObject.has("messageID")) {
                return null;
            }

            UniSystemMessageInfo returnInfo = new UniSystemMessageInfo();
            if (messageObject.has("messageID")) {
                String messageID = messageObject.getString("messageID");
                returnInfo.setId(Long.valueOf(messageID));
            }

            if (messageObject.has("time")) {
                String timeStr = messageObject.getString("time");
                // time arrives in seconds, so "5" becomes 5000 ms.
                returnInfo.setTime(Long.valueOf(timeStr) * 1000);
            }

            if (messageObject.has("title")) {
                String title = messageObject.getString("title");
                returnInfo.setTitle(title);
            }

            if (messageObject.has("content")) {
                String content = messageObject.getString("content");
                returnInfo.setContent(content);
            }

            if (messageObject.has("urlAddress")) {
                String url = messageObject.getString("urlAddress");
                returnInfo.setURL(url);
            }

            returnInfo.setType(UniSystemMessageInfo.Type.System);
            returnInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
            return returnInfo;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected Bundle buildBundle(Context context, String messageJson, UniMessageInfo message) {
        // The cast assumes the message came from this class's parseMessage.
        UniSystemMessageInfo systemMessage = (UniSystemMessageInfo) message;
        String notificationTitle = systemMessage.getTitle();
        // Uses slashes in the date, unlike the dash format used by the device message handlers.
        String notificationTime = DateUtils.formatDate(systemMessage.getTime(), "yyyy/MM/dd HH:mm:ss");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", systemMessage);
        bundle.putBoolean("isPush", true);
        bundle.putString("notificationTitle", notificationTitle);
        bundle.putString("notificationTime", notificationTime);
        // hasAlert is always true for system messages.
        bundle.putBoolean("hasAlert", true);
        // Posted on every call, before the bundle is returned.
        EventBus.getDefault().post(new AlarmEvent("event_message_new_system_message"));
        return bundle;
    }

}
