package com.mm.android.login2;

import android.content.Context;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * Extends ProviderContract; pairs a token setter and getter with Context-based view setup.
 */
public interface AccountActionView extends ProviderContract {

    void setToken(String token);

    String getToken();

    void startView(Context context);

    void initView(Context context);

    void showMessage(String message);

    void showMessageWithTitle(String title, String message);
}
