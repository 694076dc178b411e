/*
 * Builds the account-safety screen: it shows or hides its rows by account type, keeps a
 * cloud-decode switch in step with the account provider, and drives a fingerprint-login switch.
 * onCreate finds the views and applies visibility in getAccountPassword, then initSettings sets
 * enabled states, queries cloud decode and restores the fingerprint switch. Turning fingerprint on
 * starts identification and opens an identify screen through a delayed handler message. Turning it
 * off opens a guide screen, and the outcome comes back as a FingerprintEvent. The switch state is
 * stored in preferences under "fpSwitchStatus".
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fingerprint.android.lib.identify.FingerprintManager;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerprintEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.fingerPrint.FingerprintLauncher;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Other modules open this screen by this ARouter path, which differs from the class name.
 */
@Route(path = "/UserModule/activity/AccountSafetyActivity")
public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout historyLoginRecordLayout;

    private UniUserInfo userInfo;
    private CommonTitle titleBar;
    private ProgressBar progressBar;
    private TextView decodeSwitch;
    private TextView fingerSwitch;
    private TextView tvAllowLcDecode;
    private LinearLayout allowFingerLoginLayout;
    private LinearLayout allowLcDecodeLayout;
    private LinearLayout accountInfoExportLayout;
    private TextView tvAccountInfoExport;
    /**
     * Created in onCreate before getAccountPassword, because enableFingerprint there may already
     * post a delayed message to it.
     */
    private PasswordHandler handler;
    private RelativeLayout fingerLayout;
    private LinearLayout accountCancellationLayout;
    private LinearLayout cancelDevicesLayout;
    private RelativeLayout accountCancellationRl;
    private RelativeLayout cancelDevicesRl;

    /**
     * Changed only by a successful server reply, so it mirrors the last state the provider
     * confirmed.
     */
    private boolean cloudDecodeEnabled;
    /**
     * Holds the activity through a WeakReference so that a pending delayed message does not keep a
     * finished activity in memory. Any message it receives, whatever its what value, opens the
     * fingerprint identify screen.
     */
    private static class PasswordHandler extends Handler {

        public PasswordHandler(AccountPasswordActivity activity) {
            activityRef = new WeakReference<AccountPasswordActivity>(activity);
        }

        WeakReference<AccountPasswordActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected, in which case the message is dropped.
            AccountPasswordActivity activity = activityRef.get();
            if (activity != null) {
                activity.getAccountName();
            }
        }
    }

    private FingerprintManager fingerPrintManager;
    /**
     * Used as the message what code, not as a delay; the delay is the 200 ms passed in
     * applyFingerprintSwitch.
     */
    private final int handlerDelayMsg = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserModuleResources.layout.user_module_activity_setting_modify_password);
        // userInfo is read on every creation, including recreation from saved state; if the
        // provider has none, the check below finishes the activity.
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        handler = new PasswordHandler(this);
        // Type 1 from the app provider selects the special-account layout and behaviour used
        // throughout this class.
        isSpecialAccount = ProviderLocator.getAppProvider().getAppType() == 1;
        getAccountPassword();
        initSettings();
    }

    boolean isSpecialAccount;

    private void getAccountPassword() {
        // Arriving from the fingerprint guide starts enabling fingerprint at once, before the
        // views below are looked up. The flow uses only the handler and the manager, and
        // initSettings later keeps this manager because it is no longer null.
        if (getIntent().getBooleanExtra("FROM_FINGER_GUIDE", false)) {
            enableFingerprint();
        }
        modifyPasswordLayout = (RelativeLayout) findViewById(UserModuleResources.id.setting_modify_password);
        titleBar = (CommonTitle) findViewById(UserModuleResources.id.title);
        titleBar.initView(UserModuleResources.drawable.user_module_title_back, 0, UserModuleResources.string.account_safety);
        titleBar.setOnTitleClickListener(this);
        fingerLayout = (RelativeLayout) findViewById(UserModuleResources.id.finger_rl);
        decodeSwitch = (TextView) findViewById(UserModuleResources.id.decode_switch);
        allowLcDecodeLayout = (LinearLayout) findViewById(UserModuleResources.id.setting_allow_lc_decode);
        fingerSwitch = (TextView) findViewById(UserModuleResources.id.finger_switch);
        progressBar = (ProgressBar) findViewById(UserModuleResources.id.decode_pb);
        tvAllowLcDecode= (TextView) findViewById(UserModuleResources.id.tv_allow_lc_decode);
        historyLoginRecordLayout = (RelativeLayout) findViewById(UserModuleResources.id.setting_history_login_record);
        allowFingerLoginLayout = (LinearLayout) findViewById(UserModuleResources.id.setting_allow_finger_login);
        accountInfoExportLayout = (LinearLayout) findViewById(UserModuleResources.id.setting_account_info_export_ll);
        tvAccountInfoExport = (TextView) findViewById(UserModuleResources.id.tv_account_info_export);
        // Special accounts lose the cloud-decode and login-history rows. Other accounts get their
        // click listeners and lose the export row instead.
        if (isSpecialAccount) {
            allowLcDecodeLayout.setVisibility(View.GONE);
            historyLoginRecordLayout.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            historyLoginRecordLayout.setOnClickListener(this);
            accountInfoExportLayout.setVisibility(View.GONE);
        }
        // Operator-custom builds hide the export row for every account type.
        if(AppConfigProvider.getInstance().isOperatorCustom()){
            accountInfoExportLayout.setVisibility(View.GONE);
        }
        accountCancellationLayout = (LinearLayout) findViewById(UserModuleResources.id.account_cancellation_ll);
        boolean cloudDecodeOff = ProviderLocator.getAccountProvider().isRestrictedAccount();
        // Special accounts always show the cancellation row. Other accounts show it only when the
        // account is not restricted.
        if (isSpecialAccount) {
            accountCancellationLayout.setVisibility(cloudDecodeOff ? View.VISIBLE : View.VISIBLE);
        } else {
            accountCancellationLayout.setVisibility(cloudDecodeOff ? View.GONE : View.VISIBLE);
        }
        accountCancellationRl = (RelativeLayout) findViewById(UserModuleResources.id.account_cancellation_rl);
        cancelDevicesLayout = (LinearLayout) findViewById(UserModuleResources.id.cancel_devices_ll);
        // The cancel-devices row exists only for special accounts.
        cancelDevicesLayout.setVisibility(isSpecialAccount ? View.VISIBLE : View.GONE);
        cancelDevicesRl = (RelativeLayout) findViewById(UserModuleResources.id.cancel_devices_rl);
    }

    /**
     * Restricted accounts get password change, cloud decode and export disabled, with their
     * listeners removed. Cancellation and cancel-devices rows are greyed out but keep their
     * listeners. Cloud decode is queried only for an unrestricted, non-special account.
     */
    private void initSettings() {
        boolean cloudDecodeOff = ProviderLocator.getAccountProvider().isRestrictedAccount();
        if (cloudDecodeOff) {
            modifyPasswordLayout.setEnabled(false);
            modifyPasswordLayout.setOnClickListener(null);
            decodeSwitch.setEnabled(false);
            tvAllowLcDecode.setEnabled(false);
            UiUtils.setViewsEnabledAnimated(false,accountCancellationRl,accountInfoExportLayout,cancelDevicesRl);
            accountCancellationRl.setOnClickListener(this);
            cancelDevicesRl.setOnClickListener(this);
            tvAccountInfoExport.setEnabled(false);
            tvAccountInfoExport.setOnClickListener(null);
        } else {
            modifyPasswordLayout.setEnabled(true);
            modifyPasswordLayout.setOnClickListener(this);
            tvAccountInfoExport.setEnabled(true);
            tvAccountInfoExport.setOnClickListener(this);
            UiUtils.setViewsEnabledAnimated(true,accountCancellationRl,accountInfoExportLayout,cancelDevicesRl);
            accountCancellationRl.setOnClickListener(this);
            cancelDevicesRl.setOnClickListener(this);
            if (!isSpecialAccount) {
                queryCloudDecode();
            }
        }

        // Reuses a manager that the guide-entry path may already have created.
        if (fingerPrintManager == null) {
            fingerPrintManager = new FingerprintManager(getApplicationContext());
        }
        // The fingerprint row is hidden on devices without fingerprint hardware.
        allowFingerLoginLayout.setVisibility(!fingerPrintManager.isHardwareSupported() ? View.GONE : View.VISIBLE);
        fingerSwitch.setOnClickListener(this);
        // The switch is on only for the stored value "open". The "false" written on verify failure
        // and the "close" written on disable both show it off.
        fingerSwitch.setSelected(PreferenceHelper.getInstance(this).getString("fpSwitchStatus").equals("open"));
    }

    /**
     * Handles the results of the fingerprint screens. Cancel stops identification if a manager
     * exists. Close-success stores the off state through saveFingerStatus. Verify-failure turns
     * the switch off and stores "false".
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerprintEvent) {
            String type = event.getCode();
            if (FingerprintEvent.FINGERPRINT_CANCEL.equals(type)) {
                if (fingerPrintManager == null) {
                    return;
                }
                fingerPrintManager.cancelIdentify();
            } else if (FingerprintEvent.FINGERPRINT_CLOSE_SUCCESS.equals(type)) {
                saveFingerStatus();
                showToast(UserModuleResources.string.common_close_success);
            } else if (FingerprintEvent.FINGERPRINT_VERIFY_FAILED.equals(type)) {
                fingerSwitch.setSelected(false);
                fingerStatus = "false";
                PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerStatus);
                showToast(UserModuleResources.string.common_verify_failed);
            }
        }
    }

    private void enableFingerprint() {
        fingerEnabled = true;
        applyFingerprintSwitch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == UserModuleResources.id.setting_modify_password) {
            openUpdatePassword();
        } else if (id == UserModuleResources.id.decode_switch) {
            ProviderLocator.getStatisticsProvider().onEvent("mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            // Turning cloud decode off needs confirmation in a dialog, while turning it on calls
            // the provider directly. The switch itself changes only when the reply succeeds.
            if (decodeSwitch.isSelected()) {
                showCloseCloudDecodeDialog();
            } else {
                setCloudDecode(true);
            }
        } else if (id == UserModuleResources.id.finger_switch) {
            // The requested state is the opposite of what the switch shows now. The switch changes
            // only after saveFingerStatus runs on success.
            fingerEnabled = !fingerSwitch.isSelected();
            applyFingerprintSwitch();
        } else if (id == UserModuleResources.id.setting_history_login_record) {
            ProviderLocator.getAppProvider().goHistoryLoginRecord(this);
        }else if (id == UserModuleResources.id.cancel_devices_rl) {
            openCancelDevices();
        }else if (id == UserModuleResources.id.account_cancellation_rl) {
            // Special accounts use this module's cancellation screen, and other accounts use the
            // flow supplied by the app provider.
            if(isSpecialAccount){
                openAccountCancellation();
            }else{
                ProviderLocator.getAppProvider().goAccountCancellation();
            }
        }else if (id == UserModuleResources.id.tv_account_info_export) {
            openAccountInfoExport();
        }
    }

    boolean fingerEnabled;
    private String fingerStatus = "close";
    /**
     * Results of startIdentify. Success persists the on state and broadcasts it. A lockout removes
     * the pending delayed message, so the identify screen is not opened. Mismatch and failure are
     * only rebroadcast as events.
     */
    private com.fingerprint.android.lib.identify.base.FingerprintCore.IdentifyListener fingerCallback = new com.fingerprint.android.lib.identify.base.FingerprintCore.IdentifyListener() {
        @Override
        public void onSucceed() {
            showToast(UserModuleResources.string.common_open_success);
            saveFingerStatus();
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_OPEN_SUCCESS));
        }

        @Override
        public void onStartFailedByLock() {
            handler.removeMessages(handlerDelayMsg);
            showToast(UserModuleResources.string.multi_verify_error_try_later);
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_LOCKED));
        }

        @Override
        public void onNotMatch(int i) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_NOT_MATCH));
        }

        @Override
        public void onFailed(boolean b) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_FAILED));
        }
    };

    /**
     * Derives the stored string from fingerEnabled. For example, fingerEnabled true stores "open"
     * and selects the switch.
     */
    private void saveFingerStatus() {
        if (fingerEnabled) {
            fingerStatus = "open";
        } else {
            fingerStatus = "close";
        }
        PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerStatus);
        fingerSwitch.setSelected(fingerEnabled);
    }

    /**
     * A new manager is built on each call. Enabling needs hardware and at least one enrolled
     * fingerprint. It then starts identification with 5 as the argument and, 200 ms later, opens
     * the identify screen through the handler. Disabling opens the guide screen in
     * "FORBIT_FINGERPRINT" mode, and its result returns as FINGERPRINT_CLOSE_SUCCESS.
     */
    private void applyFingerprintSwitch() {
        fingerPrintManager = new FingerprintManager(getApplicationContext());
        if (fingerEnabled) {
            if (fingerPrintManager.isHardwareSupported()) {
                if (!fingerPrintManager.hasEnrolledFingerprint()) {
                    showToast(UserModuleResources.string.not_set_touch_id_open);
                    return;
                }
                fingerPrintManager.startIdentify(5, fingerCallback);
                handler.sendEmptyMessageDelayed(handlerDelayMsg, 200);
            } else {
                showToast(UserModuleResources.string.user_fingerprint_not_support_fingerprint);
            }
        } else {
            FingerprintLauncher.startGuideActivity(this, "FORBIT_FINGERPRINT");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void openUpdatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", "123456");
        startActivity(intent);
    }
    private void openCancelDevices() {
        Intent intent = new Intent(this, CancelDevicesActivity.class);
        startActivity(intent);
    }
    private void openAccountCancellation() {
        Intent intent = new Intent(this, AccountCancellationActivity.class);
        startActivity(intent);
    }
    private void openAccountInfoExport() {
        Intent intent = new Intent(this, AccountInfoExportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT)
            finish();
    }

    /**
     * The cancel button has no listener. Only the close button sends the off request, and it
     * records a statistics event first.
     */
    private void showCloseCloudDecodeDialog() {
        new MessageDialog.MessageDialogBuilder(this)
                .setMessageRes(UserModuleResources.string.user_account_safe_determine_the_closure)
                .setLeftButtonRes(UserModuleResources.string.common_cancel, null)
                .setRightButtonRes(UserModuleResources.string.common_close, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog materialDialog, int which, boolean isChecked) {
                        try {
                            ProviderLocator.getStatisticsProvider().onEvent("I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                            setCloudDecode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).build()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * The progress bar replaces the switch until the reply arrives. A reply of what 1 and arg1 0
     * with a true obj applies the requested state. A false obj leaves the switch as it was. Any
     * other reply shows the error text mapped from arg1.
     */
    private void setCloudDecode(final boolean enable) {
        showLoading();
        ProviderLocator.getAccountCustomProvider().setCloudDecode(enable, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // Replies that arrive after the activity starts finishing are ignored, so the
                // views are not touched.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (msg.what == 1 && msg.arg1 == 0) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        cloudDecodeEnabled = enable;
                        decodeSwitch.setSelected(cloudDecodeEnabled);
                    }
                } else {
                    String errorText = BecErrorMessages.getErrorMessage(msg.arg1, AccountPasswordActivity.this);
                    showToast(errorText);
                }
            }
        });
    }

    /**
     * Reads the current server state into both the switch and cloudDecodeEnabled, with the same
     * success test and error handling as setCloudDecode.
     */
    private void queryCloudDecode() {
        showLoading();
        ProviderLocator.getAccountCustomProvider().queryCloudDecode(new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean result = (Boolean) msg.obj;
                    decodeSwitch.setSelected(result);
                    cloudDecodeEnabled = result;
                } else {
                    String errorText = BecErrorMessages.getErrorMessage(msg.arg1, AccountPasswordActivity.this);
                    showToast(errorText);
                }
            }
        });
    }

    /**
     * The switch and the progress bar take the same slot, so exactly one of them is visible.
     */
    private void showLoading() {
        decodeSwitch.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        decodeSwitch.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Called only from PasswordHandler, after the delay that follows startIdentify.
     */
    public void getAccountName() {
        FingerprintLauncher.startIdentifyActivity(this);
    }

}
