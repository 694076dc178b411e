/*
 * Drives the app end to end under Robolectric and checks the results in three places: what the
 * screens show (texts, top activity, toast), the cloud state the app wrote to, and the simulated
 * device's config or files on disk. setUp creates the account, grants permissions and seeds one
 * single-channel camera, SN0001, whose stored device login is AES-encrypted with the serial as
 * key. Each test then adds what its scenario needs before signing in or opening the record
 * manager, because the app reads that state as its screens load. tearDown unregisters the
 * simulated device and stops the host.
 */
package com.mm.android.playmodule;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.SimulatedDevice;
import com.google.gson.Gson;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.smartlife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * More playback jobs from the app's start, signed in on the cloud stand-in: a device's card records
 * through its own login, cloud record deletion from playback, the download list's resume and delete,
 * the doorbell's quick reply and time-out, the door station's unlock, the motion-area editor and
 * the aiming of a linked camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, TextViewToastShadow.class})
public class DeviceRecordAndCallJobsTest {

    // Account that setUp registers; every signIn and openRecordManager call reuses it, so the two
    // values must stay in step with the seeded device's owner.
    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    // JUnit makes a new test instance for each test method, so each test gets a fresh host and its
    // cloud state, and nothing carries over between tests.
    private final AppHost host = new AppHost();
    private CloudState.Device device;
    // Set only by p2pDeviceWithCardRecords and null in tests that never call it; only the
    // linked-camera test reads PTZ config from it.
    private SimulatedDevice sdkDevice;
    // Midnight of the current day. It is the base for record times, both as NET_TIME fields and as
    // millisecond offsets such as day + 60000.
    private Calendar today;

    @Before
    public void setUp() throws Exception {
        host.startCloudWith(USER, PASSWORD).country = "FR";
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.wifiAndStorage();
        // Every source the shadow MediaPlayer is given reports a 3000 ms duration and no
        // preparation delay, so any sound the app plays can finish without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        device = host.cloud.seedDevice(USER, "SN0001", "Cam", 1);
        // The app must decrypt these to admin / Admin123, the same login p2pDeviceWithCardRecords
        // gives the simulated device; the wrong-password test changes only this stored copy.
        device.username = SecureStringUtils.encryptAes("admin", "SN0001");
        device.password = SecureStringUtils.encryptAes("Admin123", "SN0001");
        today = AppHost.startOfToday();
    }

    @After
    public void tearDown() {
        // Done before host.stop, since the next test adds a device under the same serial.
        SimulatedDevice.remove("SN0001");
        host.stop();
    }

    /** The device as reached by its own login (Easy4IP), with its card's recordings of today (hour, minute from, minute to). */
    private void p2pDeviceWithCardRecords(int[]... records) {
        // The port prop matches the port the simulated device is added on below.
        device.props.put("accessType", "Easy4IP");
        device.props.put("port", "37777");
        sdkDevice = SimulatedDevice.add("SN0001", "127.0.0.2", 37777, "admin", "Admin123", 1);
        List<NET_RECORDFILE_INFO> files = new ArrayList<>();
        // Each int[] is {hour, fromMinute, toMinute}, and start and end share one hour. For
        // example, {9, 30, 31} becomes 09:30 to 09:31 today. Called with no arrays, it stores an
        // empty list.
        for (int[] r : records) {
            NET_RECORDFILE_INFO file = new NET_RECORDFILE_INFO();
            file.starttime = time(r[0], r[1]);
            file.endtime = time(r[0], r[2]);
            files.add(file);
        }
        // The list is serialised with Gson under RecordFiles#0, where the app's record query on
        // the device reads it back.
        sdkDevice.setConfig("RecordFiles#0", new Gson().toJson(files));
    }

    // Puts today's date into a NET_TIME. Calendar.MONTH is zero-based, hence the +1 (January gives
    // 1). Seconds are never set, so record starts show as HH:MM:00, which the 08:00:00 check
    // relies on.
    private com.company.NetSDK.NET_TIME time(int hour, int minute) {
        com.company.NetSDK.NET_TIME t = new com.company.NetSDK.NET_TIME();
        t.dwYear = today.get(Calendar.YEAR);
        t.dwMonth = today.get(Calendar.MONTH) + 1;
        t.dwDay = today.get(Calendar.DAY_OF_MONTH);
        t.dwHour = hour;
        t.dwMinute = minute;
        return t;
    }

    @Test
    public void deviceTabListsTheDaysCardRecordsAndPlaysOneWithSpeedSeekAndSnapshot() {
        // Two card records: 08:00 to 08:10 and 09:30 to 09:31, so the grid must hold exactly two
        // items.
        p2pDeviceWithCardRecords(new int[]{8, 0, 10}, new int[]{9, 30, 31});
        host.openRecordManager(USER, PASSWORD);
        // Title view index 2 switches the record manager to the device's card records; the 2000 ms
        // settle lets the device query finish before the grid is read.
        host.shown(CommonSwitchTitle.class).getTitleView(2).performClick();
        host.settle(2000);
        GridView grid = host.shown(GridView.class);
        // Every failure message is the dump of texts on screen, so a wrong count or missing time
        // shows what the app displayed instead.
        assertEquals(host.texts().toString(), 2, AppHost.items(grid));
        assertTrue(host.texts().toString(), host.texts().contains("08:00:00") && host.texts().contains("09:30:00"));
        host.tapItem(grid, 0);
        host.settle(2000);
        assertTrue(host.top() instanceof MediaPlayActivity);
        host.clickShown("play");
        host.settle(1000);
        LCVideoView video = (LCVideoView) host.find("video_view");
        assertEquals(PlayState.PLAYING, video.getPlayState(video.getSelectedWinID()));
        assertNoLoadingText();
        // the user drags the time bar five minutes in
        dragTimeBar(300);
        // the play time that the stream reports next is the record's time
        host.settle(2500);
        // The drag was 300 s into the record that starts at 08:00, which is 08:05:00. The pattern
        // accepts 08:05:01 to 08:05:09 because playback keeps advancing during the 2500 ms settle.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.matches("08:05:0[1-9]")));
        java.io.File snapshotDir = new java.io.File(com.mm.android.logic.support.FilePaths.getSnapshotDir());
        // The count is taken before the tap because the folder may already hold files, or may not
        // exist, in which case list() is null and counts as 0. One tap must add exactly one file.
        int before = snapshotDir.list() == null ? 0 : snapshotDir.list().length;
        host.click("iv_first_icon");
        host.settle(500);
        assertEquals(before + 1, snapshotDir.list().length);
    }

    /** The device's own login refuses the stored password: the device tab tells so instead of listing no records. */
    @Test
    public void deviceTabTellsOfAWrongDevicePassword() {
        p2pDeviceWithCardRecords(new int[]{8, 0, 10});
        // Only the cloud's stored copy changes. The simulated device still expects Admin123, so
        // the app's login to it is refused and the tab must show the account-error string rather
        // than an empty grid.
        device.password = SecureStringUtils.encryptAes("Wrong999", "SN0001");
        host.openRecordManager(USER, PASSWORD);
        host.shown(CommonSwitchTitle.class).getTitleView(2).performClick();
        host.settle(2000);
        assertTrue(host.texts().toString(), host.texts().contains(host.app().getString(R.string.mobile_common_bec_common_account_error)));
    }

    /** The playing picture has no cover's loading percentage left over it. */
    private void assertNoLoadingText() {
        // Fails on any text made wholly of digits and a percent sign, such as 45%. Times like
        // 08:05:03 or a bare 100 pass.
        for (String text : host.texts()) {
            assertTrue(host.texts().toString(), !text.matches("\\d+%"));
        }
    }

    // Calls the bar's registered listener in the order a finger would: start tracking, a change
    // flagged fromUser = true, stop tracking. Setting progress alone would not reach the app as a
    // user seek. The value is in seconds, as the 08:05 check after a 300 drag shows.
    private void dragTimeBar(int seconds) {
        android.widget.SeekBar bar = host.shown(com.mm.android.playmodule.ui.RecordProgressBar.class);
        android.widget.SeekBar.OnSeekBarChangeListener l = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(seconds);
        l.onProgressChanged(bar, seconds, true);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void cloudRecordIsDeletedFromItsPlaybackScreen() {
        // day is midnight in ms. The records span +1 to +2 min and +3 to +4 min, so the survivor
        // must begin at day + 180000.
        long day = today.getTimeInMillis();
        host.cloud.addCloudRecord("SN0001", "0", day + 60000, day + 120000, "1000");
        host.cloud.addCloudRecord("SN0001", "0", day + 180000, day + 240000, "1001");
        host.openRecordManager(USER, PASSWORD);
        GridView grid = host.shown(GridView.class);
        // Item 0 is the record that gets deleted, since the one left behind is the later record.
        host.tapItem(grid, 0);
        host.settle(2000);
        assertTrue(host.top() instanceof MediaPlayActivity);
        ((ViewGroup) host.find("common_title")).getChildAt(1).performClick();
        // The title's second child opens the menu that holds Delete, which clickNear then finds by
        // its text.
        host.settle(300);
        host.clickNear(host.app().getString(R.string.common_delete));
        host.settle(1500);
        assertEquals(host.app().getString(R.string.common_delete_success), String.valueOf(host.toast()));
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity);
        // Deletion must reach both the cloud list and the grid: one record left in each, the one
        // starting at 00:03.
        assertEquals(1, host.cloud.state().records.size());
        assertEquals(day + 180000, host.cloud.state().records.get(0).begin);
        assertEquals(1, AppHost.items(host.shown(GridView.class)));
    }

    /**
     * A download that could not be written ends paused in the download list; a tap resumes it to
     * its file, and the row's swipe action deletes it from the list.
     */
    @Test
    public void pausedDownloadResumesOnTapAndIsDeletedFromTheList() throws Exception {
        long day = today.getTimeInMillis();
        host.cloud.addCloudRecord("SN0001", "0", day + 60000, day + 120000, "1000");
        host.openRecordManager(USER, PASSWORD);
        host.selectFirstRecord();
        // the record folder can't be written: a file stands in its place
        java.io.File records = new java.io.File(com.mm.android.router.ProviderLocator.getAppProvider().getRecordDirectory());
        // Deleting the folder tree and then creating a plain file at its path leaves the download
        // nowhere to write, so the task ends paused. The file is deleted after the attempt so that
        // the resume can write.
        deleteTree(records);
        assertTrue(records.createNewFile());
        host.click("ll_video_record_down_load");
        host.settle(2000);
        assertTrue(records.delete());

        assertTrue(host.openDownloadList() instanceof com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity);
        List<com.mm.android.mobilecommon.entity.download.DownloadTask> stored = com.mm.android.router.ProviderLocator.getDownloadDbProvider().getAllTasks();
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).getStatus());
        assertTrue(host.texts().toString(), !host.texts().contains(host.app().getString(R.string.common_open)));

        // Tapping the row's button resumes the task. The Open action appearing and the stored file
        // path existing together show that it finished.
        host.clickShown("btn_download_manager_listitem");
        host.settle(1500);
        assertTrue(host.texts().toString(), host.texts().contains(host.app().getString(R.string.common_open)));
        assertTrue(new java.io.File(stored.get(0).getFilePath()).exists());

        // The swipe row's first child is the delete action. Afterwards the task must be gone from
        // both the download database and the screen.
        host.shown(com.mm.android.mobilecommon.widget.swipe.SwipeLayout.class).getChildAt(0).performClick();
        host.settle(500);
        assertTrue(com.mm.android.router.ProviderLocator.getDownloadDbProvider().getAllTasks().isEmpty());
        assertTrue(host.texts().toString(), !host.texts().contains(host.app().getString(R.string.common_open)));
    }

    // Passes real wall time, unlike idleFor, which only moves the looper clock. An interrupt is
    // not swallowed: the thread's flag is set again.
    private static void pauseFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Depth-first: children are deleted before their folder, since File.delete fails on a
    // non-empty directory. listFiles returns null for a plain file or a missing path, which ends
    // the recursion. Results of delete are ignored.
    private static void deleteTree(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** A push the device's cloud sends for an event on channel 0, tapped in the notification shade. */
    private void pushAndTap(long id, String type) {
        // Called after signIn in each test. The 3000 ms settle gives the call screen time to open
        // before the caller checks the top activity.
        host.pushAlarm(id, "SN0001", "0", type, type);
        host.inRecentTasks(1);
        host.tapNotification();
        host.settle(3000);
    }

    @Test
    public void doorbellCallIsAnsweredWithAQuickVoiceReply() {
        // Builds {"items":[{"index":0,"name":"Coming"},{"index":1,"name":"Leave it"}]}. Each index
        // is read from rings.size() before its add, so it matches the list position.
        com.google.gson.JsonArray rings = new com.google.gson.JsonArray();
        for (String name : new String[]{"Coming", "Leave it"}) {
            com.google.gson.JsonObject ring = new com.google.gson.JsonObject();
            ring.addProperty("index", rings.size());
            ring.addProperty("name", name);
            rings.add(ring);
        }
        com.google.gson.JsonObject items = new com.google.gson.JsonObject();
        items.add("items", rings);
        host.cloud.state().kvPut("rings", "SN0001|", items);
        long id = host.cloud.addAlarm("SN0001", "0", "callEvent");
        host.signIn(USER, PASSWORD);
        pushAndTap(id, "callEvent");
        assertTrue(host.top() instanceof SinglePlayActivity);
        assertNoLoadingText();
        host.click("tv_voice_reply");
        host.settle(1000);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf((android.app.Application) host.app()).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) popup.getContentView().findViewById(R.id.lv_voice_list);
        assertEquals(2, list.getCount());
        // Position 1 is Leave it, so the cloud must record ringIndex 1 and the call screen must
        // close back to MainActivity.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        host.settle(1000);
        assertEquals(1, host.cloud.state().kvGet("ringIndex", "SN0001|").get("index").getAsInt());
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.mm.android.easy4ip.MainActivity);
    }

    @Test
    public void unansweredDoorbellCallEndsAfterThirtySeconds() {
        long id = host.cloud.addAlarm("SN0001", "0", "callEvent");
        host.signIn(USER, PASSWORD);
        pushAndTap(id, "callEvent");
        assertTrue(host.top() instanceof SinglePlayActivity);
        // 25 s of looper time is still short of the 30 s limit, so the call screen stays. The next
        // 6 s make 31 s, past the limit, and the app must return to MainActivity.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(25));
        host.settle(200);
        assertTrue(host.top() instanceof SinglePlayActivity);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        host.settle(500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.mm.android.easy4ip.MainActivity);
    }

    /** The device's detection grid (3 rows of 4 cells, one cell on per row) reversed and saved. */
    @Test
    public void motionAreaIsReversedOverTheImageAndSaved() {
        device.props.put("ability", "AlarmMD,MotionDetect");
        com.google.gson.JsonObject grid = new com.google.gson.JsonObject();
        grid.addProperty("row", 3);
        grid.addProperty("column", 4);
        // With 4 columns, each row value 8 is binary 1000: one cell on. Reversing flips every cell
        // to 0111, which is 7, hence the expected 7,7,7 after saving.
        grid.addProperty("region", "8,8,8");
        host.cloud.state().kvPut("motionDetect", "SN0001|0", grid);
        host.signIn(USER, PASSWORD);
        host.settle(1000);
        // "Me" > my devices > the camera > defence setting > motion zone
        host.click("me_my_devices");
        host.settle(1500);
        host.clickItem("Cam");
        host.settle(1500);
        host.clickNear("Defence setting");
        host.settle(1000);
        host.clickNear("Motion zone set");
        host.await(com.mm.android.playmodule.previewsetting.PreviewSettingActivity.class, 3000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.mm.android.playmodule.previewsetting.PreviewSettingActivity);
        LCVideoView video = (LCVideoView) host.find("motion_area_setting_play_view");
        // Polls up to 100 times at 100 ms (10 s) and stops as soon as window 0 plays, rather than
        // waiting one long fixed time.
        for (int t = 0; t < 100 && video.getPlayState(0) != PlayState.PLAYING; t++) {
            host.settle(100);
        }
        host.settle(500);
        assertEquals(PlayState.PLAYING, video.getPlayState(0));
        assertNoLoadingText();
        host.click("motion_area_setting_reverse_btn");
        host.click("motion_area_setting_save_btn");
        // Same bounded poll, this time until the save closes the settings screen, so the cloud
        // value is read only after the save.
        for (int t = 0; t < 100 && host.top() instanceof com.mm.android.playmodule.previewsetting.PreviewSettingActivity; t++) {
            host.settle(100);
        }
        assertEquals("7,7,7", host.cloud.state().kvGet("motionDetect", "SN0001|0").get("region").getAsString());
        assertTrue(String.valueOf(host.top()), !(host.top() instanceof com.mm.android.playmodule.previewsetting.PreviewSettingActivity));
    }

    /**
     * A PTZ camera linked to the gateway's door sensor: the preview setting opens on it, the rudder
     * aims it (each tap reaches the camera through its own login), a save the cloud refuses keeps
     * the screen, and the saved linkage with its preset returns to the list.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void linkedCameraIsAimedAndItsLinkageSaved() {
        // A second seeded device with two channels acts as the gateway. Its door sensor is the
        // access point that the linkage is saved under, GW0001|AP1.
        CloudState.Device gateway = host.cloud.seedDevice(USER, "GW0001", "Hall", 2);
        gateway.props.put("catalog", "ARC");
        CloudState.Ap ap = new CloudState.Ap();
        ap.apId = "AP1";
        ap.name = "Door sensor";
        ap.props.put("apType", "DoorContact");
        ap.props.put("apStatus", "online");
        ap.props.put("ioType", "in");
        gateway.aps.add(ap);
        device.props.put("ability", "PTZ,RemoteControl");
        // Called with no records: it registers the simulated device so that rudder taps have a
        // device to reach, and stores an empty record list.
        p2pDeviceWithCardRecords();
        host.signIn(USER, PASSWORD);
        host.settle(1500);
        host.clickNear("Door sensor");
        host.settle(1500);
        host.clickNear("Link camera");
        host.settle(1000);
        ((ViewGroup) host.find("title")).getChildAt(1).performClick();
        host.settle(1000);
        // The title's second child opened the camera picker; choosing Cam must open the preview
        // setting for that camera.
        host.clickNear("Cam");
        host.settle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.mm.android.playmodule.previewsetting.PreviewSettingActivity);
        View rudder = host.find("rudder");
        // A tap near the top centre (0.5, 0.1) must leave PTZ#0 at "0 stop", and one at the left
        // middle (0.1, 0.5) at "2 stop". The tap's up event follows its down, so the config ends
        // on stop after the direction code.
        tapRudder(rudder, 0.5f, 0.1f);
        assertEquals("0 stop", sdkDevice.getConfig("PTZ#0"));
        tapRudder(rudder, 0.1f, 0.5f);
        assertEquals("2 stop", sdkDevice.getConfig("PTZ#0"));

        // A limit of 0 makes the cloud refuse the first save: the failure toast shows and the
        // screen stays. Raising it to 5 lets the second save succeed and return to the linkage
        // list.
        host.cloud.state().linkageLimit = 0;
        host.click("setting_btn");
        host.settle(1000);
        assertEquals(host.app().getString(R.string.device_manager_linkage_failed), String.valueOf(host.toast()));
        assertTrue(host.top() instanceof com.mm.android.playmodule.previewsetting.PreviewSettingActivity);
        host.cloud.state().linkageLimit = 5;
        host.click("setting_btn");
        host.settle(1500);
        assertEquals(host.app().getString(R.string.ap_linkage_success), String.valueOf(host.toast()));
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity);
        assertTrue(host.texts().toString(), host.texts().contains("Cam"));
        // The stored linkage must name the camera's serial and channel 0 and carry hasPreset 1 for
        // the aim set above.
        assertEquals("[{\"linkDeviceId\":\"SN0001\",\"linkChannelId\":\"0\",\"hasPreset\":1}]",
                String.valueOf(host.cloud.state().kvGet("linkages", "GW0001|AP1").get("items")));
    }

    /** A tap on the rudder at a point given as fractions of its width and height. */
    private void tapRudder(View rudder, float x, float y) {
        // Fractions scale the view's laid-out size; for example, a 200 px wide rudder at x 0.1 is
        // touched at 20 px. Down and up share one point, 100 ms apart, making a tap and not a
        // drag. The settle lets the command reach the device before PTZ#0 is read.
        float px = rudder.getWidth() * x;
        float py = rudder.getHeight() * y;
        rudder.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, px, py, 0));
        rudder.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, px, py, 0));
        host.settle(1000);
    }

    /** A door station's call, answered, then the door opened by holding the lock button 3 s. */
    @Test
    public void doorStationCallOpensTheDoorAfterAThreeSecondPress() {
        // The HY catalog shows this camera's call with answer and unlock controls.
        device.props.put("catalog", "HY");
        long id = host.cloud.addAlarm("SN0001", "0", "callEvent");
        host.signIn(USER, PASSWORD);
        pushAndTap(id, "callEvent");
        assertTrue(host.top() instanceof SinglePlayActivity);
        host.click("answer");
        host.settle(1000);
        View lock = host.find("open_lock");
        // Down with no up, so the press stays held while time passes.
        lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the press is held for three seconds (the screen times it by the wall clock)
        pauseFor(3000);
        // pauseFor first spends the 3 s in real time, because the screen times the press by the
        // wall clock. These four 1000 ms looper steps then let its posted work run.
        for (int s = 0; s < 4; s++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        }
        host.settle(1000);
        assertEquals(host.app().getString(R.string.play_call_unlock_success), String.valueOf(host.toast()));
        boolean opened = false;
        // Any cloud message of kind door for SN0001 counts; their order and number do not matter.
        for (CloudState.Message m : host.cloud.state().messages) {
            opened |= "door".equals(m.kind) && "SN0001".equals(m.deviceId);
        }
        assertTrue(opened);
    }
}
