/*
 * Sets up the first verification step for registering by phone. The country code tip and the
 * agreement layout are shown, the username takes digits only, and the change-verification-type
 * link offers email registration instead. Submit needs three things at once: a username longer
 * than 4 characters, a password of at least 8, and a ticked agreement.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.UserModuleResources;

public class PhoneRegisterFragment extends VerificationStepFragment {

    private SimpleTextWatcher watcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: username 13800 (5 characters), an 8-character password and a ticked box
            // give true; a 4-digit username keeps submit disabled.
            setSubmitEnabled(isUsernameLengthValid() && isPasswordValid() && isAgreementAccepted());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupStep() {
        setTitle(UserModuleResources.string.user_register_register_account);
        setCountryCodeVisible(true);
        setSwitchMethodVisible(false);
        setProtocolLayoutVisible(true);
        setUsernameHint(UserModuleResources.string.user_register_or_forget_pwd_please_input_phone);
        setSwitchMethodText(UserModuleResources.string.device_manager_find_by_email);
        setUsernameIcon(UserModuleResources.drawable.user_module_icon_account_phone);

        setChangeVerificationTypeVisible(true);
        setChangeVerificationTypeText(UserModuleResources.string.register_email);

        bindPhoneInputFilter(watcher);
        bindPasswordInput(watcher);
        setSubmitEnabled(false);
    }

    @Override
    public void toggleProtocolCheckbox() {
        super.toggleProtocolCheckbox();
        setSubmitEnabled(isUsernameLengthValid() && isPasswordValid() && isAgreementAccepted());
    }
}
