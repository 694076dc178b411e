/*
 * Base AppService provider plus static glue for the LCSDK login. When the SDK reports a successful
 * login, loginListener gathers server entries, user identity and preferences on a ThreadUtils
 * worker. It then initializes the SDK's P2P layer and finally the REST API through initRestApi.
 * Disconnects become EventBus AlarmEvents, and P2P log lines are logged and reported. All of this
 * reads other services through ProviderLocator, so those routes must resolve by the time a login
 * completes.
 */
package com.mm.android.router.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.router.ProviderLocator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Apart from the static loginListener and initRestApi, every override here returns a fixed value
 * or does nothing. The methods left abstract are supplied by the registered subclass.
 */
public abstract class CommonServiceImpl extends BaseProvider implements AppService {
    @Override
    public void getUserExperienceEnable(Handler handler) {

    }

    @Override
    public void onActivitySaved(Activity activity, Bundle outState) {

    }

    @Override
    public void goDeviceEncryptionSetting(Activity activity, Bundle outState) {

    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // Unless a subclass overrides this, both getDatabaseHelper forms return null.
        return null;
    }

    @Override
    public int getErrorTip(int code) {
        // Returns 0 for every code.
        return 0;
    }

    @Override
    public void setHost(String key) {

    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * One listener instance shared across the process. It holds no fields of its own, and every
     * callback fetches what it needs through ProviderLocator at call time.
     */
    public static LCSDK_LoginListener loginListener = new LCSDK_LoginListener() {

        @Override
        public void onNetSDKDisconnect(String sessionId) {
            // Subscribers recognize this event by its fixed type string; the session id rides
            // along as the event's second value.
            EventBus.getDefault().post(new AlarmEvent("IP_DEVICE_WIFI_DISCONNECTED",sessionId));
        }

        @Override
        public void onLoginResult(int sessionId, String errorMessage, int errorCode) {
            // Only this exact combination counts as success. For example, (1, "", 0) and (1, null,
            // 0) proceed, because isEmpty(null) is true, while (0, "", 0) or (1, "", 5) do
            // nothing.
            if (sessionId == 1 && TextUtils.isEmpty(errorMessage) && errorCode == 0) {
                // The server lookup and SDK init run on a ThreadUtils worker, not on the thread
                // that delivered the callback.
                ThreadUtils.execute(new Runnable() {

                    @Override
                    public void run() {


                        // May be null. The loop below is guarded, and the defaults that follow
                        // then remain.
                        List<ServerInfo> serverInfos = ProviderLocator.getP2PProvider().getServers();
                        // These values stay as set here when no entry of a type is found. For
                        // example, with only a "pss" entry the P2P address stays "" and its port
                        // 0.
                        String pssAddr = "";
                        int pssPort = 0;
                        String p2pAddr = "";
                        int p2pPort = 0;
                        String p2pSk = "YOUR_P2P_SECRET_KEY";
                        String p2pAk = "";
                        final UserService userService = ProviderLocator.getUserProvider();
                        // The SDK client id is the user's email and is set before either init
                        // call.
                        LCSDK_Login.getInstance().setClientId(userService.getUserEmail());
                        if (serverInfos != null) {
                            for (ServerInfo serverInfo : serverInfos) {
                                // getType() must be non-null and must match exactly in lowercase,
                                // so "P2P" matches neither branch. If several entries share a
                                // type, the last one in the list wins.
                                if (serverInfo.getType().equals("p2p")) {
                                    p2pAddr = serverInfo.getIp();
                                    p2pPort = serverInfo.getPort();
                                    p2pSk = serverInfo.getP2pSK();
                                    p2pAk = serverInfo.getP2pAK();
                                } else if (serverInfo.getType().equals("pss")) {
                                    pssAddr = serverInfo.getIp();
                                    pssPort = serverInfo.getPort();
                                }
                            }
                        }

                        // This local String hides the int callback parameter of the same name
                        // inside run(). From here on, sessionId is the user name.
                        String sessionId = userService.getUserName();
                        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isP2pPlay", true);
                        // App type 1 selects the Alis branch and also becomes the default for
                        // "isP2pRelay" when that preference is unset.
                        boolean isAlisServer = ProviderLocator.getAppProvider().getAppType() == 1;
                        // The relay flag is passed as the last argument in both init branches
                        // below.
                        boolean p2pRelay = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isP2pRelay", isAlisServer);
                        // The non-Alis branch passes the rewritten user name and the account as
                        // credentials. The Alis branch passes the AK and SK taken from the "p2p"
                        // entry instead.
                        if (!isAlisServer) {
                            // The user name must be non-null. Example: "token/abc" becomes
                            // "LorreNo\Base\phone\lcbaseapp\abc". replace removes every "token/"
                            // in the name, not only the leading one.
                            if (sessionId.startsWith("token/")) {
                                sessionId = "LeChange\\Base\\phone\\lcbaseapp\\" + sessionId.replace("token/", "");
                            }

                            // initSDK runs before initP2PSeverAfterSDK in both branches.
                            LCSDK_Login.getInstance().initSDK();
                            LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pAddr, p2pPort, pssAddr, pssPort, sessionId, userService.getUserAccount(), p2pRelay);
                        } else {
                            LCSDK_Login.getInstance().initSDK();
                            // Argument order is AK, then SK.
                            LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pAddr, p2pPort, pssAddr, pssPort, p2pAk, p2pSk, p2pRelay);
                        }
                        // The REST server URL is the entry address from AppService.
                        String serverUrl = ProviderLocator.getAppProvider().getServerUrl();

                        // Receives the raw user name, not the rewritten sessionId, so its own
                        // prefix mapping applies. For example, "token/abc" becomes "uuid\abc"
                        // here.
                        initRestApi(serverUrl, userService.getUserName(), userService.getUserAccount());
                    }
                });
            }
        }

        @Override
        public void onP2PLogInfo(String info) {
            // Logs every call, including empty info, before the empty check below.
            LogUtils.log("cacheLog", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(), "onP2PLogInfo ", info);

            if (TextUtils.isEmpty(info)) {
                return;
            }
            // Only non-empty info reaches the event reporter.
            EventReporter.report("P2PLogInfo", info);
        }
    };

    /**
     * Both serverUrl and uuid must be non-null, since endsWith and startsWith are called on them
     * directly. The username is passed through unchanged.
     */
    public static void initRestApi(String serverUrl, String uuid, String username) {
        boolean https = false;
        if (serverUrl.endsWith(":443")) {
            https = true;
        }

        // "token/abc" becomes "uuid\abc" and "default/x" becomes "default\x", and any other value
        // is unchanged. replace strips every occurrence of the prefix text, not just the leading
        // one.
        if (uuid.startsWith("token/")) {
            uuid = "uuid\\" + uuid.replace("token/", "");
        } else if (uuid.startsWith("default/")) {
            uuid = "default\\" + uuid.replace("default/", "");
        }
        // The SDK takes the HTTPS flag as an int, 1 or 0.
        LCSDK_RestApi.getInstance().init(serverUrl, https ? 1 : 0, uuid, username);
        // Keep-alive is switched on only after init.
        LCSDK_RestApi.getInstance().setUseKeepAlive(1);
    }

    @Override
    public String getSnapshotPath(String s, int number) {
        return "";
    }

    @Override
    public String getUserName() {
        // The default is an empty string, not null, unlike most other String getters here.
        return "";
    }

    @Override
    public String[] getRecordPaths(String arrayName) {
        // Returns an empty array rather than null, so callers can iterate over it without a check.
        return new String[0];
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStateChanged(Activity activity, Bundle outState) {

    }

    @Override
    public void saveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getImageCachePath() {
        return "";
    }

    @Override
    public void setForeground(boolean isForeground) {

    }

    @Override
    public void removeAccount(String password) {

    }

    @Override
    public void putPreference(String key, String value) {

    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public Context getAppContext() {
        // The login listener passes this to PreferenceHelper.getInstance, so the registered
        // subclass needs to return a real context.
        return null;
    }

    @Override
    public void onActivityUpdated(Activity activity, Bundle outState) {

    }

    @Override
    public void updateValue(String key, String value) {

    }

    @Override
    public String getSnapshotPath(String partialUrl) {
        return null;
    }

    @Override
    public void deleteLocalFile(String key) {

    }

    @Override
    public void handleBackPressed(Activity activity, Bundle outState) {

    }

    @Override
    public String getThumbnailUrl(String partialPath, String fullPath) {
        return "";
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityViewCreated(Activity activity, Bundle outState) {

    }

    @Override
    public void restoreState(Bundle outState) {

    }

    @Override
    public void openDeviceSetting(Activity activity, Bundle outState) {

    }

    @Override
    public void openCloudStorage(Activity activity, Bundle outState) {

    }

    @Override
    public void downloadFile(String url) throws Exception {

    }

    @Override
    public void setServerUrl(String serverUrl) {

    }

    @Override
    public void initP2PServer(String eventCode, int eventType, String eventValue, int interval, String eventName, String extra) {

    }

    @Override
    public boolean handleBackPressed(Fragment fragment) {
        return false;
    }

    @Override
    public Fragment createWebViewFragment() {
        // Returns a new, empty Fragment on each call, never null.
        return new Fragment();
    }

    @Override
    public void onActivityPostCreate(Activity activity, Bundle outState) {

    }

    @Override
    public void onAppExit() {

    }

    @Override
    public String getSnapshotDir() {
        return null;
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public void goToCloudStoragePage(Activity activity, String partialUrl, String paramName, int extra) {

    }

    @Override
    public String startCountrySelect(Activity activity, String partialUrl, boolean useDefaultServer, int extra) {
        return null;
    }

    @Override
    public String getHost() {
        return "";
    }

    @Override
    public void goLivePreview(FragmentActivity activity, String sessionId, String total) {

    }

    @Override
    public void openModifyPwdHelp(Activity activity) {

    }

    @Override
    public void goCloudStorage(Activity activity, String partialUrl, String paramName) {

    }

    @Override
    public void clearLoginState() {

    }

    @Override
    public void setUserExperienceEnable(boolean useHttps, Handler handler) {

    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public String getCachePath() {
        return null;
    }

    @Override
    public String getDisplayName(String fullName, int length) {
        return null;
    }

    @Override
    public String getOfflineHelpUrl() {
        return null;
    }

    @Override
    public void openLocalFiles(boolean isDebug) {

    }

    @Override
    public void onLoginFinished() {

    }

    @Override
    public int getAppType() {
        // With this default the login listener takes the non-Alis branch, and "isP2pRelay"
        // defaults to false.
        return 0;
    }

    @Override
    public void goToHomePage(Activity activity, Bundle outState) {

    }

    @Override
    public void saveActivityState(Activity activity, Bundle outState) {

    }

    @Override
    public int getVersionState(AppVersionInfo deviceType) {
        return 0;
    }

    @Override
    public void deleteFile(String filePath) {

    }

    @Override
    public void checkAppVersion(Handler handler) {

    }

    @Override
    public void putSecureValue(String key, String value) {

    }

    @Override
    public String getClientId() {
        return null;
    }

    @Override
    public String getRecordDirectory() {
        return null;
    }

    @Override
    public String getFilesFolder() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getCoverImageDir() {
        return null;
    }

    @Override
    public boolean isFirstLaunch() {
        return false;
    }

    @Override
    public String[] getRequestParams() {
        return new String[0];
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getServerUrl() {
        // The login listener passes this straight to initRestApi, which calls endsWith on it, so
        // the registered subclass must return a real URL.
        return null;
    }

    @Override
    public String getCacheFolder() {
        return null;
    }

}
