/*
 * Configures the valid-code step for resetting a password by phone: it reports the Phone account
 * type and ResetPassword usage, and initViews sets the forget-password title and then clears any
 * code entered before.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.UserModuleResources;

public class PhoneResetPasswordAgreeFragment extends ValidCodeStepFragment {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void initViews() {
        setTitle(UserModuleResources.string.common_forget_password);
        clearValidCode();
    }
}
