/*
 * Refreshes a media file index on a background thread and then tells a listener on the UI thread.
 * The type string given at construction picks a photo refresh, a video refresh or a full refresh.
 * onPostExecute hands the result to notifyFinished, which calls onExportDone only when a listener
 * was given.
 */
package com.mm.android.easy4ip.me.localfile.task;

import android.os.AsyncTask;

import com.mm.android.logic.media.MediaFileIndex;

public class ExportTask extends AsyncTask<Integer, Integer, Integer> {

    private MediaFileIndex exporter;
    private ExportListener listener;
    private String exportType;

    public ExportTask(MediaFileIndex exporter, String type, ExportListener listener2) {
        this.exporter = exporter;
        this.listener = listener2;
        this.exportType = type;
    }

    // Refreshes the media index for the requested type ("photo", "video" or everything else)
    @Override
    protected Integer doInBackground(Integer... params) {
        // The comparison is exact and case-sensitive, so "Photo" falls through to the full
        // refresh, and a null type throws here.
        if (this.exportType.equals("photo")) {
            this.exporter.refreshPhotos();
            return null;
        } else if (this.exportType.equals("video")) {
            this.exporter.refreshVideos();
            return null;
        } else {
            this.exporter.refresh();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer progress) {
        notifyFinished(progress);
    }

    protected void notifyFinished(Integer progress) {
        if (this.listener != null) {
            this.listener.onExportDone();
        }
    }

    public interface ExportListener {
        void onExportDone();
    }
}
