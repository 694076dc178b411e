/*
 * Runs the login screen, which takes a password login, a WeChat or Facebook sign-in, or an account
 * returned by the register and forgot-password screens, and carries each to the main screen. A
 * typed login flows from the click or IME listener through doLogin, loginWithPermission and
 * doLoginWithLocation to the account provider. Its success handler goes straight to the main
 * screen on OEM builds; otherwise it runs a version check that ends in finishWithResult or an
 * update dialog. Third-party sign-ins arrive as EventBus events, are exchanged for a token, and
 * then take the same password path with a "token/" user name. The progress bar's visibility is
 * shared state: while it shows, every click is ignored. Rapid taps on the app icon open a hidden
 * log toggle that can mail the newest console log.
 */
package com.mm.android.usermodule.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hsview.client.api.user.switches.GetEnable;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.common.ApkDownloadEvent;
import com.mm.android.mobilecommon.eventbus.event.common.LoginCompleteEvent;
import com.mm.android.mobilecommon.eventbus.event.common.LoginResultEvent;
import com.mm.android.mobilecommon.eventbus.event.common.UserInfoEvent;
import com.mm.android.mobilecommon.eventbus.event.common.WeixinAuthEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.BundleUtils;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.PasswordCipher;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.usermodule.helper.mail.MailSender;
import com.mm.android.usermodule.helper.mail.MailSenderHelper;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.service.LogService;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this ARouter path so other modules can open the screen by path rather than by
 * class.
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity {
    public static final String TAG = "UserLoginActivity";

    private LinearLayout loginButton;
    private ProgressBar progressBar;
    private TextView errorTip;
    private ClearEditText urlEditText;
    private ClearEditText usernameEditText;
    private ClearPasswordEditText passwordEditText;
    private TextView registerText;
    private TextView forgetText;
    private ImageView thirdLoginButton;
    private LinearLayout thirdLoginLayout;
    private ImageView backButton;
    /**
     * Read from the app provider in onCreate and switched on later by the IP-visibility broadcast.
     * Whenever it is true, loadSavedAccounts has already run, so accountList and gson are set.
     */
    private boolean rememberAccount;
    private CustomSpinner accountSpinner;
    private Intent logServiceIntent;
    /**
     * Swallows the first onItemSelected call, which a Spinner fires by itself when its adapter is
     * first laid out. Without it the fields would be overwritten with the first saved account at
     * start-up.
     */
    private boolean skipSpinnerSelection = true;
    private PermissionHelper permissionHelper;
    /**
     * Saved accounts, parsed from the "temp_accounts_data" preference as JSON, with passwords
     * encrypted by the user name. It stays null unless loadSavedAccounts has run.
     */
    private List<LoginAccountInfo> accountList;
    private LoginAccountAdapter accountAdapter;
    private Gson gson;
    private ImageView appIcon;
    /**
     * Counts consecutive rapid taps on the app icon. A slow tap resets it to 0, and so does
     * reaching the fourth tap.
     */
    private int logTapCount;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private AlertDialog updateDialog;
    private LinearLayout progressLayout;
    /**
     * true代表是要进行OEM的项目
     */
    private boolean isOem;
    /**
     * Created while the activity is built on the main thread, so it posts to the main looper. The
     * mail worker thread sends what 1 here to show the "log not opened" toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast(UserModuleResources.string.no_open_log);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set while a WeChat authorization is in flight so repeated taps don't start another one. It
     * is cleared in onResume and when the auth event arrives.
     */
    private boolean thirdLoginPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserModuleResources.layout.user_module_login_activity);

        // App type 1 marks the OEM build. It picks the back-button behaviour, Facebook versus
        // WeChat, the register and forget flag, and the route after login. It must be set before
        // getAccountPassword runs, because setupBackButton reads it.
        isOem = ProviderLocator.getAppProvider().getAppType() == 1;
        if (isOem) {
            ProviderLocator.getAppProvider().setServer(ProviderLocator.getAppProvider().getHost(),
                    ProviderLocator.getAppProvider().getPort());
        }

        // Order matters here. Views are bound first because initHelpers writes into them, and
        // initHelpers may call doLogin, which needs the listeners already in place.
        rememberAccount = ProviderLocator.getAppProvider().isAccountRememberEnable();
        getAccountName();
        getAccountPassword();
        initHelpers();
        if (rememberAccount) {
            loadSavedAccounts();
        }
    }

    /**
     * Binds every view field. It must run before any other setup step, since all of them
     * dereference these fields.
     */
    private void getAccountName() {
        urlEditText = (ClearEditText) findViewById(UserModuleResources.id.login_url);
        usernameEditText = (ClearEditText) findViewById(UserModuleResources.id.login_username);
        passwordEditText = (ClearPasswordEditText) findViewById(UserModuleResources.id.login_password);
        registerText = (TextView) findViewById(UserModuleResources.id.login_register);
        forgetText = (TextView) findViewById(UserModuleResources.id.login_forget);
        thirdLoginButton = (ImageView) findViewById(UserModuleResources.id.third_login_btn);
        thirdLoginLayout = (LinearLayout) findViewById(UserModuleResources.id.third_login_layout);
        loginButton = (LinearLayout) findViewById(UserModuleResources.id.login_login);
        progressBar = (ProgressBar) findViewById(UserModuleResources.id.progressBar1);
        errorTip = (TextView) findViewById(UserModuleResources.id.login_error_tip);
        backButton = (ImageView) findViewById(UserModuleResources.id.title_back);
        appIcon = (ImageView) findViewById(UserModuleResources.id.app_icon);
        progressLayout = (LinearLayout) findViewById(UserModuleResources.id.progree_layout);
    }

    /**
     * Wires the back button and input listeners. The third-party row is shown only when both the
     * function-control provider and the OEM function config allow it.
     */
    private void getAccountPassword() {
        setupBackButton();
        setupListeners();

        boolean showThirdLogin = ProviderLocator.getFuncControlProvider().isThirdLoginSupported()
                && FunctionConfigProvider.getInstance().isThirdLoginEnable();
        thirdLoginLayout.setVisibility(showThirdLogin ? View.VISIBLE : View.GONE);
    }

    private void setupBackButton() {
        // INVISIBLE rather than GONE, so the title bar keeps its layout space even though back is
        // not offered.
        if (isOem) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setOnClickListener(clickListener);
        }
    }

    private void setupListeners() {
        // Both fields get a CharFilter built from the CJK ideograph range. The password field also
        // gets a 32-character length cap, and copying is turned off on both.
        usernameEditText.setCopyAble(false);
        passwordEditText.setCopyAble(false);
        usernameEditText.setFilters(new InputFilter[]{new CharFilter("[\\u4e00-\\u9fa5]")});
        passwordEditText.setOnEditorActionListener(editorActionListener);
        passwordEditText.setFilters(new InputFilter[]{new CharFilter("[\\u4e00-\\u9fa5]"),
                new InputFilter.LengthFilter(32)});

        // All taps go through clickListener, which returns early while loading. The progress
        // overlay is registered too, so that taps on it are swallowed rather than reaching views
        // beneath it.
        loginButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        forgetText.setOnClickListener(clickListener);
        thirdLoginButton.setOnClickListener(clickListener);
        // The same watcher serves all three fields: URL edits persist the host at once, and user
        // name or password edits recompute whether login is enabled.
        urlEditText.setTextChangeListener(textWatcher);
        usernameEditText.setTextChangeListener(textWatcher);
        passwordEditText.setTextChangeListener(textWatcher);
        progressLayout.setOnClickListener(clickListener);
        appIcon.setOnClickListener(clickListener);

        // 不支持手机号注册时，提示输入邮箱
        if (!FunctionConfigProvider.getInstance().isPhoneRegisterEnable()) {
            usernameEditText.setHint(UserModuleResources.string.user_register_or_forget_pwd_please_input_email);
        }
    }

    private void initHelpers() {
        // Created first because initTestScript can call doLogin, which reaches permissionHelper
        // through loginWithPermission.
        permissionHelper = new PermissionHelper(this);
        initIpField();
        initUserName();
        initTestScript();
    }

    private void loadSavedAccounts() {
        gson = new Gson();
        // A missing or empty preference yields a fresh empty list, so later add and remove calls
        // always have a list to work on.
        String accountJson = PreferenceHelper.getInstance(this).getString("temp_accounts_data");
        if (TextUtils.isEmpty(accountJson)) {
            accountList = new ArrayList<LoginAccountInfo>();
        } else {
            accountList = gson.fromJson(accountJson, new TypeToken<List<LoginAccountInfo>>() {
            }.getType());
        }

        accountAdapter = new LoginAccountAdapter(accountList, this);
        accountSpinner = (CustomSpinner) findViewById(UserModuleResources.id.spinner);
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Consumes only the automatic first selection. After that, every pick fills both
                // fields.
                if (skipSpinnerSelection) {
                    skipSpinnerSelection = false;
                    return;
                }
                LoginAccountInfo accountInfo = accountList.get(position);
                usernameEditText.setText(accountInfo.userName);
                // Decrypts with the user name as key, which reverses the encryption done in
                // saveTempAccount.
                passwordEditText.setText(PasswordCipher.decrypt(accountInfo.password, accountInfo.userName));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        accountAdapter.setListener(new LoginAccountAdapter.OnAccountDeleteListener() {
            @Override
            public void onAccountDelete(LoginAccountInfo account, int position) {
                // Removes by object, refreshes the dropdown, and rewrites the whole list to the
                // preference so the deletion survives restarts.
                accountList.remove(account);
                accountAdapter.notifyDataSetChanged();
                PreferenceHelper.getInstance(UserLoginActivity.this).putString("temp_accounts_data", gson.toJson(accountList));
            }
        });
        usernameEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the saved-account dropdown only when there is something to
                // show. Returning true consumes the press, so the field's own long-press handling
                // does not run.
                if (!accountList.isEmpty()) {
                    accountSpinner.performClick();
                }
                return true;
            }
        });
    }

    private void initIpField() {
        // Called from onCreate and onResume, so a flag changed by the broadcast takes effect when
        // the screen returns. When the field is visible, it is prefilled with the provider's
        // current host and that host is stored again.
        if (PreferenceHelper.getInstance(this).getBoolean("IsIpVisable")) {
            urlEditText.setVisibility(View.VISIBLE);
            String host = ProviderLocator.getAppProvider().getHost();
            urlEditText.setText(host);
            saveIp();
        } else {
            urlEditText.setVisibility(View.GONE);
        }
    }

    private void initUserName() {
        String userName = ProviderLocator.getAccountProvider().getUserName();
        LogUtils.debug("devlog", "in UserLoginActivity.initUserName, username:" + userName);
        // Names carrying the "weixin/" or "token/" prefix come from third-party sign-in (see
        // thirdPartyLogin), so they are not put into the field as if they were typed credentials.
        if (userName != null && !userName.contains("weixin/") && !userName.contains("token/")) {
            usernameEditText.setText(userName);
        }
    }

    private void initTestScript() {
        // When any of the three test extras is present, the fields are filled from the extras and
        // a login starts at once. An absent extra is read as null.
        if (getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().get("test_account") != null
                || getIntent().getExtras().get("test_password") != null
                || getIntent().getExtras().get("test_host") != null)) {
            String userName = (String) getIntent().getExtras().get("test_account");
            String password = (String) getIntent().getExtras().get("test_password");
            String host = (String) getIntent().getExtras().get("test_host");
            LogUtils.debug("devlog", "in UserLoginActivity.initScript, username:" + userName);
            passwordEditText.setText(password);
            usernameEditText.setText(userName);
            urlEditText.setText(host);
            saveIp();
            doLogin();
        }
    }

    private void saveIp() {
            String host = urlEditText.getText().toString().trim();
            // An empty trimmed host is ignored, so clearing the field never blanks the stored
            // host.
            if (TextUtils.isEmpty(host)) {
                return;
            }
            ProviderLocator.getAppProvider().setHost(host);
    }

    private void updateLoginButton() {
        loginButton.setEnabled(isInputValid());
    }

    private boolean isInputValid() {
        // Checks the raw text, so a field holding only spaces still counts as filled. doLogin
        // trims afterwards.
        return !TextUtils.isEmpty(usernameEditText.getText().toString())
                && !TextUtils.isEmpty(passwordEditText.getText().toString());
    }

    private void showLoading(boolean visible) {
        // Shows the bar and the overlay together and disables login. clickListener reads the bar's
        // visibility to block all taps while a request runs.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!visible);
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private ClearEditText.TextChangeListener textWatcher = new ClearEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(EditText view, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(EditText view, Editable text) {
            // Dispatches on view id because one watcher instance is shared by three fields.
            int id = view.getId();
            if (id == UserModuleResources.id.login_url) {
                saveIp();
            } else if (id == UserModuleResources.id.login_username) {
                updateLoginButton();
            } else if (id == UserModuleResources.id.login_password) {
                updateLoginButton();
            }
        }
    };

    private void doLogin() {
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // When phone registration is enabled, a user name containing "+" (a number typed with a
        // country code) is rejected with a toast before any loading starts.
        if(FunctionConfigProvider.getInstance().isPhoneRegisterEnable() && username.contains("+")) {
            showToast(UserModuleResources.string.user_login_not_need_countrycode);
            return;
        }
        showLoading(true);
        // needSaveAccount is true, so a successful typed login can be added to the saved-account
        // list.
        loginWithPermission(username, password, true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops every tap while a request is in progress, which prevents double submissions
            // and navigation mid-login.
            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            int id = v.getId();
            if (id == UserModuleResources.id.login_login) {
                doLogin();
            } else if (id == UserModuleResources.id.login_register) {
                openRegister();
            } else if (id == UserModuleResources.id.login_forget) {
                openForget();
            } else if (id == UserModuleResources.id.third_login_btn) {
                // OEM builds offer Facebook, and other builds offer WeChat, through the same
                // button.
                if (isOem) {
                    facebookLogin();
                } else {
                    weixinLogin();
                }
            } else if (id == UserModuleResources.id.title_back) {
                onBackPressed();
            } else if (id == UserModuleResources.id.app_icon) {
                onAppIconClick();
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A disabled login button means empty fields or a running request. Returning false
            // lets the IME apply its default action instead.
            if (!loginButton.isEnabled()) {
                return false;
            }

            if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Logs in only when the input method is active; otherwise it falls through and
                // returns false.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0);

                    doLogin();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Receives the description text of a 22001 error, expected to be a numeric count. Non-numeric
     * text becomes 0. Below 2 shows the account error, 2 to 4 the password error, and 5 or more
     * the locked message. For example, "3" gives the password error, "abc" gives the account
     * error, and "5" gives locked. The password is cleared in every branch.
     */
    private void showLoginError(String errorCode) {
        errorTip.setVisibility(View.VISIBLE);
        int ret = 0;
        String tip = null;
        try {
            ret = Integer.valueOf(errorCode);
        } catch (Exception e) {
            ret = 0;
        }
        if (ret < 2) {
            tip = getString(UserModuleResources.string.mobile_common_bec_common_account_error);
            passwordEditText.setText("");
        } else if (ret >= 2 && ret < 5) {
            tip = getString(UserModuleResources.string.mobile_common_bec_user_password_error);
            passwordEditText.setText("");
        } else {
            tip = getString(UserModuleResources.string.user_pwd_login_account_locked);
            passwordEditText.setText("");
        }
        errorTip.setText(tip);
    }

    private void openRegister() {
        // Register and forget share the verification screen and differ only in the second argument
        // (0 or 1). Request code 1 is what onActivityResult checks.
        int flag = isOem ? LoginCodeHelper.EMAIL : 0;
        UserVerificationActivity.launch(this, LoginCodeHelper.buildInfo(flag, 0), 1);
    }

    private void openForget() {
        int flag = isOem ? LoginCodeHelper.EMAIL : 0;
        UserVerificationActivity.launch(this, LoginCodeHelper.buildInfo(flag, 1), 1);
    }

    private void weixinLogin() {
        if (thirdLoginPending) {
            return;
        }
        // Result 0 means authorization started, so the pending flag is set. 22003 and 22002 show
        // version and not-installed toasts. Any other code is ignored and the flag stays clear.
        int result = ProviderLocator.getAccountCustomProvider().authorize(this, "");
        if (result == 0) {
            thirdLoginPending = true;
        } else if (result == 22003) {
            showToast(UserModuleResources.string.user_third_login_weixin_low_version);
        } else if (result == 22002) {
            showToast(UserModuleResources.string.device_live_share_not_install_weixin);
        }
    }

    private void facebookLogin() {
        // No pending guard here. The outcome arrives later as a LoginResultEvent.
        ProviderLocator.getAccountCustomProvider().authorize(this, "facebook_login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets the user retry after returning without an auth event.
        // logServiceIntent is rebuilt on each resume for the log dialog's start and stop buttons.
        thirdLoginPending = false;
        initIpField();
        logServiceIntent = new Intent(this, LogService.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = getIntent().getExtras();
        // When launched with either jump-to-main flag, back goes to the main screen and closes
        // this one instead of popping normally.
        if (BundleUtils.isJumpMain(bundle) || BundleUtils.isJumpMainWithExtras(bundle)) {
            ARouter.getInstance().build("/app/activity/MainActivity").navigation();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void onAppIconClick() {
        // Non-OEM builds ignore icon taps when the server URL starts with a fixed twelve-character
        // host prefix. OEM builds ignore them unless the server config enables logs.
        if (ProviderLocator.getAppProvider().getAppType() == 0
                && "www.vendorco".equals(ProviderLocator.getAppProvider().getServerUrl().substring(0, 12))) {
            return;
        }
        if (ProviderLocator.getAppProvider().getAppType() == 1
                && !ServerConfigProvider.getInstance().isLogEnable()) {
            return;
        }

        // Both flags are read before counting, and the dialog buttons below act on these snapshots
        // rather than on later preference values.
        final boolean isOpenLog = isLogEnabled();
        final boolean isOpeningLog = PreferenceHelper.getInstance(this).getBoolean("is_opening_log", false);
        // 连续快速点击4次切换日志开关
        if (UiUtils.isRapidClick()) {
            logTapCount++;
            if (logTapCount >= 4) {
                boolean shouldOpenLog = !isOpenLog;

                LogUtils.setEnabled(shouldOpenLog);

                LogUtils.init(this);
                setLogEnabled(shouldOpenLog);
                logTapCount = 0;
                showToast(shouldOpenLog ? "Log opened" : "Log closed");

                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context);
                // The left button starts or stops LogService according to the "is_opening_log"
                // snapshot and records the new state. The right button mails the newest log.
                builder.setTitleRes(UserModuleResources.string.common_hint).setMessageRes(UserModuleResources.string.open_log_or_send_emael)
                        .setLeftButtonRes(isOpeningLog ? UserModuleResources.string.close_log : UserModuleResources.string.open_log, new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                dialog.dismiss();
                                LogUtils.debug("36851", isOpeningLog ? "LogService start" : "LogService not start");
                                if (!isOpeningLog) {
                                    if (logServiceIntent != null) {
                                        startService(logServiceIntent);
                                    }
                                    setOpeningLog(true);
                                } else {
                                    if (logServiceIntent != null) {
                                        stopService(logServiceIntent);
                                    }
                                    setOpeningLog(false);
                                }
                            }
                        })
                        .setRightButtonRes(UserModuleResources.string.send_email, new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                sendLogEmail();
                                dialog.dismiss();
                            }
                        });
                MessageDialog messageDialog = builder.build();
                messageDialog.setCancelOnTouchOutside(false);
                messageDialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
            }
        } else {
            logTapCount = 0;
        }
    }

    private void sendLogEmail() {
        Log.i("36851", "开始发邮件");
        // Runs on a separate thread because mail sending does network I/O. Results reach the UI
        // through showToast or the handler's message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String decryptUser = "";
                String decryptPwd = "";
                MailSender sender = new MailSender();
                sender.setHost("smtp.163.com");
                sender.setPort("25");
                sender.setAuth(true);
                decryptUser = CryptoUtils.decrypt("FPtXbMB7443GDmL6i3vQ/SvreqYyrWpvCQpDHv5dAnc=", "DECRYPT_KEY_PLACEHOLDER");
                decryptPwd = CryptoUtils.decrypt("NhkjQw1SHULur1AJZFQ33g==", "DECRYPT_KEY_PLACEHOLDER");
                // Without both credentials nothing is sent. The handler shows the "log not opened"
                // toast instead.
                if (TextUtils.isEmpty(decryptUser) || TextUtils.isEmpty(decryptPwd)) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                sender.setUsername(decryptUser);
                sender.setPassword(decryptPwd);
                sender.setFrom(decryptUser);
                sender.setTo(decryptUser);
                sender.setSubject("Android_AppLog");
                // The log files are looked for only directly in this directory under the app's
                // private files dir.
                final String path = getFilesDir() + File.separator + "Easy4ipTest" + File.separator + "ConsoleLog" + File.separator;
                String logFilePath = "";
                File[] logFiles = new File(path).listFiles();
                File logFile = null;
                if (logFiles != null) {
                    // Keeps the regular file with the latest lastModified. For example, files
                    // stamped 100, 300 and 200 yield the 300 one; on a tie the first seen is kept,
                    // because the comparison is strict.
                    for (File candidate : logFiles) {
                        if (candidate.isFile() && (logFile == null || candidate.lastModified() > logFile.lastModified())) {
                            logFile = candidate;
                        }
                    }
                }
                if (logFile != null) {
                    logFilePath = logFile.getPath();
                    sender.addAttachment(logFilePath);
                } else {
                    handler.obtainMessage();
                    handler.sendEmptyMessage(1);
                    return;
                }
                new MailSenderHelper();
                boolean send = MailSenderHelper.send(sender);
                if (send) {
                    Log.i("36851", "发送成功");
                    showToast(UserModuleResources.string.send_email_success);
                    // After a successful send, logging is switched off and the service stopped, so
                    // the deleted logs are not immediately written again.
                    setOpeningLog(false);
                    if (logServiceIntent != null) {
                        stopService(logServiceIntent);
                    }
                    File file = new File(path);
                    // Removes the files under the log directory. deleteRecursive deletes only
                    // files, so the directories themselves remain.
                    deleteRecursive(file);
                } else {
                    Log.i("36851", "发送失败");
                    showToast(UserModuleResources.string.send_email_failed);
                }
            }
        }).start();
    }

    /**
     * Null input or an unlistable directory just returns. Directories are walked, and only
     * existing non-directory entries are deleted.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] fileList = fileOrDirectory.listFiles();
            if (fileList == null) {
                return;
            }
            for (File tempFile : fileList) {
                deleteRecursive(tempFile);
            }
        } else if (fileOrDirectory.exists()) {
            fileOrDirectory.delete();
        }
    }

    /**
     * Records whether LogService was started from the log dialog, which decides that dialog's left
     * button label and action next time.
     */
    private void setOpeningLog(boolean isOpeningLog) {
        PreferenceHelper.getInstance(this).putBoolean("is_opening_log", isOpeningLog);
    }

    private boolean isLogEnabled() {
        // logEnable lives in a separate named preferences file, not in PreferenceHelper, and
        // defaults to false when absent.
        SharedPreferences sp = this.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getBoolean("logEnable", false);
        }
        return false;
    }

    public void setLogEnabled(boolean enable) {
        SharedPreferences sp = this.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("logEnable", enable);
            editor.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK is the verification screen's answer. It carries the account and
        // its plain password, and the user is logged in with them straight away. Any other result
        // is forwarded to the account custom provider.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            errorTip.setVisibility(View.INVISIBLE);

            Bundle bundle = data.getExtras();
            UniAccountUniversalInfo registerEntity = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
            // Only a completed registration sets this flag. A password reset just logs in.
            if (registerEntity.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                PreferenceHelper.getInstance(this).putBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", true);
            }
            usernameEditText.setText(registerEntity.getAccount());

            showLoading(true);
            loginWithPermission(registerEntity.getAccount(), registerEntity.getOriginalPassword(), true);
        } else {
            ProviderLocator.getAccountCustomProvider().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeixinAuthEvent event) {
        thirdLoginPending = false;
        String token = event.getCode();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        errorTip.setVisibility(View.INVISIBLE);
        thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType.Weixin, token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(LoginResultEvent event) {
        // Unbind results share this event type but are not sign-ins, so they are ignored without
        // touching the pending flag.
        if ("facebook_unbind".equals(event.getType())) {
            return;
        }
        thirdLoginPending = false;
        String token = event.getCode();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        errorTip.setVisibility(View.INVISIBLE);
        thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType.Facebook, token);
    }

    /**
     * First stage of a third-party sign-in: the auth code is exchanged for a UniLoginInfo. Success
     * runs a normal login as "token/" plus the user name, with the token as password and
     * needSaveAccount false, so it is never added to the saved accounts. Failure hides loading and
     * toasts the mapped error.
     */
    private void thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType type, String token) {
        showLoading(true);
        ProviderLocator.getAccountProvider().thirdLogin(type,
                token,
                new MessageCallback() {
                    @Override
                    public void onResult(Message msg) {
                        // The callback can arrive after the screen is closing. Touching views then
                        // is skipped.
                        if (isFinishing()) {
                            return;
                        }
                        if (msg.what == 1) {
                            UniLoginInfo entity = (UniLoginInfo) msg.obj;
                            loginWithPermission("token/" + entity.getUsername(), entity.getToken(), false);
                        } else {
                            showLoading(false);
                            updateLoginButton();
                            if (msg.obj instanceof BusinessException) {
                                BusinessException ex = (BusinessException) msg.obj;
                                showToast(ErrorMessages.getErrorMessage(ex, UserLoginActivity.this));
                            }
                        }
                    }
                });
    }

    private void loginWithPermission(String userName, String password, boolean needSaveAccount) {
        UiUtils.hideKeyboard((Activity) this);

        // The coarse-location permission is only checked here, never requested. Without it,
        // doLoginWithLocation sends zeros.
        doLoginWithLocation(permissionHelper.hasPermission("android.permission.ACCESS_COARSE_LOCATION"),
                userName, password, needSaveAccount);
    }

    private void doLoginWithLocation(boolean hasPermission, final String userName, final String password, final boolean needSaveAccount) {
        // Defaults to {0, 0}, so a login without permission sends latitude 0 and longitude 0.
        double[] latLongitude = new double[2];
        if (hasPermission) {
            latLongitude = MarketUtils.getLocation(this);
        }

        final double latitude = latLongitude[0];
        final double longitude = latLongitude[1];

        ProviderLocator.getAccountProvider().login(userName, password,
                latitude, longitude, needSaveAccount, new MessageCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (isFinishing()) {
                            return;
                        }

                        if (msg.what == 1) {
                            onLoginSuccess((UniUserInfo) msg.obj);
                            // Only typed or verification logins are stored, and only while
                            // remembering is on. saveTempAccount reads the current field text, not
                            // these arguments.
                            if (needSaveAccount && rememberAccount) {
                                saveTempAccount();
                            }
                        } else {
                            showLoading(false);
                            updateLoginButton();
                            if (msg.obj instanceof BusinessException) {
                                BusinessException ex = (BusinessException) msg.obj;
                                showBusinessError(ex);
                            }
                        }
                    }
                });
    }

    /**
     * Alarm state is released before either route. OEM builds hide loading and go to the main
     * screen while the alarm switch loads in the background. Other builds keep loading visible
     * until checkUpdate's callback.
     */
    private void onLoginSuccess(UniUserInfo info) {
        releaseAlarm();
        if (isOem) {
            showLoading(false);
            updateLoginButton();

            saveHomeAlarmSwitch();
            navigateToMain(info);
        } else {
            EventBus.getDefault().post(new UserInfoEvent(info.getPhone(), String.valueOf(info.getUserId())));
            ProviderLocator.getMessageProvider().setLoginTime(System.currentTimeMillis());
            checkUpdate();
        }
    }

    private void saveHomeAlarmSwitch() {
        ProviderLocator.getPushConfigProvider().getSwitchEnable("HomePageAlarm",
                new MessageCallback() {
                    @Override
                    public void onResult(Message msg) {
                        // Only a successful reply is used. The first matching entry is compared
                        // case-insensitively, and the preference stores whether its enable value
                        // is exactly "on". On failure the preference keeps its previous value.
                        if (1 == msg.what) {
                            List<GetEnable.ResponseData.SwitchesElement> Switches = (List<GetEnable.ResponseData.SwitchesElement>) msg.obj;
                            if (Switches != null && Switches.size() > 0) {
                                for (GetEnable.ResponseData.SwitchesElement switchElement : Switches) {
                                    if ("HomePageAlarm".equalsIgnoreCase(switchElement.userSwitch)) {
                                        PreferenceHelper.getInstance(context).putBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY",
                                                "on".equals(switchElement.enable));
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Matches by exact user name. An existing entry gets the new encrypted password; otherwise an
     * entry is appended. The whole list is then rewritten to the preference.
     */
    private void saveTempAccount() {
        String account = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        boolean isNewAccount = true;
        LoginAccountInfo accountInfo = new LoginAccountInfo();
        accountInfo.userName = account;
        // Kept encrypted with the user name as key, as the signed-in account's password is.
        accountInfo.password = PasswordCipher.encrypt(password, account);
        for (LoginAccountInfo info : accountList) {
            if (info.userName.equals(accountInfo.userName)) {
                isNewAccount = false;
                info.password = accountInfo.password;
                break;
            }
        }
        if (isNewAccount) {
            accountList.add(accountInfo);
        }
        PreferenceHelper.getInstance(this).putString("temp_accounts_data", gson.toJson(accountList));
    }

    private void releaseAlarm() {
        ProviderLocator.getPushConfigProvider().release();
    }

    private void finishWithResult() {
        // Both providers are told the login finished before navigating, so the main screen starts
        // with the session already marked active.
        ProviderLocator.getAppProvider().onLoginFinished();
        ProviderLocator.getAccountProvider().onLoginSuccess();

        Bundle extras = getIntent().getExtras();
        // The with-extras variant is tested first, so when both flags are present the extras are
        // passed on. With neither flag, no navigation happens here and the caller receives result
        // 10087.
        if (BundleUtils.isJumpMainWithExtras(extras)) {
            Postcard build = ARouter.getInstance().build("/app/activity/MainActivity");
            build.with(extras);
            build.navigation();
        } else if (BundleUtils.isJumpMain(extras)) {
            Postcard build = ARouter.getInstance().build("/app/activity/MainActivity");
            build.navigation();
        }

        EventBus.getDefault().post(new LoginCompleteEvent(""));
        setResult(10087);
        finish();
    }

    private void navigateToMain(UniUserInfo entity) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
        boolean isFirstLogin = false;
        // The "first_login" flag is set on the first OEM login, so isFirstLogin is true only on
        // the first OEM login of this preference store.
        if (!preferenceHelper.getBoolean("first_login")) {
            isFirstLogin = true;
            preferenceHelper.putBoolean("first_login", true);
        }
        if (CountryUtils.isInCountryCodes(entity.getCountry())
                && FunctionConfigProvider.getInstance().isPhoneRegisterEnable()) {
            // The key is the user id followed by "support_phone". For example, user id 42 gives
            // "42support_phone".
            PreferenceHelper.getInstance(this).putString(entity.getUserId() + "support_phone", "1");
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        bundle.putString("serviceAddressInfo", entity.getEntryUrlV2());
        // greenChannel makes ARouter skip its interceptors. This screen finishes only once
        // onArrival confirms the main screen opened.
        Postcard build = ARouter.getInstance().build("/app/activity/MainActivity").greenChannel();
        build.with(bundle);
        build.navigation(this, new NavigationCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }

            @Override
            public void onFound(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
            }
        });
    }

    private void showBusinessError(BusinessException ex) {
        errorTip.setVisibility(View.INVISIBLE);
        // 22001 shows the inline tip based on its description, 2026 opens the image
        // verification-code dialog, and anything else becomes a toast.
        if (ex.errorCode == 22001) {
            showLoginError(ex.errorDescription);
        } else if (ex.errorCode == 2026) {
            ImageValidCodeDialogUtils.show(this, "Login");
        } else {
            showToast(ErrorMessages.getErrorMessage(ex, this));
        }
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Subscribes to the single action that shows or hides the server URL field.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return filter;
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if ("com.mm.android.lcxw.login.IsIpVisable".equals(intent.getAction())) {
            boolean isIp = intent.getBooleanExtra("IsIpVisable", false);
            if (isIp) {
                // Loads saved accounts only on the first switch-on, then marks remembering as
                // enabled so later broadcasts don't reload them. The flag is persisted so
                // initIpField restores the field after a restart.
                if (!rememberAccount) {
                    loadSavedAccounts();
                }
                rememberAccount = true;
                urlEditText.setVisibility(View.VISIBLE);
            } else {
                urlEditText.setVisibility(View.GONE);
            }
            PreferenceHelper.getInstance(this).putBoolean("IsIpVisable", isIp);
        }
    }

    private void checkUpdate() {
        LogUtils.debug(LCConfiguration.LOG_TAG, "login:    LoginFragment checkUpdate start:" + System.currentTimeMillis());
        ProviderLocator.getAppProvider().checkAppVersion(new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                // Loading is hidden on every reply. A failed version check still completes the
                // login through finishWithResult.
                if (isFinishing()) {
                    return;
                }

                showLoading(false);
                updateLoginButton();
                if (msg.what == 1) {
                    AppVersionInfo versionInfo = (AppVersionInfo) msg.obj;
                    PreferenceHelper.getInstance(context).putObject("APP_VERSION_INFO", versionInfo);
                    handleVersion(versionInfo);
                } else {
                    finishWithResult();
                }
            }
        });
    }

    private void handleVersion(AppVersionInfo versionInfo) {
        // 0 means current, 1 an optional update, and 2 a forced update. Any other value does
        // nothing, leaving the screen open with loading already hidden.
        int result = ProviderLocator.getAppProvider().getVersionState(versionInfo);
        if (result == 0) {
            finishWithResult();
        } else if (result == 1) {
            showUpdateDialog(versionInfo);
        } else if (result == 2) {
            showForcedUpgrade(versionInfo);
        }
    }

    /**
     * Both buttons complete the login; "update" first posts a download event for the APK URL.
     * Cancel and outside taps are disabled, so a button must be chosen.
     */
    private void showUpdateDialog(final AppVersionInfo versionInfo) {
        String updateContent = getString(UserModuleResources.string.app_version_update_update_content) + versionInfo.getUpdateInfo();
        updateDialog = new AlertDialog.Builder(this, UserModuleResources.style.NoTitleAppBaseTheme).setTitle(getString(UserModuleResources.string.app_version_update_software_update))
                .setMessage(updateContent)
                .setPositiveButton(getString(UserModuleResources.string.app_version_update_update),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateDialog.dismiss();
                                EventBus.getDefault().post(new ApkDownloadEvent(versionInfo.getApkUrl()));
                                finishWithResult();
                            }
                        })
                .setNegativeButton(getString(UserModuleResources.string.app_version_update_not_update),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateDialog.dismiss();
                                finishWithResult();
                            }
                        })
                .create();
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    private void showForcedUpgrade(final AppVersionInfo versionInfo) {
        // The custom layout is installed after show(), once the AlertDialog has set up its own
        // window content.
        AlertDialog dialog = new AlertDialog.Builder(this, UserModuleResources.style.NoTitleAppBaseTheme).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(UserModuleResources.layout.user_module_dialog_foreced_upgrade);

        View forcedView = dialog.getWindow().findViewById(UserModuleResources.id.update_forced);
        if (forcedView != null) {
            forcedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast(UserModuleResources.string.device_manager_start_upgrade);
                    EventBus.getDefault().post(new ApkDownloadEvent(versionInfo.getApkUrl()));
                    setResult(10089);
                    finish();
                }
            });
        }
    }
}
