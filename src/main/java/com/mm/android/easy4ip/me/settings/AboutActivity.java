/*
 * Shows the app information screen: the local version, the version reported by the server, links
 * to the agreement pages, and a hidden switch for debug mode. onCreate sets the layout and then
 * builds one SettingsPresenter that handles clicks on the icon, back button, rate, version row and
 * feedback entries. It also asks the presenter to show the local version and check for the latest
 * one. The presenter reports back through the AppUpdateView methods below, which fill the version
 * row, show the upgrade dialog or close the screen. Items that the function and app config turn
 * off are hidden last.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.inject.InjectView;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.settings.controller.SettingsPresenter;
import com.mm.android.easy4ip.me.settings.view.AppUpdateView;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public class AboutActivity extends BaseFragmentActivity implements AppUpdateView {
    @InjectView(viewId = R.id.me_settings_about_title)
    private CommonTitle title;
    @InjectView(viewId = R.id.me_settings_about_icon)
    private ImageView icon;
    @InjectView(viewId = R.id.me_settings_about_version)
    private TextView versionText;
    /**
     * Counts taps on the version text while the debug row is hidden; it goes back to 0 when it
     * reaches 5, or when a tap lands while the row is shown.
     */
    private int debugTapCount = 0;

    @InjectView(viewId = R.id.me_app_version)
    private TextView appVersion;
    @InjectView(viewId = R.id.me_app_version_from_server)
    private TextView serverVersion;
    @InjectView(viewId = R.id.app_version_rl)
    private RelativeLayout appVersionLayout;
    @InjectView(viewId = R.id.loading_pb)
    private ProgressBar loadingBar;

    @InjectView(viewId = R.id.me_rate_imou)
    private TextView rateImou;
    @InjectView(viewId = R.id.me_settings_feedback)
    private TextView feedbackView;
    @InjectView(viewId = R.id.about_registration_agreement)
    private TextView registrationAgreement;
    @InjectView(viewId = R.id.about_privacy_policy)
    private TextView privacyPolicy;

    @InjectView(viewId = R.id.about_data_protection_guideline)
    private TextView dataProtectionGuideline;
    @InjectView(viewId = R.id.copyright)
    private TextView copyright;

    @InjectView(viewId = R.id.rl_debug_mode_switch)
    private View debugModeSwitch;

    private SettingsPresenter presenter;
    private boolean versionLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initViews runs only after it, because
        // initViews dereferences the @InjectView fields straight away.
        setContentView(R.layout.me_settings_about);
        super.onCreate(savedInstanceState);

        initViews();

        hideUnsupportedItems();
    }

    private void initViews() {

        presenter = new SettingsPresenter(this, this);
        presenter.showVersion();
        icon.setOnClickListener(presenter);
        title.setLeftListener(presenter);
        rateImou.setOnClickListener(presenter);
        // Clears the arrow drawable so the version row shows no arrow until showVersionInfo
        // receives server data and adds it back.
        appVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        appVersionLayout.setOnClickListener(presenter);
        feedbackView.setOnClickListener(presenter);
        setUpAgreement();
        presenter.checkLatestVersion();
        // Five taps on the version text reveal the debug mode switch
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the row is visible only resets the count. Taps 1 to 4 raise the
                // count to 4; the fifth makes it 5, shows the row and resets the count to 0.
                if (debugModeSwitch.isShown()) {
                    debugTapCount = 0;
                    return;
                }
                debugTapCount++;
                if (debugTapCount >= 5) {
                    debugTapCount = 0;
                    debugModeSwitch.setVisibility(View.VISIBLE);
                }
            }
        });

        // The row starts visible only if debug mode is already on, and its switch image matches
        // the stored mode.
        final ImageView debugModeSwitchIv = (ImageView) findViewById(R.id.switch_debug);
        boolean isDebug = ProviderLocator.getAccountProvider().isDebugMode();
        debugModeSwitch.setVisibility(isDebug ? View.VISIBLE : View.GONE);
        debugModeSwitchIv.setImageResource(isDebug ? R.drawable.switch_on : R.drawable.switch_off);

        debugModeSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are dropped, so one burst of taps cannot toggle the mode
                // twice.
                if (UiUtils.isRapidClick()) {
                    return;
                }
                // Reads the stored mode at click time, writes its opposite and paints the image
                // for the new value. Turning debug off also hides the row, so five more taps on
                // the version text are needed to reach it again.
                boolean isDebug = ProviderLocator.getAccountProvider().isDebugMode();
                ProviderLocator.getAccountProvider().setDebugMode(!isDebug);
                ((ImageView)v).setImageResource(isDebug ? R.drawable.switch_off : R.drawable.switch_on);
                if (isDebug) {
                    debugModeSwitch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the three agreement texts clickable. Each span looks up its URL from the web URL
     * provider when it is clicked, not here, and opens that URL through the presenter.
     */
    private void setUpAgreement() {
        MarketUtils.setClickableSpan(getString(R.string.me_registration_agreement), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.openWebPage(AboutActivity.this, ProviderLocator.getWebViewUrlProvider().getRegistrationAgreementUrl());
            }
        }, registrationAgreement);

        MarketUtils.setClickableSpan(getString(R.string.me_privacy_policy), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.openWebPage(AboutActivity.this, ProviderLocator.getWebViewUrlProvider().getPrivacyPolicyUrl());
            }
        }, privacyPolicy);

        MarketUtils.setClickableSpan(getString(R.string.me_data_protection_guideline), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.openWebPage(AboutActivity.this, ProviderLocator.getWebViewUrlProvider().getDataProtectionGuidelineUrl());
            }
        }, dataProtectionGuideline);
    }

    private void hideUnsupportedItems() {
        if (!FunctionConfigProvider.getInstance().isFeedbackEnable()) {
            feedbackView.setVisibility(View.GONE);
        }
        if (!FunctionConfigProvider.getInstance().isRateScoreEnable()) {
            rateImou.setVisibility(View.GONE);
        }
        if (!AppConfigProvider.getInstance().isBase()) {
            copyright.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdateError(String mVersion) {
        // Writes the version label string followed by the given version into the version text.
        versionText.setText(getString(R.string.me_settings_about_version_code) + mVersion);
    }

    @Override
    public void showVersionInfo(AppVersionInfo appInfo) {
        // The loading bar is hidden on both outcomes. A null appInfo shows the failure text and
        // leaves the row without its arrow. Real data shows the server's latest version, adds the
        // arrow that initViews cleared, and sets versionLoaded.
        loadingBar.setVisibility(View.GONE);
        if (appInfo == null) {
            serverVersion.setText(R.string.mobile_common_get_info_failed);
        } else {
            serverVersion.setText(appInfo.getLastVersion());
            appVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_body_list_next_selector, 0);
            this.versionLoaded = true;
        }
    }

    @Override
    public void setUpdateChecking(boolean isChecking) {
        // Shows a fixed toast for each value of the flag: "Log opened" when it is true and "Log
        // closed" when it is false.
        if (isChecking) {
            showToast("Log opened");
        } else {
            showToast("Log closed");
        }
    }

    @Override
    public void hideUpdateProgress() {
        // Closes this screen whenever the presenter calls it.
        finish();
    }

    @Override
    public void showUpdateDialog(final AppVersionInfo appInfo) {
        // appInfo must be non-null, because its update text fills the message and its force flag
        // is read on upgrade. Cancel has no listener. Upgrade opens the app market, and for a
        // forced upgrade it also finishes the screen and ends the whole app process with
        // System.exit(0).
        new MessageDialog.MessageDialogBuilder(this)
                .setTitleRes(R.string.mobile_common_app_upgrade)
                .setMessage(appInfo.getUpdateInfo())
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.mobile_common_upgrade, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        MarketUtils.goToMarket(AboutActivity.this);
                        if (appInfo.isForceUpgrade()) {
                            finish();
                            System.exit(0);
                        }
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }
}
