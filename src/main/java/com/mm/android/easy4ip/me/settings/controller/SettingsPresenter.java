/*
 * Handles the app settings screen. It shows the installed version, fetches the latest version, and
 * routes taps to upgrade, store rating, feedback or the log-mode switch. checkLatestVersion stores
 * the fetched AppVersionInfo in versionInfo, which the app_version_rl tap needs; until that fetch
 * succeeds, such taps do nothing. openWebPage starts CommonWebViewActivity with the url and a flag
 * that takes the title from the page.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.common.util.DensityUtils;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.me.settings.view.AppUpdateView;
import com.mm.android.easy4ip.share.listener.FlurryClickListener;
import com.mm.android.easy4ip.share.helper.VersionChecker;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public class SettingsPresenter extends FlurryClickListener {

    private AppUpdateView view;
    private Context context;
    private AppVersionInfo versionInfo;
    private int clickCount;
    private boolean toggleLocked;

    public SettingsPresenter(Context context, AppUpdateView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Passes the installed versionName to the view through showUpdateError. If the package is not
     * found, only the stack trace is printed.
     */
    public void showVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            view.showUpdateError(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void checkLatestVersion() {
        ProviderLocator.getAppProvider().checkAppVersion(new MessageCallback() {
            @Override
            public void handleResult(Message message) {
                // When what == 1, obj carries an AppVersionInfo. Any other result passes null to
                // the view and leaves versionInfo as it was.
                if (message.what == 1) {
                    versionInfo = (AppVersionInfo) message.obj;
                    view.showVersionInfo(versionInfo);
                } else {
                    view.showVersionInfo(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                view.hideUpdateProgress();
                break;
            case R.id.app_version_rl:
                if (versionInfo != null) {
                    VersionChecker checker = new VersionChecker(context, versionInfo);
                    // shouldShowUpgrade(false) decides between showing the upgrade dialog and
                    // showing a latest-version toast.
                    if (checker.shouldShowUpgrade(false)) {
                        view.showUpdateDialog(versionInfo);
                    } else {
                        Toast.makeText(context, R.string.device_manager_latest_version_tip,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.me_rate_imou:
                rateApp();
                break;
            case R.id.me_settings_feedback:
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
                break;
            case R.id.me_settings_about_icon:
                toggleLogMode();
                break;
        }
    }

    private void rateApp() {
        MarketUtils.goToMarket(context);

    }

    public void openWebPage(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("isTitleFollowHTML", true);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    // Four counted taps on the about icon switch log mode on or off.
    private void toggleLogMode() {
        // enable is the state before this tap, so the branch below flips it and
        // setDebugMode(!enable) matches the new state.
        boolean enable = AppPreferences.isLogEnable();
        // Taps are counted only while isFastClick reports true; any other tap resets both the
        // count and the lock. For example, fast taps 1 to 4 raise clickCount to 4, flip the mode
        // and set the lock; later fast taps are ignored until a slow one clears it.
        if (DensityUtils.isFastClick()) {
            if (toggleLocked)
                return;
            clickCount++;
            if (clickCount >= 4) {
                if (enable) {
                    AppPreferences.setLogEnable(false);
                    LogHelper.setLogMode(false, false, false);
                    view.setUpdateChecking(false);
                } else {
                    AppPreferences.setLogEnable(true);
                    LogHelper.setLogMode(true, true, true);
                    view.setUpdateChecking(true);
                }
                LogUtils.setDebugMode(!enable);
                // The lock stops a continued burst of fast taps from flipping the mode back on
                // every fourth tap.
                toggleLocked = true;
                clickCount = 0;
            }
        } else {
            clickCount = 0;
            toggleLocked = false;
        }
    }

}
