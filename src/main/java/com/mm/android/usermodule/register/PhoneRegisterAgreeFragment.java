/*
 * Configures the valid-code step for registering by phone: it reports the Phone account type and
 * Register usage, and initViews sets the register-account title and then clears any code entered
 * before.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.UserModuleResources;

public class PhoneRegisterAgreeFragment extends ValidCodeStepFragment {
    
    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }


    @Override
    public void initViews() {
        setTitle(UserModuleResources.string.user_register_register_account);
        clearValidCode();
    }
}
