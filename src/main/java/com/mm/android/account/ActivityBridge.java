/*
 * Declares hooks to forward activity results, authorize by view id, set or query cloud decode
 * through a Handler, open agreement and privacy pages, and map a result code to a user name.
 */
package com.mm.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;

public interface ActivityBridge extends ProviderContract {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    int authorize(Activity activity, String viewId);

    void setCloudDecode(boolean enable, Handler handler);

    void showServiceAgreement(Context context);

    void showPrivacyPolicy(Context context);

    void queryCloudDecode(Handler handler);

    String getUserName(int resultCode);
}
