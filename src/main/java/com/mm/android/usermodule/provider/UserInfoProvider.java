/*
 * Connects the app's account interface to a shared AccountManagerImpl for local login state and
 * saved credentials, and to the SaaS provider for cloud requests. Getters read the manager's
 * current user info or saved values directly. Every method that takes a Handler wraps its work in
 * an AsyncHandlerTask whose execute reads the manager field when it runs and posts the outcome to
 * that handler. A few methods only open screens through ARouter. The tracking and debug switches
 * keep per-user preference keys and the static EventConfig flags in step. init must run before any
 * method that uses the manager, because the field starts null and release sets it back to null.
 */
package com.mm.android.usermodule.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.EventConfig;
import com.mm.android.mobilecommon.okhttp.client.OkHttpHelper;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.account.AccountManager;
import com.mm.android.usermodule.helper.LoginCodeHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements AccountManager by delegating to the AccountManagerImpl singleton or to the SaaS
 * provider. Each asynchronous method builds an AsyncHandlerTask around the caller's handler and delivers
 * its result as a Message with what == 1 and the result in obj, so handlers should switch on that
 * value. A null handler is allowed: the work still happens and the result is dropped.
 */
@Route(path = "/UserModule/provider/AccountProvider")
public class UserInfoProvider implements AccountManager {
    /**
     * Set only by init and cleared by release, so every method that dereferences it throws
     * NullPointerException outside that window.
     */
    private AccountManagerImpl manager;

    @Override
    public void init(Context appContext) {
        this.manager = AccountManagerImpl.getInstance();
    }

    @Override
    public void release() {
        this.manager = null;
    }

    @Override
    public UniUserInfo getUserInfo() {
        // Reads the manager's current info; queryUserInfo is the method here that asks the manager
        // for a refresh.
        return this.manager.getUserInfo();
    }

    @Override
    public void queryUserInfo(final Handler handler) {
        // The result reaches the handler through sendToTarget, so handleMessage runs on the thread
        // of the handler's Looper, not on the task's thread.
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The manager field is read when the task runs, not when it was built, so a
                // release() in between makes this throw NullPointerException.
                UniUserInfo info = UserInfoProvider.this.manager.refreshUserInfo();
                if (handler != null) {
                    Message message = handler.obtainMessage(1, info);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public boolean isLogin() {
        return this.manager.isLoggedIn();
    }

    @Override
    public String getToken() {
        return this.manager.getToken();
    }

    @Override
    public String getRegion() {
        // Dereferences getUserInfo() without a check, so the manager must hold a non-null user
        // info; getNickname and getAvatarUrl have the same need.
        return this.manager.getUserInfo().getCountry();
    }

    @Override
    public String getEncryptKey() {
        // Returns the manager's getRealPassword value under this name, unchanged.
        return this.manager.getRealPassword();
    }

    @Override
    public void modifyNickName(final String mobile, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The mobile argument is passed as-is to updateNickName, and the delivered obj is
                // the UniUserInfo that call returns.
                UniUserInfo userInfo = UserInfoProvider.this.manager.updateNickName(mobile);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void modifyHeadIcon(final String account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                UniUserInfo userInfo = UserInfoProvider.this.manager.refreshUserIcon(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void modifyPassword(final String account, final String password, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Boolean results are boxed with Boolean.valueOf, so handlers cast obj to Boolean
                // rather than read a primitive.
                boolean value = UserInfoProvider.this.manager.changePassword(account, password);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateCountry(final String account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                UniUserInfo userInfo = UserInfoProvider.this.manager.updateCountry(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void autoLogin(final double lat, final double lng, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The coordinates go to the manager unchanged, with no range check here.
                boolean value = UserInfoProvider.this.manager.autoLogin(lat, lng);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void login(final String name, final String desc, final double lat, final double lng, final boolean openClose, final Handler handler) {
        // name must be non-null, since startsWith runs on it inside execute. For "token/abc" the
        // fifth argument is false, and for "user@x" it is true.
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // A "token/" name (after a third-party sign-in) already carries the session token,
                // so it skips the password step.
                UniUserInfo userInfo = UserInfoProvider.this.manager.login(name, desc, lat, lng, !name.startsWith("token/"), openClose);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void logout(final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Starts empty so that a missing or short account-info array still lets the SaaS
                // logout run, with an empty email.
                String email = "";
                String[] userInfo = ProviderLocator.getAppProvider().getAccountInfo();
                // Index 1 is read only when there are at least two entries. For example,
                // {"a","b@c"} gives "b@c", while {"a"} or null leaves the email empty.
                if (userInfo != null && userInfo.length >= 2) {
                    email = userInfo[1];
                }
                boolean value = ProviderLocator.getSaasProvider().logout(email, 10000);
                // Local logout runs after the SaaS call whatever that call returned, so a false
                // result still clears local state. If the SaaS call throws, this line is skipped.
                UserInfoProvider.this.manager.logout();
                if (handler != null) {
                    // The delivered Boolean is the SaaS result, not the outcome of the local
                    // logout.
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void clearToken() {
        // the token is the saved "token/" user name that getToken reads; its secret goes with it
        this.manager.clearSavedPassword();
        // Uses the app context from the app provider, so this works without a context from the
        // caller.
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_NAME_HELP", "");
    }

    @Override
    public void thirdLogin(final UniAccountUniversalInfo.ThirdAccountType type, final String wx_access_token, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Delivers a UniLoginInfo, where login delivers a UniUserInfo, so a handler shared
                // by both must check the type of obj.
                UniLoginInfo info = UserInfoProvider.this.manager.loginThirdParty(type, wx_access_token);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, info);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void bindPhone(final UniAccountUniversalInfo account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // bindPhone and bindEmail make the same bindAccount call, so what gets bound
                // depends only on the contents of account.
                UniUserInfo userInfo = UserInfoProvider.this.manager.bindAccount(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType type, final String wx_access_token, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean value = UserInfoProvider.this.manager.bindThirdPartyAccount(type, wx_access_token);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void bindEmail(final UniAccountUniversalInfo account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                UniUserInfo userInfo = UserInfoProvider.this.manager.bindAccount(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void unbindAccount(final UniAccountUniversalInfo account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean value = UserInfoProvider.this.manager.unbindAccount(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void changeAccount(final UniAccountUniversalInfo oldAccount, final UniAccountUniversalInfo newAccount, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Passes the old and new accounts to mergeAccounts in that order and delivers the
                // UniUserInfo it returns.
                UniUserInfo userInfo = UserInfoProvider.this.manager.mergeAccounts(oldAccount, newAccount);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void verifyAccount(final UniAccountUniversalInfo account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // verifyAccount, getValidCode and requestVerification all deliver the same
                // isAccountBound result for a given account.
                boolean value = UserInfoProvider.this.manager.isAccountBound(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void checkValidCode(final UniAccountUniversalInfo account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The message is sent even when the token is null, in which case obj is null.
                String token = UserInfoProvider.this.manager.fetchAccountToken(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, token);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void register(final UniAccountUniversalInfo account, final String sessionId, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Delivers verifyAccountPassword's result for the account together with sessionId.
                boolean value = UserInfoProvider.this.manager.verifyAccountPassword(account, sessionId);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void getValidCode(final UniAccountUniversalInfo account, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean value = UserInfoProvider.this.manager.isAccountBound(account);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void checkImageValidCode(final String email, final String password, final String verCode, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Calls the SaaS provider's resetPassword directly with the email, password and
                // code, without going through the manager.
                boolean value = ProviderLocator.getSaasProvider().resetPassword(email, password, verCode, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void getImageValidCode(final int width, final int height, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // width and height are forwarded unchanged, and obj is the UniImageValidCodeInfo
                // from the SaaS provider.
                UniImageValidCodeInfo codeInfo = ProviderLocator.getSaasProvider().getImageValidCode(width, height, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, codeInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void goBindWeixin(Activity activity, int requestCode) {
        // Differs from goBindEmail only in the first argument to buildVerificationType.
        // Both open the same route under the same extra key.
        int verificationType = LoginCodeHelper.buildVerificationType(0, 3);
        ARouter.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", verificationType).navigation(activity, requestCode);
    }

    @Override
    public void goBindEmail(Activity activity, int requestCode) {
        int verificationType = LoginCodeHelper.buildVerificationType(LoginCodeHelper.EMAIL, 3);
        ARouter.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", verificationType).navigation(activity, requestCode);
    }

    @Override
    public void setLoggedIn(boolean debug) {
        // Only opens the account safety screen, with the flag under FROM_FINGER_GUIDE. It changes
        // no login state; onLoginSuccess and onSessionExpired do that.
        ARouter.getInstance().build("/UserModule/activity/AccountSafetyActivity").withBoolean("FROM_FINGER_GUIDE", debug).navigation();
    }

    @Override
    public boolean isVerified() {
        // True exactly when a nickname is present. Null counts as absent, since TextUtils.isEmpty
        // accepts null.
        if (TextUtils.isEmpty(getNickname())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        // Same rule as isVerified, applied to the avatar URL.
        if (TextUtils.isEmpty(getAvatarUrl())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isGuest() {
        // True only when both are empty, so this equals !isVerified() && !isEnabled(). A user with
        // only an avatar is not a guest.
        if (TextUtils.isEmpty(getNickname()) && TextUtils.isEmpty(getAvatarUrl())) {
            return true;
        }
        return false;
    }

    @Override
    public long getUserId() {
        // This id is the prefix of the per-user preference keys used below.
        return this.manager.getUserId();
    }

    @Override
    public String getNickname() {
        return this.manager.getUserInfo().getNickName();
    }

    @Override
    public String getAvatarUrl() {
        return this.manager.getUserInfo().getHeadIconUrl();
    }

    @Override
    public void onSessionExpired() {
        // Flips only the login flag, so saved credentials stay. onLogoutComplete calls the
        // manager's full logout instead.
        this.manager.setLoggedIn(false);
    }

    @Override
    public void onLoginSuccess() {
        this.manager.setLoggedIn(true);
    }

    @Override
    public void onLogoutComplete() {
        // The same local logout that ends logout(), but without the SaaS call.
        this.manager.logout();
    }

    @Override
    public void setAccountName(String accountName) {
        this.manager.saveRealName(accountName);
    }

    @Override
    public String getLanguage() {
        return ProviderLocator.getAppProvider().getLanguage();
    }

    @Override
    public void checkAccountCancellation(final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                AccountCancellationInfo info = UserInfoProvider.this.manager.getCancellationInfo();
                // No message is posted when the manager returns null, so in that case a waiting
                // handler gets nothing at all rather than a null obj.
                if (info != null && handler != null) {
                    Message message = handler.obtainMessage(1, info);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void cancelAccount(final UniAccountUniversalInfo info, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                AccountCancellationInfo cancellationInfo = UserInfoProvider.this.manager.queryCancellationInfo(info);
                // Same null rule as checkAccountCancellation: a null result sends no message.
                if (cancellationInfo != null && handler != null) {
                    Message message = handler.obtainMessage(1, cancellationInfo);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void requestVerification(final UniAccountUniversalInfo info, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean value = UserInfoProvider.this.manager.isAccountBound(info);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadUserProfile(final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Delivers the String from the SaaS getH5Url call.
                String info = ProviderLocator.getSaasProvider().getH5Url(10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, info);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void cancelDevices(final String verifyCode, final String uuid, final String account, final String mobile, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Passes the code, uuid, account and mobile to checkIdentity in that order and
                // delivers its Boolean.
                boolean value = UserInfoProvider.this.manager.checkIdentity(verifyCode, uuid, account, mobile);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void uploadFile(final UploadInfo.UploadType uploadType, final byte[] imgData, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // info must be non-null, because its address, TLS port and token make up the
                // upload URL below.
                UploadInfo info = ProviderLocator.getSaasProvider().getUploadInfo(uploadType, 1, 10000);
                // Stays empty when the request throws IOException, so the handler then receives ""
                // rather than an error.
                String respose = "";
                String url = info.getAddr() + ":" + info.getTlsPort() + "/pcs/v1/cloud/pic/upload/stream/" + info.getToken() + "/1";
                Call newCall = OkHttpHelper.getClient().newCall(OkHttpHelper.buildUploadRequest(url, imgData));
                Response response = null;
                try {
                    // execute is synchronous, so the whole reply body is read before the handler
                    // is told.
                    response = newCall.execute();
                    // new String(byte[]) decodes the body with the platform default charset.
                    respose = new String(UserInfoProvider.readStream(response.body().byteStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        // Closing in finally releases the response even when reading the body
                        // throws.
                        response.close();
                    }
                }
                if (handler != null) {
                    Message message = handler.obtainMessage(1, respose);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryGeofencePreset(final List<String> ids, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                GeofencePresetInfo info = ProviderLocator.getSaasProvider().getGeofencePresets(ids, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, info);
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void setGeofencePreset(final String mobile, final String verifyCode, final String uuid, final String countryCode, final String pwd, final boolean regist, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Delivers registerWithCode's Boolean. regist is forwarded unchanged along with
                // the phone, code, uuid, country code and password.
                boolean value = ProviderLocator.getSaasProvider().registerWithCode(mobile, verifyCode, uuid, countryCode, pwd, regist, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void setGeofencePresets(final String localId, final List<GeofencePresetInfo.PresetItem.PresetGroup> presetList, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Saves presetList under localId through the SaaS provider and delivers the
                // Boolean it returns.
                boolean value = ProviderLocator.getSaasProvider().saveGeofencePresets(localId, presetList, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    /**
     * Tells the cloud that the account arrived at or left its geofence preset, so that the cloud
     * runs the preset's actions on the devices.
     */
    @Override
    public void reportGeofenceState(final String presetId, final String state, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Delivers the SaaS provider's isVisible result for the preset id and state.
                boolean value = ProviderLocator.getSaasProvider().isVisible(presetId, state, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void setUserExperienceEnabled(Context context, boolean autoLoginEnable) {
        // true ^ x equals !x, so tracking is disabled exactly when the argument is false. Unlike
        // initAccount, the OEM switch plays no part here.
        EventConfig.trackingDisabled = true ^ autoLoginEnable;
        // The key carries the user id, so each account keeps its own choice. For example, user 42
        // writes "42_USER_EXPERIENCE_PROJECT_ENABLE".
        PreferenceHelper.getInstance(context).putBoolean(getUserId() + "_USER_EXPERIENCE_PROJECT_ENABLE", autoLoginEnable);
    }

    /**
     * Both the per-user preference (default true when never stored) and the OEM function config
     * must be on. If the OEM config is off, this returns false regardless of what setUserExperienceEnabled
     * stored.
     */
    public boolean isUserExperienceEnabled(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean(getUserId() + "_USER_EXPERIENCE_PROJECT_ENABLE", true) && FunctionConfigProvider.getInstance().isUserExperiencePlanEnable();
    }

    @Override
    public void initAccount(Context context) {
        boolean userExperienceEnabled = isUserExperienceEnabled(context);
        // Sets the static EventConfig flag from the combined check, so an OEM config that is off
        // disables tracking even if the user opted in.
        EventConfig.trackingDisabled = !userExperienceEnabled;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte body takes reads
     * of 1024, 1024 and 452 bytes before -1. It then closes the input stream and returns
     * everything in one array.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        int length;
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        do {
            length = inStream.read(buffer);
            if (length != -1) {
                outSteam.write(buffer, 0, length);
            }
        } while (length != -1);
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    @Override
    public boolean isDebugMode() {
        long userId = getUserId();
        // A null Long here is treated below the same as a stored 0: debug mode is off.
        Long debugEnable = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getLong(userId + "_USER_DEBUG_MODE_ENABLE");
        if (debugEnable != null) {
            // Copies the stored start time into EventConfig before the expiry check; an expired
            // value is overwritten with 0 just below.
            EventConfig.debugModeTime = debugEnable.longValue();
        }
        // Debug mode stays on for one day after it was switched on
        if (debugEnable == null || debugEnable.longValue() == 0 || System.currentTimeMillis() - debugEnable.longValue() > 86400000L) {
            EventConfig.debugMode = false;
            // Example: a stored 1000 and a current time of 86401001 differ by 86400001, which is
            // above 86400000. The key is reset to 0, so later calls return false at once.
            PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putLong(getUserId() + "_USER_DEBUG_MODE_ENABLE", 0L);
            EventConfig.debugModeTime = 0;
            return false;
        }
        // Returns true while the window is open but does not set EventConfig.debugMode itself.
        // That flag is set only by setDebugMode.
        return true;
    }

    @Override
    public void setDebugMode(boolean enable) {
        // Writes the current time when switched on and 0 when switched off, under the same
        // per-user key that isDebugMode reads. Turning it on restarts the one-day window.
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putLong(getUserId() + "_USER_DEBUG_MODE_ENABLE", enable ? System.currentTimeMillis() : 0);
        EventConfig.debugMode = enable;
        // currentTimeMillis is read a second time here, so debugModeTime can differ by a few
        // milliseconds from the value stored above.
        long debugModeTime = 0;
        if (enable) {
            debugModeTime = System.currentTimeMillis();
        }
        EventConfig.debugModeTime = debugModeTime;
    }

    @Override
    public boolean isAutoLogin() {
        // True while the manager holds a saved password; setRememberPassword(false) and clearToken
        // both clear it.
        return this.manager.hasSavedPassword();
    }

    @Override
    public void setRememberPassword(boolean rememberPsw) {
        // Passing true does nothing: an existing saved password stays, and none is created.
        if (!rememberPsw) {
            this.manager.clearSavedPassword();
        }
    }

    @Override
    public void applyAccountExport(final UniAccountUniversalInfo info, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Delivers exportAccountInfo's Boolean from the SaaS provider.
                boolean value = ProviderLocator.getSaasProvider().exportAccountInfo(info, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void resetPassword(final UniAccountUniversalInfo info, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Delivers the SaaS checkAccount result for info.
                boolean value = ProviderLocator.getSaasProvider().checkAccount(info, 10000);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, Boolean.valueOf(value));
                    message.sendToTarget();
                }
            }
        };
    }

    @Override
    public void clearAccountCache() {
        // clearAccountCache and clearAccountData make the same manager call.
        this.manager.clearAccountData();
    }

    @Override
    public void clearAccountData() {
        this.manager.clearAccountData();
    }

    @Override
    public void deleteUserInfo() {
        this.manager.clearAccountData();
        // After the manager data is cleared, USER_DATA is overwritten with an empty UniUserInfo
        // rather than removed.
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("USER_DATA", new UniUserInfo());
    }

    @Override
    public String getUserName() {
        return this.manager.getSavedUserName();
    }

    @Override
    public String getPassword() {
        // getPassword and getUserAccount both return getSavedPassword.
        return this.manager.getSavedPassword();
    }

    /**
     * The secret that goes with getUserName (the session token after sign-in): the P2P and SDK
     * REST logins pass the two as their user and password.
     */
    @Override
    public String getUserAccount() {
        return this.manager.getSavedPassword();
    }

    @Override
    public String getUserEmail() {
        // getUserEmail and getBindEmail return the same manager email.
        return this.manager.getEmail();
    }

    @Override
    public String getBindEmail() {
        return this.manager.getEmail();
    }

    @Override
    public String getBindPhone() {
        return this.manager.getPhone();
    }

    @Override
    public boolean hasBindEmail() {
        // A null or empty value counts as not bound.
        return !TextUtils.isEmpty(getBindEmail());
    }

    @Override
    public boolean hasBindPhone() {
        return !TextUtils.isEmpty(getBindPhone());
    }

    /**
     * An account with neither phone nor email bound must bind one first.
     */
    @Override
    public boolean needBindAccount() {
        return !hasBindEmail() && !hasBindPhone();
    }

    @Override
    public boolean isNeedBindEmail() {
        // Ignores the phone, so an account bound only to a phone still gets true here, while
        // needBindAccount returns false for it.
        return !hasBindEmail();
    }

    /**
     * Accounts signed in through a third party (user type 1 Facebook, 2 WeChat) have no own
     * password.
     */
    @Override
    public boolean isRestrictedAccount() {
        // Any user type other than 0 returns true, including types outside the two listed.
        // getUserInfo must not return null.
        return getUserInfo().getUserType() != 0;
    }

    /**
     * No account setting or cloud reply turns SN cloud decoding on in this app.
     */
    @Override
    public boolean isSnCloudEnabled() {
        return false;
    }

    @Override
    public void saveAvatarMd5(String md5) {
        // saveAvatarMd5 and setHeadIconPath both store through setLastMD5, so whichever runs later
        // overwrites the other's value.
        this.manager.setLastMD5(md5);
    }

    @Override
    public void setAccount(String account, String password) {
        this.manager.storeLoginInfo(account, password);
    }

    @Override
    public void setHeadIconPath(String path) {
        this.manager.setLastMD5(path);
    }
}
