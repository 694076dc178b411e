/*
 * Implements the app-level provider that other modules reach through the router. It turns requests
 * into ARouter paths or Intents for device settings, playback, cloud storage and web pages,
 * returns local media and cache paths from FilePaths and MediaFileNames, and reads or writes login
 * data in PreferenceHelper. The Context stored by init or setContext is shared by many methods and
 * has to be set before they run. onLoginFinished saves a p2p server entry from config, then on a
 * worker thread fetches the server list, with retries, and uses it to set the push type and report
 * servers. Server and push settings come from ServerConfigProvider and PushChannelUtil.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hsview.client.HsviewClientEnvironment;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.c.serverinfo.P2pServerInfoHelper;
import com.mm.android.mediafiles.MediaFileNames;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.EntityDbHelper;
import com.mm.android.logic.media.MediaFileIndex;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.device.PushChannelUtil;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.webview.CommonWebViewFragment;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.olddevicemodule.view.ShareListActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.android.api.DeviceApi;
import com.mm.android.router.common.CommonServiceImpl;
import com.mm.android.devicemodule.devicemanager.p_voiceinteraction.VoiceInteractionActivity;
import com.mm.android.usermodule.account.AccountCancellationActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App模块方法实现类
 */
@Route(path = "/commonModule/provider/APPProvider")
public class AppModuleService extends CommonServiceImpl {
    /**
     * Null until setContext is called. getLanguage below API 24, deleteLocalFile, onLoginFinished,
     * getAppVersion, isFirstLaunch and handleBackPressed all read it, so it must be set before any
     * of them.
     */
    Context context;
    /**
     * Monitor object that is only handed out through getLock; no method shown here synchronizes on
     * it.
     */
    private final Object lock = new Object();
    /**
     * Set once initP2PServer has run the SDK init.
     */
    private boolean p2pInitialized;

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean handleBackPressed(Fragment arrayFragment) {
        return false;
    }

    @Override
    public Fragment createWebViewFragment() {
        return createWebFragment();
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public String getThumbnailUrl(String chnIndex, String indepnetName) {
        return "file://" + getSnapshotPath(chnIndex, Integer.parseInt(indepnetName));
    }

    @Override
    public int getAppType() {
        // isEasy4ipMode and the relay default in initP2PServer both depend on this value being 1.
        return 1;
    }

    @Override
    public int getVersionState(AppVersionInfo responseInfo) {
        return 0;
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public String getHost() {
        return ServerConfigProvider.getInstance().getEntryHost();
    }


    @Override
    public void openDeviceSetting(Activity activity,Bundle bundle) {
        // The event is reported before any check, so it is logged even when the bundle is null or
        // the device is unknown.
        EventReporter.report(EventBean.EventType.dd_device_setting.type,EventBean.EventType.dd_device_setting.object,EventBean.EventType.dd_device_setting.name);
        if (bundle == null) return;
        String deviceId = bundle.getString("device_id");
        if(TextUtils.isEmpty(deviceId))
            return;
        DHDevice device = ProviderLocator.getDeviceService().getDevice(deviceId);
        if (device == null) return;
        // Non-PaaS devices open the old module's settings screen and all others open the new one.
        // Both receive the whole bundle, and its request_code is used as the result code, which is
        // 0 when that key is absent.
        if (!device.isNonPaasDevice())
            ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").with(bundle).navigation(activity,bundle.getInt("request_code"));
        else
            ARouter.getInstance().build("/OldDeviceModule/activity/SettingActivity").with(bundle).navigation(activity,bundle.getInt("request_code"));
    }
    @Override
    public void goLivePreview(FragmentActivity activity, String SNCode,String index) {
        // Navigation happens only if the local DeviceManager knows this SN; otherwise the call
        // does nothing. The index is passed on as the channel UUID.
        if (DeviceManager.getInstance().getDevice(SNCode) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", index);
            bundle.putBoolean("IS_VIDEO_ONLINE", true);
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
        }
    }

    @Override
    public String getOfflineHelpUrl() {
        return ProviderLocator.getAccountService().getDeviceOfflinePrivacyUrl();
    }

    @Override
    public String getUserName() {
        // Returns the account service's sync help URL.
        return ProviderLocator.getAccountService().getSyncHelpUrl();
    }
    @Override
    public void goCloudStorage(Activity activity,String sncode, String index) {
        goToCloudStoragePage(activity,sncode,index,0);
    }
    @Override
    public void goToCloudStoragePage(final Activity activity, String sncode, String index, int requestCode) {
        Bundle bundle = new Bundle();
        // Integer.valueOf throws on a non-numeric index. For example, "1" is stored as the int 1,
        // and openCloudStorage turns it back into the string "1".
        bundle.putInt("CHANNEL_INDEX",Integer.valueOf(index));
        bundle.putString("DEVICE_SNCODE",sncode);
        // The keys written here must match the ones openCloudStorage reads.
        openCloudStorage(activity,bundle);
    }

    @Override
    public void saveActivityState(Activity activity, Bundle bundle) {
        String SNCode = bundle.getString("device_id");
        // Opens the cloud storage web page for device_id with the channel fixed at "0".
        // openCloudStorage, by contrast, takes the channel from the bundle and also adds the help
        // fields.
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE", "")
                .withString("url", ProviderLocator.getAccountService().getCloudStorageUrl())
                .withBoolean("isTitleFollowHTML", true)
                .withString("DEVICE_SNCODE",SNCode).
                withString("CHANNEL_INDEX","0").navigation();
    }

    @Override
    public void openLocalFiles(boolean enable) {
        ARouter.getInstance().build("/app/activity/LocalFileActivity").withBoolean("isLocalPic", enable).withBoolean("isFromPlay", true).navigation();
    }

    @Override
    public void saveInstanceState(Activity activity,Bundle bundle) {
        // Delegates to openCloudStorage, so the bundle needs CHANNEL_INDEX and DEVICE_SNCODE.
        openCloudStorage(activity,bundle);
    }

    @Override
    public void goDeviceEncryptionSetting(Activity activity,Bundle bundle) {
        // The value read from DEVICE_UUID is passed on as devSN, while the result code still comes
        // from the caller's bundle.
        String uuid = bundle.getString("DEVICE_UUID");
        Bundle param = new Bundle();
        param.putString("devSN", uuid);
        ARouter.getInstance().build("/OldDeviceModule/activity/VideoEncryptionActivity").with(param).navigation(activity,bundle.getInt("request_code"));
    }

    @Override
    public void openCloudStorage(Activity activity,Bundle bundle) {
        // A missing CHANNEL_INDEX reads as 0, so the page gets channel "0".
        int index = bundle.getInt("CHANNEL_INDEX");
        String SNCode = bundle.getString("DEVICE_SNCODE");
        String indepnetName = String.valueOf(index);
        // HELP is on only in the base config. HELP_URL comes from the app service's getSessionId,
        // which in this class returns the account help URL.
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE", "")
                .withString("url", ProviderLocator.getAccountService().getCloudStorageUrl())
                .withBoolean("isTitleFollowHTML", true)
                .withString("DEVICE_SNCODE",SNCode).
                withString("CHANNEL_INDEX",indepnetName).
                withBoolean("HELP", AppConfigProvider.getInstance().isBase()).
                withString("TITLE", activity.getResources().getString(R.string.common_help)).
                withString("HELP_URL", ProviderLocator.getAppService().getSessionId()).navigation();
    }

    @Override
    public void openModifyPwdHelp(Activity activity) {
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE", "").withString("url", ProviderLocator.getAccountService().getModifyDevicePwdUrl())
                .withBoolean("isTitleFollowHTML", true)
                .withString("TITLE",activity.getResources().getString(R.string.mobile_common_modify_device_pwd))
                .navigation();
    }

    @Override
    public String getSnapshotPath(String fileName) {
        // The fileName argument is not used; each call returns a freshly created name from
        // MediaFileNames.
        return MediaFileNames.createFileName();
    }

    @Override
    public String[] getRecordPaths(String extension) {
        return MediaFileNames.getLocalPaths(extension);
    }

    @Override
    public String getRecordDirectory() {
        return FilePaths.getVideoDir();
    }

    @Override
    public String getCachePath() {
        return FilePaths.getTempDir();
    }

    @Override
    public String getCoverImageDir() {
        return FilePaths.getThumbDir();
    }

    @Override
    public String getSnapshotDir() {
        return FilePaths.getSnapshotDir();
    }

    @Override
    public String getImageCachePath() {
        return FilePaths.getCacheDir();
    }

    @Override
    public void deleteLocalFile(final String URL) {
        ArrayList<String> videos = new ArrayList<>();
        videos.add(URL);
        // The single path is wrapped in a list because deleteVideos takes a list. The index is
        // opened with the stored context.
        MediaFileIndex.getInstance(context).deleteVideos(videos);
    }

    @Override
    public String getSnapshotPath(String chnIndex, int Index) {
        return MediaFileNames.getPictureFilePath(chnIndex, String.valueOf(Index));
    }

    @Override
    public String getDisplayName(String formatLabel, int streamType) {
        return MediaFileNames.replaceStreamType(formatLabel, streamType);
    }
    @Override
    public void handleBackPressed(Activity activity,Bundle bundle)
    {
        // Starts the login screen from the stored context with NEW_TASK and CLEAR_TOP. NEW_TASK is
        // required because that context need not be an Activity, and greenChannel skips ARouter
        // interceptors.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);
    }

    @Override
    public void goToHomePage(Activity activity, Bundle bundle) {
        // With no bundle given, a default one is built that marks the login as not the first. It
        // sets the service address to the user's entry URL, or to "" when there is no user info.
        if (null == bundle) {
            bundle = new Bundle();
            UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
            bundle.putBoolean("isFirstLogin", false);
            bundle.putString("serviceAddressInfo", null == userInfo ? "" : userInfo.getEntryUrlV2());
        }
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().with(bundle).navigation(activity);
    }

    @Override
    public void onActivityUpdated(Activity activity, Bundle extras) {
        // The title defaults to "" when WEBTITLE is absent; url is passed through as found, which
        // may be null.
        String title = extras.containsKey("WEBTITLE") ? extras.getString("WEBTITLE") : "";
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE", title).withString("url", extras.getString("url")).navigation();
    }

    public BaseFragment createWebFragment() {
        return new CommonWebViewFragment();
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        return EntityDbHelper.getInstance(context);
    }

    @Override
    public int getErrorTip(int errorCode) {
        return ErrorCodeMapper.toErrorResId(errorCode);
    }

    /**
     * Chooses the push token according to the SaaS push type, Google Play availability, whether
     * the phone is Huawei, and the user's FCM choice. If no branch matches it returns "", and the
     * Firebase call may return null. Example: SaaS FCM, Play services present and the user on FCM
     * gives the Firebase token; SaaS FCM with the user not on FCM on a Huawei phone gives the
     * stored Huawei token.
     */
    private String getPushToken() {
        String pushToken = "";
        // Logs each input to the choice before branching, so the chosen channel can be traced.
        LogUtils.debug("PushStrategy", "saas strategy:" + (PushChannelUtil.isSaasFcm(ProviderLocator.getAppService().getAppContext()) ? "Fcm" : "Huawei"));
        LogUtils.debug("PushStrategy", "GooglePlayService:" + (PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppService().getAppContext()) ? "Yes" : "No"));
        LogUtils.debug("PushStrategy", "Huawei Phone: " + (PushChannelUtil.isHuaweiPhone() ? "Yes" : "No"));
        LogUtils.debug("PushStrategy", "userPushStrategy:" + (PushChannelUtil.isUserFcm(ProviderLocator.getAppService().getAppContext()) ? "Fcm" : "Huawei"));


        // In SaaS FCM mode, Firebase needs both Play services and the user's FCM choice; otherwise
        // a Huawei phone falls back to its stored token.
        if (PushChannelUtil.isSaasFcm(ProviderLocator.getAppService().getAppContext())) {

            if (PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppService().getAppContext()) && PushChannelUtil.isUserFcm(ProviderLocator.getAppService().getAppContext())) {
                pushToken = FirebaseInstanceId.getInstance().getToken();
            } else if (PushChannelUtil.isHuaweiPhone()) {
                pushToken = PreferenceHelper.getInstance(ProviderLocator.getAppService().getAppContext()).getString("HUAWEI_PUSH_TOKEN", "");
            }
        } else {
            // Outside SaaS FCM mode, Firebase is used only on non-Huawei phones with Play
            // services.
            if (!PushChannelUtil.isHuaweiPhone()
                    && PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppService().getAppContext())) {
                pushToken = FirebaseInstanceId.getInstance().getToken();
            } else if (PushChannelUtil.isHuaweiPhone()) {
                pushToken = PreferenceHelper.getInstance(ProviderLocator.getAppService().getAppContext()).getString("HUAWEI_PUSH_TOKEN", "");
            }
        }
        return pushToken;
    }

    /**
     * Follows the same branches as getPushToken to pick the id of the matching channel. It starts
     * from the Google sender id, which is returned when no branch matches. In SaaS FCM mode, the
     * Huawei branch also requires Huawei push to be enabled in the function config.
     */
    private String getPushAppId() {
        String appid = ServerConfigProvider.getInstance().getGoogleSenderId();
        if (PushChannelUtil.isSaasFcm(ProviderLocator.getAppService().getAppContext())) {
            if (PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppService().getAppContext()) && PushChannelUtil.isUserFcm(ProviderLocator.getAppService().getAppContext())) {
                appid = ServerConfigProvider.getInstance().getGoogleSenderId();
            } else if (PushChannelUtil.isHuaweiPhone() && FunctionConfigProvider.getInstance().isHuaweiPushEnable()) {
                appid = ServerConfigProvider.getInstance().getHuaweiAppId();
            }
        } else {
            if (!PushChannelUtil.isHuaweiPhone()
                    && PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppService().getAppContext())) {
                appid = ServerConfigProvider.getInstance().getGoogleSenderId();
            } else if (PushChannelUtil.isHuaweiPhone()) {
                appid = ServerConfigProvider.getInstance().getHuaweiAppId();
            }
        }

        return appid;
    }

    @Override
    public String[] getRequestParams() {
        // A null token is replaced by "", so the second element is never null.
        String pushToken = getPushToken();
        if (pushToken == null) {
            pushToken = "";
        }

        // The order is fixed: push app id at index 0 and token at index 1.
        return new String[]{getPushAppId(), pushToken};
    }

    @Override
    public String getServerUrl() {
        // Appends the port that matches the HTTPS flag. For example, host h with HTTPS on and
        // HTTPS port 443 gives "h:443"; with HTTPS off it gives h plus ":" plus the HTTP port.
        boolean isHttps = ServerConfigProvider.getInstance().isHttpsEnable();
        String ServerAddr = ServerConfigProvider.getInstance().getEntryHost();
        if (isHttps) {
            ServerAddr += ":" + ServerConfigProvider.getInstance().getEntryHttpsPort();
        } else {
            ServerAddr += ":" + ServerConfigProvider.getInstance().getEntryHttpPort();
        }
        return ServerAddr;
    }

    @Override
    public void setHost(String key) {
        DeviceApi cloudService = ProviderLocator.getCloudService();
        if (cloudService != null) {
            // The second argument is 1 when the key ends in ":443" and 0 otherwise; for example,
            // "h:443" gives 1 and "h:80" gives 0. The call is skipped if there is no cloud
            // service.
            cloudService.notifyInt(key, key.endsWith(":443") ? 1 : 0);
        }
    }

    @Override
    public void checkAppVersion(final Handler handler) {
        // execute queries the cloud version with a 15000 timeout argument and posts message 1 with
        // the AppVersionInfo, but only if a handler was given.
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                AppVersionInfo appVersionInfo = ProviderLocator.getCloudService().getAppVersion(15000);
                if (handler != null) {
                    handler.obtainMessage(1, appVersionInfo).sendToTarget();
                }
            }
        };
    }
    @Override
    public void getUserExperienceEnable(final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The result is boxed and posted as message 1 so the handler receives it in obj.
                boolean flag = ProviderLocator.getCloudService().isKeyValid(15000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(flag)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setUserExperienceEnable(final boolean state, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Sends the new state with a 15000 timeout argument and posts the service's
                // boolean reply as message 1.
                boolean flag = ProviderLocator.getCloudService().setFlag(state, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(flag)).sendToTarget();
                }
            }
        };
    }

    @Override
    public String getLanguage() {
        Locale locale = null;
        // On API 24 and above the first entry of the default LocaleList is used; below that, the
        // stored context's configuration locale is used. For example, English in the US gives
        // "en_US", and a locale with no country gives "en_".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LocaleList.getDefault().size() > 0) {
                locale = LocaleList.getDefault().get(0);
            }
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        return locale != null ? (locale.getLanguage() + "_" + locale.getCountry()) : "en_US";
    }

    @Override
    public String getCacheFolder() {
        return FilePaths.getCacheDir();
    }

    @Override
    public String getServerName() {
        return ServerConfigProvider.getInstance().getEntryHost();
    }

    @Override
    public String getServerLabel() {
        // Same value as getServerUrl: the entry host plus the port chosen by the HTTPS flag.
        return getServerUrl();
    }

    @Override
    public void setLoginInfo(String key, String value) {
        ProviderLocator.getCloudService().saveKeyValue(key, value);
    }

    @Override
    public void onLoginFinished() {
        // Saves a single p2p entry built from the config synchronously, so the server store holds
        // p2p settings even if the later fetch fails.
        List<ServerInfo> list = new ArrayList<>();
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setType("p2p");
        serverInfo.setIp(ServerConfigProvider.getInstance().getP2pHost());
        serverInfo.setPort(ServerConfigProvider.getInstance().getP2pPort());
        serverInfo.setP2pAK(ServerConfigProvider.getInstance().getP2pAk());
        serverInfo.setP2pSK(ServerConfigProvider.getInstance().getP2pSk());
        list.add(serverInfo);
            ProviderLocator.getServerInfoService().saveServers(list);
        LogUtils.debug("cacheLog","_",getClass().getSimpleName(),Thread.currentThread().getId(),"initLCSDKServerConfig ");
        // The network fetch and what follows run on a ThreadUtils worker, not on the caller's
        // thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> serverInfoSet = null;
                try {
                    serverInfoSet = ProviderLocator.getCloudService().listServers(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                // up to two retries while the list is still empty
                int i = 2;
                // At most three fetches in all: the first, then up to two more while the list is
                // null or empty. Each BusinessException is only printed.
                while (i > 0 && (serverInfoSet == null || serverInfoSet.size() == 0)) {
                    try {
                        serverInfoSet = ProviderLocator.getCloudService().listServers(15000);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    i--;
                }
                if (serverInfoSet != null && serverInfoSet.size() > 0) {
                    ProviderLocator.getServerInfoService().saveServers(serverInfoSet);
                    // The push type is taken from the first server entry only.
                    final int pushType = serverInfoSet.get(0).getPushType();
                    PushChannelUtil.setSaasPushType(context, pushType);
                }

                // In the base config, each entry of type logreport or tracelogreport becomes an
                // "ip:port" string. A later entry of the same type overwrites an earlier one, and
                // a missing type stays "".
                if(AppConfigProvider.getInstance().isBase()){
                    List<ServerInfo> serverInfoArray = P2pServerInfoHelper.getServerInfos();
                    String logReportServer = "";
                    String traceLogReportServer = "";
                    for (ServerInfo info :
                            serverInfoArray) {

                        if (info.getType().equals("logreport")) {
                            logReportServer = new StringBuffer().append(info.getIp()).append(":").append(info.getPort()).toString();

                        } else if (info.getType().equals("tracelogreport")) {
                            traceLogReportServer = new StringBuffer().append(info.getIp()).append(":").append(info.getPort()).toString();
                        }
                    }
                    EventReporter.setReportServers(logReportServer, traceLogReportServer);
                }
                // The user refresh runs whether or not the server fetch succeeded.
                ProviderLocator.getUserService().refresh(ProviderLocator.getAppService().getAppContext());


            }
        });
    }

    @Override
    public void initP2PServer(String p2p_sn, int streamType, String p2p_key, int p2p_index, String p2p_ip, String p2p_port) {
        PreferenceHelper.getInstance(ProviderLocator.getAppService().getAppContext()).getBoolean("isP2pPlay", true);

        // The relay default is true when the app type is 1, which getAppType always returns here;
        // a stored isP2pRelay value overrides it.
        boolean defaultRelay = ProviderLocator.getAppService().getAppType() == 1 ? true : false;
        boolean isRelay = PreferenceHelper.getInstance(ProviderLocator.getAppService().getAppContext()).getBoolean("isP2pRelay", defaultRelay);
        // The SDK is torn down and set up again in this order: uninit, setListener, initSDK, then
        // the P2P server setup. This lets repeated calls start from a fresh SDK state.
        LCSDK_Login.getInstance().uninit();
        LCSDK_Login.getInstance().setListener(loginListener);
        LCSDK_Login.getInstance().initSDK();
        LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2p_sn,streamType,p2p_key,p2p_index,p2p_ip,p2p_port,isRelay);
        // Nothing shown resets this flag, so it stays true after the first call.
        p2pInitialized = true;
    }

    @Override
    public String startCountrySelect(Activity activity, String title, boolean showBack, int requestCode) {
        ARouter.getInstance().build("/app/activity/ModifyCountryActivity").greenChannel()
                .withString("ACCOUNT_COUNTRY_CODE", title)
                .withBoolean("IS_USER_REGISTER", showBack).navigation(activity,requestCode);
        // Always returns null; the chosen country comes back through the activity result for
        // requestCode.
        return null;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * desc:获取本地app版本
     */
    @Override
    public String getAppVersion()
    {
        // Fallback used when the package lookup fails. The result always carries a "V" prefix, for
        // example "V3.00.000".
        String version = "3.00.000";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "V"+version;
    }

    @Override
    public boolean isFirstLaunch() {
        // Reads the isLaunchAppFromTool preference, which is false when unset.
        return PreferenceHelper.getInstance(context).getBoolean("isLaunchAppFromTool",false);
    }

    @Override
    public String getSessionId() {
        return ProviderLocator.getAccountService().getHelpUrl();
    }

    @Override
    public void updateClientUaInfo(String uaValue) {
        // Rebuilds the UA info from its current fields and replaces only the sixth argument with
        // uaValue.
        HsviewClientEnvironment.setClientUaInfo(HsviewClientEnvironment.getClientType(),
                HsviewClientEnvironment.getClientUaClientVersion(), HsviewClientEnvironment.getClientUaClientOV(),
                HsviewClientEnvironment.getClientUaClientOS(), HsviewClientEnvironment.getClientUaTerminalModel(), uaValue,
                HsviewClientEnvironment.getClientUaAppid(), HsviewClientEnvironment.getClientUaProject(),
                HsviewClientEnvironment.getClientUaLanguage(),
                HsviewClientEnvironment.getClientUaClientProtocolVersion(),
                HsviewClientEnvironment.getClientUaTimezoneOffset());
    }

    @Override
    public String getClientId() {
        // Joins the non-empty ids with "_" in the fixed order device id, MAC, phone device id. For
        // example, only the device id d and the phone id a give "d_a", and none gives "". A failed
        // lookup is logged and its id stays "".
        String deviceId="";
        String macAddress="";
        String androidId ="";
        //deviceId
        try {
            deviceId = DeviceUtils.getUniqueDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("32752","deviceId get fail");
        }
        LogUtils.info("32752","deviceId:"+deviceId);

        //macAddress
        try {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.INTERNET)) {
                    // The MAC is read only when both permissions are granted, and it is left empty
                    // on market-channel builds.
                    macAddress = MarketUtils.isMarketChannel() ? "" : DeviceUtils.getMacAddress();
            }
        }catch (Exception e){
            LogUtils.info("32752","macAddress get fail");
        }
        LogUtils.info("32752","macAddress:"+macAddress);
        //androidId
        try {
            if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                    // Needs READ_PHONE_STATE; without it this id stays "".
                    androidId = PhoneUtils.getDeviceId();
            }
        }catch (Exception e){
            LogUtils.info("32752","androidId get fail");
        }
        LogUtils.info("32752","androidId:"+androidId);

        List<String> hosts = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId))
            hosts.add(deviceId);
        if (!TextUtils.isEmpty(macAddress))
            hosts.add(macAddress);
        if (!TextUtils.isEmpty(androidId))
            hosts.add(androidId);

        switch (hosts.size()) {
            case 1: {
                return hosts.get(0);
            }
            case 2: {
                return hosts.get(0)+"_"+hosts.get(1);
            }
            case 3: {
                return hosts.get(0)+"_"+hosts.get(1)+"_"+hosts.get(2);
            }
            default: {
                return "";
            }
        }

    }

    @Override
    public void init(Context context) {
        // Runs the parent init first, then stores the context that most methods here rely on.
        super.init(context);
        setContext(context);
    }

    @Override
    public String getAppSecret() {
        return ServerConfigProvider.getInstance().getSk();
    }

    @Override
    public String[] getAccountInfo() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(context);
        // Index 0 is the user id and index 1 the login account; each is "" if unset. setUserId and
        // saveLoginAccount write these keys.
        return new String[]{preferences.getString("USER_ID", ""), preferences.getString("LOGIN_ACCOUNT", "")};
    }

    @Override
    public String getChannelCommand(String deviceId, int channelId) {
        // Delegates to getSnapshotPath, so the result is a picture file path for that device and
        // channel.
        return getSnapshotPath(deviceId, channelId);
    }

    @Override
    public String getChannelType() {
        // A null installer, as with a sideloaded app, becomes "".
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    @Override
    public String getTerminalModel() {
        return Build.MODEL;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public Object getLock() {
        return lock;
    }

    @Override
    public int getPort() {
        ServerConfigProvider config = ServerConfigProvider.getInstance();
        // Uses the same port choice as getServerUrl, keyed on the HTTPS flag.
        return config.isHttpsEnable() ? config.getEntryHttpsPort() : config.getEntryHttpPort();
    }

    @Override
    public void setServer(String host, int port) {
        DeviceApi cloudService = ProviderLocator.getCloudService();
        if (cloudService != null) {
            // Sends "host:port" with the flag taken from the HTTPS config. setHost, by contrast,
            // infers the flag from a ":443" suffix.
            cloudService.notifyInt(host + ":" + port, ServerConfigProvider.getInstance().isHttpsEnable() ? 1 : 0);
        }
    }

    @Override
    public String getRecordFileName(String fileName, int recordTime) {
        // recordTime is passed on as the stream type to replaceStreamType.
        return getDisplayName(fileName, recordTime);
    }

    @Override
    public boolean isAccountRememberEnable() {
        return true;
    }

    @Override
    public boolean isCloudAlbumEnabled() {
        return FunctionConfigProvider.getInstance().isCloudStorageEnable();
    }

    @Override
    public boolean isEasy4ipMode() {
        // True here because getAppType returns 1.
        return getAppType() == 1;
    }

    @Override
    public boolean isP2pCloudEnabled() {
        return FunctionConfigProvider.getInstance().isCloudStorageEnable();
    }

    @Override
    public boolean isP2pInitialized() {
        return p2pInitialized;
    }

    @Override
    public boolean isPushMessageEnabled() {
        return true;
    }

    @Override
    public boolean isTimeLineSupported() {
        return ProviderLocator.getTimeLineProvider() != null;
    }

    @Override
    public boolean isVideoMessageEnabled() {
        return FunctionConfigProvider.getInstance().isVideoMessageEnable();
    }

    @Override
    public void goAccountCancellation() {
        // Started from the stored context rather than an Activity, so NEW_TASK is required.
        Intent intent = new Intent(context, AccountCancellationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goHistoryLoginRecord(Activity activity) {
    }

    @Override
    public void goDeviceShare(Activity activity, Bundle bundle) {
        Intent intent = CommonWebViewActivity.newIntent(activity, "", ProviderLocator.getWebViewUrlProvider().getDeviceShareUrl());
        // All caller extras are carried onto the share web page intent.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void goDeviceShareActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ShareListActivity.class);
        intent.putExtras(bundle);
        // device_id is copied to devSN, the key ShareListActivity is given.
        intent.putExtra("devSN", bundle.getString("device_id"));
        activity.startActivity(intent);
    }

    @Override
    public void goSpeechInteractionSetting(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, VoiceInteractionActivity.class);
        intent.putExtras(bundle);
        // request_code is used as the result code and is 0 when absent.
        activity.startActivityForResult(intent, bundle.getInt("request_code"));
    }

    @Override
    public void goWeatherSetting(Activity activity, Bundle bundle) {
        // The weather setting opens the same voice interaction screen with the same bundle.
        goSpeechInteractionSetting(activity, bundle);
    }

    @Override
    public void goVideoMessage(Bundle bundle) {
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity").with(bundle).navigation();
    }

    @Override
    public void openMessageUrl(String url, String templateParam) {
        Intent intent = CommonWebViewActivity.newIntent(context, "", url);
        // NEW_TASK is needed because the intent is started from the stored context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openShop(Activity activity) {
    }

    @Override
    public void prepareMainPage() {
    }

    @Override
    public void prepareValidCodeRequest() {
        // Pushes the current entry host and HTTPS-based port to the cloud service.
        setServer(getHost(), getPort());
    }

    @Override
    public void clearCache() {
        // Empties the cache and temp directories but keeps the directories themselves.
        deleteFiles(new File(FilePaths.getCacheDir()));
        deleteFiles(new File(FilePaths.getTempDir()));
    }

    private void deleteFiles(File dir) {
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are removed first because File.delete does not remove a non-empty
            // directory.
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }

    @Override
    public void saveLoginAccount(String account, String password) {
        // The account is stored locally, and the password is handed to the cloud service keyed by
        // account only when that service exists.
        PreferenceHelper.getInstance(context).putString("LOGIN_ACCOUNT", account);
        DeviceApi cloudService = ProviderLocator.getCloudService();
        if (cloudService != null) {
            cloudService.saveKeyValue(account, password);
        }
    }

    @Override
    public void setClientId(String clientId) {
        LCSDK_Login.getInstance().setClientId(clientId);
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // getAccountInfo reads USER_ID, which setUserId writes; the other setters here store their
        // values under their own keys in the same preferences.
        PreferenceHelper.getInstance(context).putBoolean("USER_EXPERIENCE_ENABLED", enabled);
    }

    @Override
    public void setUserId(String userId) {
        PreferenceHelper.getInstance(context).putString("USER_ID", userId);
    }

    @Override
    public void setUserPhone(String phone) {
        PreferenceHelper.getInstance(context).putString("USER_PHONE", phone);
    }

    @Override
    public void setSessionId(String sessionId) {
        PreferenceHelper.getInstance(context).putString("SESSION_ID", sessionId);
    }
}
