/*
 * Runs the main screen under Robolectric, with the tab host and toast shadows listed in @Config,
 * against the host's fake cloud. Each test seeds an account, sets the local preferences the
 * start-up prompts read, signs in, and checks the prompt, page or cloud entry that results. What
 * the outside world would trigger is driven directly: Robolectric.setupService creates the push,
 * token, session and upgrade services and the test calls their callbacks. The send helper delivers
 * broadcasts through the main looper. setUp starts the cloud and a fresh process and grants
 * storage and location before every test.
 */
package com.mm.android.easy4ip;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.easy4ip.me.myprofile.ModifyCountryActivity;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.services.CheckUpgradeService;
import com.mm.android.easy4ip.services.MultiLoginListenerService;
import com.mm.android.easy4ip.services.ReceivePhoneIDService;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen after sign-in: its tabs, its start-up prompts (one per start), the start-up
 * advert, and what reaches the app from outside: pushes, push tokens, the SDK's session state,
 * the upgrade check and an outside tool's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, TextViewToastShadow.class})
public class MainScreenTest {

    private static final String USER = "tom@mail.com";
    private static final String PASSWORD = "Pass1234";
    // Milliseconds in a day, used to back-date the first sign-in.
    private static final long DAY = 86400000L;

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.freshProcess();
        // Granted up front for every test, so no permission request stands before the screens
        // under test.
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** An account that has its e-mail and country, so no prompt asks for them. */
    private CloudState.Account account(String name) {
        CloudState.Account account = host.cloud.seedAccount(name, DeviceAddressUtils.encodePassword(PASSWORD));
        // A country is what stops the country prompt. The start-up test seeds a phone-number
        // account without one to get both prompts.
        account.country = "FR";
        return account;
    }

    private PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(host.app());
    }

    private String string(int id) {
        return host.app().getString(id);
    }

    private int page() {
        // The page shown in the pager. The tab test expects it to equal the selected tab's index.
        return ((ViewPager) host.find("pager")).getCurrentItem();
    }

    @Test
    public void tabsSwitchBetweenDevicesMessagesAndMe() {
        CloudState.Account account = account(USER);
        account.nickname = "Tom";
        host.signIn(USER, PASSWORD);
        // Sign-in lands on page 0.
        assertEquals(0, page());

        host.selectTab(2);
        assertEquals(2, page());
        // The Me page shows the account's nickname.
        assertTrue(host.texts().contains("Tom"));
        host.selectTab(1);
        assertEquals(1, page());
        host.selectTab(0);
        assertEquals(0, page());
    }

    @Test
    public void startupAsksToBindEmailThenForCountryAndSavesTheCountry() {
        // A phone-number account with no country, so the e-mail prompt comes first and then the
        // country prompt.
        CloudState.Account account = host.cloud.seedAccount("13800000000", DeviceAddressUtils.encodePassword(PASSWORD));
        host.signIn("13800000000", PASSWORD);
        assertTrue(host.awaitText(string(R.string.user_account_info_please_bind_email_for_normal_use), 1000));

        // The prompt's right button goes on to the binding page.
        host.click("tv_right_btn");
        assertTrue(host.top() instanceof UserChangeActivity);
        host.back();
        // back from binding, the chain goes on with the country
        assertTrue(host.awaitText(string(R.string.country_tip_title), 1000));
        host.click("tv_right_btn");
        assertTrue(host.top() instanceof ModifyCountryActivity);
        // the list opens at the phone's country; the user scrolls up to the top
        ((ListView) host.find("country_list")).setSelection(0);
        host.settle(100);
        host.clickItem("Thailand");
        host.click("title_right");
        host.click("tv_right_btn");
        host.settle(500);
        // Thailand is saved on the cloud account as TH.
        assertEquals("TH", account.country);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void userExperiencePromptAfterRegisteringJoinsThePlan() {
        CloudState.Account account = account(USER);
        // what registering on the login screen leaves behind
        prefs().setBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", true);
        host.signIn(USER, PASSWORD);
        assertTrue(host.awaitText(string(R.string.me_settings_user_experience_enter), 1000));

        host.click("tv_right_btn");
        host.settle(500);
        // The plan is stored under "u" plus the user id.
        assertEquals("on", host.cloud.state().kvGet("userExperience", "u" + account.userId).get("enable").getAsString());
    }

    @Test
    public void upgradePromptOnTheFifthStartWhenTheCloudOffersANewerVersion() {
        account(USER);
        // A newer 1.2.0 is offered, not forced.
        host.cloud.put("appVersion", "all", "{\"lastVersion\":\"1.2.0\",\"baseVersion\":\"1.0\",\"forceUpgrade\":false,"
                + "\"updateInfo\":\"Faster live view\"}");
        // With 4 starts already counted, this sign-in is the fifth.
        prefs().setInt("USER_LOGIN_SUCCESS_COUNT", 4);
        host.signIn(USER, PASSWORD);
        assertTrue(host.awaitText("Faster live view", 1000));

        // The left button closes the prompt without upgrading.
        host.click("tv_left_btn");
        assertFalse(host.texts().contains("Faster live view"));
    }

    @Test
    public void ratePromptHalfAYearAfterFirstSignInOpensFeedback() {
        account(USER);
        // 181 days ago, just over half a year.
        prefs().setLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG", System.currentTimeMillis() - 181 * DAY);
        host.signIn(USER, PASSWORD);
        assertTrue(host.awaitText(string(R.string.mobile_common_rate_app), 1000));

        // The prompt's report-bug choice opens feedback.
        host.clickNear(string(R.string.mobile_common_report_bug));
        assertTrue(host.top() instanceof FeedbackActivity);
    }

    /** The upgrade service (nothing in the app starts it) asks the cloud and offers the store. */
    @Test
    public void upgradeServiceOffersTheStoreWhenTheCloudNamesAVersion() {
        account(USER);
        host.cloud.put("appVersion", "all", "{\"lastVersion\":\"1.2.0\",\"baseVersion\":\"1.0\"}");
        host.signIn(USER, PASSWORD);
        Robolectric.setupService(CheckUpgradeService.class);
        host.settle(500);
        assertTrue(host.awaitText(string(R.string.app_upgrade_hint), 1000));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store is opened with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.app()).peekNextStartedActivity().getAction());
    }

    /** The cloud's start-up advert shows on the next start once adverts are switched on. */
    @Test
    public void startupAdvertShowsOnTheNextStartAndOpensItsPage() {
        CloudState.Account account = account(USER);
        host.wifiAndStorage();
        host.seedStartupAdvert();
        host.signIn(USER, PASSWORD);
        host.selectTab(2);
        host.click("me_settings");
        // The advert switch in settings turns adverts on in the cloud.
        host.click("me_settings_advert_icon");
        host.settle(500);
        assertEquals("on", host.cloud.state().kvGet("advertSwitch", "u" + account.userId).get("enable").getAsString());

        // A new process starts from the splash, which now shows the advert.
        host.restartProcess();
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(host.find("advert_rl").isShown());
        host.click("iv_splash_image");
        // Tapping the image opens a page whose url points at the fake server's sale path.
        assertTrue(host.top().getIntent().getStringExtra("url").startsWith("http://127.0.0.1:18080/h5/sale"));
    }

    @Test
    public void alarmPushShowsANotificationWhoseTapOpensTheMessage() throws Exception {
        account(USER);
        host.cloud.seedDevice(USER, "SN0001", "Porch", 1);
        host.signIn(USER, PASSWORD);
        assertTrue(host.awaitText("Porch", 2000));
        NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        ReceivePushMsgService fcm = Robolectric.setupService(ReceivePushMsgService.class);
        // a push the code can't read shows nothing
        fcm.onMessageReceived(new RemoteMessage("fcm", "{not json", null));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // A person-detection push for SN0001, with the device time in seconds. The body's first
        // line becomes the title and the second line the text.
        fcm.onMessageReceived(new RemoteMessage("fcm", "{\"msgId\":\"71\",\"msgType\":\"human\",\"msgSource\":\"device\","
                + "\"msgDeviceId\":\"SN0001\",\"msgChannelId\":\"0\",\"msgDeviceTime\":\"" + System.currentTimeMillis() / 1000
                + "\",\"alert\":{\"body\":\"Porch\\nPerson at the porch\"}}", null));
        host.settle(300);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals("Porch", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Person at the porch", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Firing the notification's intent opens the message, so the main screen is no longer on
        // top.
        shown.get(0).contentIntent.send();
        host.settle(500);
        assertFalse(host.top().getClass().getName(), host.top() instanceof MainActivity);
    }

    @Test
    public void newPushTokenReachesTheCloud() {
        CloudState.Account account = account(USER);
        host.signIn(USER, PASSWORD);
        // Deleting the instance id makes getToken return a new token. The refresh callback then
        // sends it to the cloud under the user id and token.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.setupService(ReceivePhoneIDService.class).onTokenRefresh();
        host.settle(500);
        assertNotNull(host.cloud.state().kvGet("pushConfig", "u" + account.userId + "|" + token));
    }

    /** The SDK reports the session's state; only a sign-in elsewhere or a new password ends it. */
    @Test
    public void signInElsewhereEndsTheSession() {
        account(USER);
        host.signIn(USER, PASSWORD);
        MultiLoginListenerService sdkListener = Robolectric.setupService(MultiLoginListenerService.class);
        // Status 40001 does not end the session, so the main screen stays.
        sdkListener.onStatus(40001);
        host.settle(300);
        assertTrue(host.top() instanceof MainActivity);

        // Status 40004 sends the user back to login.
        sdkListener.onStatus(40004);
        assertTrue(host.await(UserLoginActivity.class, 1000) instanceof UserLoginActivity);
    }

    /** Sends the broadcast as the tool does; the app's restart is read before the host runs it. */
    private Intent send(Intent broadcast) {
        host.app().sendBroadcast(broadcast);
        // idle runs the receivers. getNextStartedActivity takes the started intent off the queue,
        // so it is returned instead of being launched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host.app()).getNextStartedActivity();
    }

    @Test
    public void toolBroadcastsSwitchToACustomServerAndRunDebugFunctions() {
        // without an address nothing changes
        assertNull(send(new Intent("EASY4IP_TOOLS_ACTION_ADDRESS_CONFIG").putExtra("server_request_mode", 1)));
        // With an address and mode 1, the server becomes the custom one and the app restarts at
        // the splash.
        Intent restart = send(new Intent("EASY4IP_TOOLS_ACTION_ADDRESS_CONFIG")
                .putExtra("utp_address", "127.0.0.1:18080").putExtra("server_request_mode", 1));
        assertEquals("127.0.0.1:18080", prefs().getString("entryServer"));
        assertEquals(OEMMoudle.ServerEnvironment.CUSTOM.ordinal(), prefs().getInt("serverEnvironment"));
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // Function 6 flips the save-stream flag, so it is compared with its value before the
        // broadcast.
        boolean dump = LCSDK_Utils.getSaveStreamFlag();
        send(new Intent("com.android.lc.TEST_FUNC").putExtra("func_number", 6));
        assertEquals(!dump, LCSDK_Utils.getSaveStreamFlag());
    }
}
