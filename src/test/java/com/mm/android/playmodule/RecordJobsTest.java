package com.mm.android.playmodule;

import android.Manifest;
import android.view.View;
import android.widget.GridView;

import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.smartlife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Record jobs from the app's start, signed in on the cloud stand-in: the record manager's human
 * filter and its device tab's pages, a download from the cloud playback screen paused and resumed
 * in the download list, the live panorama's picture, and a recorded file played from the local
 * files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
public class RecordJobsTest {

    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    private final AppHost host = new AppHost();
    private CloudState.Device device;
    private long today;

    @Before
    public void setUp() throws Exception {
        host.startCloudWith(USER, PASSWORD);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.wifiAndStorage();
        device = host.cloud.seedDevice(USER, "SN0001", "Cam", 1);
        today = AppHost.startOfToday().getTimeInMillis();
    }

    @After
    public void tearDown() {
        com.company.NetSDK.SimulatedDevice.remove("SN0001");
        host.stop();
    }

    /** The record list on top (a pushed list lies over the one below it). */
    private GridView grid() {
        GridView grid = null;
        for (View v : AppHost.descendants(host.top().getWindow().getDecorView())) {
            if (v instanceof GridView && v.isShown()) {
                grid = (GridView) v;
            }
        }
        if (grid == null) {
            throw new IllegalStateException("no record list " + host.texts());
        }
        return grid;
    }

    /** The event filter of the cloud list: one type picked from its dialog, then submitted. */
    private void filterBy(int typeName) {
        host.clickShown("ll_filter_parent");
        host.settle(300);
        host.clickNear(host.app().getString(typeName));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        host.settle(1500);
    }

    @Test
    public void humanFilterListsOnlyHumanRecordsAndAllAgainWhenOff() {
        device.props.put("ability", "HeaderDetect");
        host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        host.cloud.addCloudRecord("SN0001", "0", today + 180000, today + 240000, "1001");
        host.openRecordManager(USER, PASSWORD);
        assertEquals(2, AppHost.items(grid()));
        // the list shows its rows under their hour's header
        assertTrue(host.texts().toString(), host.texts().contains("00:00"));
        filterBy(R.string.play_module_event_type_person);
        assertEquals(host.texts().toString(), 1, AppHost.items(grid()));
        assertTrue(host.texts().toString(), host.texts().contains("00:03:00") && !host.texts().contains("00:01:00"));
        filterBy(R.string.play_module_event_type_all);
        assertEquals(2, AppHost.items(grid()));
        assertTrue(host.texts().toString(), host.texts().contains("00:01:00"));
        // the filter's label names "all" again, with no type icon
        assertEquals(host.app().getString(R.string.play_module_event_type_all), ((android.widget.TextView) host.find("tv_filter")).getText().toString());
        assertEquals(0, ((android.view.ViewGroup) host.find("filter_icon_parent")).getChildCount());
    }

    /**
     * The device tab of a card with more records than one page (16) goes on with the device's next
     * page after the first, to the day's last record.
     */
    @Test
    public void deviceTabPagesOnThroughTheCardsRecords() {
        device.props.put("accessType", "Easy4IP");
        device.props.put("port", "37777");
        device.username = com.mm.android.mobilecommon.utils.SecureStringUtils.encryptAes("admin", "SN0001");
        device.password = com.mm.android.mobilecommon.utils.SecureStringUtils.encryptAes("Admin123", "SN0001");
        java.util.Calendar day = AppHost.startOfToday();
        java.util.List<com.company.NetSDK.NET_RECORDFILE_INFO> files = new java.util.ArrayList<>();
        for (int hour = 0; hour < 18; hour++) {
            com.company.NetSDK.NET_RECORDFILE_INFO file = new com.company.NetSDK.NET_RECORDFILE_INFO();
            file.starttime = new com.company.NetSDK.NET_TIME();
            file.starttime.dwYear = day.get(java.util.Calendar.YEAR);
            file.starttime.dwMonth = day.get(java.util.Calendar.MONTH) + 1;
            file.starttime.dwDay = day.get(java.util.Calendar.DAY_OF_MONTH);
            file.starttime.dwHour = hour;
            file.endtime = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(file.starttime), com.company.NetSDK.NET_TIME.class);
            file.endtime.dwMinute = 10;
            files.add(file);
        }
        com.company.NetSDK.SimulatedDevice.add("SN0001", "127.0.0.2", 37777, "admin", "Admin123", 1)
                .setConfig("RecordFiles#0", new com.google.gson.Gson().toJson(files));
        host.openRecordManager(USER, PASSWORD);
        host.shown(com.mm.android.mobilecommon.widget.CommonSwitchTitle.class).getTitleView(2).performClick();
        host.settle(3000);
        assertEquals(host.texts().toString(), 18, AppHost.items(grid()));
    }

    /**
     * The cloud playback screen downloads its record through the download service; in the list the
     * running download is paused (the cloud is slow to give its address), then resumed to its file;
     * a file removed since is not opened.
     */
    @Test
    public void cloudPlaybackDownloadIsPausedAndResumedInTheDownloadList() {
        host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        host.openRecordManager(USER, PASSWORD);
        host.tapItem(grid(), 0);
        host.settle(2000);
        assertTrue(host.top() instanceof MediaPlayActivity);
        java.util.List<com.mm.android.mobilecommon.entity.download.DownloadTask> stored;
        synchronized (host.cloud.state()) {
            // the cloud is slow to give the record's address: the download stays running
            host.clickShown("rl_center_state");
            host.settle(500);
            assertTrue(host.openDownloadList() instanceof com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity);
            stored = com.mm.android.router.ProviderLocator.getDownloadDbProvider().getAllTasks();
            assertEquals(1, stored.size());
            assertEquals(0, stored.get(0).getStatus());
            host.clickShown("btn_download_manager_listitem");
            host.clickNear(host.app().getString(R.string.mobile_common_download_manager_cancel_download));
            host.settle(500);
            assertEquals(3, com.mm.android.router.ProviderLocator.getDownloadDbProvider().getAllTasks().get(0).getStatus());
        }
        host.settle(1000);
        assertEquals(3, com.mm.android.router.ProviderLocator.getDownloadDbProvider().getAllTasks().get(0).getStatus());
        assertTrue(host.texts().toString(), !host.texts().contains(host.app().getString(R.string.common_open)));
        host.clickShown("btn_download_manager_listitem");
        host.settle(1500);
        assertEquals(1, com.mm.android.router.ProviderLocator.getDownloadDbProvider().getAllTasks().get(0).getStatus());
        assertTrue(host.texts().toString(), host.texts().contains(host.app().getString(R.string.common_open)));
        assertTrue(new java.io.File(stored.get(0).getFilePath()).exists());
        // the file is removed on the phone: open is refused with the code's message
        assertTrue(new java.io.File(stored.get(0).getFilePath()).delete());
        host.clickNear(host.app().getString(R.string.common_open));
        assertEquals(host.app().getString(R.string.play_file_unexist), String.valueOf(host.toast()));
        assertTrue(host.top() instanceof com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity);
    }

    /** A tap a user makes after the app's rapid-click guard (800 ms of wall time) has passed. */
    private void tap(String id) throws InterruptedException {
        Thread.sleep(850);
        host.click(id);
    }

    /** The live panorama scan ends on the device: its picture reaches the PTZ panel. */
    @Test
    public void finishedPanoramaScanShowsItsPictureInLive() throws Exception {
        device.props.put("ability", "PTZ,Panorama");
        host.signIn(USER, PASSWORD);
        host.settle(1000);
        host.clickShown("content");
        assertTrue(host.await(MediaPlayActivity.class, 3000) instanceof MediaPlayActivity);
        host.settle(1500);
        tap("iv_pt");
        tap("ll_pano_view");
        host.click("tips_layout");
        host.settle(500);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(400, 100, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        synchronized (host.cloud.state()) {
            // the device ends its scan and uploads the picture
            com.google.gson.JsonObject pano = host.cloud.state().kvGet("pano", "SN0001");
            pano.addProperty("started", System.currentTimeMillis() - 20000);
            pano.addProperty("url", host.cloud.state().storeFile(png.toByteArray()));
        }
        host.settle(3000);
        assertEquals(View.VISIBLE, host.find("hs_panorama").getVisibility());
        assertTrue(((android.widget.ImageView) host.find("iv_panorama")).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** A file recorded in live is opened from the Me tab's local files and plays. */
    @Test
    public void recordedFilePlaysFromTheLocalFiles() throws Exception {
        host.signIn(USER, PASSWORD);
        java.io.File video = writeRecording();
        // the recording's cover picture beside it, as live writes it
        java.io.FileOutputStream out = new java.io.FileOutputStream(video.getPath().replace(".mp4", ".jpg"));
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 0});
        out.close();
        host.selectTab(2);
        host.settle(100);
        host.click("me_local_file");
        host.settle(500);
        Thread.sleep(550);
        GridView grid = (GridView) host.find("grid");
        assertEquals(1, AppHost.items(grid));
        host.tapItem(grid, 0);
        assertTrue(host.await(MediaPlayActivity.class, 1000) instanceof MediaPlayActivity);
        assertEquals(video.getPath(), host.top().getIntent().getStringExtra("file_path"));
        host.settle(1000);
        host.clickShown("play");
        host.settle(1000);
        com.lorreno.videoview.LCVideoView view = (com.lorreno.videoview.LCVideoView) host.find("video_view");
        assertEquals(com.lorreno.videoview.PlayState.PLAYING, view.getPlayState(view.getSelectedWinID()));
    }

    /** In landscape, back on a local file's playback turns the screen to portrait again. */
    @Test
    public void backInLandscapeTurnsTheFilePlaybackToPortrait() throws Exception {
        host.signIn(USER, PASSWORD);
        writeRecording();
        host.selectTab(2);
        host.settle(100);
        host.click("me_local_file");
        host.settle(500);
        Thread.sleep(550);
        host.tapItem((GridView) host.find("grid"), 0);
        assertTrue(host.await(MediaPlayActivity.class, 1000) instanceof MediaPlayActivity);
        host.settle(1000);
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        host.top().onConfigurationChanged(host.top().getResources().getConfiguration());
        host.settle(300);
        host.top().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        host.settle(200);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.top().getRequestedOrientation());
    }

    private static java.io.File writeRecording() throws java.io.IOException {
        java.io.File video = new java.io.File(com.mm.android.logic.support.FilePaths.getVideoDir() + "20240101120000000_SN0001_L_0_L100101120000.mp4");
        video.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(video);
        out.write(new byte[]{0, 0, 0, 0x18});
        out.close();
        return video;
    }
}
