/*
 * Debug hook that maps a function number to a test action: clearing the image caches, toggling the
 * SDK's stream-saving flag, or injecting a fake push message into the notification pipeline. A
 * lazily created singleton is reached through getInstance, and dispatchFunction lets a func_number
 * extra override the number passed in.
 */
package com.mm.android.easy4ip.debug;

import android.os.Bundle;
import android.widget.Toast;

import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.message.notification.BaseMessageNotifier;
import com.mm.android.easy4ip.message.notification.MessageCenterFactory;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DebugHelper {

    /**
     * The holder class defers creating the instance until getInstance first runs, and Java class
     * initialization makes that happen only once.
     */
    private static class  InstanceHolder {
        private final static DebugHelper INSTANCE = new DebugHelper();
    }

    public static DebugHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * func_number may be a String or an Integer; for example, "12" becomes 12 and selects the
     * online push. A non-numeric string makes Integer.valueOf throw NumberFormatException, and
     * numbers with no case do nothing.
     */
    public void dispatchFunction (int function, Bundle extras) {
        if (null != extras && null != extras.get("func_number")) {
            Object functionNumber = extras.get("func_number");
            if (functionNumber instanceof String) {
                function = Integer.valueOf((String)functionNumber);
            } else if (functionNumber instanceof Integer) {
                function = Integer.valueOf((int)functionNumber);
            }
        }

        switch (function) {
            case 0:
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                break;
            case 6:
                // Flips the current flag and shows a toast reporting the new state.
                if(LCSDK_Utils.getSaveStreamFlag()) {
                    LCSDK_Utils.setSaveStreamFlag(false);
                    Toast.makeText(Easy4ipApplication.getInstance().getApplicationContext(), "已关闭组件写日志功能", Toast.LENGTH_SHORT).show();
                }
                else {
                    LCSDK_Utils.setSaveStreamFlag(true);
                    Toast.makeText(Easy4ipApplication.getInstance().getApplicationContext(), "已开启组件写日志功能", Toast.LENGTH_SHORT).show();
                }
                break;
            // Cases 9 to 15 all forward the number to sendPushMessage, which picks the message
            // type.
            case 9:
                sendPushMessage(function);
                break;
            case 10:
                sendPushMessage(function);
                break;
            case 11:
                sendPushMessage(function);
                break;
            case 12:
                sendPushMessage(function);
                break;
            case 13:
                sendPushMessage(function);
                break;
            case 14:
                sendPushMessage(function);
                break;
            case 15:
                sendPushMessage(function);
                break;
        }
    }

    /**
     * Builds a JSON payload with the chosen msgType and the current time in seconds, then hands it
     * to a notifier from MessageCenterFactory as if it had been received. Only case 10 sets a
     * topic, and it leaves msgType empty.
     */
    private void sendPushMessage(int function) {
        String topic = "";
        String msgType = "";
        switch (function) {
            case 9:
                msgType = "callEvent";
                break;
            case 10:
                topic = "/topics/";
                msgType = "";
                break;
            case 11:
                msgType = "apUpgradeSuccess";
                break;
            case 12:
                msgType = "online";
                break;
            case 13:
                msgType = "storageEmpty";
                break;
            case 14:
                msgType = "moveAlarm";
                break;
            case 15:
                msgType = "videoMotion";
                break;
        }

        // Any exception while building or delivering the payload is dropped, so a failed test push
        // has no visible effect.
        try {
            String payload = "{\"id\":\"1\",\"msgType\": \""+msgType+"\",\"cid\":\"0\",\"did\":" +
                    "\"3M02378PAZ3281A\",\"cname\": \"测试设备\",\"time\": \""+System.currentTimeMillis()/1000+"\",\"remark\":" +
                    "\"hello\",\"linkage\": \"false\"}";
            // Nothing is delivered while the app is in the background.
            if (UiUtils.isAppInForeground(ProviderLocator.getAppProvider().getAppContext())) {
                BaseMessageNotifier baseMessageNotifier = MessageCenterFactory.getInstance().createMessageCenter(false, payload);

                if (null == baseMessageNotifier) {
                    return;
                }

                baseMessageNotifier.onMessageReceived(ProviderLocator.getAppProvider().getAppContext(), topic, payload);
            }
        } catch (Exception e) {
        }

    }

}
