package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * User Service
 *
 */
public interface UserService extends ProviderContract {
    /**
     * The login listener calls startsWith on this value, so it must be non-null.
     */
    String getUserName();
    long getUserId();
    String getUserAccount();
    String getUserEmail();
}
