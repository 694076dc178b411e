/*
 * Shows a login form for one LAN device found by search, prefilled with its IP, port, the user
 * name "admin" and the device's stored password, and logs in through INetSDK when confirm is
 * tapped. Each step reports back as a message on handler. Message 1 carries the login outcome and
 * branches on the channel count. Zero channels logs out. One channel runs a second task that
 * queries PTZ support and the user's rights. More channels skip that query. Message 2 packs the
 * results and the session handle into IPPlayParams and opens the play activity, with loginHandle
 * shared between the tasks and the handler.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.lc.ipDevice.play.IPPlayParams;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.p2pDevice.P2pDeviceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class IPDeviceLoginFragment extends BaseMvpFragment{
    /**
     * The device goes into the argument bundle under deviceParamKey, where onCreate reads it back;
     * arguments are kept by the framework when the fragment is recreated.
     */
    public static IPDeviceLoginFragment newInstance(DEVICE_NET_INFO_EX deviceInfo) {
        IPDeviceLoginFragment fragment = new IPDeviceLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(deviceParamKey, deviceInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    static String deviceParamKey = "device_param";
    /**
     * Search result for the device being logged into; initView dereferences it without a null
     * check, so the fragment must be built through newInstance with a non-null device.
     */
    DEVICE_NET_INFO_EX deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceInfo = (DEVICE_NET_INFO_EX) getArguments().getSerializable(deviceParamKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ip_device_login, container, false);
    }

    CommonTitle titleBar;
    private TextView ipTextView;
    private TextView portTextView;
    private ClearEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;
    private TextView confirmButton;

    @Override
    protected void initView(View v) {
        setProgressCancelable(false);
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        titleBar.init(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_lan_preview);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    onBackPressed();
                }
            }
        });
        ipTextView = (TextView) v.findViewById(R.id.tv_ip);
        portTextView = (TextView) v.findViewById(R.id.tv_port);
        usernameEdit = (ClearEditText) v.findViewById(R.id.et_username);
        passwordEdit = (ClearPasswordEditText) v.findViewById(R.id.et_password);
        passwordEdit.setPasswordVisible(false);
        confirmButton = (TextView) v.findViewById(R.id.btn_confirm);
        confirmButton.setEnabled(false);

        // The SDK fills fixed-length arrays; trim() strips the trailing padding (all characters at
        // or below space, NUL included) so the text displays and compares cleanly.
        final int port = deviceInfo.nPort;
        final String ip = new String(deviceInfo.szIP).trim();
        String pwd = new String(deviceInfo.szPassWord).trim();

        ipTextView.setText(ip);
        portTextView.setText("" + port);
        usernameEdit.setText("admin");
        passwordEdit.setText(pwd);
        // The user name is always "admin" at this point, so the stored password alone decides
        // whether confirm starts enabled.
        confirmButton.setEnabled(!TextUtils.isEmpty(pwd));

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Debounces repeated taps so one tap cannot start two logins.
                if (UiUtils.isRapidClick()) {
                    return;
                }
                if (v.getId() == R.id.btn_confirm) {
                        showProgress();
                        // The task's only link back to the UI is handler: the login outcome
                        // arrives there as what 1.
                        new AsyncHandlerTask(handler) {
                            @Override
                            public void doInBackground() throws BusinessException {
                                // Skips the login entirely if the fragment is already gone.
                                if (destroyed) {
                                    return;
                                }
                                checkNetwork();
                                NET_DEVICEINFO_Ex deviceInfo = new NET_DEVICEINFO_Ex();
                                Integer error = new Integer(0);
                                String username = usernameEdit.getText().toString();
                                String password = passwordEdit.getText().toString();
                                // On failure LoginEx2 returns 0 and fills the local
                                // NET_DEVICEINFO_Ex, which shadows the fragment's deviceInfo
                                // field.
                                long handle = INetSDK.LoginEx2(ip, port, username, password, 20, null, deviceInfo, error);
                                // arg1 of 0 is what the handler treats as success, so the success
                                // branch must force error to 0; on failure the real code comes
                                // from GetLastError and loginHandle is cleared.
                                if (handle == 0) {
                                    error = INetSDK.GetLastError();
                                    loginHandle = 0;
                                } else {
                                    loginHandle = handle;
                                    error = 0;
                                }
                                // obj is the SDK struct from the login, not the search result held
                                // in the field.
                                handler.obtainMessage(1, error, 0, deviceInfo).sendToTarget();
                            }
                        };
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Pops this fragment and always returns true, so IPDeviceSearchActivity.onBackPressed
        // stops there and never finishes while this fragment is shown.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    protected void initData() {

    }

    /**
     * Keeps confirm enabled only while both user name and password are non-empty, re-checked on
     * every edit of the user name.
     */
    private final TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String s1 = s.toString();
            if (!s1.equals(s.toString())) {
                usernameEdit.setText(s1);
                usernameEdit.setSelection(s1.length());
            }
            confirmButton.setEnabled(s.length() > 0 && passwordEdit.getText().toString().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as usernameWatcher, re-checked on every edit of the password.
     */
    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String s1 = s.toString();
            if (!s1.equals(s.toString())) {
                passwordEdit.setText(s1);
                passwordEdit.setSelection(s1.length());
            }
            confirmButton.setEnabled(s1.length() > 0 && usernameEdit.getText().toString().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (usernameEdit != null) {
            // Watchers are attached only while the fragment is resumed and removed in onPause; the
            // null checks cover views that are not bound yet.
            usernameEdit.addTextChangedListener(usernameWatcher);
        }
        if (passwordEdit != null) {
            passwordEdit.addTextChangedListener(passwordWatcher);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (usernameEdit != null) {
            usernameEdit.removeTextChangedListener(usernameWatcher);
        }
        if (passwordEdit != null) {
            passwordEdit.removeTextChangedListener(passwordWatcher);
        }
    }

    /**
     * Session handle from LoginEx2; 0 means no open session. Written by the login task, read by
     * the PTZ query task, by Logout and by the play parameters.
     */
    private long loginHandle = 0;
    /**
     * Bound to the looper of the thread that creates the fragment; every UI change after a login
     * step happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment is destroyed are dropped.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Login result: arg1 is the error code, obj the device info
                    int nError = Integer.valueOf(msg.arg1);
                    // Stays -1 when the device log info cannot be parsed, which disables the
                    // "attempts left" branch below.
                    int leftLogTimes = -1;
                    // Looked up by the serial of the search result (the field), not by the struct
                    // in msg.obj.
                    String devInfo = LCSDK_Login.getInstance().getDevLogInfo(new String(deviceInfo.szDeviceID).trim());
                    try {
                        JSONObject jsonObject = new JSONObject(devInfo);
                        jsonObject.getInt("ChanNum");
                        leftLogTimes = jsonObject.getInt("LeftLogTimes");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (0 == nError) {
                        if (msg.what == 1) {
                            final NET_DEVICEINFO_Ex deviceInfo = (NET_DEVICEINFO_Ex) msg.obj;
                            // Zero channels means nothing can be played, so the session is closed
                            // at once and the handle reset before returning.
                            if (deviceInfo.nChanNum == 0) {
                                INetSDK.Logout(loginHandle);
                                loginHandle = 0;
                                dismissProgress();
                                showToast(R.string.play_module_no_video_channel_tip);
                                return;
                            } else if (deviceInfo.nChanNum == 1) {
                                // For a single channel, the user's rights are only queried when
                                // the device reports PTZ. arg1 carries PTZ support and arg2
                                // carries the user's PTZ right. Both queries use a 5000 timeout.
                                new AsyncHandlerTask(handler) {
                                    @Override
                                    public void doInBackground() throws BusinessException {
                                        SDK_PRODUCTION_DEFNITION bean = new SDK_PRODUCTION_DEFNITION();
                                        boolean bRet = INetSDK.QueryProductionDefinition(loginHandle, bean, 5000);

                                        boolean hasPtzRight = false;
                                        USER_MANAGE_INFO_NEW userManageInfo = new USER_MANAGE_INFO_NEW();
                                        if (bRet && bean.bPtz) {
                                            bRet = INetSDK.QueryUserInfoNew(loginHandle, userManageInfo, 5000);
                                            if (bRet) {
                                                hasPtzRight = checkPtzRight(userManageInfo);
                                            }
                                        }
                                        handler.obtainMessage(2, bean.bPtz ? 1 : 0, hasPtzRight ? 1 : 0, deviceInfo).sendToTarget();
                                    }
                                };
                            } else {
                                // With several channels nothing is queried, and both PTZ flags are
                                // posted as 1.
                                handler.obtainMessage(2, 1, 1, deviceInfo).sendToTarget();
                            }
                        }
                    } else {
                        dismissProgress();
                        // Order matters. A known code with 1 to 5 attempts left shows the account
                        // error first, even for 205. Example: nError 205 with leftLogTimes -1
                        // skips the first branch and shows the app's error tip. Any other known
                        // code shows the account error.
                        if ((P2pDeviceHelper.isKnownErrorCode(nError) && leftLogTimes > 0 && leftLogTimes < 6)) {
                            String message = getResources().getString(R.string.mobile_common_bec_common_account_error);
                            showToast(message);
                        } else if (nError == 205 || nError == -2147483544) {
                            showToast(ProviderLocator.getAppConfigProvider().getErrorTip(nError));
                        } else if (P2pDeviceHelper.isKnownErrorCode(nError)) {
                            showToast(R.string.mobile_common_bec_common_account_error);
                        } else {
                            showToast(ProviderLocator.getAppConfigProvider().getErrorTip(nError));
                        }
                    }
                    break;
                case 2:
                    // A task that fails (checkNetwork finds no network) posts what 2 with its
                    // error code in arg1 and no device info.
                    if (!(msg.obj instanceof NET_DEVICEINFO_Ex)) {
                        dismissProgress();
                        showToast(ProviderLocator.getAppConfigProvider().getErrorTip(msg.arg1));
                        break;
                    }
                    // arg1: device supports PTZ, arg2: user has PTZ right
                    NET_DEVICEINFO_Ex deviceInfo = (NET_DEVICEINFO_Ex) msg.obj;
                    dismissProgress();

                    Bundle bundle = new Bundle();
                    IPPlayParams params = new IPPlayParams();
                    params.channelNum = deviceInfo.nChanNum;
                    params.ex = IPDeviceLoginFragment.this.deviceInfo;
                    params.hasPtzRight = msg.arg2 == 1;
                    params.supportPtz = msg.arg1 == 1;
                    params.username = usernameEdit.getText().toString();
                    params.password = passwordEdit.getText().toString();
                    // The open session handle is handed to the play screen; this path does not log
                    // out.
                    params.loginSuccessHandle = loginHandle;
                    bundle.putSerializable("IPPlayActivityParams", params);
                    // The play activity reads its parameters from the bundle key
                    // "IPPlayActivityParams".
                    ARouter.getInstance().build("/P2pDeviceModule/activity/IPDevicePlayActivity")
                            .with(bundle)
                            .navigation();
                    break;
                default:
                    // Any other message only hides the progress.
                    dismissProgress();
                    break;
            }
        }

    };

    /**
     * First finds the first right whose name contains "MPTZ" or "AuthManuCtr" and takes its dwID.
     * It then finds the user whose trimmed name equals the typed name, and returns true if that
     * user's rights contain the id. Example: rights {Monitor, 3} and {MPTZ_01, 7}, with admin
     * holding [1, 7], gives 7 and then true. No matching user gives false.
     */
    private boolean checkPtzRight(USER_MANAGE_INFO_NEW userInfoAllEx) {
        boolean isPtzRight = false;
        String strName = usernameEdit.getText().toString();
        int dwUserNum = userInfoAllEx.userList.length;
        OPR_RIGHT_NEW[] AllRights = userInfoAllEx.rightList;
        int dwRightNum = userInfoAllEx.rightList.length;
        String authManuCtr = "AuthManuCtr";
        // Stays -1 when no right name matches, and the rights scan below then compares against -1.
        int nSearchID = -1;
        for (int j = 0; j < dwRightNum; j++) {
            String rightName = "MPTZ";
            if (TextUtils.isEmpty(authManuCtr)) {
                if (String.valueOf(AllRights[j].name).contains(rightName)) {
                    nSearchID = AllRights[j].dwID;
                    break;
                }
            } else {
                if (String.valueOf(AllRights[j].name).contains(rightName)
                        || String.valueOf(AllRights[j].name).contains(authManuCtr)) {
                    nSearchID = AllRights[j].dwID;
                    break;
                }
            }
        }

        int[] rightSet = null;
        for (int j = 0; j < dwUserNum; j++) {
            // The stored name is trimmed of padding, but the typed name is compared as typed, so
            // surrounding spaces in the input prevent a match.
            String u_name = new String(userInfoAllEx.userList[j].name).trim();
            if (u_name.equals(strName)) {
                rightSet = userInfoAllEx.userList[j].rights;
                break;
            }
        }
        if (rightSet != null) {
            int rightLen = rightSet.length;
            for (int j = 0; j < rightLen; j++) {
                if (nSearchID == rightSet[j]) {
                    isPtzRight = true;
                    break;
                }
            }
        }
        return isPtzRight;
    }
}
