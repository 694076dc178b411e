package com.mm.android.playmodule;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.smartlife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.HashMap;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback jobs from the app's start, signed in on the cloud stand-in: the record manager from the
 * device's quick menu, cloud record playback from it, and the alarm clip and doorbell call that a
 * tapped notification opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, TextViewToastShadow.class})
public class PlaybackJobsTest {

    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    private final AppHost host = new AppHost();
    private long today;

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.wifiAndStorage();
        // sound files play as on a phone (the host knows no media by default)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        host.cloud.seedAccount(USER, DeviceAddressUtils.encodePassword(PASSWORD)).country = "FR";
        host.cloud.seedDevice(USER, "SN0001", "Cam", 1);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        today = day.getTimeInMillis();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The call screen ignores a tap that follows another within a second. */
    private static void pauseBetweenTaps() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void openRecordManager() {
        host.signIn(USER, PASSWORD);
        // the device list and its channels' functions fill in once the cloud has answered
        for (int t = 0; ; t++) {
            try {
                host.clickShown("more_options_img");
                host.clickNear(host.app().getString(R.string.home_more_dialog_all_records));
                break;
            } catch (IllegalStateException notYet) {
                if (t == 30) {
                    throw notYet;
                }
                android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (menu != null) {
                    menu.dismiss();
                }
                host.settle(200);
            }
        }
        host.settle(1000);
    }

    private GridView recordGrid() {
        for (View v : all(host.top().getWindow().getDecorView())) {
            if (v instanceof GridView && v.isShown()) {
                return (GridView) v;
            }
        }
        throw new IllegalStateException("no record list " + host.texts());
    }

    /** The title's edit button, then the first record of the list. */
    private void selectFirstRecord() {
        for (View v : all(host.top().getWindow().getDecorView())) {
            if (v instanceof com.mm.android.mobilecommon.widget.CommonSwitchTitle && v.isShown()) {
                ((ViewGroup) v).getChildAt(1).performClick();
                host.settle(300);
                break;
            }
        }
        GridView grid = recordGrid();
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        host.settle(300);
    }

    private static java.util.List<View> all(View view) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** A push the device's cloud sends for an event on channel 0, tapped in the notification shade. */
    private void pushAndTap(long id, String type) {
        String json = "{\"msgId\":\"" + id + "\",\"msgType\":\"" + type + "\",\"msgDeviceId\":\"SN0001\",\"msgChannelId\":\"0\",\"msgSource\":\"DEVICE\",\"msgDeviceTime\":\""
                + (System.currentTimeMillis() / 1000) + "\",\"alert\":{\"body\":\"" + type + "\"}}";
        Robolectric.buildService(ReceivePushMsgService.class).create().get().onMessageReceived(new RemoteMessage("fcm", json, new HashMap<String, String>()));
        host.settle(500);
        // the app's task is in the phone's recent list, as on a phone where the app runs
        android.app.ActivityManager.RecentTaskInfo task = new android.app.ActivityManager.RecentTaskInfo();
        task.id = 1;
        task.baseIntent = new android.content.Intent(host.app(), MainActivity.class);
        shadowOf((android.app.ActivityManager) host.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setRecentTasks(java.util.Collections.singletonList(task));
        NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        host.settle(3000);
    }

    @Test
    public void recordManagerListsTheDaysCloudRecordsAndDeletesTheSelectedOne() {
        host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        host.cloud.addCloudRecord("SN0001", "0", today + 180000, today + 240000, "1001");
        host.cloud.addCloudRecord("SN0001", "0", today - 86400000L, today - 86400000L + 60000, "1000");
        openRecordManager();
        assertTrue(host.top() instanceof RecordManagerActivity);
        assertEquals(2, recordGrid().getCount());
        assertTrue(host.texts().toString(), host.texts().contains("00:01:00") && host.texts().contains("00:03:00"));
        selectFirstRecord();
        host.click("ll_video_record_delete");
        host.clickNear(host.app().getString(R.string.common_delete));
        host.settle(1000);
        assertEquals(host.app().getString(R.string.common_delete_success), String.valueOf(host.toast()));
        assertEquals(1, recordGrid().getCount());
        assertEquals(2, host.cloud.state().records.size());
        assertTrue(host.cloud.state().records.get(0).begin == today + 180000);
    }

    @Test
    public void cloudRecordOpensInPlaybackPlaysOnTapAndTakesASnapshot() {
        host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        openRecordManager();
        GridView grid = recordGrid();
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        host.settle(2000);
        assertTrue(host.top() instanceof MediaPlayActivity);
        assertTrue(host.top().getIntent().getBooleanExtra("IS_RECORD_PLAY_BACK", false));
        assertTrue(host.texts().contains("00:01:00") && host.texts().contains("00:02:00"));
        // the record waits for the user's tap on play
        host.clickShown("play");
        host.settle(1000);
        LCVideoView video = (LCVideoView) host.find("video_view");
        assertEquals(PlayState.PLAYING, video.getPlayState(video.getSelectedWinID()));
        java.io.File snapshotDir = new java.io.File(com.mm.android.logic.support.FilePaths.getSnapshotDir());
        int before = snapshotDir.list() == null ? 0 : snapshotDir.list().length;
        host.click("iv_first_icon");
        host.settle(500);
        String[] snapshots = snapshotDir.list();
        assertTrue(snapshots != null && snapshots.length == before + 1);
    }

    /** Downloads a cloud record from the record manager, then the Me tab's download list opens it. */
    @Test
    public void downloadedRecordIsListedInTheDownloadManagerAndPlaysFromThere() {
        host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        openRecordManager();
        selectFirstRecord();
        host.click("ll_video_record_down_load");
        host.settle(2000);
        assertEquals(host.app().getString(R.string.common_download_start_check_in_download_list), String.valueOf(host.toast()));
        while (!(host.top() instanceof MainActivity)) {
            host.back();
        }
        android.widget.TabHost tabs = (android.widget.TabHost) host.top().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        host.settle(500);
        host.clickNear(host.app().getString(R.string.me_download_list));
        assertTrue(host.top() instanceof DownloadManagerActivity);
        String file = null;
        for (String text : host.texts()) {
            if (text.endsWith(".mp4")) {
                file = text;
            }
        }
        assertTrue(host.texts().toString(), file != null && file.contains("SN0001"));

        host.clickNear(host.app().getString(R.string.common_open));
        host.settle(2000);
        assertTrue(host.top() instanceof MediaPlayActivity);
        assertTrue(host.top().getIntent().getStringExtra("file_path").endsWith(file));
        // the local file waits for the user's tap on play
        host.clickShown("play");
        host.settle(1000);
        LCVideoView video = (LCVideoView) host.find("video_view");
        assertEquals(PlayState.PLAYING, video.getPlayState(video.getSelectedWinID()));
    }

    @Test
    public void alarmNotificationOpensTheAlarmClipAndPlaysIt() {
        long now = System.currentTimeMillis();
        host.cloud.addCloudRecord("SN0001", "0", now - 10000, now + 20000, "1001");
        long id = host.cloud.addAlarm("SN0001", "0", "human");
        host.signIn(USER, PASSWORD);
        pushAndTap(id, "human");
        assertTrue(host.top() instanceof SinglePlayActivity);
        assertEquals(PlayState.PLAYING, ((LCVideoView) host.find("video_view")).getPlayState(0));
    }

    @Test
    public void doorbellCallRingsThenAnswersWithTalkAndHangsUp() {
        long id = host.cloud.addAlarm("SN0001", "0", "callEvent");
        host.signIn(USER, PASSWORD);
        pushAndTap(id, "callEvent");
        assertTrue(host.top() instanceof SinglePlayActivity);
        assertTrue(host.texts().contains(host.app().getString(R.string.play_call_bell_calling)));

        host.click("tv_answer");
        host.settle(1000);
        assertEquals("answer", host.cloud.state().kvGet("devAction", "SN0001").get("action").getAsString());
        assertTrue(host.texts().contains(host.app().getString(R.string.play_call_bell_answering)));

        pauseBetweenTaps();
        host.click("tv_hang_up");
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
        assertEquals("hangup", host.cloud.state().kvGet("devAction", "SN0001").get("action").getAsString());
    }
}
