/*
 * Runs the export on an AsyncTask worker thread: doInBackground walks the list in order, checks
 * free space before each file, and convert blocks on a latch until the converter's callback
 * reports an end or an error. cancelDownload, called from another thread, sets a flag the loop
 * reads between files.
 */
package com.mm.android.logic.download;

import android.os.AsyncTask;
import android.os.StatFs;

import com.mm.easy4ip.dhcommonlib.convert.ConvertCallback;
import com.mm.easy4ip.dhcommonlib.convert.VideoConverter;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Exports local recordings into a folder as MP4 files, one after the other. Progress is the
 * overall percentage (0 to 100); the end state goes to onState with the number of files and of
 * failed ones.
 */
public class DownloadTask extends AsyncTask<Integer, Float, Integer> {

    /**
     * Codes passed to onState; STATE_CONVERT_ERROR means the loop reached the end but at least one
     * file failed.
     */
    public static final int STATE_FINISHED = 0;
    public static final int STATE_NO_SPACE = 1;
    public static final int STATE_CANCELED = 2;
    public static final int STATE_CONVERT_ERROR = 3;

    public interface DownloadCallback {
        void onProgress(float p);

        void onState(int state, int total, int fails);
    }

    private final List<String> files;
    private final String folder;
    private final DownloadCallback callback;
    private final VideoConverter converter = new VideoConverter();
    private volatile boolean canceled;
    /**
     * Written only on the worker thread; read by the callbacks once the background work has
     * returned.
     */
    private int fails;

    public DownloadTask(List<String> files, String folder, DownloadCallback callback) {
        this.files = files;
        this.folder = folder;
        this.callback = callback;
    }

    /**
     * Stops the running conversion; the files not yet exported are skipped.
     */
    public void cancelDownload() {
        // The flag is set before the conversion is stopped, so the loop returns at its next check
        // instead of starting the next file.
        canceled = true;
        converter.stopConversion();
        // false leaves the worker thread uninterrupted; a cancelled task then gets onCancelled
        // instead of onPostExecute.
        cancel(false);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        new File(folder).mkdirs();
        final int total = files.size();
        for (int i = 0; i < total; i++) {
            if (canceled) {
                return STATE_CANCELED;
            }
            File source = new File(files.get(i));
            // When space runs short, the current file and all remaining ones count as failed: with
            // 5 files and i = 2, fails grows by 3.
            if (source.length() > getFreeSpace()) {
                fails += total - i;
                return STATE_NO_SPACE;
            }
            // A failed file is counted and the loop goes on with the next one.
            if (!convert(source, i, total)) {
                fails++;
            }
        }
        // A cancel that arrives during the last file still reports STATE_CANCELED.
        if (canceled) {
            return STATE_CANCELED;
        }
        return fails > 0 ? STATE_CONVERT_ERROR : STATE_FINISHED;
    }

    /**
     * Converts one file and waits until the converter reports the end or an error.
     */
    private boolean convert(File source, final int index, final int total) {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the callback store its result; done.await() makes that write
        // visible here.
        final boolean[] success = new boolean[1];
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // "clip.dav" gives "clip"; a name whose only dot comes first keeps its dot.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int ret = converter.startConversion(new ConvertCallback() {
            @Override
            public void handleProgress(int progress) {
                // Overall percent: with total 4, index 1 and progress 50, (1 + 0.5) * 100 / 4 =
                // 37.5.
                publishProgress((index + progress / 100f) * 100f / total);
                if (progress >= 100) {
                    success[0] = true;
                    done.countDown();
                }
            }

            @Override
            public void handleError(int error) {
                done.countDown();
            }
        }, source.getPath(), folder, name);
        // A non-zero return means no conversion started, so there is nothing to wait for.
        if (ret != 0) {
            return false;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            return false;
        }
        return success[0];
    }

    private long getFreeSpace() {
        StatFs statFs = new StatFs(folder);
        return statFs.getAvailableBytes();
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (callback != null) {
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer state) {
        if (callback != null) {
            callback.onState(state, files.size(), fails);
        }
    }

    @Override
    protected void onCancelled(Integer state) {
        // The returned state is ignored; fails holds only what was counted before the stop, e.g. a
        // cancel at i = 2 of 5 with no errors reports total 5 and fails 0.
        if (callback != null) {
            callback.onState(STATE_CANCELED, files.size(), fails);
        }
    }
}
