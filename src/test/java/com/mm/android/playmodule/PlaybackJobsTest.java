package com.mm.android.playmodule;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.downloadmanager.facade.DownloadWorker;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.playmodule.ui.TextCanChangedMarqueeView;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback jobs from the app's start, signed in on the cloud stand-in: the record manager from the
 * device's quick menu, cloud record playback from it, the alarm clip and doorbell call that a
 * tapped notification opens, and the device-encrypted alarm pictures of the message tab's alarm list.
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
        host.startCloudWith(USER, PASSWORD).country = "FR";
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.wifiAndStorage();
        // sound files play as on a phone (the host knows no media by default)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        host.cloud.seedDevice(USER, "SN0001", "Cam", 1);
        today = AppHost.startOfToday().getTimeInMillis();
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

    /** A push the device's cloud sends for an event on channel 0, tapped in the notification shade. */
    private void pushAndTap(long id, String type) {
        host.pushAlarm(id, "SN0001", "0", type, type);
        host.inRecentTasks(1);
        host.tapNotification();
        host.settle(3000);
    }

    @Test
    public void recordManagerListsTheDaysCloudRecordsAndDeletesTheSelectedOne() {
        host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        host.cloud.addCloudRecord("SN0001", "0", today + 180000, today + 240000, "1001");
        host.cloud.addCloudRecord("SN0001", "0", today - 86400000L, today - 86400000L + 60000, "1000");
        host.openRecordManager(USER, PASSWORD);
        assertTrue(host.top() instanceof RecordManagerActivity);
        assertEquals(2, AppHost.items(host.shown(GridView.class)));
        assertTrue(host.texts().toString(), host.texts().contains("00:01:00") && host.texts().contains("00:03:00"));
        host.selectFirstRecord();
        host.click("ll_video_record_delete");
        host.clickNear(host.app().getString(R.string.common_delete));
        host.settle(1000);
        assertEquals(host.app().getString(R.string.common_delete_success), String.valueOf(host.toast()));
        assertEquals(1, AppHost.items(host.shown(GridView.class)));
        assertEquals(2, host.cloud.state().records.size());
        assertTrue(host.cloud.state().records.get(0).begin == today + 180000);
    }

    @Test
    public void cloudRecordOpensInPlaybackPlaysOnTapAndTakesASnapshot() {
        host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        host.openRecordManager(USER, PASSWORD);
        host.tapItem(host.shown(GridView.class), 0);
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
        host.openRecordManager(USER, PASSWORD);
        host.selectFirstRecord();
        host.click("ll_video_record_down_load");
        host.settle(2000);
        assertEquals(host.app().getString(R.string.common_download_start_check_in_download_list), String.valueOf(host.toast()));
        assertTrue(host.openDownloadList() instanceof DownloadManagerActivity);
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

    /**
     * A download paused before its data came, with the next one started before the pause's stop
     * reached the SDK: the next one completes to its own task and file, the paused one stays paused.
     */
    @Test
    public void downloadStartedAfterAPausedOneCompletesItsOwnTask() {
        long first = host.cloud.addCloudRecord("SN0001", "0", today + 60000, today + 120000, "1000");
        long second = host.cloud.addCloudRecord("SN0001", "0", today + 180000, today + 240000, "1000");
        // the record manager, where downloads are started, once the app has set up the SDK
        host.openRecordManager(USER, PASSWORD);
        final List<String> completed = new ArrayList<>();
        DownloadWorker.TaskCallback<DownloadTask> callback = new DownloadWorker.TaskCallback<DownloadTask>() {
            @Override
            public void onStart(DownloadTask task) { }
            @Override
            public void onError(DownloadTask task, int errcode) { }
            @Override
            public void onProgress(DownloadTask task, long completedSize, long totalSize, int percent) { }
            @Override
            public void onDelete(DownloadTask task) { }
            @Override
            public void onPause(DownloadTask task) { }
            @Override
            public void onComplete(DownloadTask task) {
                completed.add(task.getName());
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        DownloadWorker paused = new DownloadWorker(callback, downloadTask(first, "first.mp4"), handler);
        paused.start();
        paused.pause();
        DownloadTask next = downloadTask(second, "second.mp4");
        new DownloadWorker(callback, next, handler).start();
        for (int i = 0; i < 50 && completed.isEmpty(); i++) {
            host.settle(200);
        }
        assertEquals(Arrays.asList("second.mp4"), completed);
        assertTrue(new File(next.getFilePath()).exists());
    }

    /** A waiting download of a cloud record of channel 0 of SN0001, to the record folder. */
    private static DownloadTask downloadTask(long recordId, String name) {
        String path = new File(ProviderLocator.getAppProvider().getRecordDirectory(), name).getPath();
        return new DownloadTask(name, "SN0001", 0, path, recordId, null, null, 0, 0, 0, null, 2,
                "PublicCloud", 60, null, null, "SN0001", -1);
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

    /**
     * The live screen's weather strip, flipping between the weather and the place, loses the
     * weather's text to a reply without it and gets it back from a later one: it flips again.
     */
    @Test
    public void liveWeatherStripFlipsAgainWhenTheWeatherTextComesBack() {
        host.cloud.state().devices.get("SN0001").props.put("ability", "SpeechInteraction");
        host.cloud.put("speech", "SN0001", "{\"enable\":1}");
        host.cloud.put("location", "SN0001", "{\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"district\":\"Xihu\"}");
        host.cloud.put("weather", "Zhejiang/Hangzhou/Xihu", "{\"temperature\":\"21\",\"dayWeather\":\"Sunny\",\"nightWeather\":\"Sunny\"}");
        host.signIn(USER, PASSWORD);
        host.settle(1000);
        host.clickShown("content");
        assertTrue(host.await(MediaPlayActivity.class, 3000) instanceof MediaPlayActivity);
        host.settle(3000);
        TextCanChangedMarqueeView strip = (TextCanChangedMarqueeView) host.find("tv_weather_notice");
        assertTrue(strip.isFlipping());
        strip.setFirstNotice("");
        assertFalse(strip.isFlipping());
        strip.setFirstNotice("Sunny");
        assertTrue(strip.isFlipping());
    }

    // ---------------------------------------------------------------- alarm pictures

    /** A plain picture of one colour, as the device's camera takes it. */
    private static byte[] picture(int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * An alarm of channel 0 whose picture (and thumbnail) the device uploaded encrypted with its
     * key; returns the picture's URL on the cloud.
     */
    private String pictureAlarm(String title, byte[] plain, String deviceKey) {
        byte[] data = new byte[plain.length + 64];
        int[] length = {data.length};
        assertEquals(0, com.lorreno.lcsdk.LCSDK_Crypter.encryptData(plain, plain.length, deviceKey, 0, 0, data, length));
        String url = host.cloud.state().storeFile(Arrays.copyOf(data, length[0]));
        long id = host.cloud.addAlarm("SN0001", "0", "human");
        for (cloudserver.CloudState.Message m : host.cloud.state().messages) {
            if (m.id == id) {
                m.fields.addProperty("title", title);
                m.fields.addProperty("thumbUrl", url);
                com.google.gson.JsonArray pictures = new com.google.gson.JsonArray();
                pictures.add(url);
                m.fields.add("picUrl", pictures);
            }
        }
        return url;
    }

    /** Taps the row of a list on screen that shows text, as a user taps it. */
    private void clickRow(String text) {
        pauseBetweenTaps();
        host.clickRow(text);
    }

    /** The message tab, then the camera's alarm list. */
    private void openAlarmList() {
        host.signIn(USER, PASSWORD);
        host.selectTab(1);
        host.settle(800);
        clickRow("Cam");
    }

    /** The picture button on the alarm's cover; returns the picture viewer it opens. */
    private View openPictures() {
        pauseBetweenTaps();
        host.clickShown("iv_image_check");
        android.widget.PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        host.settle(1000);
        return popup.getContentView();
    }

    /** The save button of a picture shown: the one file it saves to the snapshot folder. */
    private File savePicture(View screen) {
        File folder = new File(ProviderLocator.getAppProvider().getSnapshotDir());
        pauseBetweenTaps();
        screen.findViewById(R.id.tv_download).performClick();
        host.settle(500);
        assertEquals(host.app().getString(R.string.common_saved_to_my_file), String.valueOf(host.toast()));
        File[] saved = folder.listFiles();
        assertTrue(saved != null && saved.length == 1);
        return saved[0];
    }

    private static byte[] bytes(File file) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static boolean startsWith(byte[] data, byte[] head) {
        return data.length >= head.length && Arrays.equals(Arrays.copyOf(data, head.length), head);
    }

    @Test
    public void alarmPicturesSwipeToTheOtherAlarmAndSaveItsDecodedPicture() throws Exception {
        byte[] red = picture(0xff0000);
        byte[] green = picture(0x00ff00);
        String doorUrl = pictureAlarm("Person at the door", red, "SN0001");
        pictureAlarm("Person in the yard", green, "SN0001");
        openAlarmList();
        // the list's thumbnail is decrypted with the device key and cached as shown
        assertTrue(startsWith(bytes(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(doorUrl)), red));
        clickRow("Person at the door");
        assertTrue(host.top() instanceof MediaPlayActivity);

        View viewer = openPictures();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.img_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1 - pager.getCurrentItem());
        host.settle(1000);
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_locked_state).getVisibility());

        File saved = savePicture(viewer);
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(startsWith(bytes(saved), green));
    }

    @Test
    public void alarmPictureUnderAnotherKeyShowsTheLockAndDecodesWithTheKeyTyped() throws Exception {
        // a picture that can't be decoded fails as on a phone
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        pictureAlarm("Person at the door", picture(0xff0000), "Key12345");
        openAlarmList();
        clickRow("Person at the door");
        View viewer = openPictures();
        View lock = viewer.findViewById(R.id.iv_locked_state);
        assertEquals(View.VISIBLE, lock.getVisibility());
        pauseBetweenTaps();
        viewer.findViewById(R.id.tv_download).performClick();
        host.settle(300);
        assertEquals(host.app().getString(R.string.play_module_alarm_image_decode_first), String.valueOf(host.toast()));

        pauseBetweenTaps();
        lock.performClick();
        host.settle(300);
        host.type("et_input_psw", "Wrong999");
        host.click("tv_confirm");
        host.settle(1000);
        assertTrue(host.texts().contains(host.app().getString(R.string.device_manager_password_error)));
        host.type("et_input_psw", "Key12345");
        host.click("tv_confirm");
        host.settle(1000);
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals("Key12345", ProviderLocator.getDeviceProvider().getCloudPassword("SN0001"));
    }

    /** A camera reached over P2P shows a door-not-opened alarm's pictures on their own screen. */
    @Test
    public void doorNotOpenedAlarmOfAP2pCameraShowsItsPictureAndSavesIt() throws Exception {
        host.cloud.state().devices.get("SN0001").props.put("accessType", "P2P");
        byte[] red = picture(0xff0000);
        pictureAlarm("Door not opened", red, "SN0001");
        host.cloud.state().messages.get(0).fields.addProperty("type", "notOpenedDoor");
        openAlarmList();
        clickRow("Door not opened");
        android.support.v4.app.Fragment pictures = ((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("AlarmImageFragment");
        assertTrue(pictures != null && pictures.isVisible());
        View screen = pictures.getView();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_locked_state).getVisibility());

        assertTrue(startsWith(bytes(savePicture(screen)), red));
    }
}
