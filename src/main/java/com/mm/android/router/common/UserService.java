/*
 * User identity and profile contract. The login listener reads getUserEmail as the SDK client id,
 * and getUserName and getUserAccount for P2P and REST init. The rest refresh, reset, migrate or
 * query through a Handler.
 */
package com.mm.android.router.common;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * User Service
 *
 */
public interface UserService extends ProviderContract {
    String getUserName();
    long getUserId();
    String getUserAccount();
    String getUserEmail();
    String getAccountId();
    void refresh(Context context);
    void refreshUserInfo();
    void resetAccount();
    void getH5Url(Handler handler);
    void migrateUserInfo(double latitude, double longitude, Handler handler);
}
