package com.mm.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;

public interface ActivityBridge extends ProviderContract {

    /**
     * Same parameters as Activity.onActivityResult, so an activity can forward its own arguments
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    int getRequestCode(Activity activity, String viewId);

    void setOption(boolean enable, Handler handler);

    void onResume(Context context);

    void onPause(Context context);

    void loadSettings(Handler handler);

    String getResultMessage(int resultCode);
}
