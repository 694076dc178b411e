/*
 * Draws a white ring that shrinks clockwise from 12 o'clock as time passes. A Runnable reposts
 * itself every 50 ms on the view's queue to redraw and to check whether the time is up. At that
 * point it clears the running flag and calls the listener. onDraw computes the arc from the same
 * start time and duration, so the arc follows the clock rather than a count of ticks.
 */
package com.mm.android.easy4ip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown shown on the start-up advert. The ring empties over the given time, then the
 * listener is told once. Tapping the view is handled by its click listener (skip).
 */
public class ProgressView extends View {

    public interface ProgressListener {
        void onCountdownFinished();
    }

    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ProgressListener progressListener;
    private long startTime;
    private long duration;
    /**
     * Shared by tick and onDraw; when false, tick stops reposting and onDraw draws nothing.
     */
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // invalidate runs before running is cleared, but the draw happens later, so the last
            // frame finds running false and the ring disappears.
            invalidate();
            if (SystemClock.uptimeMillis() - startTime >= duration) {
                // Clearing the flag before calling the listener means it is told once per start.
                running = false;
                if (progressListener != null) {
                    progressListener.onCountdownFinished();
                }
            } else {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 4 dp becomes 12 pixels at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Starts the countdown over the given milliseconds; a running countdown starts again.
     */
    public void startProgress(int millis) {
        // A pending tick is removed first so a restart does not leave two self-reposting ticks.
        removeCallbacks(tick);
        // A negative time is clamped to 0, and 0 finishes on the first tick without drawing
        // anything.
        duration = Math.max(0, millis);
        startTime = SystemClock.uptimeMillis();
        running = true;
        post(tick);
    }

    public void stopProgress() {
        running = false;
        removeCallbacks(tick);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are dropped when the view leaves the window so the Runnable no longer runs
        // against it.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || duration == 0) {
            return;
        }
        // With a duration of 5000 and 1250 ms passed, elapsed is 0.25 and the sweep is 270
        // degrees. The cap at 1 keeps the sweep from turning negative between the deadline and the
        // last tick.
        float elapsed = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
        // Insetting by half the stroke keeps the whole stroke inside the view, since a stroke is
        // centred on the arc's path.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360 * (1 - elapsed), false, paint);
    }
}
