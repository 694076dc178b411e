/*
 * Bound service that, for its lifetime, is the SDK status listener of Easy4IpComponentApi and logs
 * the user out on certain status codes. The listener is cleared before super.onDestroy so
 * callbacks do not reach a destroyed service.
 */
package com.mm.android.easy4ip.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;

public class MultiLoginListenerService extends Service implements ISdkListener{

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Offers no methods; binding only keeps the service, and so the listener, alive.
     */
    static class LocalBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Easy4IpComponentApi.instance().SetListener(this);
    }

    @Override
    public void onDestroy() {
        Easy4IpComponentApi.instance().SetListener(null);
        super.onDestroy();
    }

    @Override
    public void onStatus(int nErrCode) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        // With no app context, or no logged-in user, every status code is ignored.
        if (null != context && AppHelper.isLoggedIn(context)) {
            // 40004: account logged in elsewhere, 40005: password changed
            if (nErrCode == 40004 || nErrCode == 40005) {
                CalendarUtils.postLogout(-1);
            }
        }
    }
}
