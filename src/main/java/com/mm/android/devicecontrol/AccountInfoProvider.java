/*
 * Adapts the router's user service interface onto the account and SaaS providers found through
 * ProviderLocator. It holds no state of its own, so every answer reflects the account provider at
 * the moment of the call.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.UserService;

/**
 * Every user field is delegated to the account provider except email; the H5 host is fetched
 * from the cloud.
 */
@Route(path = "/commonModule/provider/UserProvider")
public class AccountInfoProvider implements UserService {
    @Override
    public void init(Context context) {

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
        return null;
    }

    @Override
    public String getUserName() {
        return ProviderLocator.getAccountProvider().getUserName();
    }

    @Override
    public void release() {

    }

    /**
     * Returns the numeric user id as decimal text, so an id of 42 becomes "42". It reads the same
     * source as getUserId.
     */
    @Override
    public String getAccountId() {
        return String.valueOf(ProviderLocator.getAccountProvider().getUserId());
    }

    @Override
    public void refresh(Context context) {
        ProviderLocator.getAccountProvider().initAccount(context);
    }

    /**
     * Asks the account provider to query user info, passing null as its argument.
     */
    @Override
    public void refreshUserInfo() {
        ProviderLocator.getAccountProvider().queryUserInfo(null);
    }

    @Override
    public void resetAccount() {
        ProviderLocator.getAccountProvider().clearAccountData();
    }

    /**
     * Wraps the host fetch in a BusinessRunnable built with the same handler. The fetch uses a
     * 15000 timeout and posts the result as message 1 with the URL as its object, and it skips the
     * post when no handler was given.
     */
    @Override
    public void getH5Url(final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                String url = ProviderLocator.getSaasProvider().getH5Url(15000);
                if (handler != null) {
                    handler.obtainMessage(1, url).sendToTarget();
                }
            }
        };
    }

    /**
     * Forwards the coordinates and handler unchanged to the account provider's autoLogin.
     */
    @Override
    public void migrateUserInfo(double latitude, double longitude, Handler handler) {
        ProviderLocator.getAccountProvider().autoLogin(latitude, longitude, handler);
    }
}
