/*
 * Sets up the first verification step for registering by email. setupStep hides the country code
 * and the switch-method button, shows the agreement layout, restricts the username to email
 * characters and binds one watcher to both inputs. Submit starts disabled and is enabled only
 * while the username passes the email check and the password has at least 8 characters.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.UserModuleResources;

public class EmailRegisterFragment extends VerificationStepFragment {

    /**
     * Shared by the username and password fields, so an edit to either one re-evaluates submit.
     */
    private SimpleTextWatcher watcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnabled(isEmailValid() && isPasswordValid());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupStep() {
        setTitle(UserModuleResources.string.user_register_register_account);
        setCountryCodeVisible(false);
        setSwitchMethodVisible(false);
        setProtocolLayoutVisible(true);
        setUsernameHint(UserModuleResources.string.user_register_or_forget_pwd_please_input_email);
        setSwitchMethodText(UserModuleResources.string.user_forget_pwd_get_password_by_phone);
        setUsernameIcon(UserModuleResources.drawable.user_module_icon_account_email);
        bindEmailInputFilter(watcher);
        bindPasswordInput(watcher);
        setSubmitEnabled(false);
    }

    @Override
    public void toggleProtocolCheckbox() {
        super.toggleProtocolCheckbox();
        setSubmitEnabled(isEmailValid() && isPasswordValid());
    }
}
