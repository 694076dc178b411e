/*
 * Declares page start, pause, resume and end hooks, an event report with a title and message, and
 * a request id generator returning a String.
 */
package com.mm.android.login2;

import android.content.Context;

import com.mm.android.mobilecommon.base.ProviderContract;

public interface AccountActionView extends ProviderContract {

    void onPageEnd(String token);

    String generateRequestId();

    void onPagePause(Context context);

    void onPageResume(Context context);

    void onPageStart(String message);

    void onEvent(String title, String message);
}
