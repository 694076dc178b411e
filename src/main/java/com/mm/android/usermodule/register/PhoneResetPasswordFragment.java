/*
 * Sets up the first verification step for resetting a password by phone, with the country code tip
 * shown, the agreement layout hidden and a digits-only username. Submit is enabled once the
 * username is longer than 4 characters and the password has at least 8. The agreement is not part
 * of the test, since its layout is hidden.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.usermodule.UserModuleResources;

public class PhoneResetPasswordFragment extends VerificationStepFragment {

    private SimpleTextWatcher watcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnabled(isUsernameLengthValid() && isPasswordValid());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupStep() {
        setTitle(UserModuleResources.string.common_forget_password);
        setCountryCodeVisible(true);
        // The switch-to-email button appears only when email verification is enabled in the
        // function config.
        setSwitchMethodVisible(FunctionConfigProvider.getInstance().isEmailVerificationEnable());
        setProtocolLayoutVisible(false);
        setUsernameHint(UserModuleResources.string.user_register_or_forget_pwd_please_input_phone);
        setSwitchMethodText(UserModuleResources.string.device_manager_find_by_email);
        setUsernameIcon(UserModuleResources.drawable.user_module_icon_account_phone);
        bindPhoneInputFilter(watcher);
        bindPasswordInput(watcher);
        setSubmitEnabled(false);
    }
}
