/*
 * A seek bar for record playback that maps playback time onto progress in seconds and reports
 * ready-formatted start, end and current time strings to a RecordProgressBarListener. Absolute
 * mode is used whenever both absolute times are non-zero: wall-clock times are formatted as
 * HH:mm:ss. Otherwise relative values are shown as hour:minute:second offsets. After a drag that
 * moves more than 2 units, setCurrentTime updates are ignored until playback comes within 2 of the
 * dropped position, or until a handler message 3 seconds later clears that target.
 * setAbsoluteStartTime must be called before setAbsoluteEndTime, because the max is computed from
 * both.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.mm.android.mobilecommon.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordProgressBar extends AppCompatSeekBar implements PlaybackEvents {
    // 为true表示可点击，为false表示不可点击
    private boolean canTouchable = true;
    // 为true表示为HLS头部录像，为false表示不是
    private boolean hlsHeaderRecord = false;

    /**
     * Dragging reaches the seek bar only while both this flag and canTouchable are true; the touch
     * listener checks them together.
     */
    public void setSupportTouchable(boolean supportTouchable) {
        this.supportTouchable = supportTouchable;
    }

    private boolean supportTouchable = true;

    public void setHlsHeaderRecord(boolean hlsHeaderRecord) {
        this.hlsHeaderRecord = hlsHeaderRecord;
    }

    /**
     * Every time string passed here is already formatted, either by timeFormat or by formatTime.
     */
    public interface RecordProgressBarListener {
        void onStartTimeChanged(PlaybackEvents view, String time1);

        void onEndTimeChanged(PlaybackEvents view, String time2);

        void onSeekFinished(PlaybackEvents view, int progress);

        void onSeekStarted(PlaybackEvents view);

        void onProgressChanged(PlaybackEvents view, int progress);

        void onTouched(PlaybackEvents view);
    }

    private RecordProgressBarListener listener;
    private SimpleDateFormat timeFormat;
    private long absoluteStartTime;
    private long absoluteEndTime;

    private Handler handler;
    // 拖动结束后等待播放进度追上的目标位置，0表示无
    private int pendingSeekProgress;

    private long relativeStartTime;
    private long relativeEndTime;

    public void setRecordProgressBarListener(RecordProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so that setCurrentTime does not
     * move the thumb under the user's finger.
     */
    private boolean tracking = false;

    public RecordProgressBar(Context context) {
        super(context);
        init(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The no-argument Handler runs on the looper of the thread that builds the view. Message 1
        // is the timeout that drops a pending seek target, so normal updates resume even if
        // playback never reaches it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    pendingSeekProgress = 0;
                }
                super.handleMessage(msg);
            }
        };
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true consumes the event, so the SeekBar never starts tracking and only
                // onTouched is reported, on ACTION_DOWN. Returning false leaves normal seek
                // handling in place.
                if (!(canTouchable && supportTouchable)) {
                    //不进入Change
                    if (arg1.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                        listener.onTouched(RecordProgressBar.this);
                    }
                    return true;
                }
                return false;
            }
        });
        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // startProgress is captured when the touch begins, so onStopTrackingTouch can measure
            // how far the thumb was dragged.
            int startProgress;
            int lastProgress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.log("seek", "onStopTrackingTouch: ");
                tracking = false;
                lastProgress = seekBar.getProgress();
                if (listener != null) {
                    listener.onSeekFinished(RecordProgressBar.this, lastProgress);

                    // Only a jump of more than 2 sets a pending target. Dragging from 10 to 12
                    // does not set one; dragging from 10 to 13 does. The target is only set when a
                    // listener is attached.
                    if (Math.abs(lastProgress - startProgress) > 2) {
                        pendingSeekProgress = lastProgress;
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
                tracking = true;
                if (listener != null) {
                    listener.onSeekStarted(RecordProgressBar.this);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes refresh the display here; setCurrentTime calls
                // updateTimeDisplay itself after a programmatic setProgress.
                if (fromUser) {
                    lastProgress = progress;
                    updateTimeDisplay(progress);
                }
            }
        });
    }

    public void setAbsoluteStartTime(long time) {
        absoluteStartTime = time;
        String timeStr = timeFormat.format(new Date(time));
        if (listener != null) {
            listener.onStartTimeChanged(RecordProgressBar.this, timeStr);
        }
    }

    public void setAbsoluteEndTime(long time) {
        absoluteEndTime = time;
        // The max is the span in whole seconds. For example, 10:00:00 to 10:30:00 gives 1,800,000
        // ms / 1000 = 1800.
        setMax((int) ((absoluteEndTime - absoluteStartTime) / 1000));
        String timeStr = timeFormat.format(new Date(time));
        if (listener != null) {
            listener.onEndTimeChanged(RecordProgressBar.this, timeStr);
        }
    }

    /**
     * time is in seconds and the hour wraps at one day. For example, 3725 gives 01:02:05, and
     * 90000 gives 01:00:00.
     */
    private String formatTime(long time) {
        long hour = time % (60 * 60 * 24) / (60 * 60);
        long minute = time % (60 * 60) / 60;
        long second = time % 60;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    public void setRelativeStartTime(long time) {
        relativeStartTime = time;
        if (listener != null) {
            listener.onStartTimeChanged(RecordProgressBar.this, formatTime(time));
        }
    }

    public void setRelativeEndTime(long time) {
        relativeEndTime = time;
        // In relative mode the max is relativeEndTime itself, not end minus start.
        setMax((int) relativeEndTime);
        if (listener != null) {
            listener.onEndTimeChanged(RecordProgressBar.this, formatTime(time));
        }
    }

    public void reset() {
        // The mode test matches updateTimeDisplay and setCurrentTime: absolute only when both
        // absolute times are non-zero.
        if (absoluteStartTime != 0 && absoluteEndTime != 0) {
            String timeStr = timeFormat.format(new Date(absoluteStartTime));
            if (listener != null) {
                listener.onStartTimeChanged(RecordProgressBar.this, timeStr);
            }
        } else {
            if (listener != null) {
                listener.onStartTimeChanged(RecordProgressBar.this, formatTime(relativeStartTime));
            }
        }
        // Clearing the target and its timeout keeps the next setCurrentTime from being ignored.
        pendingSeekProgress = 0;
        handler.removeMessages(1);
        setProgress(0);
        setEnabled(true);
    }

    private void updateTimeDisplay(int progress) {
        if (absoluteStartTime != 0 && absoluteEndTime != 0) {
            // absoluteStartTime is in milliseconds and progress is in seconds. For example, a
            // start of 1,000,000 ms plus progress 30 gives 1030 s, which is formatted as
            // Date(1,030,000).
            long time = absoluteStartTime / 1000 + progress;
            String timeStr = timeFormat.format(new Date(time * 1000));
            if (listener != null) {
                listener.onStartTimeChanged(RecordProgressBar.this, timeStr);
            }
        } else {
            if (listener != null) {
                listener.onStartTimeChanged(RecordProgressBar.this, formatTime(progress));
            }
        }
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    public void setCurrentTime(long time) {
        if (tracking) {
            return;
        }

        int progress;

        if (absoluteStartTime != 0 && absoluteEndTime != 0) {
            // time is treated as seconds here, since the start is divided by 1000. For example, a
            // start of 1,000,000 ms and time 1060 give progress 60.
            progress = (int) (time - absoluteStartTime / 1000);
        } else {
            if (!hlsHeaderRecord) {
                // time is read as a fraction out of 100000 of the relative span. For example,
                // 50000 with a span of 600 gives progress 300.
                progress = (int) ((double) time / 100000 * (relativeEndTime - relativeStartTime));
            } else {
                progress = (int) time;
            }
        }

        if (shouldIgnoreUpdate(progress)) {
            return;
        }
        setProgress(progress);
        updateTimeDisplay(progress);
    }

    public void setCanTouchable(boolean state) {
        canTouchable = state;
    }

    /**
     * Returns true while a target is pending and progress is more than 2 away from it. Once
     * progress is within 2, the target and its timeout are cleared and the update passes. For
     * example, with a target of 120, progress 40 is ignored and 119 is accepted.
     */
    private boolean shouldIgnoreUpdate(int progress) {
        if (pendingSeekProgress > 0) {
            if (Math.abs(progress - pendingSeekProgress) <= 2) {
                pendingSeekProgress = 0;
                handler.removeMessages(1);
            } else {
                return true;
            }
        }
        return false;
    }
}
