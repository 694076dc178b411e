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
 * reads getAppContext, getAppVersion and getToken from it.
 */
public interface AppService extends ProviderContract {
    boolean isFirstLaunch();
    String getAppSecret();
    String getSessionId();
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);
    String getChannelName();
    String getUserName();
    String getAppKey();
    String getAppPackage();
    String getLocale();
    String getDisplayName(String jsonString, int size);
    String formatLabel(String s, int number);
    /**
     * The login listener uses this context to open PreferenceHelper for the "isP2pPlay" and
     * "isP2pRelay" flags.
     */
    Context getAppContext();
    void showDialog(FragmentActivity activity, String title, String message);
    /**
     * The login listener passes this value to initRestApi as the server URL, so a trailing ":443"
     * here switches the REST client to HTTPS.
     */
    String getToken();
    String getDeviceId();
    boolean isDebugEnabled();
    String getServerUrl();
    String getAuthHost();
    boolean isFragmentShown(Fragment fragment);
    /**
     * The login listener treats version 1 as the Alis server case. That picks the key-pair P2P
     * init and makes relay the default.
     */
    int getAppVersion();
    String getAppName();
    String buildUrl(Activity activity, String url, boolean isFullPath, int pageNumber);
    int getStatusCode(int code);
    String resolveUrl(String url);
    void setServerUrl(String result);
    void reportEvent(String event, int version, String messageId, int fragmentCount, String key, String value);
    void saveInstanceState(Activity activity, Bundle outState);
    void attachHandler(Handler handler);
    boolean isLoginRequired();
    void onActivityRestart(Activity activity, Bundle outState);
    int compareVersion(AppVersionInfo resultObject);
    void onActivityPostCreate(Activity activity, Bundle outState);
    void onActivityStateChanged(Activity activity, Bundle outState);
    String[] getAllPermissions();
    void putSecureValue(String key, String value);
    void removeAccount(String password);
    void handleNewIntent(Activity activity, Bundle outState);
    Fragment createFragment();
    void putPreference(String key, String value);
    void restoreActivityState(Activity activity, Bundle outState);
    String getFilesFolder();
    void attachActivity(Activity activity);
    void saveActivityState(Activity activity, Bundle outState);
    void onActivityStopped(Activity activity);
    void setForeground(boolean isForeground);
    void deleteFile(String filePath);
    String joinPath(String prefix, String isFullPath);
    /**
     * Declares a checked Exception, so every caller must catch it or declare it.
     */
    void downloadFile(String url) throws Exception;
    void switchMode(boolean value, Handler handler);
    String getCacheFolder();
    void openPage(Activity activity, String url, String requestTag);
    void onActivitySaved(Activity activity, Bundle outState);
    void clearAllData();
    void onActivityViewCreated(Activity activity, Bundle outState);
    void handleBackPressed(Activity activity, Bundle outState);
    void onActivityResumed(Activity activity);
    void clearKey(String key);
    void setDebugMode(boolean isDebug);
    void detachHandler(Handler handler);
    void restoreState(Bundle outState);
    void onAppExit();
    String[] loadStringArray(String paramName);
    void onActivityUpdated(Activity activity, Bundle outState);
    void openPageForResult(Activity activity, String url, String requestTag, int pageNumber);
    void removeKey(String key);
    void updateValue(String key, String value);
    void releaseActivity(Activity activity, Bundle outState);
    String getRegionCode();
    String getChannelId();
    boolean isSupported();
    void clearLoginState();
}
