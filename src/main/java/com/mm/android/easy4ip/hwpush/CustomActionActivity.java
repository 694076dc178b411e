/*
 * Handles a tapped push notification with no visible screen. It reads the "customize" extra as
 * JSON, sets isSystem when its msgSource matches the SYSTEM source type ignoring case, and passes
 * the raw text to a notifier from MessageCenterFactory with broadcast delivery turned on. Each
 * branch calls finish() before onCreate returns.
 */
package com.mm.android.easy4ip.hwpush;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.mm.android.easy4ip.message.notification.BaseMessageNotifier;
import com.mm.android.easy4ip.message.notification.MessageCenterFactory;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CustomActionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String msg = bundle.getString("customize");
            LogUtils.log("PushStrategy", "customize:" + msg);
            // Stays false when the text is not JSON, is a JSON value other than an object or
            // array, or lacks msgSource, because getString throws JSONException for a missing key
            // and the catch absorbs it.
            boolean isSystem = false;
            try {
                Object jsonTokener = new JSONTokener(msg).nextValue();
                JSONObject jsonObject = null;
                if (jsonTokener instanceof JSONArray) {
                    // Only the first element of an array payload is checked; an empty array throws
                    // JSONException and leaves isSystem false.
                    jsonObject = ((JSONArray) jsonTokener).getJSONObject(0);
                } else if (jsonTokener instanceof JSONObject) {
                    jsonObject = ((JSONObject) jsonTokener);
                }
                if (jsonObject != null && AppNotificationTag.MsgSourceType.SYSTEM.name().equalsIgnoreCase(jsonObject.getString("msgSource"))) {
                    isSystem = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The original msg string is forwarded, not the extracted object, so array payloads
            // reach the notifier unchanged.
            BaseMessageNotifier notifier = MessageCenterFactory.getInstance().createMessageCenter(isSystem, msg);
            if (notifier == null) {
                finish();
                return;
            }
            notifier.setUseBroadcast(true);
            notifier.onMessageReceived(CustomActionActivity.this, "", msg);
            finish();
        } else {
            LogUtils.log("PushStrategy", "Huaweipush: bundle is null");
            finish();
        }
    }
}
