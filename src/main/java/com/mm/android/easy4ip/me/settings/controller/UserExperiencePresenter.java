/*
 * Keeps a user-experience switch in step with the server setting and with a local copy held by the
 * account provider. refreshStatus fetches the server value, and a tap on the checkbox requests the
 * opposite of the switch's current state through changePushStatus. Each operation keeps its own
 * callback field and cancels a pending one before sending again. On success the switch and the
 * local setting are updated; on failure the switch is left alone and an error string is shown.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.mm.android.easy4ip.me.settings.view.SwitchView;
import com.mm.android.easy4ip.share.listener.FlurryClickListener;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public class UserExperiencePresenter extends FlurryClickListener {

    private Context context;
    private SwitchView view;
    private MessageCallback pushCallback;
    private MessageCallback toggleCallback;

    public UserExperiencePresenter(Context context, SwitchView view) {
        this.context = context;
        this.view = view;
    }


    public void refreshStatus() {
        this.view.hideSwitchProgress();
        if (toggleCallback != null) {
            toggleCallback.cancel();
            toggleCallback = null;
        }
        toggleCallback = new MessageCallback() {
            @Override
            public void handleResult(Message message) {
                view.refreshSwitch();
                if (message.what == 1) {
                    // obj holds the server's boolean, which becomes both the switch state and the
                    // stored setting.
                    boolean checked = (boolean) message.obj;
                    view.setSwitchChecked(checked);
                    ProviderLocator.getAccountProvider().setUserExperienceEnabled(context, checked);
                } else {
                    view.setSwitchState(BecErrorMessages.getErrorStringId(message.arg1));
                }
            }
        };
        ProviderLocator.getAppProvider().getUserExperienceEnable(toggleCallback);
    }

    private void changePushStatus(final boolean enabled) {
        this.view.hideSwitchProgress();
        if (pushCallback != null) {
            pushCallback.cancel();
            pushCallback = null;
        }
        pushCallback = new MessageCallback() {
            @Override
            public void handleResult(Message message) {
                view.refreshSwitch();
                if (message.what == 1) {
                    // Uses the requested value captured when the request was made, rather than
                    // reading the switch again.
                    view.setSwitchChecked(enabled);
                    ProviderLocator.getAccountProvider().setUserExperienceEnabled(context, enabled);
                } else {
                    view.setSwitchState(BecErrorMessages.getErrorStringId(message.arg1));
                }
            }
        };
        ProviderLocator.getAppProvider().setUserExperienceEnable(enabled, pushCallback);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                view.showSwitchProgress();
                break;
            case R.id.me_settings_user_experience_checkbox:
                // Requests the inverse of the current switch state. For example, a checked switch
                // sends false, and only success unchecks it.
                changePushStatus(!view.isSwitchChecked());
                break;
        }
    }
}
