/*
 * Broad application-level contract covering file and cache paths, server host, port and URL,
 * session and account values, activity lifecycle hooks, navigation to app screens, and feature
 * flags. CommonServiceImpl gives fixed defaults for many of these methods and leaves the rest to a
 * registered subclass. getDatabaseHelper() is the only default method.
 */
package com.mm.android.router.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

/**
 * Resolved through "/commonModule/provider/APPProvider". The login listener in CommonServiceImpl
 * reads getAppContext, getAppType and getServerUrl from it.
 */
public interface AppService extends ProviderContract {
    boolean isFirstLaunch();
    String getAppVersion();
    String getSessionId();
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);
    /**
     * Implementations only provide the Context form. This overload passes whatever getAppContext()
     * returns at call time.
     */
    default OrmLiteSqliteOpenHelper getDatabaseHelper() {
        return getDatabaseHelper(getAppContext());
    }
    String getCoverImageDir();
    String getUserName();
    String getSnapshotDir();
    /**
     * The login listener passes this value to initRestApi, which calls endsWith on it, so it must
     * be non-null at login. Ending in ":443" makes the REST client use HTTPS.
     */
    String getServerUrl();
    String getCachePath();
    String getDisplayName(String jsonString, int size);
    /**
     * Three overloads share this name: (String, int), (String) and the Fragment/Activity pair of
     * handleBackPressed below. Each is resolved by its argument types.
     */
    String getSnapshotPath(String s, int number);
    Context getAppContext();
    void goLivePreview(FragmentActivity activity, String title, String message);
    String getHost();
    String getOfflineHelpUrl();
    boolean isDebugEnabled();
    String getRecordDirectory();
    String getClientId();
    /**
     * The Fragment overload returns a boolean. The (Activity, Bundle) overload with the same name
     * returns void.
     */
    boolean handleBackPressed(Fragment fragment);
    /**
     * The login listener treats type 1 as the Alis server case. That picks the key-pair P2P
     * init and makes relay the default.
     */
    int getAppType();
    String getAppName();
    String startCountrySelect(Activity activity, String url, boolean isFullPath, int pageNumber);
    int getErrorTip(int code);
    String getSnapshotPath(String url);
    /**
     * Setter paired with getServerUrl.
     */
    void setServerUrl(String result);
    void initP2PServer(String event, int version, String messageId, int fragmentCount, String key, String value);
    void saveInstanceState(Activity activity, Bundle outState);
    void checkAppVersion(Handler handler);
    boolean isLoginRequired();
    void goToHomePage(Activity activity, Bundle outState);
    int getVersionState(AppVersionInfo resultObject);
    void onActivityPostCreate(Activity activity, Bundle outState);
    void onActivityStateChanged(Activity activity, Bundle outState);
    String[] getRequestParams();
    void putSecureValue(String key, String value);
    void removeAccount(String password);
    void openCloudStorage(Activity activity, Bundle outState);
    Fragment createWebViewFragment();
    void putPreference(String key, String value);
    void openDeviceSetting(Activity activity, Bundle outState);
    String getFilesFolder();
    void openModifyPwdHelp(Activity activity);
    void saveActivityState(Activity activity, Bundle outState);
    void onActivityStopped(Activity activity);
    void setForeground(boolean isForeground);
    void deleteFile(String filePath);
    String getThumbnailUrl(String prefix, String isFullPath);
    /**
     * Declares the checked Exception, so every caller must catch or rethrow it.
     */
    void downloadFile(String url) throws Exception;
    void setUserExperienceEnable(boolean value, Handler handler);
    String getCacheFolder();
    void goCloudStorage(Activity activity, String url, String requestTag);
    void onActivitySaved(Activity activity, Bundle outState);
    void onLoginFinished();
    void onActivityViewCreated(Activity activity, Bundle outState);
    void handleBackPressed(Activity activity, Bundle outState);
    void onActivityResumed(Activity activity);
    void deleteLocalFile(String key);
    void openLocalFiles(boolean isDebug);
    void getUserExperienceEnable(Handler handler);
    void restoreState(Bundle outState);
    void onAppExit();
    String[] getRecordPaths(String paramName);
    void onActivityUpdated(Activity activity, Bundle outState);
    void goToCloudStoragePage(Activity activity, String url, String requestTag, int pageNumber);
    void setHost(String key);
    void updateValue(String key, String value);
    void goDeviceEncryptionSetting(Activity activity, Bundle outState);
    String getImageCachePath();
    String getChannelId();
    boolean isSupported();
    void clearLoginState();
    void setLoginInfo(String username, String token);
    String getLanguage();
    String getServerName();
    String getServerLabel();
    void setContext(Context context);
    void updateClientUaInfo(String uaValue);
    String getAppSecret();
    String[] getAccountInfo();
    String getChannelCommand(String deviceId, int channelId);
    String getChannelType();
    String getTerminalModel();
    String getPackageName();
    /**
     * Returns a plain Object; how it is used to lock is left to the caller.
     */
    Object getLock();
    int getPort();
    /**
     * Sets host and port together, while getHost and getPort read them separately.
     */
    void setServer(String host, int port);
    String getRecordFileName(String fileName, int recordTime);
    boolean isAccountRememberEnable();
    boolean isCloudAlbumEnabled();
    boolean isEasy4ipMode();
    boolean isP2pCloudEnabled();
    boolean isP2pInitialized();
    boolean isPushMessageEnabled();
    boolean isTimeLineSupported();
    boolean isVideoMessageEnabled();
    void goAccountCancellation();
    void goHistoryLoginRecord(Activity activity);
    void goDeviceShare(Activity activity, Bundle bundle);
    void goDeviceShareActivity(Activity activity, Bundle bundle);
    void goSpeechInteractionSetting(Activity activity, Bundle bundle);
    void goWeatherSetting(Activity activity, Bundle bundle);
    void goVideoMessage(Bundle bundle);
    void openMessageUrl(String url, String templateParam);
    void openShop(Activity activity);
    void prepareMainPage();
    void prepareValidCodeRequest();
    void clearCache();
    void saveLoginAccount(String account, String password);
    void setClientId(String clientId);
    void setEnabledState(boolean enabled);
    void setUserId(String userId);
    void setUserPhone(String phone);
    void setSessionId(String sessionId);
}
