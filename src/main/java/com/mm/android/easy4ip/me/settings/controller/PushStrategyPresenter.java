/*
 * Switches the user's push strategy and registers the device's push token with the server, rolling
 * the stored choice back on failure. A title_right click passes view.isPushEnabled() to
 * changePushStrategy, while title_left only calls showPushProgress. The new strategy is saved to
 * preferences before the request. The prior value, captured as wasFcm, is written back when there
 * is no token or when the server reports failure.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.easy4ip.me.settings.view.PushView;
import com.mm.android.easy4ip.share.listener.FlurryClickListener;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.PushChannelUtil;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public class PushStrategyPresenter extends FlurryClickListener {

    private PushView view;
    private Context context;
    private MessageCallback pushCallback;

    public PushStrategyPresenter(Context context, PushView view) {
        this.context = context;
        this.view = view;
    }


    private void changePushStrategy(final boolean enabled) {
        final boolean wasFcm = PushChannelUtil.isUserFcm(context);
        this.view.hidePushProgress();
        // Only one request is tracked at a time: a callback from an earlier request is cancelled
        // before the new one replaces it.
        if (pushCallback != null) {
            pushCallback.cancel();
            pushCallback = null;
        }
        pushCallback = new MessageCallback() {
            @Override
            public void handleResult(Message message) {
                view.refreshPush();
                // what == 1 counts as success, which stores the phone-id-sent flag. Any other
                // value is a failure, and its arg1 error code is mapped to a string for the view.
                if (message.what == 1) {
                    AppPreferences.setPhoneIdSent(true);
                    view.showPushProgress();
                } else {
                    LogUtils.debug("PushStrategy", "change push strategy fail");
                    // The preference was stored before the request, so failure restores the
                    // value it held before.
                    PushChannelUtil.setUserPushStrategy(context, wasFcm);
                    view.setPushState(BecErrorMessages.getErrorStringId(message.arg1));
                }
            }
        };
        PushChannelUtil.setUserPushStrategy(context, enabled);
        String phoneID = AppHelper.getPushToken();
        LogUtils.debug("PushStrategy", "change push strategy: " + (enabled ? "Fcm" : "Huawei") + ",phoneID:" + phoneID);
        if (!TextUtils.isEmpty(phoneID)) {
            UniUserInfo info = ProviderLocator.getAccountProvider().getUserInfo();
            // The subscription is updated only when user info is available; the token is reported
            // either way.
            if (info != null) {
                AppHelper.updatePushSubscription(info.getPreCountry(),info.getCountry());
            }
            ProviderLocator.getPushConfigProvider().reportPhoneId(pushCallback);
        } else {
            // Without a token nothing is sent: the strategy reverts at once and a subscription
            // failure is shown.
            LogUtils.debug("PushStrategy", "phoneID is null");
            view.refreshPush();
            PushChannelUtil.setUserPushStrategy(context, wasFcm);
            view.setPushState(R.string.preview_subscription_fail);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                view.showPushProgress();
                break;
            case R.id.title_right:
                changePushStrategy(view.isPushEnabled());
                break;
        }
    }
}
