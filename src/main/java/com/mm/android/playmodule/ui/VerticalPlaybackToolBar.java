/*
 * A playback control strip that inflates its own layout, binds the play, sound, full-screen and
 * speed buttons plus a RecordProgressBar, and exposes setters for their state. Button clicks
 * become integer codes sent to a ToolBarListener. The bar registers itself as the progress bar's
 * listener and relays each event to the listener given to setRecordProgressBarListener, with
 * itself as the sender. Start and end time changes also update the two time labels. Inflation has
 * to finish before bindViews, since every setter works on the bound child views.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;

public class VerticalPlaybackToolBar extends RelativeLayout
        implements View.OnClickListener, RecordProgressBar.RecordProgressBarListener, PlaybackEvents {
    private ImageView playButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;
    private TextView currentTimeView;
    private TextView endTimeView;
    private View speedDivider;
    private ImageView playSpeedView;
    private RecordProgressBar progressBar;

    /**
     * Starts as a DefaultToolBarListener from setupListeners, so clicks have a receiver before
     * setToolBarListener replaces it.
     */
    private ToolBarListener toolBarListener;
    /**
     * Optional; while it is null, progress events only update the time labels.
     */
    private RecordProgressBar.RecordProgressBarListener progressBarListener;

    public VerticalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached as children of this bar, so findViewById in bindViews finds them.
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_time_tool_bar, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        playButton = (ImageView) findViewById(PlayModuleResources.IdRes2.play);
        soundButton = (ImageView) findViewById(PlayModuleResources.IdRes2.sound);
        fullScreenButton = (ImageView) findViewById(PlayModuleResources.IdRes2.full_screen);
        currentTimeView = (TextView) findViewById(PlayModuleResources.IdRes2.tv_current_time);
        endTimeView = (TextView) findViewById(PlayModuleResources.IdRes2.tv_end_time);

        speedDivider = findViewById(PlayModuleResources.IdRes2.v_play_speed_divider);
        playSpeedView = (ImageView) findViewById(PlayModuleResources.IdRes2.iv_play_speed);

        progressBar = (RecordProgressBar) findViewById(PlayModuleResources.IdRes2.time_progressbar);
        // The bar listens to its own progress bar so it can relay events with itself as the
        // sender.
        progressBar.setRecordProgressBarListener(this);
    }

    private void setupListeners() {
        toolBarListener = new DefaultToolBarListener();
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        playSpeedView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // -1 marks an id that has no code, and such clicks are dropped.
        int action = -1;
        int id = v.getId();

        // Map the clicked view to the button code passed to the tool bar listener
        if (id ==  PlayModuleResources.IdRes2.play) {
            action = 9;
        } else if (id == PlayModuleResources.IdRes2.sound) {
            action = 3;
        } else if (id ==  PlayModuleResources.IdRes2.time_progressbar) {
            action = 12;
        } else if (id ==  PlayModuleResources.IdRes2.full_screen){
            action = 2;
        } else if (id == PlayModuleResources.IdRes2.iv_play_speed) {
            action = 13;
        }

        if (action != -1) {
            toolBarListener.onToolBarClick(this, action);
        }
    }

    public void setToolBarListener(ToolBarListener listener) {
        this.toolBarListener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressBarListener listener) {
        this.progressBarListener = listener;
    }

    /** ================================Time Methods================================  */
    private void setCurrentTimeText(String time) {
        currentTimeView.setText(time);
    }

    private void setEndTimeText(String time) {
        endTimeView.setText(time);
    }

    public void resetTimeText() {
        // Only the labels are cleared; the progress bar keeps its times until it is reset.
        currentTimeView.setText("00:00:00");
        endTimeView.setText("00:00:00");
    }
    /** ================================Helper Methods================================  */
    public void setAbsoluteStartTime(long startTime){
        progressBar.setAbsoluteStartTime(startTime);
    }

    public void setHlsHeaderRecord(boolean hlsHeaderRecord){
        progressBar.setHlsHeaderRecord(hlsHeaderRecord);
    }
    public void setSpeedVisible(boolean visible) {
        speedDivider.setVisibility(visible ? VISIBLE : GONE);
        playSpeedView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSpeedEnabled(boolean enabled) {
        playSpeedView.setEnabled(enabled);
    }

    public void setPlaySpeed(int speed) {
        // The speed is used as the drawable level, so a level-list icon shows a different image
        // for each speed.
        playSpeedView.setImageLevel(speed);
    }

    public void setAbsoluteEndTime(long endTime) {
        progressBar.setAbsoluteEndTime(endTime);
    }

    public void setRelativeStartTime(long startTime){
        progressBar.setRelativeStartTime(startTime);
    }

    public void setRelativeEndTime(long endTime) {
        progressBar.setRelativeEndTime(endTime);
    }


    public void setCurrentTime(long currentTime) {
        progressBar.setCurrentTime(currentTime);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean b) {
        progressBar.setCanTouchable(b);
    }

    /**
     * Only false has an effect: it removes the thumb and turns off touch. true leaves the bar as
     * it is, so this method cannot turn seeking back on.
     */
    public void setSupportSeek(boolean supportSeek){
        if(!supportSeek){
            progressBar.setThumb(null);
            progressBar.setSupportTouchable(supportSeek);
        }
    }

    public void setRecordProgressBarEnable(boolean enable){
        progressBar.setEnabled(enable);
    }

    /**
     * Resets the progress bar and then applies the same control state as resetControls: play
     * enabled but not selected, sound disabled and off.
     */
    public void resetAll(){
        progressBar.reset();
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    /**
     * Clears only the progress bar; the buttons keep their state.
     */
    public void stopProgress() {
        progressBar.reset();
    }

    public void resetControls(){
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void setSound(int soundStatus) {
        // Only status 1 shows sound as on; any other value shows it off.
        soundButton.setSelected(soundStatus == 1);
    }

    public void setSoundEnabled(boolean enable) {
        soundButton.setEnabled(enable);
    }
    public void setFullScreen(boolean isFullScreen) {
        fullScreenButton.setSelected(isFullScreen);
    }

    public void setPlay(boolean isPlaying) {
        playButton.setSelected(isPlaying);
    }

    public void setPlayEnabled(boolean enable) {
        playButton.setEnabled(enable);
    }
    /** ================================Impl RecordProgressBarListener Methods================================  */
    @Override
    public void onSeekFinished(PlaybackEvents sender, int relativeSeconds) {
        // Each relay replaces the sender with this bar, so the outer listener sees the tool bar
        // rather than the inner progress bar.
        if (progressBarListener != null) {
            progressBarListener.onSeekFinished(this, relativeSeconds);
        }
    }

    @Override
    public void onTouched(PlaybackEvents sender) {
        if (progressBarListener != null) {
            progressBarListener.onTouched(this);
        }
    }

    @Override
    public void onSeekStarted(PlaybackEvents sender) {
        if (progressBarListener != null) {
            progressBarListener.onSeekStarted(this);
        }
    }

    @Override
    public void onStartTimeChanged(PlaybackEvents sender, String startText) {
        if (progressBarListener != null) {
            progressBarListener.onStartTimeChanged(this, startText);
        }
        // The start text from the progress bar fills the current-time label. The label is updated
        // even when no listener is set.
        setCurrentTimeText(startText);
    }

    @Override
    public void onEndTimeChanged(PlaybackEvents sender, String endText) {
        if (progressBarListener != null) {
            progressBarListener.onEndTimeChanged(this, endText);
        }
        // The end-time label follows the progress bar the same way.
        setEndTimeText(endText);
    }

    @Override
    public void onProgressChanged(PlaybackEvents sender, int currentSeconds) {
        // Progress changes update no label here; only the listener hears them.
        if (progressBarListener != null) {
            progressBarListener.onProgressChanged(this, currentSeconds);
        }
    }
}
