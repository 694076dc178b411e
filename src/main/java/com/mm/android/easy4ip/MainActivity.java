/*
 * Hosts the signed-in main screen: a tab host and swipe pager with three fragment tabs, plus the
 * app-wide handling of EventBus events, network changes, push notifications and startup prompts.
 * onCreate optionally connects the push client and then runs initMainPage. initMainPage refreshes
 * the sign-in or reports push data, binds a service, builds the tabs, loads unread messages and
 * walks the startup dialogs. It then registers the connectivity receiver and loads rating,
 * geofence and advert state. The startup dialogs chain through button callbacks and
 * onActivityResult, so the bind-email, country and pending-alert steps run one after another. The
 * tab icon fields are filled while tabs are built and later switched by unread and guide state.
 * onDestroy undoes the binding, receiver and subscription set up earlier.
 */
package com.mm.android.easy4ip;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.adapter.TabPagerAdapter;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.ParamHolder;
import com.mm.android.devicehomemodule.p_home.DeviceHomeFragment;
import com.mm.android.easy4ip.hwpush.CustomPushReceiver;
import com.mm.android.easy4ip.hwpush.HmsManager;
import com.mm.android.easy4ip.hwpush.ResultCallback;
import com.mm.android.easy4ip.me.MeTabFragment;
import com.mm.android.easy4ip.me.myprofile.ModifyCountryActivity;
import com.mm.android.easy4ip.me.p_geofence.GeofenceArea;
import com.mm.android.easy4ip.me.p_geofence.GeofenceDataManager;
import com.mm.android.easy4ip.me.p_geofence.GeofenceManager;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.me.settings.UserExperienceDialog;
import com.mm.android.easy4ip.services.MultiLoginListenerService;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.easy4ip.share.helper.VersionChecker;
import com.mm.android.easy4ip.share.views.MyCustomScrollViewPager;
import com.mm.android.easy4ip.tabs.TabChangeHandler;
import com.mm.android.easy4ip.tabs.TabSelectListener;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.manager.easy4ip.Easy4ipManager;
import com.mm.android.logic.params.ServiceAddressInfo;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.logic.support.SettingsPrefs;
import com.mm.android.messagemodule.ui.mvp.view.MessageCenterFragment;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.device.PushChannelUtil;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.MultiChoiceDialog;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceDeleteEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceShareStateEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceStatusEvent;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.LoginOutEvent;
import com.mm.android.mobilecommon.eventbus.event.account.DeviceListRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.account.GotoUserLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LoginStateEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.ErrorCodeMapper;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.usermodule.fingerPrint.FingerprintLauncher;
import com.mm.android.usermodule.provider.AccountManagerImpl;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.Subscriber;

@Route(path = "/app/activity/MainActivity")
public class MainActivity extends BaseActivity implements TabSelectListener, CustomPushReceiver.IntentListener, ResultCallback {

    private TabHost tabHost;
    /**
     * Pager that shows the tab fragments; onTabSelected keeps it and tabHost on the same index.
     */
    MyCustomScrollViewPager scrollPager;
    LayoutInflater inflater;
    TabChangeHandler tabAdapter;
    /**
     * Kept so onDestroy can unbind exactly the connection that initMainPage bound.
     */
    private MultiLoginConnection serviceConnection;
    /**
     * Filled by createTabView for tab 1; updateMessageTabIcon needs it, so it must run only after
     * initTabs.
     */
    private ImageView messageTabIcon;
    /**
     * Filled by createTabView for tab 2; updateMeTabIcon dereferences it, so it is only valid
     * after initTabs.
     */
    private ImageView meTabIcon;

    /**
     * Created in registerConnectivityReceiver; nulled in onDestroy after unregistering so it is
     * not unregistered twice.
     */
    ConnectivityReceiver connectivityReceiver;

    /**
     * Tab fragments by position. This array, tabTitleIds and tabIconIds are parallel and must keep
     * the same length and order, because createTabView indexes all three with the same i.
     */
    private Class[] tabClasses = new Class[]{
            DeviceHomeFragment.class,
            MessageCenterFragment.class,
            MeTabFragment.class,
    };
    /**
     * Title string per tab position, read by createTabView.
     */
    private int[] tabTitleIds = new int[]{
            R.string.mobile_common_device,
            R.string.tab_message_text,
            R.string.tab_me_text
    };
    /**
     * Default icon selector per tab; index 1 is also what updateMessageTabIcon restores when
     * nothing is unread.
     */
    private int[] tabIconIds = new int[]{
            R.drawable.device_tab_selector,
            R.drawable.message_tab_selector,
            R.drawable.me_tab_selector
    };

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the activity, normally the main thread.
     */
    Handler mainHandler = new Handler();

    /**
     * Request codes for startActivityForResult; they must stay distinct because onActivityResult
     * picks the next startup step by comparing against them.
     */
    private int bindEmailRequestCode = 1;
    private int countryRequestCode = 2;
    /**
     * Index of the selected tab, written by onTabSelected and saved under "pos" so a recreated
     * activity reopens the same tab.
     */
    private int currentTab = 0;
    private int ueRetryCount = 1;// 用户体验计划 重试次数

    /**
     * Runs on the main thread. Asks the channel provider to load cloud storage for the event's
     * device, and re-posts the result as a CloudStorageEvent only when the load succeeded and
     * returned a non-empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCloudStorageEvent(CloudStorageUpdateEvent event) {
        ProviderLocator.getChannelProvider().loadCloudStorage(event.device, new MessageCallback() {

            @Override
            public void onCallback(Message message) {
                // The callback can arrive after the activity started finishing; posting then would
                // feed results to a screen that is going away.
                if (isFinishing()) {
                    return;
                }

                if (message.what == 1) {
                    List list = (List) message.obj;
                    if (!list.isEmpty())
                        EventBus.getDefault().post(new CloudStorageEvent(list));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Every branch below needs the event's value, so events without one are dropped before any
        // type check.
        if (event == null || event.getValue() == null) {
            return;
        }
        // The instanceof checks come first. An AlarmEvent, DeviceDeleteEvent or
        // DeviceListRefreshEvent never reaches the plain value comparisons further down, even if
        // its value matches one of them.
        if (event instanceof DeviceListRefreshEvent) {
            EventBus.getDefault().post(new DeviceEvent(DeviceEvent.REFRESH_DEVICE_LIST) {
            });
        } else if (event instanceof DeviceDeleteEvent) {
            // For delete events the value is the device id. An id not found in DeviceManager is
            // ignored and nothing is deleted.
            String sn = event.getValue();
            Device device = DeviceManager.getInstance().getDeviceById(sn);
            if (device == null) {
                return;
            }
            AppHelper.deleteDevice(device);
        } else if (event instanceof AlarmEvent) {
            String name = event.getValue();
            // AlarmEvent values are name strings; unread-change events reload unread counts,
            // push-center changes only redraw the tab icon.
            if ("event_message_unread_change".equals(name)) {
                refreshMessageUnread();
            } else if ("event_message_pushcenter_unread_change".equals(name)) {
                updateMessageTabIcon();
            } else if ("event_message_new_alarm_message".equals(name) ||
                    "event_message_new_personal_message".equals(name) ||
                    "event_message_new_system_message".equals(name) ||
                    "event_message_new_video_message".equals(name) ||
                    "event_message_new_nice_day".equals(name) ||
                    "event_message_on_offline".equals(name)) {
                // New-message events carry the raw message text as payload. If it is empty,
                // nothing is parsed and the type checks below compare against the empty payload.
                String message = (String) ((AlarmEvent) event).getPayload();
                LogUtils.log("32752", "TestActivity new message content ->" + message);
                // msgType starts as the raw payload and is replaced by the parsed type only when
                // parsing gets that far. If build() throws JSONException, the later deviceShare
                // and unbindDevice checks compare the raw text instead.
                String msgType = message;
                if (!TextUtils.isEmpty(message)) {
                    try {
                        MessageParser parser = new MessageParser.MessageParserBuilder(message).build();
                        msgType = parser.getMsgType();
                        MessageUtils.markUnread(MessageUtils.toMsgType(parser.getMsgType()));
                        // Arm-mode and online/offline messages also trigger a device info query
                        // for the device named in the message; other types only mark unread.
                        if (UniAlarmMessageType.Home.name().equalsIgnoreCase(parser.getMsgType()) || UniAlarmMessageType.Disarm.name().equalsIgnoreCase(parser.getMsgType()) || UniAlarmMessageType.Away.name().equalsIgnoreCase(parser.getMsgType())
                                || UniAlarmMessageType.online.name().equalsIgnoreCase(parser.getMsgType()) || UniAlarmMessageType.offline.name().equalsIgnoreCase(parser.getMsgType())) {
                            fetchMessageDetail(parser.getDeviceId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not parsing succeeded, so the message tab badge reflects
                // whatever markUnread recorded.
                updateMessageTabIcon();
                // Share and unbind messages change which devices the account has, so the device
                // list is told to reload.
                if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(msgType)) {
                    EventBus.getDefault().post(new DeviceEvent(DeviceEvent.DEVICE_LIST_CHANGED) {
                    });
                }

                if (UniAlarmMessageType.unbindDevice.name().equalsIgnoreCase(msgType)) {
                    EventBus.getDefault().post(new DeviceEvent(DeviceEvent.DEVICE_LIST_CHANGED) {
                    });
                }
            } else if ("pay_success".equalsIgnoreCase(name)) {
                // Payment success writes a "using" storage strategy into the device cache for the
                // paid channel. A missing serial becomes "" and a missing channel index becomes
                // "0". It then posts an empty CloudStorageEvent so listeners refresh.
                Bundle bundle = ((AlarmEvent) event).getBundle();
                if (bundle != null) {
                    String deviceSnCode = bundle.getString("DEVICE_SNCODE", "");
                    String channelIndex = bundle.getString("CHANNEL_INDEX", "0");
                    ProviderLocator.getDeviceCacheManager().saveStorageStrategy(deviceSnCode, channelIndex, DHChannel.StorageStatus.using.name(), "");
                    EventBus.getDefault().post(new CloudStorageEvent());
                }
            }
        } else if ("userExperiencePlan".equalsIgnoreCase(event.getValue())) {
            // Redraws the me tab icon, whose badge depends on the "userExperiencePlan" guide
            // state.
            updateMeTabIcon();
        } else if ("RATE_IMOU_FIRST_SHOW_TAG".equalsIgnoreCase(event.getValue())) {
            // Config has to allow rating, and the prompt must not have been shown yet.
            if (!FunctionConfigProvider.getInstance().isRateScoreEnable())
                return;

            // The first rate prompt is shown once per app version: the tag is set to true here
            // and back to false by checkAppVersionChange.
            if (PreferenceHelper.getInstance(this).getBoolean("RATE_IMOU_FIRST_SHOW_TAG", false))
                return;

            // Shown before the tag is written. If showRateDialog throws, the tag stays false and
            // the prompt can fire again on the next event.
            showRateDialog();
            PreferenceHelper.getInstance(this).setBoolean("RATE_IMOU_FIRST_SHOW_TAG", true);
        }
    }

    /**
     * Asks the device cache manager to query the device; this callback ignores the reply, so any
     * effect happens inside the cache manager.
     */
    private void fetchMessageDetail(String deviceSnCode) {
        ProviderLocator.getDeviceCacheManager().queryDeviceInfo(deviceSnCode, new MessageCallback() {
            @Override
            public void onCallback(Message message) {
            }
        });
    }

    /**
     * Any re-login request signs the user out through AppHelper with false as the second argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        AppHelper.logout(this, false);
    }

    @Override
    public void onMessageEvent(ParamHolder holder) {
        // The base class handles the holder first; the string keys below are extra commands
        // handled only here.
        super.onMessageEvent(holder);
        if (holder.getText().equals(LCConfiguration.SWITCH_TO_DEVICE_TAB)) {
            // Switches to the device tab (index 0), then announces the switch so other screens can
            // react after it happened.
            onTabSelected(0);
            EventBus.getDefault().post(new ParamHolder(LCConfiguration.DEVICE_TAB_SWITCHED) {
            });
        } else if (holder.getText().equals("checkFingerprintEnrolled")) {
            showThirdFingerprintVerify();
        } else if (holder.getText().equals("gotoAccountSafety")) {
            gotoUserLogin();
        } else if (holder.getText().equals("showSettingAccountTip")) {
            AppHelper.showFingerprintDialog(this, "showSettingAccountTip");
        } else if (holder.getText().equals("iKnow")) {
            // "iKnow" continues the startup chain at the country check, the same step that follows
            // the bind-email dialog.
            checkCountryInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginStateEvent event) {
        // Fingerprint guide prompts requested by the login flow; each one is posted to mainHandler
        // rather than started inline.
        String msg = event.getValue();
        if (LoginStateEvent.SHOW_SECOND_FINGERPRINT.equals(msg)) {
            showSecondFingerprintVerify();
        } else if (LoginStateEvent.SHOW_THIRD_FINGERPRINT.equals(msg)) {
            showThirdFingerprintVerify();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDeviceShareStateEvent(final DeviceShareStateEvent event) {
        // Queries the share count of the event's channel and re-posts it as a DeviceStatusEvent.
        // Only replies with what == 1 are used, and only while the activity is not finishing.
        ProviderLocator.getDHChannelNetProvider().queryShareCount(event.channel.getDeviceId(), event.channel.getChannelId(),
                new MessageCallback() {
                    @Override
                    public void onCallback(Message message) {
                        if (isFinishing()) {
                            return;
                        }

                        if (message.what == 1) {
                            DeviceShareInfo info = (DeviceShareInfo) message.obj;
                            EventBus.getDefault().post(new DeviceStatusEvent(event.channel, info.getShareCount()));
                        }
                    }
                });
    }

    private void showSecondFingerprintVerify() {
        // Posting defers the guide activity until the current event dispatch returns, instead of
        // starting it from inside the subscriber.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FingerprintLauncher.startGuideActivity(MainActivity.this, "second");
            }
        });
    }

    @Override
    public void onResult(String method, int rst, String status) {
        LogUtils.log("PushStrategy", "method: " + method + "  rst: " + rst + "  status: " + status);
        if ("enableReceiveNormalMsg".equalsIgnoreCase(method)) {
            LogUtils.log("PushStrategy", rst == 0 ? "enbale normal msg success" : "enbale normal msg fail");
        } else if ("enableReceiveNotifyMsg".equalsIgnoreCase(method)) {
            LogUtils.log("PushStrategy", rst == 0 ? "enbale system msg success" : "enbale system msg fail");
        } else if (method.equalsIgnoreCase("connect")) {
            if (rst != 0) {
                LogUtils.log("PushStrategy", "连接hw server失败，请确保手机已连接网络");
            } else {
                //获取token
                requestHuaweiToken();
                LogUtils.log("PushStrategy", "连接hw server成功, 正在获取hw token...");
            }
        } else if (method.equalsIgnoreCase("getToken")) {
            if (rst != 0) {
                LogUtils.log("PushStrategy", "获取hw token失败，请确保手机已连接网络，重新获取Token");

            } else {
                LogUtils.log("PushStrategy", "获取hw token 成功");
            }
        }
    }

    /**
     * Asks HmsManager for a push token; the token does not come back here but through onMessage
     * with action "Token".
     */
    private void requestHuaweiToken() {
        HmsManager.getInstance().getToken();
    }

    @Override
    public void onMessage(Intent intent) {
        // Only the "Token" action is handled. The token is stored under a preference key, and
        // message reception is enabled only after a token exists. intent.getAction() is
        // dereferenced, so an intent without an action would throw here.
        if (intent.getAction().equals("Token")) {
            String token = intent.getStringExtra("Token");

            LogUtils.log("PushStrategy", "huawei push token: " + token);
            PreferenceHelper.getInstance(this).setString("HUAWEI_PUSH_TOKEN", token);
            HmsManager.getInstance().enableNormalMsg(true);
        }
    }


    /**
     * Inner (non-static) receiver so it can call the activity's network and push handlers. It
     * serves both connectivity changes and notification-click broadcasts, the two actions
     * registered in registerConnectivityReceiver.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onNetworkChanged();
            } else if ("com.mm.android.easy4ip.NotificationClickReceiver".equals(intent.getAction())) {//通知栏点击广播
                // A tapped notification carries the same extras as a push-started launch, so it
                // goes through the same handlePushBundle path.
                handlePushBundle(intent.getExtras());
            }
        }
    }

    /**
     * Static, so the last seen network type survives activity recreation and is shared by every
     * MainActivity instance. null means no connected network was seen last.
     */
    private static String lastNetworkType = null;

    /**
     * Time of the last accepted WIFI broadcast, used for the 150 ms repeat filter; 0 means the
     * next WIFI broadcast is always accepted.
     */
    private long lastNetworkChangeTime = 0;

    /**
     * Reacts to a connectivity broadcast. It drops or restores P2P connections, reports the type
     * change through CalendarUtils, and records the new type. When the network switches away from
     * WIFI, or the first network seen is not WIFI, it turns all three cellular download settings
     * back on.
     */
    private void onNetworkChanged() {
        // Losing the network disconnects every P2P session. The report here can be sent twice when
        // netInfo is also null below.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            P2pLoginManager.getInstance().disconnectAll();
            CalendarUtils.reportNetwork(false, lastNetworkType, "null");
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo == null) {
            CalendarUtils.reportNetwork(false, lastNetworkType, "null");
            lastNetworkType = null;
            return;
        }

        // Example: previous type "WIFI", new type "MOBILE": cellular downloads are enabled,
        // reported as WIFI to MOBILE, and lastNetworkType becomes "MOBILE". Reconnection is
        // attempted on every connected broadcast, including repeats that are filtered out below.
        if (netInfo != null && netInfo.isConnected()) {
            P2pLoginManager.getInstance().reconnectAll();

            if (null != lastNetworkType) {
                if (lastNetworkType.equals("WIFI")) {
                    if (!netInfo.getTypeName().equals("WIFI")) {
                        DownloadSettings.allowCellular = true;
                        DownloadSettings.allowCellularVideo = true;
                        DownloadSettings.allowCellularPhoto = true;
                    } else //ignore repeated WIFI broadcasts within 150 ms
                    {
                        // Example: WIFI broadcasts at 1000 ms and 1100 ms: the second is within
                        // 150 ms, so it resets the time to 0 and returns without reporting. A
                        // third at 1200 ms then passes because 1200 - 0 is at least 150.
                        if (System.currentTimeMillis() - lastNetworkChangeTime < 150) {
                            lastNetworkChangeTime = 0;
                            return;
                        }

                        lastNetworkChangeTime = System.currentTimeMillis();
                    }
                } else {
                    if (netInfo.getTypeName().equals("WIFI")) {
                        //ignore repeated WIFI broadcasts within 150 ms
                        if (System.currentTimeMillis() - lastNetworkChangeTime < 150) {
                            lastNetworkChangeTime = 0;
                            return;
                        }

                        lastNetworkChangeTime = System.currentTimeMillis();
                    }
                }
            } else {
                // First connected network since start or since a disconnect: a non-WIFI network
                // enables cellular downloads just like a switch away from WIFI.
                if (!netInfo.getTypeName().equals("WIFI")) {
                    DownloadSettings.allowCellular = true;
                    DownloadSettings.allowCellularVideo = true;
                    DownloadSettings.allowCellularPhoto = true;
                }
            }

            // Reported with the old type before lastNetworkType is overwritten, so the report
            // pairs previous and current types.
            CalendarUtils.reportNetwork(true, lastNetworkType, netInfo.getTypeName());
            lastNetworkType = netInfo.getTypeName();
        } else {
            CalendarUtils.reportNetwork(false, lastNetworkType, "null");
            lastNetworkType = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The push client is only used when the platform channel is supported and the config
        // enables it. The listener and callback are set before connect so the connect result
        // reaches onResult.
        if (PushChannelUtil.isSupported() && FunctionConfigProvider.getInstance().isHuaweiPushEnable()) {
            CustomPushReceiver.addListener(this);
            HmsManager.getInstance().setCallback(this);
            HmsManager.getInstance().connect(this);
        }
        initMainPage();
        LogUtils.log("18047", "渠道：general");
        // A launch from a push notification carries "isPushStart". handlePushBundle additionally
        // requires "isPush" to be true before it opens anything.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isPushStart"))//opened from a push notification
        {
            handlePushBundle(getIntent().getExtras());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent so later getIntent() calls see it; a new intent is not
        // passed to handlePushBundle here.
        this.setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pos", currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when "pos" is absent, so a missing value reopens the device tab.
        onTabSelected(savedInstanceState.getInt("pos"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The geofence listener is attached while the activity is in front and cleared in onPause,
        // so onApiConnected only runs for a visible activity. initMainPage also attaches it during
        // onCreate.
        GeofenceManager.getInstance().setConnectedListener(geofenceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        GeofenceManager.getInstance().setConnectedListener(null);
    }

    private void countLoginSuccess() {
        // Counts main-page starts; checkAppUpdate logs this count.
        int count = PreferenceHelper.getInstance(this).getInt("USER_LOGIN_SUCCESS_COUNT");
        PreferenceHelper.getInstance(this).setInt("USER_LOGIN_SUCCESS_COUNT", count + 1);
    }

    private void updateServiceAddress() {
        // Saves both service entry addresses reduced to host:port from the current user info.
        // Nothing is saved when there is no user info.
        UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        if (userInfo != null) {
            ServiceAddressInfo addressInfo = new ServiceAddressInfo();
            addressInfo.setAll_Addr(SecureStringUtils.toHostPort(userInfo.getEntryUrlV2()));
            addressInfo.setViewWeb_Addr(SecureStringUtils.toHostPort(SecureStringUtils.toHostPort(userInfo.getEntryUrl())));
            AppPreferences.saveServiceAddress(addressInfo);
        }
    }

    private void initMainPage() {
        // Set here and cleared in onDestroy, so the flag marks that a main page exists rather than
        // that it is visible.
        Easy4ipApplication.isForeground = true;

        countLoginSuccess();

        Bundle bundle = getIntent().getExtras();
        // A push launch or a hand-off from the splash screen means no fresh sign-in happened, so
        // the saved session is refreshed with autoLogin instead of using the existing user info
        // directly.
        boolean isPush = (bundle != null && bundle.getBoolean("isPush", false));
        boolean isFromSplash = getIntent().getBooleanExtra("splash2Main", false);

        Easy4ipManager.getInstance().initAfterLogin(this, isPush || isFromSplash);

        if (isPush || isFromSplash) {
            // Location goes with the auto sign-in; index 0 is the latitude and index 1 the
            // longitude.
            double[] locations = MarketUtils.getLocation(this);
            double latitude = locations[0];
            double longitude = locations[1];

            ProviderLocator.getAccountProvider().autoLogin(latitude, longitude, new MessageCallback() {

                @Override
                public void onCallback(Message message) {
                    // what == 1 carries a Boolean result. true means signed in, and the address
                    // and phone id are refreshed; false leads to logout. Any other what carries a
                    // BusinessException, and only errorCode 13 signs out. Other failures keep the
                    // user on this screen.
                    if (message.what == 1) {
                        if ((boolean) message.obj) {
                            // update service address
                            updateServiceAddress();
                            ProviderLocator.getPushConfigProvider().reportPhoneId();
                        } else {
                            // no saved token to sign in with
                            AppHelper.logout(MainActivity.this, false);
                        }
                    } else {
                        BusinessException e = (BusinessException) message.obj;
                        // 13: the cloud refused the saved token
                        if (e.errorCode == 13) {
                            AppHelper.logout(MainActivity.this, false);
                        }
                    }
                }
            });
        } else {
            updateServiceAddress();

            // The push subscription and phone id are only reported when a push token already
            // exists. setPhoneIdSent(true) is recorded only on a successful reply.
            if (!TextUtils.isEmpty(AppHelper.getPushToken())) {
                UniUserInfo user = ProviderLocator.getAccountProvider().getUserInfo();
                if (user != null) {
                    AppHelper.updatePushSubscription(user.getPreCountry(), user.getCountry());
                }

                ProviderLocator.getPushConfigProvider().reportPhoneId(new MessageCallback() {
                    @Override
                    public void onCallback(Message message) {
                        if (1 == message.what) {
                            AppPreferences.setPhoneIdSent(true);
                        }
                    }
                });
            }
        }


        serviceConnection = new MultiLoginConnection();
        Intent intent = new Intent();
        intent.setClass(this, MultiLoginListenerService.class);
        // BIND_AUTO_CREATE starts the service if needed and keeps it running while bound;
        // onDestroy unbinds it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Must exist before initTabs, which hands it to TabPagerAdapter.
        tabAdapter = new TabChangeHandler(this);

        inflater = LayoutInflater.from(this);
        // The order of the steps from here matters. Tabs must exist before the icon updates in
        // loadMessages, updateMeTabIcon and the event handlers, because those use the icon fields.
        // initMessageModule clears unread types before loadMessages fills them again.
        initTabs();
        initMessageModule();
        loadMessages();
        loadUserExperienceSetting();
        showStartupDialogs();
        registerConnectivityReceiver();
        updateMeTabIcon();
        // Must run before checkRateDialog so a version change has already reset the rate-prompt
        // tags.
        checkAppVersionChange();
        checkRateDialog();

        GeofenceManager.getInstance().setConnectedListener(geofenceListener);
        loadGeofenceState();

        if (FunctionConfigProvider.getInstance().isAdvertEnable()) {
            ProviderLocator.getAdvertiseProvider().init(this);
            loadAdvertise();
        }
    }


    /**
     * Loads the geofence preset for the signed-in email. On success it stores the preset and
     * resets the stored geofence state for that email to "leave". A valid preset connects the
     * geofence client and posts true on EventBus; an invalid one removes the geofences,
     * disconnects and posts false. Failures change nothing.
     */
    public void loadGeofenceState() {
        List<String> userNames = new ArrayList<>();
        userNames.add(AccountManagerImpl.getInstance().getEmail());
        ProviderLocator.getAccountProvider().queryGeofencePreset(userNames, new MessageCallback() {
            @Override
            public void onCallback(Message message) {
                if (message.what == 1) {
                    GeofenceDataManager.getInstance().setPresetInfo((GeofencePresetInfo) message.obj);
                    PreferenceHelper.getInstance(MainActivity.this).setString(AccountManagerImpl.getInstance().getEmail() + "GEOFENCE_STATE", "leave");
                    if (GeofenceDataManager.getInstance().isPresetValid()) {
                        GeofenceManager.getInstance().connect();
                        EventBus.getDefault().post(true);
                    } else {
                        GeofenceManager.getInstance().removeGeofences();
                        GeofenceManager.getInstance().disconnect();
                        EventBus.getDefault().post(false);
                    }
                }
            }
        });
    }

    /**
     * Fetches adverts; on success it stores the list in the advertise provider and posts
     * ADV_UPDATE_ACTION so views can redraw. Failures are ignored.
     */
    public void loadAdvertise() {
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onCallback(Message message) {
                if (message.what == 1) {
                    List ownershipList = (List) message.obj;
                    ProviderLocator.getAdvertiseProvider().setAdvertiseList(ownershipList);
                    EventBus.getDefault().post(new DeviceEvent(DeviceEvent.ADV_UPDATE_ACTION));
                }
            }
        };
        ProviderLocator.getAdvertiseProvider().fetchAdvertise(messageCallback);
    }

    private void checkAppVersionChange() {
        String appVersion = ProviderLocator.getAppProvider().getAppVersion();
        String oriAppVersion = PreferenceHelper.getInstance(MainActivity.this).getString("APP_VERSION");
        // When no version is stored yet, or the stored one differs in more than letter case, the
        // new version is saved and both rate-prompt tags are reset, so each version can prompt
        // again.
        if (!appVersion.equalsIgnoreCase(oriAppVersion)) {
            PreferenceHelper.getInstance(MainActivity.this).setString("APP_VERSION", appVersion);
            PreferenceHelper.getInstance(MainActivity.this).setBoolean("RATE_IMOU_FIRST_SHOW_TAG", false);
            PreferenceHelper.getInstance(MainActivity.this).setBoolean("RATE_IMOU_SECOND_SHOW_TAG", false);
        }
    }

    private void loadUserExperienceSetting() {
        // Does nothing when the feature is off, or when the register-time key exists at all, even
        // with value false. In that case showUserExperienceDialog decides the plan instead.
        if (!FunctionConfigProvider.getInstance().isUserExperiencePlanEnable())
            return;

        if (PreferenceHelper.getInstance(MainActivity.this).contains("REGISTER_SUCCESS_JOIN_UE_PLAN"))
            return;

        boolean isFirstIn = SettingsPrefs.isFlurryEnabled();
        // The first-report flag defaults to true and is cleared at once, so the enabling branch
        // below runs at most once per install. This holds even if that call fails.
        boolean isFirstReport = PreferenceHelper.getInstance(MainActivity.this).getBoolean("IS_FIRST_REPORT_USER_EXPERIENCE", true);
        if (isFirstReport)
            PreferenceHelper.getInstance(MainActivity.this).setBoolean("IS_FIRST_REPORT_USER_EXPERIENCE", false);
        // First report with the SettingsPrefs flag on: the plan is switched on at the server and
        // mirrored locally on success. In every other case the server state is read and copied
        // locally.
        if (isFirstReport && isFirstIn) {
            ProviderLocator.getAppProvider().setUserExperienceEnable(true, new MessageCallback() {
                @Override
                public void onCallback(Message message) {
                    if (message.what == 1) {
                        ProviderLocator.getAccountProvider().setUserExperienceEnabled(MainActivity.this, true);
                        LogUtils.log("32752", "TestActivity first In & user experience is on -> setUserExperienceProjectEnable success");
                    } else {
                        LogUtils.log("32752", "TestActivity first In & user experience is on -> setUserExperienceProjectEnable failed and ignore");
                    }
                }
            });
        } else {
            ProviderLocator.getAppProvider().getUserExperienceEnable(new MessageCallback() {
                @Override
                public void onCallback(Message message) {
                    if (message.what == 1) {
                        ProviderLocator.getAccountProvider().setUserExperienceEnabled(MainActivity.this, (boolean) message.obj);
                        LogUtils.log("32752", "TestActivity not first In -> getUserExperienceProjectEnable success status:" + ((boolean) message.obj));
                    } else {
                        LogUtils.log("32752", "TestActivity not first In -> getUserExperienceProjectEnable failed");
                    }
                }
            });
        }
    }

    private void checkRateDialog() {
        if (!FunctionConfigProvider.getInstance().isRateScoreEnable())
            return;

        // A stored 0 means no first login has been recorded yet, so the current time becomes the
        // start of the half-year wait. On that first call isOverHalfYear is therefore false.
        if (PreferenceHelper.getInstance(this).getLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG") == 0L) {
            PreferenceHelper.getInstance(this).setLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG", System.currentTimeMillis());
            LogUtils.log("32752", "NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG time -> " + System.currentTimeMillis() + " after format  ->"
                    + DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss"));
        }
        // The second rate prompt is gated on its tag. Setting the tag before showing means it fires
        // once per app version, however the dialog ends.
        if (!PreferenceHelper.getInstance(this).getBoolean("RATE_IMOU_SECOND_SHOW_TAG", false) && isOverHalfYear()) {
            PreferenceHelper.getInstance(this).setBoolean("RATE_IMOU_SECOND_SHOW_TAG", true);
            showRateDialog();
        }
    }

    // at least 180 days since the first successful login
    private boolean isOverHalfYear() {
        LogUtils.log("32752", "login again time -> " + System.currentTimeMillis()
                + " after format  ->" + DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss")
                + " isOverHalfYear ->"
                + String.valueOf((System.currentTimeMillis() - PreferenceHelper.getInstance(this).getLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG")) / 180L / 86400000L >= 1L));
        // Integer division floors. Example: 200 days elapsed is 17,280,000,000 ms; /180 gives
        // 96,000,000, and /86,400,000 gives 1, so true. 179 days gives 85,920,000 / 86,400,000 =
        // 0, so false.
        return (System.currentTimeMillis() - PreferenceHelper.getInstance(this).getLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG")) / 180L / 86400000L >= 1L;
    }

    private boolean checkAppUpdate() {
        LogUtils.log("32752", "app update never remind status -> " + PreferenceHelper.getInstance(this).getBoolean("APP_UPDATE_NEVER_REMIND", false)
                + " || user login success account ->" + PreferenceHelper.getInstance(this).getInt("USER_LOGIN_SUCCESS_COUNT"));
        // VersionChecker decides whether to offer the upgrade. The force flag on the info is
        // overwritten from the checker before the dialog is built, because showUpgradeDialog reads
        // it.
        ProviderLocator.getAppProvider().checkAppVersion(new MessageCallback() {
            @Override
            public void onCallback(Message message) {
                if (message.what == 1) {
                    AppVersionInfo info = (AppVersionInfo) message.obj;
                    VersionChecker checker = new VersionChecker(MainActivity.this, info);
                    if (checker.shouldShowUpgrade(true)) {
                        if (checker.isForceUpgradeRequired()) {
                            info.setForceUpgrade(true);
                            showUpgradeDialog(info);
                        } else {
                            info.setForceUpgrade(false);
                            showUpgradeDialog(info);
                        }
                    }
                }
            }
        });
        // The query is asynchronous and this always returns false, so showStartupDialogs always
        // continues to processPendingAlerts. Any upgrade dialog appears later, on top.
        return false;
    }

    public void showUpgradeDialog(final AppVersionInfo info) {
        // The right button always opens the store. The checkbox exists only in the optional case,
        // so for a forced upgrade isChecked is ignored in effect. A forced upgrade then finishes
        // the activity and ends the process.
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this).setTitleRes(R.string.mobile_common_app_upgrade).setMessage(info.getUpdateInfo())
                .setRightButtonRes(R.string.mobile_common_upgrade, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            PreferenceHelper.getInstance(MainActivity.this).setBoolean("APP_UPDATE_NEVER_REMIND", true);
                        }
                        MarketUtils.gotoMarket(MainActivity.this);
                        if (info.isForceUpgrade()) {
                            finish();
                            System.exit(0);
                        }
                    }
                });
        // A forced dialog cannot be cancelled and has no "later" button; the optional one adds
        // both plus the never-remind checkbox.
        if (info.isForceUpgrade()) {
            builder.setCancelable(false);
        } else {
            builder.setCheckboxRes(R.string.mobile_common_not_remind_tip).setCancelable(true).setLeftButtonRes(R.string.mobile_common_later, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        PreferenceHelper.getInstance(MainActivity.this).setBoolean("APP_UPDATE_NEVER_REMIND", true);
                    }
                }
            });
        }
        MessageDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void showRateDialog() {
        // Choice 0 opens the store, choice 1 opens feedback, and any other choice only closes the
        // dialog.
        DialogUtils.showRateAppDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        }, new MultiChoiceDialog.MultiChoiceListener() {
            @Override
            public void onChoiceSelected(MultiChoiceDialog dialog, int which) {
                if (which == 0) {
                    MarketUtils.gotoMarket(MainActivity.this);
                } else if (which == 1) {
                    Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        }, new MultiChoiceDialog.ViewCreatedListener() {
            @Override
            public void onReady() {
            }
        });
    }

    // shows at most one startup dialog, otherwise handles pending alerts
    private void showStartupDialogs() {
        // Each check returns true only when it put a dialog up. The later steps then run from that
        // dialog's buttons or from onActivityResult, not from here.
        if (checkJoinUserExperiencePlan()) {
            return;
        }
        if (checkBindEmail()) {
            return;
        }
        if (checkCountryInfo()) {
            return;
        }
        if (checkAppUpdate()) {
            return;
        }
        processPendingAlerts();
    }

    private boolean checkJoinUserExperiencePlan() {
        // Returns true even when showUserExperienceDialog returns early because the feature is
        // off. In that case the bind-email, country and update checks are skipped, and the flag
        // stays true.
        if (PreferenceHelper.getInstance(this).getBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", false)) {
            showUserExperienceDialog();
            return true;
        }
        return false;
    }

    public void showUserExperienceDialog() {
        if (!FunctionConfigProvider.getInstance().isUserExperiencePlanEnable())
            return;

        UserExperienceDialog dialog = new UserExperienceDialog();
        dialog.setListener(new UserExperienceDialog.ResultListener() {
            @Override
            public void onChoice(UserExperienceDialog clickedDialog, int which) {
                // Choice 2 joins the plan; any other choice just closes the dialog.
                if (2 == which) {
                    joinUserExperiencePlan();
                } else {
                    clickedDialog.dismiss();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
        // Written as false, not removed: the dialog is not shown again, and loadUserExperienceSetting
        // still sees the key and leaves the plan to this choice.
        PreferenceHelper.getInstance(this).setBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", false);
    }

    private void joinUserExperiencePlan() {
        // Failures retry with a counter that starts at 1 and is never reset. First failure makes
        // it 2 and retries, second makes it 3 and retries, third makes it 4 and stops. At most two
        // retries happen per activity instance.
        ProviderLocator.getAppProvider().setUserExperienceEnable(true, new MessageCallback() {
            @Override
            public void onCallback(Message message) {
                if (message.what != 1) {
                    ueRetryCount++;
                    if (ueRetryCount > 1 && ueRetryCount < 4) {
                        joinUserExperiencePlan();
                    }
                }
            }
        });
    }

    private boolean checkBindEmail() {
        long userId = ProviderLocator.getAccountProvider().getUserId();
        // The flag is stored per user id and defaults to true. It is set to false before the
        // dialog shows, so each user sees the bind-email prompt at most once, whatever they
        // choose.
        boolean needAlert = PreferenceHelper.getInstance(this).getBoolean(String.valueOf(userId) + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", true);
        boolean needBindEmail = ProviderLocator.getAccountProvider().isNeedBindEmail();
        if (needAlert && needBindEmail) {
            PreferenceHelper.getInstance(this).setBoolean(String.valueOf(userId) + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", false);
            showBindEmailDialog();
            return true;
        }
        return false;
    }

    private void showBindEmailDialog() {
        new MessageDialog.MessageDialogBuilder(this).setTitleRes(R.string.user_account_info_please_bind_email_for_normal_use)
                .setLeftButtonRes(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Cancelling the bind-email prompt moves on to the country check, the same
                        // step that follows a bind attempt in onActivityResult.
                        checkCountryInfo();
                    }
                }).setRightButtonRes(R.string.user_account_info_bind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Opens the account change screen in email-binding mode; its result
                        // returns to onActivityResult with bindEmailRequestCode.
                        int type = LoginCodeHelper.buildType(LoginCodeHelper.EMAIL, 3);
                        UserChangeActivity.startForResult(MainActivity.this, type, bindEmailRequestCode);
                    }
                }).build().show(getSupportFragmentManager(), null);
    }

    private boolean checkCountryInfo() {
        // Returns true only when the dialog was shown, so the caller stops. This assumes
        // getUserInfo() is non-null at this point.
        boolean empty = TextUtils.isEmpty(ProviderLocator.getAccountProvider().getUserInfo().getCountry());
        if (empty) {
            new MessageDialog.MessageDialogBuilder(this).setTitleRes(R.string.country_tip_title).setMessageRes(R.string.country_tip_content)
                    .setLeftButtonRes(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            processPendingAlerts();
                        }
                    }).setRightButtonRes(R.string.go_to_setting, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            Intent intent = new Intent();
                            // An empty country code is passed because the user has no country yet;
                            // the result comes back with countryRequestCode.
                            intent.putExtra("ACCOUNT_COUNTRY_CODE", "");
                            intent.setClass(MainActivity.this, ModifyCountryActivity.class);
                            startActivityForResult(intent, countryRequestCode);
                        }
                    }).build().show(getSupportFragmentManager(), null);
        }
        return empty;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The next startup step runs whatever resultCode is, so cancelling the bind or country
        // screen still continues the chain.
        if (requestCode == bindEmailRequestCode) {
            checkCountryInfo();
        } else if (requestCode == countryRequestCode) {
            processPendingAlerts();
        }
    }

    private void processPendingAlerts() {
        // Final startup step: asks the message provider for messages still waiting to be handled.
        ProviderLocator.getMessageProvider().queryPendingMessages();
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.mm.android.easy4ip.NotificationClickReceiver");
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            registerReceiver(connectivityReceiver, filter);
        }
    }

    // value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event. It is
     * ignored when the account provider reports no login.
     */
    @Subscribe
    public void onLoginOutEvent(LoginOutEvent event) {
        if (!ProviderLocator.getAccountProvider().isLogin()) {
            return;
        }
        int code = event.getCode();
        String msg = event.getMessage();
        // -2 first logs out at the provider, -1 maps the message text to an error code, and any
        // other value is used as the error code itself. Every path ends in AppHelper.logout.
        if (code == -2) {
            ProviderLocator.getAccountProvider().logout((Handler) null);
        } else if (code == -1) {
            showToast(BecErrorMessages.getErrorMessage(ErrorCodeMapper.getErrorValue(msg), this));
        } else {
            showToast(BecErrorMessages.getErrorMessage(code, this));
        }
        AppHelper.logout(this, false);
    }

    private void handlePushBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Bundles without isPush, or without a serialized "message", are ignored.
        if (!bundle.getBoolean("isPush")) {
            return;
        }
        UniMessageInfo messageInfo = (UniMessageInfo) bundle.getSerializable("message");
        if (messageInfo == null) {
            return;
        }
        long notifyTime = bundle.getLong("MESSAGE_NOTIFY_TIME");
        if (bundle.getBoolean("talkCallId", false)) {
            // Example: a talk call notified 20 s ago while no talk is active opens the call
            // directly. At 40 s, or during a talk, the message is recast as a video motion alarm
            // and handled like an ordinary push below. The cast assumes talk-call messages are
            // UniAlarmMessageInfo.
            if (System.currentTimeMillis() - notifyTime <= 30000L && !LCConfiguration.isTalking) {
                ProviderLocator.getMessageProvider().openMessage(messageInfo, bundle.getBoolean("isAp", false));
                return;
            }
            ((UniAlarmMessageInfo) messageInfo).setAlarmMessageType(UniAlarmMessageType.videoMotion.name());
        }
        // An SOS alarm younger than 90 s opens directly, with the isAp flag forced to false.
        if (bundle.getBoolean("sosAlarm", false) && System.currentTimeMillis() - notifyTime < 90000L) {
            ProviderLocator.getMessageProvider().openMessage(messageInfo, false);
            return;
        }
        // Before opening any other message, open SOS and call pages are told to close so they do
        // not stay on top of it.
        EventBus.getDefault().post(new AlarmEvent("event_message_finish_sos_page"));
        EventBus.getDefault().post(new AlarmEvent("event_message_finish_call_page"));
        ProviderLocator.getMessageProvider().openMessage(messageInfo, bundle.getBoolean("isAp", false));
    }

    private void initMessageModule() {
        // Clears unread types before loadMessages fills them again, so stale types from an earlier
        // session do not remain.
        MessageUtils.clearUnreadTypes();
    }

    private void initTabs() {
        scrollPager = (MyCustomScrollViewPager) findViewById(R.id.pager);
        // The offscreen limit equals the tab count (3), so every tab fragment stays alive when
        // swiping between tabs.
        scrollPager.setOffscreenPageLimit(tabClasses.length);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        TabPagerAdapter tabHelper = new TabPagerAdapter(this, tabHost, scrollPager, tabAdapter);
        // Each tab's tag is its index as a string, "0" to "2", and its indicator is the view built
        // by createTabView.
        for (int i = 0, length = tabClasses.length; i < length; i++) {
            tabHelper.addTab(
                    tabHost.newTabSpec("" + i).setIndicator(createTabView(i)),
                    tabClasses[i], null);
        }
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    private View createTabView(int i) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.tab_main, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
        TextView txt = (TextView) view.findViewById(R.id.tab_txt);
        txt.setText(getString(tabTitleIds[i]));
        // Only the message (1) and me (2) icons are kept, because only those change later to show
        // unread badges.
        if (i == 1) {
            messageTabIcon = imageView;
        } else if (i == 2) {
            meTabIcon = imageView;
        }
        imageView.setImageResource(tabIconIds[i]);
        return view;
    }

    @Override
    public void onTabSelected(int pos) {
        // Updates both widgets and the saved index together, then lets AppHelper recolour the tabs
        // for the new selection.
        tabHost.setCurrentTab(pos);
        scrollPager.setCurrentItem(pos);
        currentTab = pos;
        AppHelper.updateTabColors(tabHost, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this activity, so
            // the signed-in session and its bound service stay alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showThirdFingerprintVerify() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FingerprintLauncher.startGuideActivity(MainActivity.this, "third");
            }
        });
    }

    private void gotoUserLogin() {
        // Despite its name, this only marks the account provider as logged in; no screen is opened
        // here.
        ProviderLocator.getAccountProvider().setLoggedIn(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors initMainPage and onCreate: the foreground flag, service binding,
        // receiver, unread subscription, message provider and push listener are all released.
        Easy4ipApplication.isForeground = false;
        AppPreferences.setLogEnable(false);
        unbindService(serviceConnection);
        serviceConnection = null;
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (unreadSubscriber != null) {
            if (!unreadSubscriber.isUnsubscribed()) {
                unreadSubscriber.unsubscribe();
            }
            unreadSubscriber = null;
        }

        ProviderLocator.getMessageProvider().release();

        CustomPushReceiver.removeListener(this);
    }

    /**
     * One subscriber serves both loadMessages and refreshMessageUnread. Every outcome, including
     * errors, redraws the message tab icon; the emitted integer itself is not used.
     */
    private Subscriber<Integer> unreadSubscriber = new Subscriber<Integer>() {

        public void onNext(Integer integer) {
            handleResult(integer);
        }

        public void onCompleted() {
            updateMessageTabIcon();
        }

        public void onError(Throwable e) {
            updateMessageTabIcon();
        }

        public void handleResult(Integer integer) {
            updateMessageTabIcon();
        }
    };

    public void loadMessages() {
        // The two fetches differ only in the first flag: true here at startup, false for later
        // unread refreshes.
        ProviderLocator.getMessageProvider().fetchMessages(unreadSubscriber, true, true);
    }

    private void refreshMessageUnread() {
        ProviderLocator.getMessageProvider().fetchMessages(unreadSubscriber, false, true);
    }

    private void updateMessageTabIcon() {
        // Any recorded unread message type shows the unread selector; zero restores the default
        // icon from tabIconIds[1].
        if (MessageUtils.getUnreadTypeCount() != 0) {
            messageTabIcon.setImageResource(R.drawable.message_tab_unread_selector);
        } else {
            messageTabIcon.setImageResource(tabIconIds[1]);
        }
    }

    private void updateMeTabIcon() {
        boolean isGuided1 = AppHelper.shouldShowGuide("userExperiencePlan");
        // shouldShowGuide true gives the plain icon and false the unread one, so the badge shows
        // once the guide no longer needs showing.
        meTabIcon.setImageResource(isGuided1 ? R.drawable.me_tab_selector : R.drawable.me_tab_unread_selector);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvGotoUserLoginEvt(GotoUserLoginEvent evt) {
        // Any request to go to user login is handled by signing out.
        AppHelper.logout(MainActivity.this, false);
    }

    /**
     * Static, so it holds no reference to the activity. Its callbacks are empty: the binding only
     * keeps MultiLoginListenerService running while this activity lives.
     */
    private static class MultiLoginConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private GeofenceManager.ConnectedListener geofenceListener = new GeofenceManager.ConnectedListener() {

        @Override
        public void onApiConnected() {
            // Builds the area from the stored preset. A null area adds no geofences, so the client
            // stays connected with nothing registered.
            GeofenceArea area = GeofenceDataManager.getInstance().buildGeofenceArea();
            if (area != null) {
                GeofenceManager.getInstance().setGeofence(area);
                GeofenceManager.getInstance().addGeofences();
            }
        }
    };
}
