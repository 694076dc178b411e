/*
 * Started service that, on creation, queries the latest app version on a new thread and then, on
 * the main thread, may show a system-overlay dialog asking the user to upgrade through the app
 * market. The query's outcome is wrapped in a BaseResponse whose result is 1 on success or the
 * BusinessException error code. The dialog appears only for result 1 with a non-empty last
 * version. In a forced upgrade the dialog cannot be dismissed, and pressing its button opens the
 * market, stops the service and ends the process.
 */
package com.mm.android.easy4ip.services;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckUpgradeService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        Observable.create(new Observable.OnSubscribe<BaseResponse<AppVersionInfo>>() {

            @Override
            public void call(Subscriber<? super BaseResponse<AppVersionInfo>> subscriber) {
                queryAppVersion(subscriber);
            }

            // Emits exactly one onNext and never onCompleted. On success the response carries the
            // version info and result 1; on BusinessException it carries only the exception's
            // errorCode and no data.
            public void queryAppVersion(Subscriber<? super BaseResponse<AppVersionInfo>> subscriber) {
                BaseResponse<AppVersionInfo> baseResponse = new BaseResponse<>();
                try {
                    AppVersionInfo versionInfo = ProviderLocator.getSaasProvider().getAppVersion(10000);
                    baseResponse.setData(versionInfo);
                    baseResponse.setResult(1);

                } catch (BusinessException e) {
                    e.printStackTrace();
                    baseResponse.setResult(e.errorCode);
                }
                subscriber.onNext(baseResponse);
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<AppVersionInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<AppVersionInfo> appVersionInfoBaseResponse) {
                showUpgradeDialog(appVersionInfoBaseResponse);
            }

            public void showUpgradeDialog(BaseResponse<AppVersionInfo> baseResponse) {
                // Any result other than 1, including every error code, shows nothing.
                if (baseResponse.getResult() == 1) {
                    final AppVersionInfo versionInfo = baseResponse.getData();
                    if (versionInfo == null || TextUtils.isEmpty(versionInfo.getLastVersion())) {
                        return;
                    }
                    // A service has no activity, so the builder is given the service context with
                    // an explicit AppCompat dialog theme.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckUpgradeService.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle(CheckUpgradeService.this.getResources().getString(R.string.common_hint));
                    builder.setMessage(R.string.app_upgrade_hint);
                    if (versionInfo.isForceUpgrade()) {
                        builder.setCancelable(false);
                    } else {
                        builder.setCancelable(true);
                    }
                    AlertDialog dialog = builder.setPositiveButton(CheckUpgradeService.this.getResources().
                            getString(R.string.app_upgrade_goto_market), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            MarketUtils.gotoMarket(CheckUpgradeService.this.getApplication());
                            // For a forced upgrade, the process is ended after the market opens,
                            // so the app cannot keep running on the old version.
                            if (versionInfo.isForceUpgrade()) {
                                CheckUpgradeService.this.stopSelf();
                                System.exit(0);
                            }
                        }
                    }).create();
                    // A service cannot show an ordinary app window, so the window type is set
                    // before show. TYPE_APPLICATION_OVERLAY is required for app overlays from
                    // Android O on, and older versions use TYPE_SYSTEM_ALERT.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                        // If the dialog has no window, nothing is shown.
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service only works when started.
        return null;
    }
}
