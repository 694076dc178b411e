/*
 * Interceptor that gates each route to MainActivity. It prepares the main page, then sends the
 * user to the login page if no user name is stored. If fingerprint login is switched on, supported
 * and not yet checked in this run, it sends the user to the fingerprint login page instead. Other
 * paths pass through untouched, and the context used for navigation and preference reads comes
 * from init.
 */
package com.mm.android.easy4ip.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

/**
 * @Desc Router InterceptorExecution
 */
@Interceptor(priority = 1)
public class RouterInterceptor implements IInterceptor {

    /**
     * Set in init; used both for navigation and for reading preferences.
     */
    private Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        //登录成功，跳转主界面
		if ("/app/activity/MainActivity".equals(postcard.getPath())) {
            ProviderLocator.getAppProvider().prepareMainPage();
            //判断是否选择用户
            String userName = ProviderLocator.getUserProvider().getUserName();
            // An empty user name clears stored account data and interrupts the original route,
            // which makes SplashActivity's onInterrupt finish the splash screen.
            if (TextUtils.isEmpty(userName)) {
                ProviderLocator.getAccountProvider().clearAccountData();
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel()
                        .navigation(context);
                callback.onInterrupt(new Throwable("back"));
                return;
            }else if (!Easy4ipApplication.fingerprintChecked && (PreferenceHelper.getInstance(context)
                    .getString("fpSwitchStatus").equals("open") && PreferenceHelper.getInstance(context).getFlag("FingerprintAbility"))) {
                ARouter.getInstance().build("/UserModule/activity/LoginFingerprintActivity").greenChannel()
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).with(postcard.getExtras()).navigation(context);
                callback.onInterrupt(new Throwable("back"));
                return;
            }
        }
        // Every other path, and MainActivity once both checks pass, continues unchanged.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
