/*
 * Sends clicks from the country edit screen's title bar, location button and search box to the
 * matching ModifyCountryView actions. It also saves a chosen country through the account provider.
 * saveCountry shows a loading state and waits for the provider's message. On success it refreshes
 * the cached user info, moves push subscriptions from the previous country to the new one and
 * closes the view; on failure it shows the error.
 */
package com.mm.android.easy4ip.me.myprofile.listener;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.common.baseclass.OnValueSubscriber;
import com.mm.android.common.util.Reporter;
import com.mm.android.easy4ip.me.myprofile.view.ModifyCountryView;
import com.mm.android.easy4ip.share.listener.FlurryClickListener;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public class CountryEditListener extends FlurryClickListener {

    private Context context;
    private ModifyCountryView view;
    /**
     * This is read once in the constructor and replaced after each successful save; it may be
     * null.
     */
    private UniUserInfo userInfo;

    public CountryEditListener(Context context, ModifyCountryView view) {
        this.context = context;
        this.view = view;
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // The base listener handles the click first; ids with no case here do nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                view.closeView();
                break;
            case R.id.title_right:
                view.showSaveConfirm();
                break;
            case R.id.location_iv:
                view.requestLocation();
                break;
            case R.id.country_clear_drawable:
                view.clearCountryInput();
                break;
            case R.id.country_search_cancel:
                view.resetCountryInput();
                break;
            case R.id.country_input:
                view.focusCountryInput();
                break;
            default:
                break;
        }
    }

    public void saveCountry(final String country) {
        view.showLoading();
        ProviderLocator.getAccountProvider().updateCountry(country, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                view.hideLoading();
                // A what of 1 means success. hideLoading runs before this check, so the loading
                // state clears on every outcome.
                if (msg.what == 1) {
                    Reporter.reset(context, "meEditCountry");
                    // User info is read again so that getPreCountry and getCountry give the old
                    // and new country for the push subscription move.
                    final UniUserInfo info = ProviderLocator.getAccountProvider().getUserInfo();
                    userInfo = info;
                    if (userInfo != null) {
                        AppHelper.updatePushSubscription(info.getPreCountry(), info.getCountry());
                    }
                    view.saveAndFinish();
                    view.onToast(R.string.user_account_info_update_success);

                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    String message = ErrorMessages.getErrorMessage(exception, context);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private OnValueSubscriber<Integer> saveCallback = new OnValueSubscriber<Integer>() {
        @Override
        public void onValue(Integer code) {
            view.hideLoading();
            // Here 20000 means success. The push subscription is moved before setCountry, so
            // getCountry still returns the old country and not the pending code.
            if(code == 20000) {
                AppHelper.updatePushSubscription(userInfo.getCountry(), view.getPendingCountryCode());
                userInfo.setCountry(view.getPendingCountryCode());
                view.saveAndFinish();
                Reporter.reset(context, "meEditCountry");
            } else {
                // The failure code is shown together with the generic save-failed text.
                view.onToastCode(R.string.device_manager_save_failed, code);
            }
        }
    };
}
