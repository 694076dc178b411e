package com.mm.android.devicecontrol;

import android.content.Context;

import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.UserService;

/**
 * Every user field is delegated to the account provider except email.
 */
public class AccountInfoProvider implements UserService {
    @Override
    public void onAttach(Context context) {

    }

    @Override
    public long getUserId() {
        return ProviderLocator.getAccountProvider().getUserId();
    }

    @Override
    public String getUserAccount() {
        return ProviderLocator.getAccountProvider().getUserAccount();
    }

    @Override
    public String getUserEmail() {
        // Always null, so callers must handle a missing email.
        return null;
    }

    @Override
    public String getUserName() {
        return ProviderLocator.getAccountProvider().getUserName();
    }

    @Override
    public void onDestroy() {

    }
}
