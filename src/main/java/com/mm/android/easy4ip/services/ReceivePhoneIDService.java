/*
 * When the FCM token refreshes and a user is logged in, it updates push topic subscriptions from
 * the user's previous and current country. It then reports the phone id, and records success in
 * AppPreferences.
 */
package com.mm.android.easy4ip.services;

import android.os.Message;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;

public class ReceivePhoneIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // The token is read through AppHelper rather than from the callback. An empty token skips
        // both the topic update and the report.
        String fcmToken = AppHelper.getPushToken();
        LogUtils.debug("PushStrategy","Fcm token refresh:" + fcmToken);
        if(fcmToken.length() != 0 && AppHelper.isLoggedIn(this)) {
            UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();

            LogUtils.debug("PushStrategy","start update topic...");
            AppHelper.updatePushSubscription(userInfo.getPreCountry(),userInfo.getCountry());

            LogUtils.debug("PushStrategy","start update Fcm token...");
            // The callback is bound to the main looper, so onHandleMessage runs on the main
            // thread.
            ProviderLocator.getPushConfigProvider().reportPhoneId(new MessageCallback(getMainLooper()){
                @Override
                public void onHandleMessage(Message msg)
                {
                    int what = msg.what;
                    switch (what)
                    {
                        // Only what == 1 sets the sent flag; any other value leaves the flag as it
                        // was rather than resetting it.
                        case 1:
                            AppPreferences.setPhoneIdSent(true);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }
}
