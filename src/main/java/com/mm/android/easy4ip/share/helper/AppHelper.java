/*
 * Static helpers shared across screens: tab coloring, device ability checks, logout and restart,
 * permission and login checks, push token and topic handling, device cleanup, server client setup,
 * guide flags and fingerprint dialogs. Logout is the main sequence. It posts a login event, stops
 * any running device-add flow, wipes caches and notifications, saves and clears the token, and
 * then routes to the login screen in a fresh task. Push token lookup and topic subscription use
 * the same FCM channel tests, so the token returned and the topics kept follow one decision. Most
 * methods reach shared services through ProviderLocator and shared state through preferences.
 */
package com.mm.android.easy4ip.share.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mm.android.common.baseclass.ParamHolder;
import com.mm.android.common.util.AsyncTasks;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.CommonDialogFragment;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.logic.support.SettingsPrefs;
import com.mm.android.logic.support.StringUtils;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.mobilecommon.device.PushChannelUtil;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.eventbus.event.common.LoginEvent;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.AppService;
import com.mm.android.api.DeviceApi;
import com.mm.android.smartlife.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class AppHelper {
    /**
     * Colors each tab label by whether its index is the current tab. Every tab view must hold a
     * TextView with id tab_txt, or the lookup returns null and the color call fails. Only the
     * state at call time is applied, so call it again after each tab change.
     */
    public static void updateTabColors(TabHost tabHost, Context context) {
        View tabMessage;
        for (int i = 0, count = tabHost.getTabWidget().getChildCount(); i < count; i++) {
            tabMessage = tabHost.getTabWidget().getChildAt(i);
            TextView tvTab = (TextView) tabMessage.findViewById(R.id.tab_txt);
            if (tabHost.getCurrentTab() == i) {
                tvTab.setTextColor(context.getResources().getColor(R.color.c10));
            } else {
                tvTab.setTextColor(context.getResources().getColor(R.color.c41));
            }
        }
    }

    /**
     * True only for a non-null device whose ability list is non-null and contains the exact string
     * "AGW"; deleteDevice uses it to pick the message child type.
     */
    public static boolean isAgwDevice(Device device) {
        if (device != null){
            List<String> test= device.getAbility();
            if (test != null){
                if (test.contains("AGW")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs during logout before the token is cleared. The two events let subscribers drop their
     * own message and device data. Then the device cache, every notification of this app, saved
     * play settings and both image caches are emptied on the calling thread.
     */
    private static void clearCache(final Context context) {
        EventBus.getDefault().post(new AlarmEvent("event_message_clear_cache"));

        EventBus.getDefault().post(new DeviceEvent(DeviceEvent.CLEAR_CACHE));

        ProviderLocator.getDeviceCacheManager().clear();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        PlayModuleUtils.clearPanoramaUrl(context);
        PlayModuleUtils.removeSetting("MEDIA_DEFINATION");

        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();

        // The cloud record store is cleared on an IO thread, so this method returns before that
        // finishes. Any exception there is printed and dropped, and nothing is emitted to the
        // subscriber.
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    if (ProviderLocator.getCloudRecordProvider() != null) {
                        ProviderLocator.getCloudRecordProvider().clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * NEW_TASK is needed when context is not an Activity, and CLEAR_TASK removes the signed-in
     * screens so Back cannot return to them; greenChannel skips the router's interceptors.
     */
    private static void navigateToLogin(Context context) {
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel()
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context);
    }

    /**
     * Order matters here. The token is read and saved as the last token, keyed by the current user
     * id, before clearToken runs. User info is deleted only after that id was read.
     */
    public static void logout(final Context context, final boolean needDeleteUserInfo) {
        // Posted first, before any of the state below is wiped.
        EventBus.getDefault().post(new LoginEvent(""));
        if (DeviceAddManager.getInstance().isStarted()) {
            DeviceAddManager.getInstance().stop();
        }
        clearCache(context);
        // For user type 1 the Facebook LoginManager session is logged out as well.
        if (ProviderLocator.getAccountProvider().getUserInfo().getUserType() == 1) {
            LoginManager.getInstance().logOut();
        }
        final String token = ProviderLocator.getAccountProvider().getToken();
        // An empty token means no one is signed in, so nothing is saved or cleared.
        if (token.length() > 0) {
            AppPreferences.setLastToken(String.valueOf(ProviderLocator.getAccountProvider().getUserId()), token);
            ProviderLocator.getAccountProvider().clearToken();
        }
        if(needDeleteUserInfo) {
            ProviderLocator.getAccountProvider().deleteUserInfo();
        }
        ProviderLocator.getAdvertiseProvider().clear();
        navigateToLogin(context);
    }

    /**
     * Starts the app again from its launcher in a fresh task. With killProcess the old process
     * ends, so everything loaded from the old configuration is dropped.
     */
    public static void restartApp(Context context, boolean killProcess) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the method returns early and the process is not killed, even
        // when killProcess is true.
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (killProcess) {
            // Runs after startActivity has been called, so the relaunch is already requested when
            // the process ends.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static boolean isLoggedIn(Context ctx) {
        // Preferences may not be initialized yet
        if (AppPreferences.getPrefs() == null) {
            AppPreferences.initPrefs(ctx);
        }
        // Signed in means a non-empty token, the same token that logout clears.
        String token = ProviderLocator.getAccountProvider().getToken();
        return token.length() > 0;
    }

    public static boolean hasUserIconChanged() {
        // Compares the last and current avatar MD5 strings. Two nulls count as equal, so that case
        // reports no change.
        boolean isMD5Equals = TextUtils.equals(ProviderLocator.getAccountProvider().getUserInfo().getUserIcon().lastMD5, ProviderLocator.getAccountProvider().getUserInfo().getUserIcon().avatarMD5);
        return !isMD5Equals;
    }

    /**
     * Before Android 6.0 runtime permissions do not exist, so this returns true. If the package
     * lookup fails, targetSdkVersion becomes -1 and the support-library check is used.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            targetSdkVersion = -1;
        }
        if (!isRuntimePermissionSupported()) {
            return true;
        }
        // Apps targeting 23 or higher use the platform check. Older targets go through
        // PermissionChecker, which also checks the app-op, since the user can revoke that while
        // the install-time permission stays granted.
        if (targetSdkVersion >= 23) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns the token of the push channel picked by the tests below, or an empty string when no
     * channel applies. The four log lines only record the inputs of that choice.
     */
    public static String getPushToken() {
        String token = "";
        LogUtils.log("PushStrategy", "saas strategy:"+(PushChannelUtil.isSaasFcm(ProviderLocator.getAppProvider().getAppContext())? "Fcm":"Huawei"));
        LogUtils.log("PushStrategy", "GooglePlayService:"+(PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppProvider().getAppContext())?"Yes":"No"));
        LogUtils.log("PushStrategy", "Huawei Phone: "+(PushChannelUtil.isHuaweiPhone()? "Yes":"No"));
        LogUtils.log("PushStrategy", "userPushStrategy:"+(PushChannelUtil.isUserFcm(ProviderLocator.getAppProvider().getAppContext())?"Fcm":"Huawei"));
        // In this mode the FCM token needs both Play services and the user FCM setting. Otherwise
        // the token saved in preferences by the other channel is used, but only if its device
        // check and its enable flag both pass.
        if (PushChannelUtil.isSaasFcm(ProviderLocator.getAppProvider().getAppContext())){
            if (PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppProvider().getAppContext()) && PushChannelUtil.isUserFcm(ProviderLocator.getAppProvider().getAppContext())){
                token = FirebaseInstanceId.getInstance().getToken();
            }else if (PushChannelUtil.isHuaweiPhone() && FunctionConfigProvider.getInstance().isHuaweiPushEnable()){
                token = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("HUAWEI_PUSH_TOKEN","");
            }
        }else {
            // In this mode FCM is used on any device that fails the other channel's device check
            // and has Play services.
            if (!PushChannelUtil.isHuaweiPhone() && PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppProvider().getAppContext())){
                token = FirebaseInstanceId.getInstance().getToken();
            }else if (PushChannelUtil.isHuaweiPhone() && FunctionConfigProvider.getInstance().isHuaweiPushEnable()){
                token = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("HUAWEI_PUSH_TOKEN","");
            }
        }

        // FirebaseInstanceId.getToken() returns null while no token has been generated yet; this
        // keeps the result non-null.
        if (null == token) {
            token = "";
        }
        return token ;
    }

    /**
     * A null or empty country code maps to "OTHER". For example, prefix "P" with an empty code
     * gives P_OTHER, and P_ALL is unsubscribed as well.
     */
    private static void unsubscribeFcmTopics(String countryCode) {
        String countryCodeTemp = countryCode;
        if (null == countryCodeTemp) {
            countryCodeTemp = "";
        }
        if (countryCodeTemp.length() == 0) {
            countryCodeTemp = "OTHER";
        }
        String fcmTopic = StringUtils.concat(new String[]{ServerConfigProvider.getInstance().getGoogleTopic()+"_"+countryCodeTemp});
        FirebaseMessaging.getInstance().unsubscribeFromTopic(fcmTopic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(StringUtils.concat(new String[]{ServerConfigProvider.getInstance().getGoogleTopic()+"_ALL"}));
    }

    /**
     * A null or empty code falls back to "OTHER" for both codes. The old topic is unsubscribed
     * before the new ones are subscribed, so when both codes are equal subscribing is the last call
     * for that topic. For example, prefix "P" with old "DE" and new "FR" unsubscribes P_DE, then
     * subscribes P_FR and P_ALL.
     */
    private static void subscribeFcmTopics(String oldCountryCode, String newCountryCode) {
        LogUtils.log("PushStrategy", "subscribe Fcm topic...");
        String oldCountryCodeTemp = oldCountryCode;
        if (null == oldCountryCodeTemp) {
            oldCountryCodeTemp = "";
        }
        String newCountryCodeTemp = newCountryCode;
        if (null == newCountryCodeTemp) {
            newCountryCodeTemp = "";
        }
        if (oldCountryCodeTemp.length() == 0) { //unsubscribe old fcm topic
            oldCountryCodeTemp = "OTHER";
        }
        String oldFcmTopic = StringUtils.concat(new String[]{ServerConfigProvider.getInstance().getGoogleTopic()+"_"+oldCountryCodeTemp});
        FirebaseMessaging.getInstance().unsubscribeFromTopic(oldFcmTopic);
        if (newCountryCodeTemp.length() == 0) { //subscribe new fcm topic
            newCountryCodeTemp = "OTHER";
        }
        String newFcmTopic = StringUtils.concat(new String[]{ServerConfigProvider.getInstance().getGoogleTopic()+"_"+newCountryCodeTemp});
        FirebaseMessaging.getInstance().subscribeToTopic(newFcmTopic);
        FirebaseMessaging.getInstance().subscribeToTopic(StringUtils.concat(new String[]{ServerConfigProvider.getInstance().getGoogleTopic()+"_ALL"}));
    }

    /**
     * Chooses subscribe or unsubscribe with the same FCM tests that getPushToken uses, so topics
     * stay subscribed only when the FCM token would be returned. Only the old code is
     * null-normalized here; both helpers handle a null new code themselves.
     */
    public static void updatePushSubscription(String oldCountryCode, String newCountryCode) {
        String oldCountryCodeTemp = oldCountryCode;
        if (null == oldCountryCodeTemp) {
            oldCountryCodeTemp = "";
        }
        if (PushChannelUtil.isSaasFcm(ProviderLocator.getAppProvider().getAppContext())){
            LogUtils.log("PushStrategy", "saas strategy:Fcm");
            if (PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppProvider().getAppContext()) && PushChannelUtil.isUserFcm(ProviderLocator.getAppProvider().getAppContext())){
                LogUtils.log("PushStrategy", "GooglePlayService: Yes，"+" userPushStrategy: Fcm ");
                subscribeFcmTopics(oldCountryCodeTemp, newCountryCode);
            }else {
                LogUtils.log("PushStrategy", "cancel google topic ");
                // This path unsubscribes the topic of the new code, not the old one, plus the _ALL
                // topic.
                unsubscribeFcmTopics(newCountryCode);
            }
        }else {
            LogUtils.log("PushStrategy", "saas strategy:Huawei");
            if (!PushChannelUtil.isHuaweiPhone() && PushChannelUtil.isGooglePlayServiceAvailable(ProviderLocator.getAppProvider().getAppContext())){
                LogUtils.log("PushStrategy", "GooglePlayService: Yes，"+" Huawei Phone: No ");
                subscribeFcmTopics(oldCountryCodeTemp, newCountryCode);
            }else{
                LogUtils.log("PushStrategy", "cancel google topic ");
                unsubscribeFcmTopics(newCountryCode);
            }
        }
    }

    /**
     * Uses the cloud encryption password from the cached device extra when it is present and
     * non-empty. Otherwise the serial number itself is returned; for example, a device with no
     * extra gives back sn unchanged.
     */
    public static String getCloudPassword(String sn) {
        DHDeviceExtra extra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(sn);
        if (extra != null && !TextUtils.isEmpty(extra.getCloudEncryptPassword())) {
            return extra.getCloudEncryptPassword();
        }
        return sn;
    }

    /**
     * Stores the OS and app version strings; for example, release 10 gives "Android10" with no
     * space. When the package lookup fails, the app version stays an empty string.
     */
    public static void reportAppVersion(Context ctx) {
        String os = "Android" + Build.VERSION.RELEASE;
        String app = "";
        try {
            app = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppPreferences.setOsAndAppVersion(os, app);
    }

    // Deletes the per-channel thumbnails and the device thumbnail
    public static void deleteDeviceImages(Device device) {
        String thumbDir = FilePaths.getThumbDir();
        // For SN "AB12" with 2 channels this deletes AB12_0.jpg and AB12_1.jpg, then AB12.jpg, all
        // under the thumb dir.
        for (int i = 0, count = device.getChannelCount(); i < count; i++) {
            FileUtils.deleteFile(thumbDir + device.getSN() + "_" + i + ".jpg");
        }
        FileUtils.deleteFile(
                thumbDir
                        + device.getSN() + ".jpg");
        // Posted after the files are deleted, as an anonymous ParamHolder subclass carrying
        // DEVICE_THUMB_DELETED.
        EventBus.getDefault().post(new ParamHolder(AppConstant.DEVICE_THUMB_DELETED) {
        });
    }

    /**
     * All cleanup for a removed device runs on an IO thread, so callers get no completion signal
     * and nothing is emitted to the subscriber. The device-deleted AlarmEvent posted at the end is
     * the only sign that it finished.
     */
    public static void deleteDevice(final Device device) {
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                AppPreferences.clearDeviceCache(device.getSN());
                SettingsPrefs.setDeviceAlarmConfig(device.getSN(),"");
                ProviderLocator.getDeviceCacheManager().removeDevice(device.getSN());
                // AGW devices use the Ap child type and all others use Channel; the enum ordinal
                // is the value passed on.
                UniChannelLatestMessageInfo.ChildType type = UniChannelLatestMessageInfo.ChildType.Channel;
                if (isAgwDevice(device)) {
                    type = UniChannelLatestMessageInfo.ChildType.Ap;
                }
                MessageManager.getInstance().hasAlarmMessage(type.ordinal(), device.getSN());

                deleteDeviceImages(device);
                PlayModuleUtils.savePanoramaUrl(device.getSN());
                PlayModuleUtils.resetZoomFocus(device.getSN(), 0);
                EventBus.getDefault().post(new AlarmEvent("event_message_device_deleted"));
            }
        });
    }

    /**
     * Sends client info to the device API and sets the entry server. isHttps drives both the 1/0
     * flag and the port choice; for example, HTTPS on gives flag 1 and the entry HTTPS port.
     * Either provider may be null and is then skipped. Any exception is printed and dropped, and
     * the steps after it do not run.
     */
    public static void reportUserInfo(){
        String packageName = ProviderLocator.getAppProvider().getPackageName();
        boolean isHttps = ServerConfigProvider.getInstance().isHttpsEnable();
        int isHttpInt = (isHttps ? 1  : 0);
        String appSecret = ProviderLocator.getAppProvider().getAppSecret();
        try{
           DeviceApi deviceApi = ProviderLocator.getSaasProvider();
            String pcVersion = ServerConfigProvider.getInstance().getServiceProtocolVersion();
            String osType = "phone";//OS类型
            String termDesc  = "";//remark
            String locale   = "";
            String clientType  = ServerConfigProvider.getInstance().getAppId();
            if(deviceApi != null){
                deviceApi.setClientInfo(packageName,osType,termDesc,locale,clientType,appSecret,isHttpInt,pcVersion);
            }

            AppService appService = ProviderLocator.getAppProvider();
            if(appService != null){
                appService.setServer(ServerConfigProvider.getInstance().getEntryHost(), isHttps ? ServerConfigProvider.getInstance().getEntryHttpsPort() : ServerConfigProvider.getInstance().getEntryHttpPort());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The flag key is the guide key with the current user id appended, so each account tracks
     * guides separately. shouldShowGuide reads the same composed key.
     */
    public static void markGuideShown(String key){
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putBoolean(key+ProviderLocator.getUserProvider().getUserId(),true);
    };

    /**
     * True means the guide need not appear, for any of three reasons: guides are disabled, this
     * key is already marked for the current user, or guides were skipped in settings. False comes
     * only when all three are false.
     */
    public static boolean shouldShowGuide(String key){
        Context context = ProviderLocator.getAppProvider().getAppContext();
        String[] guideKeys = context.getResources().getStringArray(R.array.guide_for_me_tab);
        boolean guideShown = false;

        PreferenceHelper mPreferenceHelper = PreferenceHelper.getInstance(context);
        // Only keys listed in guide_for_me_tab are looked up. Any other key never counts as shown,
        // so its result depends only on the two global settings.
        for (String guideKey : guideKeys){
            if (TextUtils.equals(guideKey,key)) {
                if (mPreferenceHelper!= null){
                    guideShown = mPreferenceHelper.isFlagSet(guideKey+ProviderLocator.getUserProvider().getUserId());

                }
                break;
            }
        }
        if((!FunctionConfigProvider.getInstance().isFunctionGuideEnable()
                || guideShown
                || SettingsPrefs.isGuideSkipped())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Fills the dialog arguments for one of seven flag values and shows the dialog at once through
     * the activity's FragmentManager with an empty tag; the shown dialog is returned to the
     * caller. An unknown flag leaves only "Flag" in the bundle. Four variants pass an empty string
     * for one of the two button texts.
     */
    public static CommonDialogFragment showFingerprintDialog(Activity context,String flag){
        CommonDialogFragment commonDialogFragment;
        commonDialogFragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Flag",flag);
        // flag must be non-null, since a switch on a null String throws.
        switch (flag){
            case "settingFingerprint":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getResources().getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips",context.getResources().getString(R.string.not_set_touch_id_open));
                bundle.putString("commonLeftBtnText",context.getResources().getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText",context.getResources().getString(R.string.go_to_setting));
                break;
            case "closeFingerprint":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips",context.getString(R.string.sure_to_close_fingerprint));
                bundle.putString("commonLeftBtnText",context.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText",context.getString(R.string.common_confirm));
                break;
            case "tryAgain":
                // Only the retry and verify variants pass the fingerprint drawable; the others
                // pass 0 as the icon.
                bundle.putInt("commonIcon",R.drawable.touch_id_body_fingerprint);
                bundle.putString("commonTitle",context.getString(R.string.mobile_common_retry));
                bundle.putString("commonTips",context.getString(R.string.plz_verify_touch_id));
                bundle.putString("commonLeftBtnText",context.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText","");
                break;
            case "upTpMaxixumWrongTimes":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getString(R.string.common_hint));
                bundle.putString("commonTips",context.getString(R.string.wrong_times_up_to_maximum));
                bundle.putString("commonLeftBtnText","");
                bundle.putString("commonRightBtnText",context.getString(R.string.common_confirm));
                break;
            case "verifyFingerprint":
                bundle.putInt("commonIcon",R.drawable.touch_id_body_fingerprint);
                bundle.putString("commonTitle",context.getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips",context.getString(R.string.plz_verify_touch_id));
                bundle.putString("commonLeftBtnText",context.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText","");
                break;
            case "showSettingAccountTip":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips",context.getString(R.string.goto_account_safety_setting_tip));
                bundle.putString("commonLeftBtnText","");
                bundle.putString("commonRightBtnText",context.getString(R.string.common_i_know));
                break;
            case "openFingerprint":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getResources().getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips",context.getResources().getString(R.string.touch_id_tip));
                bundle.putString("commonLeftBtnText",context.getResources().getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText",context.getResources().getString(R.string.common_open));
                break;
        }
        commonDialogFragment.setArguments(bundle);
        commonDialogFragment.show(context.getFragmentManager(),"");
        return commonDialogFragment;
    }
}
