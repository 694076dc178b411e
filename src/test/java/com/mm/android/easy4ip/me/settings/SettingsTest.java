/*
 * Drives the Me tab of a signed-in app through AppHost and checks each effect on screen, on the
 * device's file system or in the cloud state that the host serves. setUp creates one account with
 * a country and an avatar, stores the avatar image and an app-version record, seeds one camera for
 * the user, signs in and selects tab 2, so every test starts on the Me tab. Tests reach screens by
 * view id names, read values back through host.cloud.state() or the top activity's intent, and
 * build cloud keys from account.userId. Local-file helpers sleep on the wall clock because those
 * screens drop taps that come too close together, and tearDown stops the host after each test.
 */
package com.mm.android.easy4ip.me.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.common.baseclass.BaseSingleFragmentActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.easy4ip.me.p_geofence.GeofenceIntentService;
import com.mm.android.easy4ip.me.settings.mycloud.MyCloudWebViewActivity;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.device.PushChannelUtil;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cloudserver.Call;
import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab, its settings and the pages it leads to, each reached from the main screen after
 * sign-in, with the cloud stand-in holding what they change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, TextViewToastShadow.class})
public class SettingsTest {

    private static final String USER = "tom@mail.com";
    private static final String PASSWORD = "Pass1234";
    // Base that pages opened from settings must start with; the FAQ and my-plan checks compare
    // openedUrl() against it.
    private static final String H5 = "http://127.0.0.1:18080/h5/";

    // Each test gets its own host, because JUnit builds a new instance of this class for every
    // test method.
    private final AppHost host = new AppHost();
    // Cloud-side record of the signed-in user; its userId forms the keys under which the cloud
    // stores entries, as "u" + userId + "|" + token for pushConfig.
    private CloudState.Account account;

    @Before
    public void setUp() throws Exception {
        account = host.startCloudWith(USER, PASSWORD);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.wifiAndStorage();
        // These account fields are set before signIn further down, so they are already on the
        // account when the app signs in.
        account.country = "FR";
        account.avatarUrl = "http://127.0.0.1:18080/files/tom.jpg";
        account.avatarMd5 = "a1";
        // A real 8x8 JPEG is stored under the name the avatar URL ends in, so the avatar the app
        // fetches has decodable bytes; the first test looks for its thumbnail, named after the
        // userId.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        host.cloud.state().files.put("tom.jpg", jpeg.toByteArray());
        // The about test expects "1.2.0" and the update text from this record to appear on its
        // screen.
        host.cloud.put("appVersion", "all", "{\"lastVersion\":\"1.2.0\",\"baseVersion\":\"1.0\",\"updateInfo\":\"Faster live view\"}");
        // One camera owned by USER with serial SN0002; the geofence test expects that serial as
        // the deviceId of the saved actions.
        CloudState.Device camera = host.cloud.seedDevice(USER, "SN0002", "Garden", 1);
        camera.props.put("catalog", "IPC");
        camera.props.put("accessType", "PaaS");
        host.signIn(USER, PASSWORD);
        host.selectTab(2);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String string(int id) {
        return host.app().getString(id);
    }

    private String openedUrl() {
        return host.top().getIntent().getStringExtra("url");
    }

    // Clicks the right-hand text of the CommonTitle with the given id name, then settles 500 ms so
    // the screen it saves or opens has loaded before the next step.
    private void titleRight(String titleId) {
        ((CommonTitle) host.find(titleId)).getTextViewRight().performClick();
        host.settle(500);
    }

    @Test
    public void meTabShowsTheAvatarFromTheCloudAndEachEntryOpensItsScreen() {
        // Lets the avatar download finish; the thumbnail file checked next only appears after it
        // has.
        host.settle(500);
        assertTrue(new File(FilePaths.getThumbDir(), account.userId + ".jpg").exists());
        // the other entries open their screens in the tests below
        String[][] entries = {{"me_nick_name", "AccountInfoActivity"}, {"me_my_devices", "DeviceListActivity"},
                {"me_download_list", "DownloadManagerActivity"}, {"me_tool_settings", "ToolsActivity"}};
        // Each pair is {view id name, simple class name of the activity it opens}; back() returns
        // to the Me tab before the next click.
        for (String[] entry : entries) {
            host.click(entry[0]);
            assertEquals(entry[1], host.top().getClass().getSimpleName());
            host.back();
        }
    }

    // Creates any missing parent directories and writes a three-byte file; the File comes back so
    // tests can check exists() after a delete.
    private static File write(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 0});
        out.close();
        return file;
    }

    /** The local files screen ignores a tap that comes within 500 ms (wall clock) of the one before. */
    private void tap(int position) throws InterruptedException {
        // 550 ms clears the 500 ms guard by 50 ms even when the previous tap came just before.
        Thread.sleep(550);
        host.tapItem((GridView) host.find("grid"), position);
        host.settle(300);
    }

    private int files() {
        return AppHost.items((GridView) host.find("grid"));
    }

    @Test
    public void localFilesListPlayReviewAndDeleteTheSelectedOnly() throws Exception {
        // Two snapshots on different days plus one video whose thumbnail .jpg shares its base
        // name.
        File dayOne = write(FilePaths.getSnapshotDir() + "20240101120000_SN0001_0.jpg");
        File dayTwo = write(FilePaths.getSnapshotDir() + "20240102120000_SN0001_0.jpg");
        File video = write(FilePaths.getVideoDir() + "20240101120000000_SN0001_L_0_L100101120000.mp4");
        write(FilePaths.getVideoDir() + "20240101120000000_SN0001_L_0_L100101120000.jpg");
        host.click("me_local_file");
        host.settle(500);
        // The video tab lists one item: the thumbnail beside the video isn't counted as an entry
        // of its own.
        assertEquals(1, files());
        tap(0);
        assertTrue(host.await(MediaPlayActivity.class, 1000) instanceof MediaPlayActivity);
        assertEquals(video.getPath(), host.top().getIntent().getStringExtra("file_path"));
        host.back();

        // Waits past the guard again before switching to the pictures tab.
        Thread.sleep(550);
        host.click("settings_localfile_tagphoto");
        assertEquals(2, files());
        // newest first; the review pages through that day's pictures only
        tap(1);
        assertTrue(host.top() instanceof BaseSingleFragmentActivity);
        // Newest first puts the later day at position 0, so position 1 is dayOne.
        assertEquals(dayOne.getPath(), host.top().getIntent().getStringArrayListExtra("paths").get(0));
        // "1/1" shows that the review holds only the single picture of dayOne.
        assertTrue(host.texts().contains("1/1"));
        host.back();

        // delete with nothing selected deletes nothing; then the selected picture only
        host.click("settings_localfile_manage");
        host.click("delete");
        host.click("right_btn");
        // Delete then confirm with nothing selected leaves both pictures in place.
        assertTrue(dayOne.exists() && dayTwo.exists());
        // In manage mode a tap selects the item instead of opening it.
        tap(1);
        host.click("delete");
        host.click("right_btn");
        assertFalse(dayOne.exists());
        assertTrue(dayTwo.exists());
        assertEquals(1, files());
    }

    /** Where the grid shows text on screen (its top), or -1 when it doesn't show it. */
    private int shownAt(String text) {
        // Returns the on-screen y of the first shown TextView under the grid whose text equals the
        // argument.
        for (android.view.View v : AppHost.descendants(host.find("grid"))) {
            if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) {
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                return at[1];
            }
        }
        return -1;
    }

    @Test
    public void localFilesShowEachDaysVideosUnderTheirOwnDate() throws Exception {
        write(FilePaths.getVideoDir() + "20240103090000000_SN0001_L_0_L100103090000.mp4");
        write(FilePaths.getVideoDir() + "20240101120000000_SN0001_L_0_L100101120000.mp4");
        host.click("me_local_file");
        host.settle(500);
        // Tops of the later day's header, its time, the earlier day's header and its time; the
        // chained < needs them in that order, and since at[0] >= 0 a missing one (-1) also fails
        // it.
        int[] at = {shownAt("2024-01-03"), shownAt("09:00:00"), shownAt("2024-01-01"), shownAt("12:00:00")};
        assertTrue(java.util.Arrays.toString(at) + host.texts(), at[0] >= 0 && at[0] < at[1] && at[1] < at[2] && at[2] < at[3]);
    }

    /** Each listed view of the grid's first cell shows with a size inside the cell. */
    private void shownInTheCell(int... ids) {
        // The cell is the parent of the first id's view found in the grid, that is, the first
        // cell; every later id is looked up inside that same cell.
        android.view.View cell = (android.view.View) host.find("grid").findViewById(ids[0]).getParent();
        for (int id : ids) {
            android.view.View v = cell.findViewById(id);
            // A view passes only if it is shown, has a positive height and ends within the cell's
            // height.
            assertTrue(v.getWidth() + "x" + v.getHeight(), v.isShown() && v.getHeight() > 0 && v.getBottom() <= cell.getHeight());
        }
    }

    @Test
    public void localFilesShowTheTimeAndThePickedMarkOnRealThumbnails() throws Exception {
        write(FilePaths.getVideoDir() + "20240101120000000_SN0001_L_0_L100101120000.mp4");
        for (String thumb : new String[]{FilePaths.getVideoDir() + "20240101120000000_SN0001_L_0_L100101120000.jpg",
                FilePaths.getSnapshotDir() + "20240101120000_SN0001_0.jpg"}) {
            // Real 640x360 JPEG thumbnails, so each cell lays out around an image with real
            // dimensions.
            FileOutputStream out = new FileOutputStream(thumb);
            Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        host.click("me_local_file");
        host.settle(500);
        host.click("settings_localfile_manage");
        // Manage mode is on, so tap(0) selects the first video cell, whose check mark and time
        // text must then fit inside it.
        tap(0);
        shownInTheCell(R.id.check, R.id.text);
        host.click("settings_localfile_tagphoto");
        host.click("settings_localfile_manage");
        tap(0);
        shownInTheCell(R.id.photo_checked);
    }

    @Test
    public void geofenceFromHereRunsTheChosenDevicesActionsOnArrivingAndLeaving() {
        host.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // The simulated location becomes the position the geofence is set up from.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // the main screen pauses under the screen it opens, as on a phone
        ReflectionHelpers.callInstanceMethod(host.top(), "onPause");
        host.click("me_tool_geofencing");
        host.click("geofence_enable_btn");
        host.settle(500);
        // the devices, then what each does on arriving (turned on here) and on leaving
        host.find("iv_device_check_switch").performClick();
        titleRight("title");
        host.click("iv_device_alarm_switch");
        titleRight("title");
        titleRight("title");
        // Key of this user's geofence entry in the cloud: "u" + userId + "|" + the account's
        // email.
        String preset = "u" + account.userId + "|" + USER;
        // Both actions are saved enabled for SN0002.
        assertTrue(host.cloud.state().kvGet("geofence", preset).get("actions").toString()
                .contains("[{\"actionType\":\"arrive\",\"enable\":true},{\"actionType\":\"leave\",\"enable\":true}],\"deviceId\":\"SN0002\""));

        // the next sign-in registers the home area; arriving and leaving reach the cloud, which runs the actions
        host.click("me_settings");
        // Sign out and back in, so that sign-in registers the home area.
        host.click("me_settings_logout");
        host.click("exit_confirm");
        host.type("login_username", USER);
        host.type("login_password", PASSWORD);
        host.click("login_login");
        // Polls up to 100 times at 100 ms, about 10 s, until a geofence has been registered.
        for (int t = 0; t < 100 && GeofencingClient.getRegisteredGeofences().isEmpty(); t++) {
            host.settle(100);
        }
        // Paired by index: ENTER must yield "arrive", EXIT must yield "leave".
        String[] states = {"arrive", "leave"};
        int[] transitions = {Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT};
        for (int i = 0; i < 2; i++) {
            // The delivery must reach exactly one registered geofence.
            assertEquals(1, GeofencingClient.deliverTransition(transitions[i]));
            // Skips other started services until the intent aimed at GeofenceIntentService turns
            // up.
            Intent event = shadowOf(host.app()).getNextStartedService();
            while (!GeofenceIntentService.class.getName().equals(event.getComponent().getClassName())) {
                event = shadowOf(host.app()).getNextStartedService();
            }
            // Robolectric only records started services, so the service is built with that intent
            // and its handler run here.
            Robolectric.buildIntentService(GeofenceIntentService.class, event).create().handleIntent();
            // Up to 30 polls at 100 ms until the cloud records the action for this transition.
            for (int t = 0; t < 30 && !states[i].equals(Call.string(host.cloud.state().kvGet("geofence", preset).get("lastAction"))); t++) {
                host.settle(100);
            }
            assertEquals(states[i], Call.string(host.cloud.state().kvGet("geofence", preset).get("lastAction")));
        }
    }

    @Test
    public void clearsCacheAndOpensTheFaqPage() {
        host.click("me_settings");
        host.click("me_settings_clear_cache");
        assertEquals(string(R.string.me_setting_clear_cache_message), String.valueOf(host.toast()));

        host.click("me_settings_faq");
        assertTrue(host.top() instanceof CommonWebViewActivity);
        // The FAQ page must be under H5.
        assertTrue(openedUrl(), openedUrl().startsWith(H5) && openedUrl().contains("FAQ.html"));
    }

    @Test
    public void pushChannelChoiceSendsTheFcmTokenAndRefusesHmsOnThisPhone() {
        host.click("me_settings");
        host.click("me_settings_user_push_strategy");
        // Picking the other push channel and saving is refused on this phone with the
        // subscription-failure toast.
        host.click("me_push_strategy_huawei");
        host.click("title_right");
        assertEquals(string(R.string.preview_subscription_fail), String.valueOf(host.toast()));

        host.click("me_push_strategy_google");
        host.click("title_right");
        host.settle(500);
        // Saving the Firebase choice stores a pushConfig entry keyed by userId and the current
        // Firebase token.
        assertNotNull(host.cloud.state().kvGet("pushConfig", "u" + account.userId + "|" + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(host.top() instanceof SettingsActivity);
    }

    @Test
    public void refusedPushChannelKeepsTheStoredChoice() {
        host.click("me_settings");
        host.click("me_settings_user_push_strategy");
        host.click("me_push_strategy_huawei");
        host.click("title_right");
        assertEquals(string(R.string.preview_subscription_fail), String.valueOf(host.toast()));
        // After the refusal the stored channel is still Firebase.
        assertTrue(PushChannelUtil.isUserFcm(host.app()));
    }

    @Test
    public void messageNotificationsSwitchAndHomePageDisplaySwitchReachTheCloud() {
        host.click("me_settings");
        host.click("tv_msg_notify");
        // Gives the screen time to load the current notification state before it is checked.
        host.settle(500);
        String pushConfig = "u" + account.userId + "|" + FirebaseInstanceId.getInstance().getToken();
        assertFalse(host.find("me_settings_msg_right_icon").isSelected());

        host.click("me_settings_msg_right_icon");
        host.settle(500);
        // Turning notifications on sets status to 1 in this token's pushConfig entry.
        assertEquals(1, host.cloud.state().kvGet("pushConfig", pushConfig).get("status").getAsInt());
        assertTrue(host.find("me_settings_msg_right_icon").isSelected());

        // the cloud holds no home page switch yet, so it shows off; the tap turns it on there
        host.clickNear(string(R.string.homePage_message_show));
        host.settle(500);
        assertEquals("on", host.cloud.state().kvGet("userSwitch", "u" + account.userId + "|HomePageAlarm").get("enable").getAsString());
    }

    @Test
    public void savingTheAdvertSwitchShowsTheSavingMessage() {
        host.click("me_settings");
        host.click("me_settings_advert_icon");
        // The latest dialog's message view; the id is spelled as the layout defines it.
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_massage);
        assertEquals(string(R.string.common_msg_save_cfg), message.getText().toString());
    }

    @Test
    public void aboutShowsBothVersionsAndFiveTapsRevealTheDebugSwitch() {
        host.click("me_settings");
        host.click("me_settings_about");
        host.settle(500);
        // The label is the version prefix string followed by "1.0".
        assertEquals(string(R.string.me_settings_about_version_code) + "1.0", String.valueOf(((android.widget.TextView) host.find("me_settings_about_version")).getText()));
        assertTrue(host.texts().contains("1.2.0"));

        // Four taps leave the debug switch hidden; the fifth reveals it.
        for (int i = 0; i < 4; i++) {
            host.click("me_settings_about_version");
        }
        assertFalse(host.find("rl_debug_mode_switch").isShown());
        host.click("me_settings_about_version");
        assertTrue(host.find("rl_debug_mode_switch").isShown());
        host.click("switch_debug");
        // Turning on the switch sets debug mode on the account provider.
        assertTrue(ProviderLocator.getAccountProvider().isDebugMode());

        host.click("app_version_rl");
        assertTrue(host.texts().contains("Faster live view"));
    }

    @Test
    public void feedbackSendsTextAndEmailAndRefusesABadEmail() {
        host.click("me_settings");
        host.click("me_settings_about");
        host.click("me_settings_feedback");
        host.type("me_settings_feedback_content", "Live view freezes");
        // An email with nothing after the @ must be refused with the email-error toast.
        host.type("me_settings_feedback_email", "tom@");
        titleRight("me_settings_feedback_title");
        assertEquals(string(R.string.me_settings_feekback_error_email), String.valueOf(host.toast()));

        host.type("me_settings_feedback_email", "tom@mail.com");
        titleRight("me_settings_feedback_title");
        // Keeps the last feedback message the cloud received; if none arrived, sent stays null and
        // the asserts below fail.
        CloudState.Message sent = null;
        for (CloudState.Message m : host.cloud.state().messages) {
            if ("feedback".equals(m.kind)) {
                sent = m;
            }
        }
        assertEquals("Live view freezes", sent.fields.get("content").getAsString());
        assertEquals("tom@mail.com", sent.fields.get("email").getAsString());
        assertTrue(host.texts().contains(string(R.string.feedback_success)));
    }

    @Test
    public void userExperiencePlanJoins() {
        host.click("me_settings");
        host.click("me_settings_experience");
        host.settle(300);
        host.click("me_settings_user_experience_checkbox");
        host.settle(300);
        // Joining stores "on" under the userExperience key of this user.
        assertEquals("on", host.cloud.state().kvGet("userExperience", "u" + account.userId).get("enable").getAsString());
        assertTrue(host.find("me_settings_user_experience_checkbox").isSelected());
    }

    @Test
    public void iftttOpensItsHttpsPageWithTheAccountsEmail() {
        host.click("me_more_services");
        host.click("services_ifttt");
        // The page loaded in the shown WebView carries the account's email as a query parameter.
        assertEquals("https://ifttt.com/easy4ip/embed?email=" + USER, shadowOf(host.shown(WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void moreServicesAndMyCloudOpenTheirPages() {
        host.click("me_more_services");
        host.click("services_alexa");
        assertTrue(openedUrl(), host.top() instanceof CommonWebViewActivity && openedUrl().contains("guide_alexa.html"));
        // Two backs leave the web page and the services list, returning to the Me tab.
        host.back();
        host.back();

        host.click("me_my_order");
        host.click("tv_my_plan");
        assertTrue(host.top() instanceof MyCloudWebViewActivity);
        // The my-plan page must be under H5 and open at the myPlan route.
        assertTrue(openedUrl(), openedUrl().startsWith(H5) && openedUrl().contains("#/myPlan"));
    }
}
