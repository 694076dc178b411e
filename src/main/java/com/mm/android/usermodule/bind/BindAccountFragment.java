/*
 * Drives the first step of binding, changing or exporting an account. It reads the packed
 * verification type from its arguments and sets up BindAccountView for phone or email entry. It
 * keeps submit enabled only while the input passes its check and, when the agreement row is shown,
 * the box is ticked. On submit it builds a UniAccountUniversalInfo, asks the account provider to
 * verify it, and on success pushes AccountVerifyFragment with a copy of its own arguments plus the
 * built info. Arguments must be set before attach, because onAttach reads them without a null
 * check and initViews depends on the two fields it fills.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.usermodule.ui.presenter.BasePresenterFragment;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;

public class BindAccountFragment extends BasePresenterFragment<BindAccountView>
    implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Mode taken from the packed type by LoginCodeHelper.getMode; modes 5 and 7 change the title,
     * submit text, usage and the key the result is stored under, and the agreement row is shown
     * only for 2 and 3.
     */
    private int verificationType;
    /**
     * Phone or Email, fixed in onAttach; it selects the input setup, the validity check, the
     * same-account toast and the dialog type used on error.
     */
    private UniAccountUniversalInfo.AccountType accountType;

    public static Fragment newInstance() {
        return new BindAccountFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The same argument carries both the account target and the mode; a missing key yields 0,
        // which goes through the helper like any other value.
        int mode = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        int target = LoginCodeHelper.getAccountTarget(mode);
        // Only a target of 0 means phone; every other target falls to email.
        accountType = (target == 0) ? UniAccountUniversalInfo.AccountType.Phone : UniAccountUniversalInfo.AccountType.Email;

        verificationType = LoginCodeHelper.getMode(mode);
    }

    @Override
    protected void initData() {
        super.initData();
        viewDelegate.setClickListeners(this, UserModuleResources.id.submit_button, UserModuleResources.id.protocol);
        viewDelegate.setTitleClickListener(this);
    }

    @Override
    protected void initViews() {
        // Starts disabled; only the watchers and the agreement click below enable it, once the
        // check passes.
        viewDelegate.setSubmitEnabled(false);

        // The watchers and the agreement click read this back through isProtocolVisible, so it
        // must be set before any text change; mode 5 below hides it again.
        viewDelegate.setProtocolVisible(verificationType == 3 || verificationType == 2);

        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            setupPhoneMode();
        } else {
            setupEmailMode();
        }

        // Runs after the phone or email setup, so these titles replace the bind title set there.
        if (verificationType == 5) {
            viewDelegate.setTitleCenter(UserModuleResources.string.user_account_info_change_account);
            viewDelegate.setProtocolVisible(false);
        } else if (verificationType == 7) {
            viewDelegate.setTitleCenter(UserModuleResources.string.user_account_apply_export);
            viewDelegate.setSubmitText(UserModuleResources.string.common_next);
        }

        // App type 1 gets an empty privacy text, which makes setProtocolText skip the second span
        // and leaves only the service agreement clickable.
        boolean isOversea = ProviderLocator.getAppProvider().getAppType() == 1;
        viewDelegate.setProtocolText(
                getResources().getString(UserModuleResources.string.user_register_service_policy),
                isOversea ? "" : getResources().getString(UserModuleResources.string.user_register_privacy_policy),
                new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        ProviderLocator.getAccountCustomProvider().showServiceAgreement(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Drops the default link underline and applies colour c32; the privacy
                        // span below repeats the same styling.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(UserModuleResources.color.c32));
                    }
                },
                new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        ProviderLocator.getAccountCustomProvider().showPrivacyPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(UserModuleResources.color.c32));
                    }
                }
        );
    }

    private void setupPhoneMode() {
        viewDelegate.setTitleCenter(UserModuleResources.string.user_account_info_bind_phone_number);
        viewDelegate.setCountryTipVisible(true);
        viewDelegate.setUsernameHint(UserModuleResources.string.user_register_or_forget_pwd_please_input_phone);
        // Recomputes submit on each edit: valid phone, and a ticked box only when the row is
        // visible. For example, "123456789" with the row hidden enables submit, but with the row
        // shown and unticked it stays disabled.
        viewDelegate.setUsernameWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean enabled = isPhoneValid();
                if (viewDelegate.isProtocolVisible()) {
                    enabled = enabled && isProtocolChecked();
                }
                viewDelegate.setSubmitEnabled(enabled);
            }
        });
        viewDelegate.setUsernameIcon(UserModuleResources.drawable.user_module_icon_account_phone);
    }

    private void setupEmailMode() {
        viewDelegate.setTitleCenter(UserModuleResources.string.user_account_info_bind_email_address);
        viewDelegate.setCountryTipVisible(false);
        viewDelegate.setUsernameHint(UserModuleResources.string.user_register_or_forget_pwd_please_input_email);
        // Email counterpart of the phone watcher; setEmailWatcher also puts its own character
        // filter and 64-character limit on the shared field.
        viewDelegate.setEmailWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean enabled = isEmailValid();
                if (viewDelegate.isProtocolVisible()) {
                    enabled = enabled && isProtocolChecked();
                }
                viewDelegate.setSubmitEnabled(enabled);
            }
        });
        viewDelegate.setUsernameIcon(UserModuleResources.drawable.user_module_icon_account_email);
    }

    public boolean isEmailValid() {
        String phoneNumber = viewDelegate.getUsername();
        if (SecureStringUtils.isValidEmail(phoneNumber)) {
            return true;
        }
        return false;
    }

    public boolean isPhoneValid() {
        String phoneNumber = viewDelegate.getUsername();
        // Only a length check on the trimmed text, so 8 characters fail and 9 pass; in phone mode
        // setUsernameWatcher has already limited the field to its digit pattern and 20 characters.
        return phoneNumber.length() >= 9;
    }

    public boolean isProtocolChecked() {
        return viewDelegate.isProtocolChecked();
    }

    @Override
    protected Class<BindAccountView> getPresenterClass() {
        return BindAccountView.class;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // With more than one back-stack entry it pops to the previous step. With one entry, the
        // fragment UserChangeActivity added first, popping would empty the container, so the
        // activity finishes instead.
        if (id == CommonTitle.ID_LEFT) {
            UiUtils.hideKeyboard((Activity) getActivity());
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == UserModuleResources.id.submit_button) {
            submit();
        } else if (id == UserModuleResources.id.protocol) {
            // Toggling the box fires no text watcher, so the same enable rule is recomputed here
            // for the current account type.
            viewDelegate.toggleProtocolChecked();

            if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                boolean enabled = isPhoneValid();
                if (viewDelegate.isProtocolVisible()) {
                    enabled = enabled && isProtocolChecked();
                }
                viewDelegate.setSubmitEnabled(enabled);
            } else {
                boolean enabled = isEmailValid();
                if (viewDelegate.isProtocolVisible()) {
                    enabled = enabled && isProtocolChecked();
                }
                viewDelegate.setSubmitEnabled(enabled);
            }
        }
    }

    /**
     * Only mode 5 compares the trimmed input against the account passed in
     * USER_VERIFICATION_PARAMETER, using a case-sensitive equals. A match shows a type-specific
     * toast and returns true, so submit sends nothing.
     */
    private boolean isSameAccount() {
        if (verificationType == 5) {
            Bundle arguments = getArguments();
            if (arguments == null) return false;

            UniAccountUniversalInfo account = (UniAccountUniversalInfo) arguments.getSerializable("USER_VERIFICATION_PARAMETER");
            if (account.getAccount().equals(viewDelegate.getUsername())) {
                if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                    showToast(UserModuleResources.string.user_account_info_the_same_phone_number);
                } else if (accountType == UniAccountUniversalInfo.AccountType.Email) {
                    showToast(UserModuleResources.string.user_account_info_the_same_email_address);
                }
                return true;
            }
        }
        return false;
    }

    public void submit() {
        if (isSameAccount()) return;

        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();

        info.setAccountType(accountType);
        // Defaults to BindAccount; mode 5 switches to ChangeAccount, and mode 7 to
        // ExportAccountInfo, which also copies the input into the export field.
        UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;
        if (verificationType == 5) {
           usage = UniAccountUniversalInfo.Usage.ChangeAccount;
        } else if (verificationType == 7) {
           usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
           info.setExport(viewDelegate.getUsername());
        }
        info.setUsage(usage);
        info.setAccount(viewDelegate.getUsername());
        // Area code comes from the logged-in user's info, not from the input, for both phone and
        // email.
        info.setAreaCode(userInfo.getAreaCode());
        // Dismissed at the start of the callback, except when the fragment is no longer attached.
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().verifyAccount(info, new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached; in that case nothing below
                // runs, not even dismissProgress.
                if (!isAdded() || getActivity() == null) return;

                dismissProgress();
                // Only what == 1 counts as success; every other value goes to the failure branch.
                if (msg.what == 1) {
                    onBindSuccess(info);
                } else {
                    // Failures whose obj is not a BusinessException show nothing beyond closing
                    // the progress dialog.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException) msg.obj;
                        // Error code 2026 opens the image code dialog instead of a toast, with a
                        // request type that matches the account type.
                        if (exception.errorCode == 2026) {
                            String type = accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone"
                               : "GetValidCodeToEmail";
                            ImageValidCodeDialogUtils.show(getActivity(), type);
                        } else {
                            showToast(ErrorMessages.getErrorMessage(exception, getActivity()));
                        }
                    }
                }
            }
        });
    }


    private void onBindSuccess(UniAccountUniversalInfo info) {
        UiUtils.hideKeyboard((Activity) getActivity());
        // Copies the arguments so the keys written below do not change this fragment's own
        // arguments, which stay in place when the user comes back.
        Bundle arguments = new Bundle(getArguments());
        if (verificationType == 7) {
            // Mode 7 rewrites the type for the next screen as an email target with mode 7.
            arguments.putInt("USER_VERIFICATION_TYPE", LoginCodeHelper.buildType(LoginCodeHelper.EMAIL, 7));
        }

        // Mode 5 keeps the old account under USER_VERIFICATION_PARAMETER and adds the new one
        // under its own key, so the next step gets both. Other modes replace the passed value with
        // the new info.
        if (verificationType == 5) {
            arguments.putSerializable("USER_VERIFICATION_PARAMETER_NEW", info);
        } else {
            arguments.putSerializable("USER_VERIFICATION_PARAMETER", info);
        }
        Fragment colorDataFragment = AccountVerifyFragment.newInstance();
        colorDataFragment.setArguments(arguments);
        // Hides this fragment instead of replacing it and adds the step to the back stack, so
        // popping shows it again with its input kept. commitAllowingStateLoss lets this commit,
        // which runs from an async callback, go through even after state was saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(UserModuleResources.anim.user_module_slide_in_right,
                        UserModuleResources.anim.user_module_slide_out_left,
                        UserModuleResources.anim.user_module_slide_left_back_in,
                        UserModuleResources.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(UserModuleResources.id.comment, colorDataFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
