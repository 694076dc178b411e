/*
 * Sets up the first verification step for resetting a password by email, with the country code and
 * the agreement layout hidden. Submit stays disabled until the username is non-empty and the
 * password reaches 8 characters. Unlike registration, the username is not checked as an email
 * here.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;

public class EmailResetPasswordFragment extends VerificationStepFragment {

    private SimpleTextWatcher watcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnabled(isUsernameNotEmpty() && isPasswordValid());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupStep() {
        setTitle(UserModuleResources.string.common_forget_password);
        setCountryCodeVisible(false);
        // The switch-method button is hidden for app type 1 and shown for every other type.
        setSwitchMethodVisible(!(ProviderLocator.getAppProvider().getAppType() == 1));
        setProtocolLayoutVisible(false);

        // When phone registration is enabled, the hint asks for a phone number or an email instead
        // of an email only.
        if (FunctionConfigProvider.getInstance().isPhoneRegisterEnable()) {
            setUsernameHint(UserModuleResources.string.register_input_phone_or_email);
        } else {
            setUsernameHint(UserModuleResources.string.user_register_or_forget_pwd_please_input_email);
        }
        setSwitchMethodText(UserModuleResources.string.user_forget_pwd_get_password_by_phone);
        setUsernameIcon(UserModuleResources.drawable.user_module_icon_account_email);

        // The username filter pattern matches the common Chinese character range, and input is
        // capped at 64 characters.
        bindChineseInput(watcher);
        bindPasswordInput(watcher);
        setSubmitEnabled(false);
    }
}
