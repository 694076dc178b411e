/*
 * Drives the country-choice screen that opens domestic registration, with CountryFragment as its
 * view. initData shows the country of the device locale, a CountryChangedEvent from the country
 * picker replaces it, and the register button pushes RegisterAccountFragment. That fragment
 * receives an encoded verification type and the chosen country code in its arguments.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.mobilecommon.eventbus.event.user.CountryChangedEvent;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.usermodule.ui.presenter.BasePresenterFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户注册的第一步 - 选择国家
 */
public class RegisterFragment extends BasePresenterFragment<CountryFragment> implements View.OnClickListener {

    private String countryName;
    /**
     * Starts as "CN". initData replaces it with the locale country, and each CountryChangedEvent
     * replaces it again.
     */
    private String countryCode = "CN";

    public static Fragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected void initData() {
        super.initData();
        viewDelegate.setClickListeners(this, UserModuleResources.id.title_back,
                UserModuleResources.id.regiser_button, UserModuleResources.id.country_button_layout);

        // The name is derived from the code, so the button text and the stored code stay
        // consistent.
        countryCode = CountryUtils.getLocaleCountry(ProviderLocator.getAppProvider().getAppContext());
        countryName = CountryUtils.getCountryName(countryCode);
        viewDelegate.setCountryText(countryName);
    }

    /**
     * Delivered on the main thread, so the view can be updated directly. The code stored here is
     * what goToVerification and the next picker launch use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountryChangedEvent event) {
        countryName = event.country;
        countryCode = event.countryCode;
        viewDelegate.setCountryText(countryName);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A tap that counts as rapid is dropped before any dispatch.
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (viewId == UserModuleResources.id.regiser_button) {
            goToVerification();
        } else if (viewId == UserModuleResources.id.country_button_layout) {
            // The last argument, 1, matches the request code UserVerificationActivity checks
            // before posting CountryChangedEvent.
            ProviderLocator.getAppProvider().startCountrySelect(getActivity(), countryCode, true, 1);
        } else if (viewId == UserModuleResources.id.title_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected Class<? extends CountryFragment> getPresenterClass() {
        return CountryFragment.class;
    }

    public void goToVerification() {
        // A detached fragment has no fragment manager, so the step is skipped rather than
        // crashing.
        if (getFragmentManager() == null) {
            return;
        }
        Fragment fragment = RegisterAccountFragment.newInstance();
        int type;
        // Phone is chosen only when both the country list check and the phone-registration config
        // pass; otherwise email is used.
        boolean isPhoneEnable = CountryUtils.isInCountryCodes(countryCode) && FunctionConfigProvider.getInstance()
                .isPhoneRegisterEnable();
        // 0 为手机方式，1073741824 为邮箱方式
        if (isPhoneEnable) {
            type = LoginCodeHelper.buildType(0, 0);
        } else {
            type = LoginCodeHelper.buildType(LoginCodeHelper.EMAIL, 0);
        }
        Bundle b = new Bundle();
        b.putInt("USER_VERIFICATION_TYPE", type);
        b.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        fragment.setArguments(b);
        // Hiding this fragment and adding the new one to the back stack lets back return straight
        // to the country screen. commitAllowingStateLoss avoids the exception a commit after saved
        // state would throw.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(UserModuleResources.anim.user_module_slide_in_right,
                        UserModuleResources.anim.user_module_slide_out_left,
                        UserModuleResources.anim.user_module_slide_left_back_in,
                        UserModuleResources.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(UserModuleResources.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();

    }
}
