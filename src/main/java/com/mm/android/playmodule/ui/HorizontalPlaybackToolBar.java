/*
 * Builds a playback bar that combines a RecordProgressBar with play, sound, picture and record
 * icons and two time labels. The bar registers itself as the progress bar's listener. It forwards
 * each event to an optional outer listener with itself as sender, and writes the start and end
 * strings it receives into the labels. Icon taps are mapped to numeric control ids and sent to
 * toolBarListener, which is a DefaultToolBarListener until replaced. Time setters and resets pass
 * straight to the progress bar, and the control area's top margin is recomputed on every layout
 * pass to follow the progress bar's height.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;

/**
 * Time tool bar settings;
 */
public class HorizontalPlaybackToolBar extends FrameLayout implements View.OnClickListener,
        RecordProgressBar.RecordProgressBarListener, PlaybackEvents {

    private RecordProgressBar progressBar;
    private ImageView playIcon;
    private ImageView soundIcon;
    private ImageView pictureIcon;
    private ImageView recordIcon;
    private TextView endTimeText;
    private TextView currentTimeText;

    // for other callback
    private RecordProgressBar.RecordProgressBarListener progressListener;
    // for this self callback
    private ToolBarListener toolBarListener;

    private RelativeLayout controlLayout;

    public HorizontalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.play_module_horizonta_time_tool_bar, this);
        initViews();
        initListeners();
    }

    private void initViews() {
        progressBar = (RecordProgressBar) findViewById(IdRes2.time_progressbar);
        currentTimeText = (TextView) findViewById(IdRes2.tv_current_time);
        endTimeText = (TextView) findViewById(IdRes2.tv_end_time);
        playIcon = (ImageView) findViewById(IdRes2.play);
        soundIcon = (ImageView) findViewById(IdRes2.sound);
        pictureIcon = (ImageView) findViewById(IdRes2.picture);
        recordIcon = (ImageView) findViewById(IdRes2.record);

        controlLayout = (RelativeLayout) findViewById(IdRes2.layout);

        // Registering this view makes every progress-bar event pass through the overrides below
        // before it reaches progressListener.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        // A default listener is installed so onClick can call it without a null check.
        toolBarListener = new DefaultToolBarListener();
        // At construction the progress bar has not been laid out, so its height is 0 and the
        // margin is only half a dp; onLayout corrects it later.
        adjustLayoutMargin();
        playIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        pictureIcon.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs again after each layout because the progress bar's height is known only once
        // it has been laid out.
        adjustLayoutMargin();
    }

    /**
     * 调整进度控制区域的topMargin, 用来使layout中央对齐progress bar;
     */
    private void adjustLayoutMargin() {
        // Computes half of the bar height plus one dp, in pixels; e.g. a 40 px bar at density 2
        // gives (40 + 2) / 2 = 21 px.
        float topMargin = (progressBar.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources()
                .getDisplayMetrics())
        ) / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controlLayout.getLayoutParams();
        // Params are replaced only when the truncated margin differs. setLayoutParams requests a
        // new layout, and when called from onLayout it would otherwise set off layout passes
        // without end.
        if (params.topMargin != (int) topMargin) {
            params.setMargins(0, (int) topMargin, 0, 0);
            controlLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Icons map to ids 9 play, 7 picture, 3 sound and 6 record; taps on any other view keep -1
        // and are dropped.
        int controlId = -1;
        int id = v.getId();
        if (id == IdRes2.play) {
            controlId = 9;
        } else if (id == IdRes2.picture) {
            controlId = 7;
        } else if (id == IdRes2.sound) {
            controlId = 3;
        } else if (id == IdRes2.record) {
            controlId = 6;
        }

        if (controlId != -1) {
            toolBarListener.onToolBarClick(this, controlId);
        }
    }

    /**
     * Reverses the onClick mapping; any other id throws NullPointerException, so setControlVisible
     * accepts only 3, 6, 7 and 9.
     */
    private View getControlView(int controlId) {
        switch (controlId) {
            case 7:
                return pictureIcon;
            case 3:
                return soundIcon;
            case 6:
                return recordIcon;
            case 9:
                return playIcon;
            default:
                throw new NullPointerException("no id for view");
        }
    }

    public void setToolBarListener(ToolBarListener listener) {
        this.toolBarListener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressBarListener listener) {
        this.progressListener = listener;
    }

    public void setHlsHeaderRecord(boolean isHlsHeaderRecord) {
        progressBar.setHlsHeaderRecord(isHlsHeaderRecord);
    }
    public void setControlVisible(int controlId, boolean isVisible) {
        getControlView(controlId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both labels show the zero time until the progress bar reports new start and end strings.
     */
    public void resetTimeText() {
        String zeroTime = "00:00:00";
        currentTimeText.setText(zeroTime);
        endTimeText.setText(zeroTime);
    }

    private void setCurrentTimeText(String text) {
        currentTimeText.setText(text);
    }

    private void setEndTimeText(String text) {
        endTimeText.setText(text);
    }

    public void setAbsoluteStartTime(long absoluteStartTime) {
        progressBar.setAbsoluteStartTime(absoluteStartTime);
    }

    public void setAbsoluteEndTime(long absoluteEndTime) {
        progressBar.setAbsoluteEndTime(absoluteEndTime);
    }

    public void setRelativeStartTime(long relativeStartTime) {
        progressBar.setRelativeStartTime(relativeStartTime);
    }

    public void setRelativeEndTime(long relativeEndTime) {
        progressBar.setRelativeEndTime(relativeEndTime);
    }

    public void setCurrentTime(long currentTime) {
        progressBar.setCurrentTime(currentTime);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean touchable) {
        progressBar.setCanTouchable(touchable);
    }

    /**
     * Resets the progress bar, then leaves only play enabled, with play, sound and record
     * unselected; the picture icon's selected state is left as it was.
     */
    public void resetToolBar() {
        progressBar.reset();

        setPlayEnabled(true);
        setSoundEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);

        setPlay(false);
        setSound(0);
        setRecord(0);
    }

    public void resetProgressBar() {
        progressBar.reset();
    }


    /**
     * Applies the same control reset as resetToolBar but keeps the progress bar's current state.
     */
    public void resetControls() {

        setPlayEnabled(true);
        setSoundEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);

        setPlay(false);
        setSound(0);
        setRecord(0);
    }

    public void setSoundEnabled(boolean enabled) {
        soundIcon.setEnabled(enabled);
    }

    public void setRecordEnabled(boolean enabled) {
        recordIcon.setEnabled(enabled);
    }
    public void setPicture(boolean selected) {
        pictureIcon.setSelected(selected);
    }
    public void setPictureEnabled(boolean enabled) {
        pictureIcon.setEnabled(enabled);
    }

    /**
     * Only switcher 1 selects the icon; 0 or any other value clears the selection, and setSound
     * follows the same rule.
     */
    public void setRecord(int switcher) {
        recordIcon.setSelected(switcher == 1);
    }
    public void setSound(int switcher) {
        soundIcon.setSelected(switcher == 1);
    }

    public void setPlay(boolean selected) {
        playIcon.setSelected(selected);
    }

    public void setPlayEnabled(boolean enabled) {
        playIcon.setEnabled(enabled);
    }

    /**
     * Events are re-sent with this tool bar as sender rather than the original sender.
     */
    @Override
    public void onSeekFinished(PlaybackEvents sender, int progress) {
        // callback none unless listener set;
        if (progressListener != null) {
            progressListener.onSeekFinished(this, progress);
        }
    }

    @Override
    public void onTouched(PlaybackEvents sender) {
        // callback none unless listener set;
        if (progressListener != null) {
            progressListener.onTouched(this);
        }
    }

    @Override
    public void onSeekStarted(PlaybackEvents sender) {
        // callback none unless listener set;
        if (progressListener != null) {
            progressListener.onSeekStarted(this);
        }
    }

    /**
     * The start string is forwarded first, then shown in the current-time label.
     */
    @Override
    public void onStartTimeChanged(PlaybackEvents sender, String start) {
        // deliver to parent if the listener set;
        if (progressListener != null) {
            progressListener.onStartTimeChanged(this, start);
        }
        setCurrentTimeText(start);
    }

    /**
     * The end-time label is updated whether or not a listener is set.
     */
    @Override
    public void onEndTimeChanged(PlaybackEvents sender, String end) {
        // deliver to parent if the listener set;
        if (progressListener != null) {
            progressListener.onEndTimeChanged(this, end);
        }
        setEndTimeText(end);
    }

    @Override
    public void onProgressChanged(PlaybackEvents sender, int progress) {
        // callback none unless listener set;
        if (progressListener != null) {
            progressListener.onProgressChanged(this, progress);
        }
    }

}
