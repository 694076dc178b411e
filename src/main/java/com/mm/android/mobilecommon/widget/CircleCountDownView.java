/*
 * Draws a grey ring, a blue arc for the share of time left, an optional black tick at the middle
 * time, and the seconds left as text. startCountDown resets remaining to countdownTime and posts
 * tick on the main looper. Each tick, one second later, takes one off remaining and redraws, then
 * reposts itself until remaining reaches zero and onCountDownFinish fires. The running flag is
 * shared by tick, the setters and stop; stop clears it and drops the pending tick without
 * resetting the count.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that empties over a countdown and shows the seconds left in its middle. The listener hears
 * the start and the end; stopping early ends it without the finish call. A middle time, when set,
 * is marked on the ring.
 */
public class CircleCountDownView extends View {

    private static final int DEFAULT_SECONDS = 60;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * countdownTime is the length for the next start; activeTime is the length of the current run,
     * which the arc and the tick are measured against.
     */
    private int countdownTime = DEFAULT_SECONDS;
    private int activeTime = DEFAULT_SECONDS;
    private int middleTime = 0;
    private int remaining = DEFAULT_SECONDS;
    private boolean running = false;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that finds the flag cleared does nothing and does not repost.
            if (!running) {
                return;
            }
            remaining--;
            invalidate();
            // A length of zero or less still waits one tick, then finishes: 0 becomes -1 and ends
            // here.
            if (remaining <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xffe5e5e5);
        markPaint.set(ringPaint);
        markPaint.setColor(Color.BLACK);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xff4a90e2);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Length of the countdown in seconds; takes effect at the next start.
     */
    public void setCountdownTime(int seconds) {
        this.countdownTime = seconds;
        // While running, only the next start sees the new length; the current arc keeps its own.
        if (!running) {
            remaining = seconds;
            activeTime = seconds;
            invalidate();
        }
    }

    public void setMiddleTime(int seconds) {
        this.middleTime = seconds;
        invalidate();
    }

    public void startCountDown() {
        // Dropping any pending tick first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(tick);
        remaining = countdownTime;
        activeTime = countdownTime;
        running = true;
        invalidate();
        if (listener != null) {
            listener.onCountDownStart();
        }
        handler.postDelayed(tick, 1000);
    }

    public void start() {
        startCountDown();
    }

    public void stopCountDown() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        stopCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticks stop once the view leaves the window, and no finish call is made.
        stopCountDown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is the centred square, inset by a full stroke width on each side.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Example: 60 s with 45 left gives 0.75, a 270 degree arc swept clockwise from the top.
        float fraction = activeTime <= 0 ? 0 : (float) remaining / activeTime;
        canvas.drawArc(oval, -90, 360 * fraction, false, progressPaint);
        if (middleTime > 0 && middleTime < activeTime) {
            // Example: a middle time of 20 in 60 gives -90 + 120 = 30 degrees, so the tick is a 2
            // degree arc from 29 to 31, where the blue arc ends when 20 s remain.
            float angle = -90 + 360f * middleTime / activeTime;
            canvas.drawArc(oval, angle - 1, 2, false, markPaint);
        }
        // Ascent is negative, so this moves the baseline down until the middle of the text sits on
        // the ring's centre.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(remaining + "s", oval.centerX(), baseline, textPaint);
    }

    public interface CountDownListener {
        void onCountDownStart();

        void onCountDownFinish();
    }
}
