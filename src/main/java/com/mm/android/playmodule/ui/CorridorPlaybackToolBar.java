/*
 * A playback tool bar that inflates one of two layouts, chosen by the local_file_mode XML
 * attribute, and forwards clicks on its buttons to one listener as string tags. It also sits
 * between its RecordProgressBar and an outer progress listener. It registers itself on the bar,
 * passes each event on with itself as the source, and updates the current and end time texts. Time
 * and progress setters are passed straight to the bar. The show and disable methods set button
 * states through the same tag lookup that outside callers use.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;

public class CorridorPlaybackToolBar extends RelativeLayout implements View.OnClickListener, RecordProgressBar.RecordProgressBarListener, PlaybackEvents {

    /**
     * Receives the clicked view and one of the tags "play", "sound", "capture", "download",
     * "record", "rename" or "share".
     */
    public static interface OnPlaybackToolBarListener {
        public abstract void onToolBarClick(View view, String tag);
    }

    /**
     * Which buttons are non-null depends on the mode. Local-file mode finds rename and share but
     * not record or download, time mode finds the reverse, and the rest are found in both.
     */
    private ImageView playView;
    private ImageView soundView;
    private ImageView captureView;
    private ImageView recordView;
    private ImageView downloadView;
    private ImageView renameView;
    private ImageView shareView;
    private RecordProgressBar progressBar;
    private OnPlaybackToolBarListener toolBarListener;
    /**
     * Outer listener that gets the bar's events with this tool bar as their source. It may stay
     * null.
     */
    private RecordProgressBar.RecordProgressBarListener progressBarListener;

    private TextView currentTimeView;
    private TextView endTimeView;

    public CorridorPlaybackToolBar(Context context) {
        this(context, null);
    }

    public CorridorPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CorridorPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attrs, as with the one-argument constructor, time mode is used.
        boolean localFileModel = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, PlayModuleResources.Styleable.CorridorPlaybackToolBar);
            localFileModel = typedArray.getBoolean(PlayModuleResources.Styleable.CorridorPlaybackToolBar_local_file_mode, false);
            // A TypedArray must be recycled after use. The flag is read before that, so the array
            // is not touched afterwards.
            typedArray.recycle();
        }
        if (localFileModel) {
            LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_corridor_localfile_tool_bar, this);
            findLocalFileViews();
            setLocalFileClickListeners();
        } else {
            LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_corridor_time_tool_bar, this);
            findTimeViews();
            setTimeClickListeners();
        }
    }

    /**
     * progressBar must already be found, since this registers on it. The same holds in
     * setTimeClickListeners.
     */
    private void setLocalFileClickListeners() {
        progressBar.setRecordProgressBarListener(this);
        playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        captureView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    private void findLocalFileViews() {
        progressBar = (RecordProgressBar) findViewById(PlayModuleResources.IdRes.time_progressbar);
        currentTimeView = (TextView) findViewById(PlayModuleResources.IdRes.tv_current_time);
        endTimeView = (TextView) findViewById(PlayModuleResources.IdRes.tv_end_time);
        playView = (ImageView) findViewById(PlayModuleResources.IdRes.play);
        soundView = (ImageView) findViewById(PlayModuleResources.IdRes.sound);
        captureView = (ImageView) findViewById(PlayModuleResources.IdRes.picture);
        renameView = (ImageView) findViewById(PlayModuleResources.IdRes.rename);
        shareView = (ImageView) findViewById(PlayModuleResources.IdRes.share);
    }

    private void findTimeViews() {
        progressBar = (RecordProgressBar) findViewById(PlayModuleResources.IdRes.time_progressbar);
        currentTimeView = (TextView) findViewById(PlayModuleResources.IdRes.tv_current_time);
        endTimeView = (TextView) findViewById(PlayModuleResources.IdRes.tv_end_time);
        playView = (ImageView) findViewById(PlayModuleResources.IdRes.play);
        soundView = (ImageView) findViewById(PlayModuleResources.IdRes.sound);
        captureView = (ImageView) findViewById(PlayModuleResources.IdRes.picture);
        recordView = (ImageView) findViewById(PlayModuleResources.IdRes.record);
        downloadView = (ImageView) findViewById(PlayModuleResources.IdRes.download);
    }

    private void setTimeClickListeners() {
        progressBar.setRecordProgressBarListener(this);
        playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        captureView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (toolBarListener == null) {
            return;
        }
        int id = v.getId();
        // The picture id is reported as "capture". Ids of buttons the current mode lacks never
        // fire.
        if (id == PlayModuleResources.IdRes.play) {
            toolBarListener.onToolBarClick(v, "play");
        } else if (id == PlayModuleResources.IdRes.sound) {
            toolBarListener.onToolBarClick(v, "sound");
        } else if (id == PlayModuleResources.IdRes.picture) {
            toolBarListener.onToolBarClick(v, "capture");
        } else if (id == PlayModuleResources.IdRes.download) {
            toolBarListener.onToolBarClick(v, "download");
        } else if (id == PlayModuleResources.IdRes.record) {
            toolBarListener.onToolBarClick(v, "record");
        } else if (id == PlayModuleResources.IdRes.rename) {
            toolBarListener.onToolBarClick(v, "rename");
        } else if (id == PlayModuleResources.IdRes.share) {
            toolBarListener.onToolBarClick(v, "share");
        }
    }

    public void setPlaybackToolBarListener(OnPlaybackToolBarListener listener) {
        this.toolBarListener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressBarListener listener) {
        this.progressBarListener = listener;
    }

    /**
     * Shows "00:00:00" in both time texts without touching the bar.
     */
    public void resetTimeText() {
        setCurrentTimeText("00:00:00");
        setEndTimeText("00:00:00");
    }

    public void setItemEnabled(boolean enabled, String tag) {
        View view = findViewByName(tag);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setItemSelected(boolean selected, String tag) {
        View view = findViewByName(tag);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Returns null for an unknown tag or for a button the current mode lacks, and the callers'
     * null check turns those into no-ops. For example, setItemEnabled(false, "record") does
     * nothing in local-file mode.
     */
    private View findViewByName(String tag) {
        View toolBarView = null;
        if (TextUtils.equals("play", tag)) {
            toolBarView = playView;
        } else if (TextUtils.equals("sound", tag)) {
            toolBarView = soundView;
        } else if (TextUtils.equals("capture", tag)) {
            toolBarView = captureView;
        } else if (TextUtils.equals("record", tag)) {
            toolBarView = recordView;
        } else if (TextUtils.equals("download", tag)) {
            toolBarView = downloadView;
        } else if (TextUtils.equals("share", tag)) {
            toolBarView = shareView;
        } else if (TextUtils.equals("rename", tag)) {
            toolBarView = renameView;
        }
        return toolBarView;
    }

    public void setHlsHeaderRecord(boolean isHlsHeaderRecord){
        progressBar.setHlsHeaderRecord(isHlsHeaderRecord);
    }

    private void setCurrentTimeText(String time) {
        currentTimeView.setText(time);
    }

    private void setEndTimeText(String time) {
        endTimeView.setText(time);
    }

    public void setAbsoluteStartTime(long startTime) {
        progressBar.setAbsoluteStartTime(startTime);
    }

    public void setAbsoluteEndTime(long endTime) {
        progressBar.setAbsoluteEndTime(endTime);
    }

    public void setRelativeStartTime(long startTime) {
        progressBar.setRelativeStartTime(startTime);
    }

    public void setRelativeEndTime(long endTime) {
        progressBar.setRelativeEndTime(endTime);
    }

    public void setCurrentTime(long time) {
        progressBar.setCurrentTime(time);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean canBeTouched) {
        progressBar.setCanTouchable(canBeTouched);
    }

    /**
     * Marks download as selected and disabled. Only a later setItemEnabled call with "download"
     * enables it again.
     */
    public void showDownloadState() {
        setItemSelected(true, "download");
        setItemEnabled(false, "download");
    }

    public void resetProgress() {
        progressBar.reset();
    }

    /**
     * Gives the same button states as showStopped but keeps the bar's progress. showPlaying
     * enables play and disables sound, record and capture, and then the selection of play, sound
     * and record is cleared.
     */
    public void showPaused() {
        showPlaying();
        setItemSelected(false, "play");
        setItemSelected(false, "sound");
        setItemSelected(false, "record");
    }

    /**
     * Resets the bar before applying the same states that showPaused sets.
     */
    public void showStopped() {
        progressBar.reset();
        showPlaying();
        setItemSelected(false, "play");
        setItemSelected(false, "sound");
        setItemSelected(false, "record");
    }

    /**
     * Only play is left clickable, with sound, record and capture disabled. Selection states are
     * left unchanged.
     */
    public void showPlaying() {
        setItemEnabled(true, "play");
        setItemEnabled(false, "sound");
        setItemEnabled(false, "record");
        setItemEnabled(false, "capture");
    }

    /**
     * Also stops touches on the progress bar. showPlaying re-enables play but not touch, so only
     * setRecordProgressBarTouchable(true) restores it.
     */
    public void disableControls() {
        setItemEnabled(false, "play");
        setItemEnabled(false, "sound");
        setItemEnabled(false, "record");
        setItemEnabled(false, "capture");
        this.setRecordProgressBarTouchable(false);
    }

    /**
     * Each callback below replaces the bar's source with this tool bar, so the outer listener sees
     * the tool bar and never the bar itself.
     */
    @Override
    public void onSeekFinished(PlaybackEvents source, int progress) {
        if (progressBarListener != null) {
            progressBarListener.onSeekFinished(this, progress);
        }
    }

    @Override
    public void onTouched(PlaybackEvents source) {
        if (progressBarListener != null) {
            progressBarListener.onTouched(this);
        }
    }

    @Override
    public void onSeekStarted(PlaybackEvents source) {
        if (progressBarListener != null) {
            progressBarListener.onSeekStarted(this);
        }
    }

    @Override
    public void onStartTimeChanged(PlaybackEvents source, String startTime) {
        if (progressBarListener != null) {
            progressBarListener.onStartTimeChanged(this, startTime);
        }
        // The time text updates even without an outer listener, and only after that listener has
        // been notified.
        setCurrentTimeText(startTime);
    }

    @Override
    public void onEndTimeChanged(PlaybackEvents source, String endTime) {
        if (progressBarListener != null) {
            progressBarListener.onEndTimeChanged(this, endTime);
        }
        // Same order as onStartTimeChanged: the listener is notified first, then the end time text
        // is updated.
        setEndTimeText(endTime);
    }

    @Override
    public void onProgressChanged(PlaybackEvents source, int progress) {
        if (progressBarListener != null) {
            progressBarListener.onProgressChanged(this, progress);
        }
    }
}
