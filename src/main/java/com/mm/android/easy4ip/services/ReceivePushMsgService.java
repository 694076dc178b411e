/*
 * Receives FCM messages and, only for a logged-in user, passes each one to a notifier from
 * MessageCenterFactory. The notifier is chosen by whether the message is a system message and by
 * its collapse key. For system messages the whole data map is sent as JSON; for others the
 * collapse key is sent as the payload. Messages that arrive while logged out, or have no matching
 * notifier, are dropped.
 */
package com.mm.android.easy4ip.services;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mm.android.easy4ip.message.notification.BaseMessageNotifier;
import com.mm.android.easy4ip.message.notification.MessageCenterFactory;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.util.Map;

public class ReceivePushMsgService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(AppHelper.isLoggedIn(this)) {
            Map<String,String> msgData = remoteMessage.getData();
            boolean isSystemMsg = false;
            // The comparison ignores case against the enum name "SYSTEM". For example,
            // {"msgSource":"system"} counts as a system message, while a missing key or any other
            // value does not.
            if(msgData.size() > 0 && msgData.containsKey("msgSource")) {
                isSystemMsg = AppNotificationTag.MsgSourceType.SYSTEM.name().equalsIgnoreCase(msgData.get("msgSource"));
            }
            Context context = this;
            BaseMessageNotifier messageNotifier = MessageCenterFactory.getInstance().createMessageCenter(isSystemMsg, remoteMessage.getCollapseKey());
            if (null == messageNotifier) {
                // no notifier for this push type
                return;
            }
            //不需要APP向外进行广播
            messageNotifier.setUseBroadcast(false);
            if (isSystemMsg) {
                Gson gson = new Gson();
                //接收到的系统信息实际是data message
                String msgInfo = gson.toJson(remoteMessage.getData());
                LogUtils.debug("pushMsg", "system msg from remoteMessage.getData()->" + msgInfo);
                messageNotifier.onMessageReceived(context, remoteMessage.getFrom(), msgInfo);
            } else {
                messageNotifier.onMessageReceived(context, remoteMessage.getFrom(), remoteMessage.getCollapseKey());
            }
        }
    }
}
