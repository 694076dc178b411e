/*
 * Runs the first step of registration, choosing its view delegate from the verification type in
 * the arguments. It checks that the terms are accepted and that the password is strong enough,
 * then builds an account and asks the account provider for a verification code. On success it
 * shows ValidCodeFragment above itself with that account. The switch buttons replace this screen
 * with a new instance whose type has been toggled. Provider callbacks arrive later and are dropped
 * once the fragment is detached.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.ui.presenter.BasePresenterFragment;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterAccountFragment extends BasePresenterFragment<VerificationStepFragment>
        implements View.OnClickListener{
    /**
     * ValidCodeFragment declares the same key strings, so both screens read one Bundle layout.
     */
    public static final String KEY_USER_VERIFICATION_TYPE = "USER_VERIFICATION_TYPE";
    public static final String KEY_USER_VERIFICATION_PARAMETER = "USER_VERIFICATION_PARAMETER";
    public static final String KEY_USER_VERIFICATION_PARAMETER_COUNTRYS = "USER_VERIFICATION_PARAMETER_COUNTRYS";
    /**
     * Set in getPresenterClass and read by initViews and switchVerificationMethod. It becomes null
     * when arguments exist but lack the key, because getString without a default returns null.
     */
    public String countries = "";

    public static Fragment newInstance() {
        return new RegisterAccountFragment();
    }

    /**
     * Picks the delegate from the type and the country list, and stores the list in countries as a
     * side effect. Without arguments the type is 0 and countries keeps its empty string.
     */
    @Override
    public Class<? extends VerificationStepFragment> getPresenterClass() {
        int type = 0;
        if(getArguments() != null){
            type = getArguments().getInt(KEY_USER_VERIFICATION_TYPE, 0);
            countries = getArguments().getString(KEY_USER_VERIFICATION_PARAMETER_COUNTRYS);
        }
        return VerificationStepFragment.getStepClass(type, countries);
    }

    @Override
    protected void initData() {
        super.initData();
        viewDelegate.setClickListeners(this, R.id.submit_button, R.id.protocol, R.id.change_method, R.id.change_verification_type, R.id.title_back);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // App type 1 turns on the highlighted style: an already-read prefix, and underlined c10
        // links instead of plain c32 ones.
        boolean highLight = ProviderLocator.getAppProvider().getAppType() == 1;
        viewDelegate.setProtocolText(
                getResources().getString(R.string.user_register_service_policy),
                highLight? getResources().getString(R.string.already_read) +" ":"",
                getResources().getString(R.string.user_register_privacy_policy),
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(highLight);
                        ds.setColor(highLight? getResources().getColor(R.color.c10) : getResources().getColor(R.color.c32));
                    }

                    public void onClick(View widget) {
                        ProviderLocator.getAccountCustomProvider().showServiceAgreement(getActivity());
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.c41));
                    }

                    public void onClick(View widget) {
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(highLight);
                        ds.setColor(highLight? getResources().getColor(R.color.c10) : getResources().getColor(R.color.c32));
                    }

                    public void onClick(View widget) {
                        ProviderLocator.getAccountCustomProvider().showPrivacyPolicy(getActivity());
                    }
                });

        viewDelegate.setCountryCode(countries);
        // Phone registration is offered only when the delegate is an email one,
        // CountryUtils.isInCountryCodes accepts the country list and the OEM config enables it.
        if(viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Email
                && CountryUtils.isInCountryCodes(countries)
                && FunctionConfigProvider.getInstance().isPhoneRegisterEnable()){  // oem配置项：是否支持手机号注册
            viewDelegate.showPhoneRegisterMode();
        }
    }

    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.submit_button) {
            submit();

        } else if (i == R.id.protocol) {
            viewDelegate.toggleProtocolCheckbox();

        } else if (i == R.id.change_method) {
            switchVerificationMethod();

        } else if (i == R.id.change_verification_type) {
            switchVerificationMethod();

        }  else if (i == R.id.title_back) {
            goBack();
        }
    }

    /**
     * Pops this screen only when another entry lies below it on the back stack; otherwise it
     * finishes the activity.
     */
    private void goBack(){
        UiUtils.hideKeyboard(getActivity());
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void submit() {
        UiUtils.hideKeyboard(getActivity());

        // The agreement check applies only while the protocol layout is visible.
        if(viewDelegate.isProtocolLayoutVisible() && !viewDelegate.isAgreementAccepted()){
            showToast(R.string.user_account_register_agree_clauses);
            return;
        }

        if(!SecureStringUtils.isStrongPassword(viewDelegate.getPassword())
               || SecureStringUtils.isPasswordInsecure(viewDelegate.getUsername(), viewDelegate.getPassword(), getContext().getApplicationContext())){
            showToast(R.string.mobile_common_password_too_simple);
            return;
        }

        final UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
        // Account type comes from the typed username, not from the delegate: digits only gives
        // Phone, anything else gives Email.
        if(isNumeric(viewDelegate.getUsername())){
            accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
        }else{
            accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        }

        accountInfo.setUsage(viewDelegate.getUsage());
        accountInfo.setAccount(viewDelegate.getUsername());
        // The account carries both the plain password and a copy encrypted with the default key
        // into the next step.
        accountInfo.setOriginalPassword(viewDelegate.getPassword());
        accountInfo.setPassword(SecureStringUtils.encryptWithDefaultKey(viewDelegate.getPassword()));
        // Drops the first character, so for example "+49" becomes "49". A code of one character or
        // less, or none at all, gives an empty area code.
        if(viewDelegate.getCountryCode() != null && !viewDelegate.getCountryCode().equals("") && viewDelegate.getCountryCode().length() > 1 ){
            accountInfo.setAreaCode(viewDelegate.getCountryCode().substring(1));
        }else{
            accountInfo.setAreaCode("");
        }

        showProgress(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().getValidCode(accountInfo, new MessageCallback() {
            @Override
            public void onResult(Message message) {
                // The result may arrive after the fragment is detached, and touching views then
                // would fail, so it is dropped.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgress();
                // A what of 1 means success. On failure only a BusinessException is handled: code
                // 2026 opens the image code dialog tagged by the delegate's account type, and
                // other codes show a toast.
                if(message.what == 1){
                    goToValidCode(accountInfo);

                }else{ // 过程型错误，仅做提示处理
                    if(message.obj instanceof BusinessException){
                        BusinessException e = (BusinessException) message.obj;
                        if (e.errorCode == 2026) {
                            ImageValidCodeDialogUtils.show(getActivity(), viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone": "GetValidCodeToEmail");
                        } else{
                            showToast(ErrorMessages.getErrorMessage(e, getActivity()));
                        }
                    }

                }
            }
        });
    }


    /**
     * Hides this fragment instead of removing it and adds the code screen on the back stack, so
     * going back shows this form again with its input. Needs non-null arguments; the country list
     * defaults to empty.
     */
    public void goToValidCode(UniAccountUniversalInfo accountInfo){
        Fragment f = ValidCodeFragment.newInstance();
        int type = getArguments().getInt(KEY_USER_VERIFICATION_TYPE, 0);
        String countrys = getArguments().getString(KEY_USER_VERIFICATION_PARAMETER_COUNTRYS, "");
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_USER_VERIFICATION_TYPE, type);
        bundle.putSerializable(KEY_USER_VERIFICATION_PARAMETER, accountInfo);
        bundle.putString(KEY_USER_VERIFICATION_PARAMETER_COUNTRYS, countrys);
        f.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.user_module_slide_in_right,
                        R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in,
                        R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, f)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Rebuilds this screen with the type returned by LoginCodeHelper.toggleAccountType and the
     * same countries. Because the replace is not on the back stack, back does not return to the
     * previous method.
     */
    public void switchVerificationMethod() {
        Fragment f = RegisterAccountFragment.newInstance();
        int type = getArguments().getInt(KEY_USER_VERIFICATION_TYPE, 0);
        type = LoginCodeHelper.toggleAccountType(type);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_USER_VERIFICATION_TYPE, type);
        bundle.putString(KEY_USER_VERIFICATION_PARAMETER_COUNTRYS, countries);
        f.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.comment, f)
                .commitAllowingStateLoss();
    }

    /**
     * The star also matches an empty string, so an empty username counts as numeric and becomes a
     * Phone account.
     */
    private boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }
}
