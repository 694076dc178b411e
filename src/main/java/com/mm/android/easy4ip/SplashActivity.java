/*
 * Runs the launch screen: it binds its views, restores the saved account, starts advert loading
 * and an H5 URL fetch, then walks a permission chain before leaving for the main page. Storage
 * permission must be granted first, and its callback asks for coarse location. Either outcome of
 * that request records locationEnabled and calls showAdvertIfReady. That method either shows an
 * advert, whose countdown, skip button or web page return all end in loadUserInfo, or calls
 * loadUserInfo directly. loadUserInfo runs a one-time user-info migration guarded by a preference
 * flag and then starts the timer that routes to MainActivity.
 */
package com.mm.android.easy4ip;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.biometric.android.lib.fingerprint.FingerprintManager;
import com.mm.android.easy4ip.me.settings.mycloud.MyCloudWebViewActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SignatureChecker;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.linechart.util.DensityUtils;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.handler.MessageHandler;
import com.mm.easy4ip.dhcommonlib.timer.FinishTimer;
import com.mm.android.smartlife.R;

@SuppressWarnings("deprecation")
public class SplashActivity extends BaseFragmentActivity implements View.OnClickListener, ProgressView.ProgressListener {

    /**
     * Created in initFingerprint and cleared in onDestroy; it is used here only to probe whether
     * fingerprint login is possible on this device.
     */
    FingerprintManager fingerprint;
    RelativeLayout advertLayout;
    ImageView splashImage;
    LinearLayout logoLayout;
    ImageView logoView;
    ProgressView countdownView;
    ImageView splashView;
    ImageView splashLogoView;
    boolean advertShowing;
    /**
     * Set when the advert page is opened, so the countdown finishing while that page is up does
     * not start navigation; the page's result resumes the flow instead.
     */
    boolean advertClicked;
    /**
     * Recorded by the location permission callbacks and passed to every later loadUserInfo call,
     * which reads a location only when it is true.
     */
    boolean locationEnabled;
    /**
     * Kept so onDestroy can cancel a pending timer that would otherwise navigate after the screen
     * is gone.
     */
    private FinishTimer countDownTimer;
    private boolean fingerprintAvailable;
    private PermissionHelper permissionHelper;
    /**
     * Request code for the advert web page; its result in onActivityResult resumes loading user
     * info.
     */
    private final int webViewRequestCode = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("kvo", "SplashActivity onCreate start...");
        setContentView(R.layout.activity_splash);
        // The signature check runs only for the base app configuration; on a mismatch it schedules
        // an exit, but onCreate keeps going in the meantime.
        if (AppConfigProvider.getInstance().isBase()) {
            checkAppSignature();
        }
        // When the activity is brought to the front of an existing task, it closes at once so the
        // whole splash sequence does not run again.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) { // 判断是否是二次启动
            finish();
            return;
        }
        // Binds the splash views and their listeners; this must run before any advert or countdown
        // code touches these fields.
        getAccountPassword();
        // Restores the stored user name and password into the account provider before anything
        // routes to the main page.
        String account = ProviderLocator.getEnvironmentProvider().getUserName(4);
        String passWord = ProviderLocator.getAccountProvider().getPassword();
        ProviderLocator.getAccountProvider().setAccount(account,passWord);
        // Advert loading starts here so the advert may be ready by the time the permission chain
        // reaches showAdvertIfReady.
        if (FunctionConfigProvider.getInstance().isAdvertEnable())
            ProviderLocator.getAdvertProvider().loadAdvert();
        fetchH5Url();
        EventReporter.report(EventBean.EventType.gs_launch.type);
        initFingerprint();
        // One-time account reset, guarded by the ACCOUNT_SUIT flag so later launches skip it.
        if (!PreferenceHelper.getInstance(this).getBoolean("ACCOUNT_SUIT", false)) {
        	ProviderLocator.getUserProvider().resetAccount();
        	PreferenceHelper.getInstance(this).putBoolean("ACCOUNT_SUIT", true);
        }
        
        // The permission chain starts last; everything after this point is driven by callbacks.
        permissionHelper = new PermissionHelper(this);
        requestStoragePermission();
        LogUtils.debug("kvo", "SplashActivity onCreate end...");
    }

    private void getAccountPassword() {
        advertLayout = (RelativeLayout) findViewById(R.id.advert_rl);
        splashImage = (ImageView) findViewById(R.id.iv_splash_image);
        logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
        logoView = (ImageView) findViewById(R.id.logo_view);
        countdownView = (ProgressView) findViewById(R.id.advert_countdown_view);
        splashView = (ImageView) findViewById(R.id.splash_iv);
        splashLogoView = (ImageView) findViewById(R.id.splash_logo_iv);
        countdownView.setProgressListener(this);
        countdownView.setOnClickListener(this);
        splashImage.setOnClickListener(this);
        adjustLogoHeight();
    }

    private void adjustLogoHeight() {
        // The logo area takes 19.19% of screen height; for example, a 2000 px screen gives
        // (int)(2000 * 0.1919) = 383 px.
        int height = (int) (UiUtils.getScreenHeight(this) * 0.1919F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        params.height = height;
        logoLayout.setLayoutParams(params);
    }

    private void requestStoragePermission() {
        // Cancelling the storage request finishes the screen, so the flow cannot continue without
        // it.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                requestLocationPermission();
            }

            @Override
            public void onCanceled() {
                finish();
            }
        });
    }

    private void requestLocationPermission() {
        // Location is optional: both the grant and the rationale path continue to the advert step
        // and differ only in locationEnabled.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
            @Override
            public void onGranted() {
                locationEnabled = true;
                showAdvertIfReady();
            }

            @Override
            public boolean handleRationale() {
                locationEnabled = false;
                showAdvertIfReady();
                return true;
            }
        });
    }

    /**
     * Runs the user-info migration once, tracked by ACCOUNT_USERINFO_MOVE, and then starts the
     * navigation timer with the given duration; when the flag is already set, it starts the timer
     * directly.
     */
    private void loadUserInfo(boolean isLocationPermission, final int duration) {
        if (!PreferenceHelper.getInstance(this).getBoolean("ACCOUNT_USERINFO_MOVE", false)) {
            // Without location permission the coordinates stay 0.0, 0.0 and are still sent to the
            // migration.
            double[] pos = new double[2];
            if (isLocationPermission) {
                pos = MarketUtils.getLocation(this);
            }
            double m = pos[0];
            double n = pos[1];
            ProviderLocator.getUserProvider().migrateUserInfo(m,n,new MessageHandler() {
                @Override
                public void handleMessage(Message msg) {
                    // The reply can arrive after the screen has closed; starting the timer then
                    // would navigate from a finished activity.
                    if (isFinishing()) {
                        return;
                    }
                    // Any reply other than what == 1 counts as failure and resets the account, yet
                    // the flag is still set, so the migration is not retried.
                    if (msg.what != 1) {
                    	ProviderLocator.getUserProvider().resetAccount();
                    }
                    ProviderLocator.getUserProvider().refreshUserInfo();
                    PreferenceHelper.getInstance(SplashActivity.this).putBoolean("ACCOUNT_USERINFO_MOVE", true);
                    startCountdown(duration);
                }
            });
        } else {
            startCountdown(duration);
        }
    }

    private void startCountdown(int duration) {
        // duration is 500 when no advert was shown and 0 after an advert. This screen finishes
        // only from the onArrival and onInterrupt callbacks.
        countDownTimer = new FinishTimer(duration, 1000L, new FinishTimer.OnFinishListener() {
            @Override
            public void onFinished() {
                // splash2Main tells the main page that it came from here; RouterInterceptor may
                // interrupt this route to show login or fingerprint screens.
                ARouter.getInstance().build("/app/activity/MainActivity").withBoolean("splash2Main", true).navigation(SplashActivity.this, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        finish();
                    }
                });
            }
        });
        countDownTimer.start();
    }

    /**
     * An advert is shown only when ADVERT_STATE is set, an advert is loaded and adverts are
     * enabled. A positive countdown n starts the progress view with n * 1000 (3 becomes 3000), and
     * its end calls onCountdownFinished. A countdown of 0 or less goes straight to loadUserInfo
     * while the advert stays visible.
     */
    private void showAdvertIfReady() {
        if (PreferenceHelper.getInstance(this).getFlag("ADVERT_STATE") && ProviderLocator.getAdvertProvider().hasAdvert() && FunctionConfigProvider.getInstance().isAdvertEnable()) {
            advertLayout.setVisibility(View.VISIBLE);
            advertShowing = true;
            ProviderLocator.getAdvertProvider().showAdvert(splashImage, logoView);
            reportAdvertEvent("show");
            int countdown = ProviderLocator.getAdvertProvider().getCountdown();
            if (countdown <= 0) {
                loadUserInfo(locationEnabled, 0);
                return;
            }
            countdownView.startProgress(countdown * 1000);
        } else {
            advertLayout.setVisibility(View.GONE);
            advertShowing = false;
            loadUserInfo(locationEnabled, 500);
        }
    }

    private void reportAdvertEvent(String event) {
        long id = ProviderLocator.getAdvertProvider().getAdvertId();
        // An id of -1 means there is no current advert, so nothing is reported.
        if (id != -1) {
            ProviderLocator.getAdvertProvider().reportEvent(id, event, new MessageCallback() {
                @Override
                public void handleMessage(Message msg) {

                }
            });
        }
    }

    private void checkAppSignature() {
        SignatureChecker mChecker = new SignatureChecker(this, "10:9A:1C:07:66:8D:09:68:7E:B6:CB:AE:69:3D:81:1C:AE:4B:D0:3B");
        // On a mismatch a toast is shown and the process exits 2000 ms later.
        if (mChecker.check()) {
        } else {
            Toast.makeText(this, getResources().getString(R.string.app_sign_failed_tip), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                    SplashActivity.this.finish();
                }
            }, 2000L);
        }
    }

    private void initFingerprint() {
        fingerprint = new FingerprintManager(this);
        // The result is stored as FingerprintAbility, which RouterInterceptor reads when deciding
        // whether to open the fingerprint login screen.
        fingerprintAvailable = fingerprint.isFingerprintEnable();
        PreferenceHelper.getInstance(this).putBoolean("FingerprintAbility", fingerprintAvailable);
        if (fingerprintAvailable) {
            resetFingerprintSwitch();
        }
    }

    private void resetFingerprintSwitch() {
        // Turns a stored "false" status into "close"; RouterInterceptor opens the fingerprint
        // screen only when the status equals "open".
        if ("false".equals(PreferenceHelper.getInstance(this).getString("fpSwitchStatus"))) {
            PreferenceHelper.getInstance(this).putString("fpSwitchStatus", "close");
        }
    }

    /**
     * Does nothing when there is no advert URL, so the countdown keeps running. Otherwise it
     * closes the advert, marks it clicked, halts the countdown and opens the web page for a
     * result, whose return resumes the flow in onActivityResult.
     */
    private void openAdvertPage() {
        String advertUrl = ProviderLocator.getAdvertProvider().getAdvertUrl();
        if (TextUtils.isEmpty(advertUrl)) {
            return;
        }
        stopAdvert();
        advertClicked = true;
        countdownView.stopProgress();
        advertUrl = DensityUtils.formatUrl(advertUrl);
        Intent intent = new Intent(this, MyCloudWebViewActivity.class);
        intent.putExtra("url", advertUrl);
        intent.putExtra("title", ProviderLocator.getAdvertProvider().getAdvertTitle());
        startActivityWithAnim(intent, webViewRequestCode);
    }

    private void stopAdvert() {
        if (ProviderLocator.getAdvertProvider().getAdvertId() != -1) {
            ProviderLocator.getAdvertProvider().closeAdvert();
            reportAdvertEvent("checkedClose");
        }
    }

    /**
     * Skip path: it reports the skip, stops the progress and goes straight to user info with no
     * extra delay.
     */
    private void onAdvertSkip() {
        EventReporter.report(EventBean.EventType.gs_ad_skip.type, EventBean.EventType.gs_ad_skip.object, EventBean.EventType.gs_ad_skip.name);
        reportAdvertEvent("close");
        countdownView.stopProgress();
        loadUserInfo(locationEnabled, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fingerprint = null;
        // The timer exists only once loadUserInfo has reached startCountdown; cancelling it
        // prevents navigation after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 291 restarts the permission chain from the storage request.
        if (291 == requestCode) {
            requestStoragePermission();
        }else if(webViewRequestCode == requestCode){
            loadUserInfo(locationEnabled, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so skip or open cannot run twice.
        if (UiUtils.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_splash_image:
                EventReporter.report(EventBean.EventType.gs_ad_clik.type, EventBean.EventType.gs_ad_clik.object, EventBean.EventType.gs_ad_clik.name);
                openAdvertPage();
                break;
            case R.id.advert_countdown_view:
                onAdvertSkip();
                break;
        }
    }

    @Override
    public void onCountdownFinished() {
        // While the advert page is open, its result continues the flow rather than the countdown.
        if (advertClicked)
            return;
        loadUserInfo(locationEnabled, 0);
    }

    /**
     * Fetches the H5 URL in the background and stores it under H5URL only when msg.what is 1; any
     * other reply leaves the previous value in place.
     */
    private void fetchH5Url() {
        ProviderLocator.getUserProvider().getH5Url(new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    String url = (String) msg.obj;
                    PreferenceHelper.getInstance(context).putString("H5URL", url);
                }
            }
        });
    }
}
