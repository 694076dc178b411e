package com.mm.android.easy4ip.me.localfile;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;

import com.mm.android.common.baseclass.BaseSingleFragmentActivity;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.playmodule.MediaPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Me tab's local files: the phone's snapshots and recordings, listed, opened, shared and
 * deleted. The screen is opened with the plain intent the Me tab builds.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileTest {

    private final AppHost host = new AppHost();
    private File dayOne;
    private File dayTwo;
    private File video;

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dayOne = write(FilePaths.getSnapshotDir() + "20240101120000_SN0001_0.jpg");
        dayTwo = write(FilePaths.getSnapshotDir() + "20240102120000_SN0001_0.jpg");
        video = write(FilePaths.getVideoDir() + "20240101120000_SN0001_0.mp4");
        write(FilePaths.getVideoDir() + "20240101120000_SN0001_0.jpg");
        host.launch(LocalFileActivity.class, new Intent());
        host.settle(500);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static File write(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 0});
        out.close();
        return file;
    }

    private GridView grid() {
        return (GridView) host.find("grid");
    }

    /** The screen ignores a tap that comes within 500 ms (wall clock) of the one before. */
    private static void pause() throws InterruptedException {
        Thread.sleep(550);
    }

    private void tap(int position) throws InterruptedException {
        pause();
        GridView grid = grid();
        grid.performItemClick(grid.getChildAt(position), position, position);
        host.settle(300);
    }

    @Test
    public void listsAndOpensVideosAndPictures() throws Exception {
        assertEquals(1, grid().getAdapter().getCount());
        tap(0);
        assertTrue(host.await(MediaPlayActivity.class, 1000) instanceof MediaPlayActivity);
        assertEquals(video.getPath(), host.top().getIntent().getStringExtra("file_path"));
        host.back();

        pause();
        host.click("settings_localfile_tagphoto");
        assertEquals(2, grid().getAdapter().getCount());
        // newest first; the review pages through that day's pictures only
        tap(1);
        assertTrue(host.top() instanceof BaseSingleFragmentActivity);
        assertEquals(dayOne.getPath(), host.top().getIntent().getStringArrayListExtra("paths").get(0));
        assertTrue(host.texts().contains("1/1"));
    }

    @Test
    public void deletesSelectedPictureAfterConfirmAndNothingWithoutSelection() throws Exception {
        host.click("settings_localfile_tagphoto");
        host.click("settings_localfile_manage");
        host.click("delete");
        host.click("right_btn");
        assertTrue(dayOne.exists() && dayTwo.exists());

        tap(1);
        host.click("delete");
        host.click("right_btn");
        assertFalse(dayOne.exists());
        assertTrue(dayTwo.exists());
        assertEquals(1, grid().getAdapter().getCount());
    }
}
