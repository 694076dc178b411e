/*
 * Drives LAN device flows from a signed-in user's Me tab against two SimulatedDevice entries added
 * in setUp: one set-up camera with a password and pan-tilt control, and one not yet set up with an
 * empty password. Most tests search the LAN first, then set up, log in, play live or recorded
 * video, or reset the password, and check the device objects' fields and configs, files under
 * FilePaths or on-screen text. tearDown stops the host and removes both devices by serial.
 * Wall-clock sleeps of 850 ms keep taps past the app's 800 ms rapid-click guard.
 */
package com.mm.android.lc.ipDevice;

import android.Manifest;
import android.widget.ListView;

import com.company.NetSDK.SimulatedDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.lc.ipDevice.play.IPDevicePlayActivity;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.playmodule.LivePreviewTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LAN devices, from the Me tab's tools entry of a signed-in user: search, setup, login, live view, reset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextViewToastShadow.class)
public class LanDeviceTest {

    private final AppHost host = new AppHost();
    private SimulatedDevice camera;
    private SimulatedDevice fresh;

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        host.wifiAndStorage();
        // The set-up camera; the tests log in with "admin"/"Admin123" and expect its serial in
        // file names and on screens.
        camera = SimulatedDevice.add("LAN0001", "192.168.1.108", 37777, "admin", "Admin123", 1);
        camera.ptz = true;
        camera.mac = "3c:ef:8c:00:00:01";
        // Empty password and initialized = false send this device through the setup path rather
        // than login.
        fresh = SimulatedDevice.add("LAN0002", "192.168.1.109", 37777, "admin", "", 1);
        fresh.initialized = false;
        fresh.mac = "3c:ef:8c:00:00:02";
        host.signIn("u@mail.com", "Pass1234");
        host.settle(500);
    }

    @After
    public void tearDown() {
        host.stop();
        // Removes the devices added in setUp by the serials they were added under.
        SimulatedDevice.remove("LAN0001");
        SimulatedDevice.remove("LAN0002");
    }

    /** Me tab, tools, LAN preview, search: the devices on the LAN are listed. */
    private void search() throws InterruptedException {
        // Finds the tools entry by its label text, as it has no id used here.
        host.clickNear(host.app().getString(R.string.me_tool_settings));
        host.click("me_tools_lan_preview");
        // Starts the search; settle lets results arrive, and the sleep puts the next tap past the
        // click guard.
        host.click("btn");
        host.settle(1000);
        Thread.sleep(850);
    }

    /**
     * Opens the list row showing the given address, enters the password and confirms, then settles
     * 1500 ms for the login to finish.
     */
    private void login(String ip, String password) throws InterruptedException {
        host.clickItem(ip);
        host.type("et_password", password);
        tap("btn_confirm");
        host.settle(1500);
    }

    /** A tap a user makes after the app's rapid-click guard (800 ms of wall time) has passed. */
    private void tap(String id) throws InterruptedException {
        // 850 ms exceeds the 800 ms guard by 50 ms, even right after an earlier click.
        Thread.sleep(850);
        host.click(id);
    }

    @Test
    public void searchListsDevicesAndSetsUpTheNewOne() throws Exception {
        search();
        // Both simulated devices are found.
        assertEquals(2, ((ListView) host.find("list_view")).getAdapter().getCount());
        host.clickItem("192.168.1.109");
        host.type("et_pwd_new", "Admin456x");
        tap("tv_init");
        host.settle(1500);
        // Setup marks the device initialized and stores the typed password on it.
        assertTrue(fresh.initialized);
        assertEquals("Admin456x", fresh.password);
        assertTrue(host.texts().contains("192.168.1.109"));
    }

    @Test
    public void searchWithoutWifiOpensTheWifiCheck() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) host.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the search must open the Wi-Fi check screen instead.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        host.clickNear(host.app().getString(R.string.me_tool_settings));
        host.click("me_tools_lan_preview");
        Thread.sleep(850);
        host.click("btn");
        assertTrue(host.top() instanceof WifiCheckActivity);
    }

    @Test
    public void loginRefusesAWrongPasswordThenLivePlaysWithSnapshotRecordAndPtz() throws Exception {
        search();
        // A wrong password keeps the login dialog open with the account-error toast, so the right
        // password is typed again below.
        login("192.168.1.108", "wrong");
        assertEquals(host.app().getString(R.string.mobile_common_bec_common_account_error), host.toast());
        host.type("et_password", "Admin123");
        tap("btn_confirm");
        host.settle(1000);
        assertTrue(host.top() instanceof IPDevicePlayActivity);
        LCVideoView video = (LCVideoView) host.find("video_view");
        // Window 0 of the video view is playing after login.
        assertEquals(PlayState.PLAYING, video.getPlayState(0));
        tap("iv_pic");
        // One snapshot writes exactly one file to the snapshot directory.
        assertEquals(1, new File(FilePaths.getSnapshotDir()).list().length);
        // Record on, wait 1 s, record off; the saved file name contains the camera's serial.
        tap("iv_record");
        host.settle(1000);
        tap("iv_record");
        assertTrue(java.util.Arrays.toString(new File(FilePaths.getVideoDir()).list()).contains("LAN0001"));
        tap("iv_pt");
        // The pan-tilt button switches the controller to state 2.
        assertEquals(2, video.getIntProperty(0, "MEDIA_CONTROLLER_STATE"));
        // a tap right of the rudder's centre steers the camera right (the device SDK's command 3)
        android.view.View rudder = host.find("vertical_rudder");
        long now = android.os.SystemClock.uptimeMillis();
        // Three quarters of the width: for a 300 px wide rudder, 150 + 100 = 250.
        float x = rudder.getWidth() / 2f + rudder.getWidth() / 3f;
        float y = rudder.getHeight() / 2f;
        rudder.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Down then up at the same point 100 ms apart makes a single tap.
        rudder.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.settle(500);
        // The device records the command followed by a stop.
        assertEquals("3 stop", camera.getConfig("PTZ#0"));
    }

    @Test
    public void liveViewTitleShowsTheDeviceAndItsButtonOpensTheDetail() throws Exception {
        // Set before the search so the detail screen opened later can show this type.
        camera.deviceType = "IPC-HDW1230";
        search();
        login("192.168.1.108", "Admin123");
        assertTrue(String.valueOf(host.texts()), host.texts().contains("LAN0001"));
        android.view.View detail = ((com.mm.android.mobilecommon.widget.CommonTitle) host.find("common_title")).getTextViewRight();
        assertTrue(detail.isShown());
        Thread.sleep(850);
        detail.performClick();
        host.settle(500);
        assertTrue(String.valueOf(host.texts()), host.texts().contains("IPC-HDW1230"));
    }

    @Test
    public void sdCardPlaybackOfTheDayAndDeviceDetail() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // JSON fields for today's date, the month shifted by one since Calendar counts months from
        // 0.
        String day = "\"dwYear\":" + now.get(java.util.Calendar.YEAR) + ",\"dwMonth\":" + (now.get(java.util.Calendar.MONTH) + 1)
                + ",\"dwDay\":" + now.get(java.util.Calendar.DAY_OF_MONTH);
        // One recording today from minute 1 to minute 9 on channel 0.
        camera.setConfig("RecordFiles#0", "[{\"starttime\":{" + day + ",\"dwMinute\":1},\"endtime\":{" + day + ",\"dwMinute\":9}}]");
        search();
        login("192.168.1.108", "Admin123");
        tap("main_stream_record");
        host.settle(1000);
        assertTrue(host.texts().contains(host.app().getString(R.string.p2p_play_back_title)));
        assertTrue(host.texts().contains(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date())));
        // the day's recording is on the time bar and plays from its start
        assertTrue(shown(com.mm.android.playmodule.liveplaybackmix.DateSeekBar.class).getClipRectCounts() > 0);
        LCVideoView video = shown(LCVideoView.class);
        assertEquals(PlayState.PLAYING, video.getPlayState(video.getSelectedWinID()));
        // Playback starts at the recording's start, so the clock begins 00:01:0.
        assertTrue(((android.widget.TextView) host.find("tv_record_player_time")).getText().toString().startsWith("00:01:0"));
        // Back to live view, then past the guard before opening the device detail.
        host.back();
        Thread.sleep(850);
        ((com.mm.android.mobilecommon.widget.CommonTitle) host.find("common_title")).getTextViewRight().performClick();
        host.settle(500);
        assertTrue(String.valueOf(host.texts()), host.texts().contains("LAN0001"));
    }

    /** The view of this type that is on screen, the topmost where fragments overlap. */
    private <T extends android.view.View> T shown(Class<T> type) {
        // Walks the window breadth first and keeps the last shown match, so a view visited later
        // replaces an earlier one.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(host.top().getWindow().getDecorView());
        T found = null;
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (type.isInstance(view) && view.isShown()) {
                found = type.cast(view);
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        // Fails the test when no shown view of the type exists, rather than returning null.
        if (found == null) {
            throw new IllegalStateException("no " + type.getSimpleName() + " shown");
        }
        return found;
    }

    @Test
    public void passwordResetWithSecurityCode() throws Exception {
        // The reset flow sends the code to this number, as the config check below shows.
        camera.cellPhone = "13800000000";
        // Opens the settings entry by its label text.
        host.clickNear("Set");
        host.click("me_settings_reset_pwd");
        host.click("btn");
        host.settle(1000);
        Thread.sleep(850);
        host.clickItem("192.168.1.108");
        host.settle(500);
        tap("tv_operate");
        host.settle(1000);
        assertEquals("13800000000", camera.getConfig("ResetPhone"));
        // Types the code the device generated, read back from its config.
        host.type("et_security_code", camera.getConfig("ResetCode"));
        host.type("et_new_pwd", "NewPass789");
        host.type("et_repeat_pwd", "NewPass789");
        tap("tv_submit");
        host.settle(1000);
        // Submitting the right code with matching passwords changes the device's password.
        assertEquals("NewPass789", camera.password);
    }
}
