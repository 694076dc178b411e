/*
 * Runs the code step for registration or password reset on the account passed in the arguments.
 * initViews restores that account and shows a masked form of its phone number or email. Entering
 * text enables submit. Submit stores the code in the account and calls register or resetPassword,
 * depending on the delegate's usage. Resend requests a new code for the same account. Success
 * returns the account to the activity as RESULT_OK and finishes it. Errors are shown inline, in a
 * dialog or as a toast, depending on the code.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.ui.presenter.BasePresenterFragment;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;

/**
 * Second step: takes the account built by RegisterAccountFragment, lets the user enter or resend the
 * code, then either registers or resets the password.
 */
public class ValidCodeFragment extends BasePresenterFragment<ValidCodeStepFragment>
        implements View.OnClickListener,ValidEditTextView.ValidCodeClickListener{

    public static final String KEY_USER_VERIFICATION_TYPE = "USER_VERIFICATION_TYPE";
    public static final String KEY_USER_VERIFICATION_PARAMETER = "USER_VERIFICATION_PARAMETER";
    public static final String KEY_USER_VERIFICATION_PARAMETER_COUNTRYS = "USER_VERIFICATION_PARAMETER_COUNTRYS";
    /**
     * Used by every request on this screen. It is restored in initViews, gets the entered code
     * before each request and is returned by finishWithResult. It stays null when the arguments
     * hold no account.
     */
    public UniAccountUniversalInfo accountInfo;

    public static Fragment newInstance() {
        return new ValidCodeFragment();
    }

    @Override
    protected Class<? extends ValidCodeStepFragment> getPresenterClass() {
        // Needs arguments: their type selects the delegate through
        // ValidCodeStepFragment.getStepClass, with 0 as the default.
        return ValidCodeStepFragment.getStepClass(getArguments().getInt(KEY_USER_VERIFICATION_TYPE, 0));
    }

    @Override
    protected void initData() {
        viewDelegate.setClickListeners(this, R.id.submit_button, R.id.title_back);
        viewDelegate.setValidCodeClickListener(this);
        viewDelegate.addValidCodeWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the code has non-blank text, so input made only of
                // spaces keeps it disabled.
                viewDelegate.setSubmitEnabled(s.toString().trim().length() != 0);
            }
        });
    }

    @Override
    protected void initViews() {
        // 脱敏
        accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable(KEY_USER_VERIFICATION_PARAMETER);
        // Without an account the tip stays unset and the rest of setup is skipped.
        if(accountInfo == null){
            return;
        }
        String account = accountInfo.getAccount();
        // Phone numbers are masked using the area code and emails with maskEmail; any other
        // account type shows the raw account.
        if(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone){
            account = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number, SecureStringUtils.maskPhoneByCountry(account, accountInfo.getAreaCode()));

        } else if(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email){
            account = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, SecureStringUtils.maskEmail(account));
        }

        viewDelegate.setValidTip(account);
    }

    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.submit_button) {
            onSubmit();

        } else if (i == R.id.title_back) {
            goBack();
        }
    }

    /**
     * Usage comes from the delegate chosen by the type argument, not from accountInfo. A usage
     * other than Register or ResetPassword does nothing.
     */
    public void onSubmit(){
        accountInfo.setValideCode(viewDelegate.getValidCode());
        if(viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.Register){
            registerAccount();
        } else if (viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            resetPassword();
        }
    }


    private void registerAccount() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        showProgress(R.layout.user_module_common_progressdialog_layout);
        // Registration also sends the country list passed on from the first step, or an empty
        // string when absent.
        String countries = getArguments().getString(KEY_USER_VERIFICATION_PARAMETER_COUNTRYS, "");
        ProviderLocator.getAccountProvider().register(accountInfo, countries, new MessageCallback() {
            @Override
            public void onResult(Message message) {
                // Register, reset and resend share this pattern: drop the result when detached,
                // treat what == 1 as success, and report only BusinessException failures.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgress();
                if(message.what == 1){
                    showToast(R.string.user_register_register_success);
                    finishWithResult();

                }else{
                    if(message.obj instanceof BusinessException){
                        BusinessException e = (BusinessException) message.obj;
                        handleError(e);
                    }
                }
            }
        });
    }

    private void resetPassword() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        showProgress(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().resetPassword(accountInfo, new MessageCallback() {
            @Override
            public void onResult(Message message) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgress();
                if(message.what == 1){
                    showToast(R.string.user_forget_pwd_forget_pwd_success);
                    finishWithResult();

                }else{
                    if(message.obj instanceof BusinessException){
                        BusinessException e = (BusinessException) message.obj;
                        handleError(e);
                    }
                }
            }
        });
    }

    /**
     * The caller receives the account, including the entered code, under
     * KEY_USER_VERIFICATION_PARAMETER.
     */
    private void finishWithResult() {
        // Clears any earlier inline error before leaving.
        viewDelegate.hideError();
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putSerializable(KEY_USER_VERIFICATION_PARAMETER, accountInfo);
        i.putExtras(b);
        // The result is set before finish so the activity that started this flow receives it.
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    /**
     * Codes 23020, 23021 and 23022 show the message in the inline error line so the user can retry
     * here. 23002 always offers login. 23003 offers login only during registration and is a toast
     * during reset. Every other code is a toast.
     */
    private void handleError(BusinessException e){
        switch (e.errorCode){
            case 23020:
            case 23021:
            case 23022:
                viewDelegate.showError(ErrorMessages.getErrorMessage(e, getActivity()));
                break;

            case 23002:
                showExistingAccountDialog();
                break;

            case 23003:
                if(viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.Register){
                    showExistingAccountDialog();
                } else{
                    showToast(ErrorMessages.getErrorMessage(e, getActivity()));
                }
                break;


            default:
                showToast(ErrorMessages.getErrorMessage(e, getActivity()));
                break;
        }

    }

    private void showExistingAccountDialog(){
        // The title follows the delegate's account type. The right button finishes the activity
        // without setting a result, and the cancel button has no listener.
        int titleRes = viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? R.string.user_register_register_failed_for_exist_phone:R.string.user_register_register_failed_for_exist_email;
        MessageDialog msgDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(titleRes)
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.register_verification_goto_login, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        getActivity().finish();
                    }
                })
                .build();
        msgDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void goBack(){
        UiUtils.hideKeyboard(getActivity());
        // Same rule as the first step: pop when more than one back stack entry exists, otherwise
        // finish the activity.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }


    @Override
    public void onValidCodeClick() {
        showProgress(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().getValidCode(accountInfo, new MessageCallback() {
            @Override
            public void onResult(Message message) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgress();
                if(message.what == 1){
                    viewDelegate.clearValidCode();

                }else{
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


}
