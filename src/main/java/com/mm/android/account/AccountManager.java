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

/**
 * Synchronous getters for session and user state sit beside void methods whose outcome reaches the
 * caller only through the Handler they take.
 */
public interface AccountManager extends ProviderContract {

    boolean isAutoLogin();

    void loadAccountInfo(Handler callback);

    void setAutoLogin(Context context, boolean autoLogin);

    String getAccountKey();

    void updateAccount(UniAccountUniversalInfo params, Handler callback);

    void modifyAccount(UniAccountUniversalInfo params, Handler callback);

    void deleteAccounts(List<String> paramsList, Handler callback);

    /**
     * latitude and triggerRadius are adjacent doubles, so swapping them compiles without error.
     */
    void createGeofence(String presetName, String reportCallback, double latitude, double triggerRadius, boolean messageHandling, Handler callback);

    void uploadFile(UploadInfo.UploadType uploadType, byte[] data, Handler callback);

    void syncAccount(UniAccountUniversalInfo params, Handler callback);

    void loadUserProfile(Handler callback);

    void onSessionExpired();

    void onLoginSuccess();

    void onLogoutComplete();

    void bindAccount(UniAccountUniversalInfo params, Handler callback);

    void submitAccount(UniAccountUniversalInfo params, Handler callback);

    void checkAccount(String deviceSn, Handler callback);

    /**
     * latitude comes before longitude. Both are doubles, so a reversed call still compiles.
     */
    void updateLocation(double latitude, double longitude, Handler callback);

    void bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String deviceSn, Handler callback);

    void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String deviceSn, Handler callback);

    String getLanguage();

    boolean isLoggedIn();

    long getUserId();

    UniUserInfo getUserInfo();

    String getNickname();

    String getAvatarUrl();

    String getSessionToken();

    void refreshUserInfo(Handler callback);

    void setRememberPassword(boolean remember);

    /**
     * newPassword precedes oldPassword here and in loginByPassword and changePassword. All are
     * Strings, so only position tells them apart.
     */
    void resetPassword(String newPassword, String oldPassword, String verifyCode, Handler callback);

    void sendVerifyCode(String deviceSn, Handler callback);

    void verifyAccount(UniAccountUniversalInfo params, String verifyCode, Handler callback);

    /**
     * oldParams and newParams share a type, so their order is checked by nothing but position.
     */
    void changeAccountInfo(UniAccountUniversalInfo oldParams, UniAccountUniversalInfo newParams, Handler callback);

    void loginByPassword(String newPassword, String oldPassword, Handler callback);

    void changePassword(String newPassword, String oldPassword, Handler callback);

    void registerAccount(UniAccountUniversalInfo params, Handler callback);

    void queryAccountInfo(UniAccountUniversalInfo params, Handler callback);

    void validateAccount(UniAccountUniversalInfo params, Handler callback);

    void logout(Handler callback);

    /**
     * Four Strings in a row: newMobile, oldPassword, verifyCode, newDeviceSn.
     */
    void changeMobile(String newMobile, String oldPassword, String verifyCode, String newDeviceSn, Handler callback);

    String getRegion();

    /**
     * Five consecutive Strings precede the boolean. The compiler cannot catch a misordered call.
     */
    void registerWithCode(String newPassword, String verifyCode, String confirmPassword, String newDeviceSn, String deviceSn, boolean agreement, Handler callback);

    void saveGeofencePresets(String presetId, List<GeofencePresetInfo.PresetItem.PresetGroup> presetGroups, Handler callback);

    void setAccountName(String name);

    boolean isGuest();

    boolean isVerified();

    boolean isEnabled();

    void setDebugMode(boolean enable);

    /**
     * page and pageSize are adjacent ints.
     */
    void requestPage(int page, int pageSize, Handler callback);

    void startAccountActivity(Activity activity, int requestCode);

    void startLoginActivity(Activity activity, int requestCode);

    void initAccount(Context context);

    void clearSession();

    void requestCaptcha(String deviceSn, Handler callback);
}
