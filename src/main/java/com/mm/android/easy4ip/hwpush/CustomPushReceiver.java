/*
 * Receives push SDK callbacks. Message payloads are decoded as UTF-8, reduced to one JSON object
 * where possible, and passed to a notifier from MessageCenterFactory. Token updates become an
 * Intent with action "Token" that is sent to the statically registered IntentListeners.
 * Notification open and button-click events cancel the shown notification by its id. The listener
 * list is static, so it is shared by all receiver instances and keeps entries until removeListener
 * is called.
 */
package com.mm.android.easy4ip.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.mm.android.easy4ip.message.notification.BaseMessageNotifier;
import com.mm.android.easy4ip.message.notification.MessageCenterFactory;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CustomPushReceiver extends PushReceiver {

    public interface IntentListener {
        void onMessage(Intent intent);
    }

    // 消息监听者
    private static CopyOnWriteArrayList<IntentListener> listeners = new CopyOnWriteArrayList<>();

    static public void addListener(IntentListener listener) {
        // The contains check keeps each listener, compared by equals, in the list at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    static public void removeListener(IntentListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The platform guarantees UTF-8 support, so the catch below is not expected to run.
            String content = new String(msg, "UTF-8");
            LogUtils.log("PushStrategy", "Huawei push:" + content);
            JSONObject jsonObject = null;
            try {
                Object jsonTokener = new JSONTokener(content).nextValue();
                if (jsonTokener instanceof JSONArray) {
                    jsonObject = ((JSONArray) jsonTokener).getJSONObject(0);
                } else if (jsonTokener instanceof JSONObject) {
                    jsonObject = ((JSONObject) jsonTokener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Falls back to the raw text when it is not a JSON object or array. For an array only
            // the first element is re-serialised and sent, e.g. [{"a":1},{"b":2}] becomes {"a":1}.
            String data = content;
            if (jsonObject != null) {
                data = jsonObject.toString();
            }
            // Passes false for the system flag on this path, unlike CustomActionActivity, which
            // derives it from msgSource.
            BaseMessageNotifier notifier = MessageCenterFactory.getInstance().createMessageCenter(false, data);
            if (notifier == null) {
                return false;
            } else {
                notifier.onMessageReceived(context, "", data);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returns false on every path, including after a notifier handled the message.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        Intent intent = new Intent("Token");
        intent.putExtra("Token", token);
        dispatchIntent(intent);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        LogUtils.log("32752", "onEvent");
        if (Event.NOTIFICATION_OPENED.equals(event) ||
                Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 serves as the default when the key is absent, so an id of 0 is never cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (notifyId != 0) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(notifyId);
            }
        }
        String content = extras.getString("pushMsg");
        LogUtils.log("32752", "onEvent message: " + content);
    }

    private void dispatchIntent(Intent intent) {
        // Listeners are called on the thread that delivered the token, in registration order.
        for (IntentListener l : listeners) {
            if (l != null) {
                l.onMessage(intent);
            }
        }
    }
}
