package com.lorreno.videoview;

import android.Manifest;
import android.view.ViewGroup;

import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.playmodule.LivePreviewTest;
import com.mm.android.playmodule.MediaPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextViewToastShadow.class)
public class LiveVideoViewTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 2).props.put("catalog", "NVR");
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.wifiAndStorage();
        host.signIn("u@mail.com", "Pass1234");
        host.settle(2000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the device home, the device's play-all button: every channel in the multi-window view. */
    private LCVideoView openLive() {
        host.clickShown("play_all_img");
        assertTrue(String.valueOf(host.texts()), host.await(MediaPlayActivity.class, 3000) instanceof MediaPlayActivity);
        host.settle(2000);
        return (LCVideoView) host.find("video_view");
    }

    private static void waitRapidClick() throws InterruptedException {
        Thread.sleep(1100);
    }

    /**
     * Each channel's stream address is looked up from the cloud and both windows play; a window
     * stops and plays again; a snapshot and a recording land in the app's folders.
     */
    @Test
    public void channelsPlayAndSnapshotAndRecordLand() throws Exception {
        LCVideoView videoView = openLive();
        // The first channel plays in one large window; the four-split button plays the others.
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        assertEquals(null, videoView.getPlayState(1));
        host.clickShown("four_split");
        host.settle(1000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(1));

        // The play button stops the selected window's stream and starts it again.
        int selected = videoView.getSelectedWinID();
        host.clickShown("live_play");
        assertEquals(PlayState.STOPPED, videoView.getPlayState(selected));
        host.clickShown("live_play");
        host.settle(500);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(selected));

        host.click("iv_pic");
        host.settle(500);
        String[] snapshots = new File(FilePaths.getSnapshotDir()).list();
        assertNotNull(snapshots);
        assertEquals(1, snapshots.length);

        waitRapidClick();
        host.click("iv_record");
        assertTrue(videoView.isRecording(videoView.getSelectedWinID()));
        host.settle(1000);
        waitRapidClick();
        host.click("iv_record");
        assertTrue(!videoView.isRecording(videoView.getSelectedWinID()));
        File video = null;
        for (File file : new File(FilePaths.getVideoDir()).listFiles()) {
            if (file.getName().endsWith(".mp4")) {
                video = file;
            }
        }
        assertNotNull(video);
        String content = new String(Files.readAllBytes(video.toPath()), "UTF-8");
        assertTrue(content, content.contains("source=SN0001") && !content.contains("length=0\n"));
    }

    /**
     * The view taken off its page and put back, as a page or fragment switch does: the screen
     * still hears its windows, so stopping the stream greys out the snapshot button.
     */
    @Test
    public void reattachedViewStillReportsToTheScreen() throws Exception {
        LCVideoView videoView = openLive();
        ViewGroup parent = (ViewGroup) videoView.getParent();
        int index = parent.indexOfChild(videoView);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        parent.removeView(videoView);
        parent.addView(videoView, index, params);
        host.settle(500);
        assertTrue(host.find("iv_pic").isEnabled());
        host.clickShown("live_play");
        assertEquals(PlayState.STOPPED, videoView.getPlayState(videoView.getSelectedWinID()));
        assertTrue(!host.find("iv_pic").isEnabled());
    }

    /**
     * A device that went offline after the list was loaded: the stream lookup fails with the
     * cloud's code and the window stops.
     */
    @Test
    public void offlineDeviceStopsWindow() throws Exception {
        host.cloud.state().knownDevice("SN0001").status = "offline";
        LCVideoView videoView = openLive();
        assertEquals(PlayState.STOPPED, videoView.getPlayState(0));
    }
}
