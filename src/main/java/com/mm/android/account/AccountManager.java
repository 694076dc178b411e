/*
 * Declares the account contract. It has synchronous getters and setters for the cached user,
 * token, region, bind state and account flags. It also has operations for login, registration,
 * third-party and email or phone binding, verification codes, profile edits, uploads, geofence
 * presets and account cancellation. Every method that takes an android.os.Handler takes it last
 * and returns void, so that Handler is its only result path. Two methods take an Activity and a
 * request code instead.
 */
package com.mm.android.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

import java.util.List;

public interface AccountManager extends ProviderContract {
    /**
     * Returns a UniUserInfo directly, while queryUserInfo and loadUserProfile return void and
     * answer through a Handler.
     */
    UniUserInfo getUserInfo();
    void queryUserInfo(Handler handler);
    boolean isLogin();
    String getToken();
    String getRegion();
    String getEncryptKey();
    void modifyNickName(String nickName, Handler handler);
    void modifyHeadIcon(String iconUrl, Handler handler);
    void modifyPassword(String oldPassword, String newPassword, Handler handler);
    void updateCountry(String countryCode, Handler handler);
    /**
     * Takes coordinates but no credentials, unlike login below, which also takes the account, the
     * password and a rememberPassword flag.
     */
    void autoLogin(double lat, double lng, Handler handler);
    void login(String account, String password, double latitude, double longitude, boolean rememberPassword, Handler handler);
    void logout(Handler handler);
    void clearToken();
    /**
     * The third-account calls pass a type enum and the wx_access_token string, whereas bindPhone,
     * bindEmail and the other account calls carry their details in one UniAccountUniversalInfo.
     */
    void thirdLogin(UniAccountUniversalInfo.ThirdAccountType type, String wx_access_token, Handler handler);
    void bindPhone(UniAccountUniversalInfo account, Handler handler);
    void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String wx_access_token, Handler handler);
    void bindEmail(UniAccountUniversalInfo account, Handler handler);
    void unbindAccount(UniAccountUniversalInfo account, Handler handler);
    void changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, Handler handler);
    void verifyAccount(UniAccountUniversalInfo account, Handler handler);
    void checkValidCode(UniAccountUniversalInfo account, Handler handler);
    void register(UniAccountUniversalInfo account, String sessionId, Handler handler);
    void getValidCode(UniAccountUniversalInfo account, Handler handler);
    void checkImageValidCode(String email, String password, String verCode, Handler handler);
    void getImageValidCode(int width, int height, Handler handler);
    /**
     * Unlike the other account operations, these two take an Activity and an int request code
     * rather than a Handler.
     */
    void goBindWeixin(Activity activity, int requestCode);
    void goBindEmail(Activity activity, int requestCode);
    void setDebugMode(boolean debug);
    boolean isVerified();
    boolean isEnabled();
    boolean isGuest();
    long getUserId();
    String getNickname();
    String getAvatarUrl();
    /**
     * Three notifications with no arguments and no Handler, named for session expiry, login
     * success and logout completion.
     */
    void onSessionExpired();
    void onLoginSuccess();
    void onLogoutComplete();
    void setAccountName(String accountName);
    String getLanguage();
    void checkAccountCancellation(Handler handler);
    void cancelAccount(UniAccountUniversalInfo info, Handler handler);
    void requestVerification(UniAccountUniversalInfo info, Handler handler);
    void loadUserProfile(Handler handler);
    /**
     * Takes the verification code, uuid, account and mobile as separate strings rather than as a
     * UniAccountUniversalInfo.
     */
    void cancelDevices(String verifyCode, String uuid, String account, String mobile, Handler handler);
    /**
     * Takes the upload as a raw byte array tagged with an UploadInfo.UploadType, not as a file
     * path.
     */
    void uploadFile(UploadInfo.UploadType uploadType, byte[] imgData, Handler handler);
    void queryGeofencePreset(List<String> ids, Handler handler);
    /**
     * Takes five strings and a regist flag, while setGeofencePresets below passes a local id with
     * a list of preset groups.
     */
    void setGeofencePreset(String mobile, String verifyCode, String uuid, String countryCode, String pwd, boolean regist, Handler handler);
    void setGeofencePresets(String localId, List<GeofencePresetInfo.PresetItem.PresetGroup> presetList, Handler handler);
    void reportGeofenceState(String verifyCode, String pwd, Handler handler);
    void setUserExperienceEnabled(Context context, boolean enable);
    void initAccount(Context context);
    boolean isAutoLogin();
    void setRememberPassword(boolean rememberPsw);
    void applyAccountExport(UniAccountUniversalInfo info, Handler handler);
    void resetPassword(UniAccountUniversalInfo info, Handler handler);
    void clearAccountCache();
    void clearAccountData();
    void deleteUserInfo();
    String getUserName();
    String getPassword();
    String getUserAccount();
    String getUserEmail();
    String getBindEmail();
    String getBindPhone();
    boolean hasBindEmail();
    boolean hasBindPhone();
    boolean isDebugMode();
    boolean isNeedBindEmail();
    boolean isRestrictedAccount();
    boolean isSnCloudEnabled();
    boolean needBindAccount();
    void saveAvatarMd5(String md5);
    void setAccount(String account, String password);
    void setHeadIconPath(String path);
    void setLoggedIn(boolean loggedIn);
}
