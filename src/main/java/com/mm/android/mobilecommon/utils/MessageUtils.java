/*
 * Null-guarded helpers for delaying handler messages and for posting work to an activity's UI
 * thread.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.os.Handler;

public class MessageUtils {
    public static void resetDelayedMessage(Handler handler, int msgWhat, long mills, boolean send) {
        if (handler == null) {
            return;
        }
        // Removing first means repeated calls restart the delay instead of stacking messages, and
        // with send false the call only cancels.
        handler.removeMessages(msgWhat);
        if (send) {
            handler.sendMessageDelayed(handler.obtainMessage(msgWhat), mills);
        }
    }

    public static void runOnUi(Activity activity, Runnable runnable) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }
}
