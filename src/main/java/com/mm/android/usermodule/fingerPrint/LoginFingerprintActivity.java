/*
 * Runs the identification itself through FingerprintManager, started once in onCreate with the
 * limit MAX_TIMES, and reacts to the listener's callbacks. Every exit other than success goes
 * through gotoPasswordLogin, which cancels the identification before routing. onDestroy cancels
 * again, so no callback arrives after the activity is gone.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fingerprint.android.lib.identify.FingerprintManager;
import com.fingerprint.android.lib.identify.base.FingerprintCore;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.usermodule.R;

/**
 * Fingerprint unlock before the main page, opened by the route guard while fingerprint login is
 * switched on. A matching finger opens the main page with the extras of the interrupted route; up
 * to five fingers are tried. After that, or with the sensor locked, or on "use password", the
 * password login opens instead.
 */
@Route(path = "/UserModule/activity/LoginFingerprintActivity")
public class LoginFingerprintActivity extends BaseFragmentActivity {

    /**
     * The try limit handed to startIdentify.
     */
    private static final int MAX_TIMES = 5;

    private FingerprintManager fingerprintManager;

    private final FingerprintCore.IdentifyListener identifyListener = new FingerprintCore.IdentifyListener() {
        @Override
        public void onSucceed() {
            // Sets the application-wide flag that the fingerprint check passed before leaving.
            Easy4ipApplication.fingerprintChecked = true;
            // Forwarding this activity's extras carries the interrupted route's data to the main
            // page. CLEAR_TOP removes any activities above an existing main page.
            ARouter.getInstance().build("/app/activity/MainActivity").with(getIntent().getExtras())
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(LoginFingerprintActivity.this);
            finish();
        }

        @Override
        public void onNotMatch(int availableTimes) {
            showPage(new FingerprintRetryPage());
        }

        @Override
        public void onFailed(boolean isDeviceLocked) {
            showToast(R.string.wrong_times_up_to_maximum);
            gotoPasswordLogin();
        }

        @Override
        public void onStartFailedByLock() {
            showToast(R.string.multi_verify_error_try_later);
            gotoPasswordLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_fingerprint_identify);
        showPage(new FingerprintVerifyPage());
        findViewById(R.id.fingerprint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPasswordLogin();
            }
        });
        fingerprintManager = new FingerprintManager(getApplicationContext());
        fingerprintManager.startIdentify(MAX_TIMES, identifyListener);
    }

    private void showPage(FingerprintBasePage page) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fingerprint_page_container, page)
                .commitAllowingStateLoss();
    }

    private void gotoPasswordLogin() {
        // Cancelling first stops the sensor from listening before the password screen opens.
        fingerprintManager.cancelIdentify();
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
        finish();
    }

    /**
     * Covers leaving by Back or by the system. After gotoPasswordLogin, this cancel runs a second
     * time.
     */
    @Override
    protected void onDestroy() {
        fingerprintManager.cancelIdentify();
        super.onDestroy();
    }
}
