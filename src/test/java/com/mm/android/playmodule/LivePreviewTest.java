/*
 * Exercises the live view of camera SN0001 under Robolectric. Each test signs in, opens the live
 * screen from the device home and drives its tools, then checks the cloud key-value state, files
 * under FilePaths, the video view's per-window state, toasts and selected views. setUp grants
 * storage and audio permissions and gives the camera a list of abilities. Tests replace that list
 * or seed cloud values before openLive, because the screen reads them as it opens. Most taps go
 * through tap, which first sleeps past the app's rapid-click guard.
 */
package com.mm.android.playmodule;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Live preview, from the device home of a signed-in user: one channel, the grid and the live tools. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextViewToastShadow.class)
public class LivePreviewTest {

    private final AppHost host = new AppHost();
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
        device = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        // A comma list of abilities. A test that replaces it keeps only what it names; for
        // example, the search-light test leaves just SearchLight.
        device.props.put("ability", "PTZ,CollectionPoint,ZoomFocus,Siren,WhiteLight,AudioTalk");
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.wifiAndStorage();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Signs in, taps the given home item and waits up to 3000 ms for MediaPlayActivity, failing
     * with the on-screen texts if it does not come. Returns the video view so callers can check
     * play state per window.
     */
    private LCVideoView openLive(String item) {
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1000);
        host.clickShown(item);
        assertTrue(String.valueOf(host.texts()), host.await(MediaPlayActivity.class, 3000) instanceof MediaPlayActivity);
        host.settle(1500);
        return (LCVideoView) host.find("video_view");
    }

    /** A tap a user makes after the app's rapid-click guard (800 ms of wall time) has passed. */
    private void tap(String id) throws InterruptedException {
        // 850 ms is over the 800 ms guard with 50 ms to spare; a shorter sleep could have the
        // click dropped.
        Thread.sleep(850);
        host.click(id);
    }

    @Test
    public void oneChannelPlaysAndSnapshotAndRecordingLandInFiles() throws Exception {
        LCVideoView video = openLive("content");
        assertEquals(PlayState.PLAYING, video.getPlayState(0));

        tap("iv_pic");
        // There is no baseline count, so exactly one file is expected; this relies on the snapshot
        // folder being empty at the start of the test.
        assertEquals(1, new File(FilePaths.getSnapshotDir()).list().length);
        tap("iv_record");
        assertTrue(video.isRecording(0));
        host.settle(1000);
        tap("iv_record");
        assertTrue(!video.isRecording(0));
        String[] videos = new File(FilePaths.getVideoDir()).list();
        // The recording's file name must carry the serial and end up as .mp4 once recording stops.
        assertTrue(Arrays.toString(videos), Arrays.toString(videos).contains("SN0001") && Arrays.toString(videos).contains(".mp4"));
    }

    @Test
    public void playAllShowsEveryChannelInTheGrid() throws Exception {
        // A second device with 4 channels. Play all opens the maximised view, and after four_split
        // each of windows 0 to 3 must play.
        host.cloud.seedDevice("u@mail.com", "SN0004", "Nvr", 4).props.put("catalog", "NVR");
        LCVideoView video = openLive("play_all_img");
        assertTrue(video.isMaximized());
        tap("four_split");
        for (int win = 0; win < 4; win++) {
            assertEquals(PlayState.PLAYING, video.getPlayState(win));
        }
    }

    @Test
    public void talkOpensAndCloses() throws Exception {
        LCVideoView video = openLive("content");
        tap("talk");
        // Talk is a toggle: the first tap opens talk on window 0 with its success toast, and the
        // second closes it with the close toast.
        assertTrue(video.isTalkEnabled(0));
        assertEquals(host.app().getString(R.string.device_mid_open_talk_success), host.toast());
        tap("talk");
        assertTrue(!video.isTalkEnabled(0));
        assertEquals(host.app().getString(R.string.play_module_video_close_talk), host.toast());
    }

    @Test
    public void ptzZoomAndFavouritePointReachTheCloud() throws Exception {
        openLive("content");
        tap("iv_pt");
        host.click("zoom_add");
        host.settle(500);
        // Any value stored under zoomFocus counts; only that zoom reached the cloud is checked.
        assertNotNull(host.cloud.state().kvGet("zoomFocus", "SN0001|0"));
        tap("collection_btn");
        host.settle(500);
        host.type("et_user_input", "Door");
        host.click("tv_confirm");
        host.settle(1000);
        String points = String.valueOf(host.cloud.state().kvGet("collections", "SN0001|0"));
        // Names are matched with their quotes, so a "Door" check cannot pass on a longer name that
        // merely contains it.
        assertTrue(points, points.contains("\"Door\""));
        assertTrue(host.texts().contains("Door"));

        tap("tv_fav_more");
        host.await(com.mm.android.playmodule.liveplaybackmix.CollectionPointSettingActivity.class, 1000);
        tap("iv_edit");
        host.click("tv_rename");
        host.type("et_user_input", "Gate");
        host.click("tv_confirm");
        host.settle(1000);
        points = String.valueOf(host.cloud.state().kvGet("collections", "SN0001|0"));
        assertTrue(points, points.contains("\"Gate\"") && !points.contains("\"Door\""));
        tap("iv_edit");
        host.click("tv_delete");
        // Deleting asks twice, so both confirmations are needed before the cloud list loses Gate.
        host.clickNear(host.app().getString(R.string.common_confirm));
        host.clickNear(host.app().getString(R.string.common_confirm));
        host.settle(1000);
        points = String.valueOf(host.cloud.state().kvGet("collections", "SN0001|0"));
        assertTrue(points, !points.contains("\"Gate\""));
    }

    @Test
    public void sirenStartsWithItsCountdown() throws Exception {
        // Seeds a siren time of 30 s. The count check below allows 30 down to 26, leaving up to
        // about 4 s between the start and the read.
        host.cloud.state().kvPut("sirenTime", "SN0001",
                new JsonParser().parse("{\"index\":\"1\",\"values\":[{\"index\":\"1\",\"time\":\"30\"}]}").getAsJsonObject());
        openLive("content");
        tap("iv_sound_alarm");
        host.clickNear(host.app().getString(R.string.common_confirm));
        host.settle(1500);
        assertNotNull(host.cloud.state().kvGet("siren", "SN0001"));
        int count = Integer.parseInt(((TextView) host.find("iv_sound_alarm_count_text")).getText().toString());
        assertTrue(String.valueOf(count), count > 25 && count <= 30);
        assertTrue(host.find("iv_sound_alarm").isSelected());
    }

    private void openLiveShare() throws InterruptedException {
        // Each tap sleeps past the click guard. The more menu is a PopupWindow held in the live
        // fragment's field moreMenu, which is read by reflection to reach its share item.
        Thread.sleep(850);
        ((CommonTitle) host.find("common_title")).getTextViewRight2().performClick();
        host.settle(300);
        Fragment live = ((MediaPlayActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.comment);
        PopupWindow menu = ReflectionHelpers.getField(live, "moreMenu");
        Thread.sleep(850);
        menu.getContentView().findViewById(R.id.tv_func_live_share).performClick();
        host.settle(1000);
    }

    /** Opens the live view of an encrypted camera and shares it with the offered time. */
    private void startLiveShare() throws InterruptedException {
        device.props.put("encryptMode", "default");
        openLive("content");
        openLiveShare();
        host.clickNear(host.app().getString(R.string.common_confirm));
        tap("confirm_btn");
        host.settle(1000);
    }

    @Test
    public void liveShareOpensAndClosesALink() throws Exception {
        startLiveShare();
        // The offered share time is 1800 s, half an hour.
        assertEquals(1800, host.cloud.state().kvGet("publicLive", "SN0001|0").get("publicTime").getAsLong());

        openLiveShare();
        // the menu shows when the share ends, half an hour from now
        String end = com.mm.android.mobilecommon.utils.DateUtils.formatDateTime(System.currentTimeMillis() + 1800000L);
        // Only the first 13 characters of the formatted end time are compared, so the seconds
        // between sharing and this check do not matter unless they change one of those characters.
        assertTrue(host.texts().toString(), host.texts().toString().contains(end.substring(0, 13)));
        host.clickNear(host.app().getString(R.string.device_live_share_close_live_share_menu));
        host.settle(300);
        host.clickNear(host.app().getString(R.string.common_confirm));
        host.settle(1000);
        // Closing the share removes the publicLive entry altogether, not just its time.
        assertEquals(null, host.cloud.state().kvGet("publicLive", "SN0001|0"));
        assertEquals(host.app().getString(R.string.device_live_share_close_live_success), host.toast());
    }

    @Test
    public void whiteLightTurnsOnAndItsStatusComesBack() throws Exception {
        openLive("content");
        tap("iv_light_white");
        host.settle(500);
        assertEquals("{\"enable\":\"on\"}", String.valueOf(host.cloud.state().kvGet("ability", "SN0001||whiteLight")));
        assertEquals(host.app().getString(R.string.play_module_open_succuss), String.valueOf(host.toast()));
        assertTrue(host.find("iv_light_white").isSelected());
        // reopened, the live view reads the light's state back from the device's status
        host.back();
        // After leaving and reopening, the selected state can only come from what the screen reads
        // on open, not from the earlier tap.
        host.settle(500);
        host.clickShown("content");
        host.await(MediaPlayActivity.class, 3000);
        host.settle(1500);
        assertTrue(host.find("iv_light_white").isSelected());
    }

    @Test
    public void searchLightWaitsForASlowModeLookupWithoutFreezingTheScreen() throws Exception {
        device.props.put("ability", "SearchLight");
        host.cloud.put("searchLightMode", "SN0001", "{\"index\":\"1\",\"values\":[{\"index\":\"1\",\"mode\":\"dusk to dawn\"}]}");
        // the device is slow to tell its light mode: 4 s (the wait lets other calls to the cloud through)
        java.util.Map<String, cloudserver.CloudServer.Handler> routes = ReflectionHelpers.getField(host.cloud, "routes");
        // The original handler is captured before the put, so the wrapper delegates to it and not
        // to itself. Each mode lookup waits up to 4000 ms on the state object before answering.
        final cloudserver.CloudServer.Handler modeGet = routes.get("/transfer/device/searchLightWorkModeGet");
        routes.put("/transfer/device/searchLightWorkModeGet", call -> {
            try {
                host.cloud.state().wait(4000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return modeGet.handle(call);
        });
        openLive("content");
        tap("iv_light_white");
        host.settle(1500);
        // the screen went on while the mode was still coming (a wait on the main thread shows the toast first)
        assertNotEquals("dusk to dawn " + host.app().getString(R.string.play_module_open_succuss), String.valueOf(host.toast()));
        // 1500 ms in, the combined mode toast must not show yet, while the light is already on in
        // the cloud. The 10000 ms settle then covers the 4 s lookup.
        assertEquals("{\"enable\":\"on\"}", String.valueOf(host.cloud.state().kvGet("ability", "SN0001||searchLight")));
        host.settle(10000);
        assertEquals("dusk to dawn " + host.app().getString(R.string.play_module_open_succuss), String.valueOf(host.toast()));
        assertTrue(host.find("iv_light_white").isSelected());
    }

    @Test
    public void liveShareTimeIsExtendedAndAZeroTimeIsRefused() throws Exception {
        startLiveShare();
        openLiveShare();
        host.clickNear(host.app().getString(R.string.play_module_live_share_set_live_time_menu));
        host.settle(500);
        // 0 h 00 min: the picker refuses it and nothing is sent
        ((com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel) host.find("minute_wheel")).setCurrentItem(0);
        // With minute item 0 and the hour wheel still at its 0 position, the time is 0 h 00, and
        // the stored 1800 must stay.
        host.click("confirm_btn");
        host.settle(500);
        assertEquals(1800, host.cloud.state().kvGet("publicLive", "SN0001|0").get("publicTime").getAsLong());
        ((com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel) host.find("hour_wheel")).setCurrentItem(2);
        ((com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel) host.find("minute_wheel")).setCurrentItem(1);
        // Hour 2 and minute item 1 must give 9000 s = 7200 + 1800, so minute item 1 is 30 minutes.
        host.click("confirm_btn");
        host.settle(1000);
        assertEquals(9000, host.cloud.state().kvGet("publicLive", "SN0001|0").get("publicTime").getAsLong());
    }

    @Test
    public void favouritePageLinksToSmartCruise() throws Exception {
        device.props.put("ability", "PTZ,CollectionPoint,TimedCruise");
        openLive("content");
        tap("iv_pt");
        tap("ll_collection_view");
        tap("tv_fav_setting");
        host.settle(500);
        assertEquals("SmartCruiseActivity", host.top().getClass().getSimpleName());
        // The smart cruise screen must receive the camera's serial under device_id.
        assertEquals("SN0001", host.top().getIntent().getStringExtra("device_id"));
    }

    @Test
    public void panoramaBuildStartsOnTheDeviceAndCanBeCancelled() throws Exception {
        device.props.put("ability", "PTZ,Panorama");
        openLive("content");
        tap("iv_pt");
        tap("ll_pano_view");
        host.click("tips_layout");
        host.settle(1000);
        JsonObject pano = host.cloud.state().kvGet("pano", "SN0001");
        // Starting the build adds started under pano for the device; confirming cancel must remove
        // it again.
        assertTrue(String.valueOf(pano), pano != null && pano.has("started"));
        host.click("tv_panorama_reset");
        host.clickNear(host.app().getString(R.string.play_module_media_play_cancel_build));
        host.settle(1000);
        assertTrue(String.valueOf(pano), !host.cloud.state().kvGet("pano", "SN0001").has("started"));
    }

    @Test
    public void soundLightPanelInLandscapeLightsAndSoundsWithItsCountdown() throws Exception {
        host.cloud.state().kvPut("sirenTime", "SN0001",
                new JsonParser().parse("{\"index\":\"1\",\"values\":[{\"index\":\"1\",\"time\":\"30\"}]}").getAsJsonObject());
        openLive("content");
        // the phone turned to landscape: the live view shows its sound-light panel toggle
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers changes only the configuration, so onConfigurationChanged is called by
        // hand for the open activity to lay out its landscape controls.
        host.top().onConfigurationChanged(host.top().getResources().getConfiguration());
        host.settle(300);
        tap("iv_siren_switch");
        // The switch must reveal the light button, which then drives the same whiteLight ability
        // as in portrait.
        assertEquals(android.view.View.VISIBLE, host.find("iv_light").getVisibility());
        tap("iv_light");
        host.settle(500);
        assertEquals("{\"enable\":\"on\"}", String.valueOf(host.cloud.state().kvGet("ability", "SN0001||whiteLight")));
        assertTrue(host.find("iv_light").isSelected());
        tap("iv_siren");
        host.clickNear(host.app().getString(R.string.common_confirm));
        host.settle(1500);
        assertTrue(host.find("iv_siren").isSelected());
        int count = Integer.parseInt(((TextView) host.find("tv_siren_count")).getText().toString());
        assertTrue(String.valueOf(count), count > 25 && count <= 30);
    }

    @Test
    public void liveScreenShowsTheWeatherAtTheDevicePlace() throws Exception {
        device.props.put("ability", "SpeechInteraction");
        host.cloud.put("speech", "SN0001", "{\"enable\":1}");
        host.cloud.put("location", "SN0001", "{\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"district\":\"Xihu\"}");
        // The weather key is the location's province, city and district joined by "/", so the two
        // seeded values must agree.
        host.cloud.put("weather", "Zhejiang/Hangzhou/Xihu", "{\"temperature\":\"21\",\"dayWeather\":\"Sunny\",\"nightWeather\":\"Sunny\"}");
        openLive("content");
        // the strip may flip between the weather and the place while it is read
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Gathers texts over up to 20 settles of 500 ms (10 s). It passes once both 21 and Sunny
        // have been seen, though not necessarily on the same read, since the strip alternates.
        for (int t = 0; t < 20 && !seen.containsAll(Arrays.asList("21", "Sunny")); t++) {
            host.settle(500);
            seen.addAll(host.texts());
        }
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("21", "Sunny")));
    }
}
