/*
 * Draws one day as a horizontal bar, with each ClipRect filled in over a grey background. It maps
 * minutes of the day onto a virtual width that scale stretches, and shifts that by an offset taken
 * from progress.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.entity.ClipRect;

import java.util.ArrayList;

/**
 * A day drawn as a bar, with the given periods filled in. scale stretches the day (1 shows the
 * whole day) and progress (0..1) moves the shown part along it.
 */
public class TimeBlockBar extends View {

    private static final float MINUTES_OF_DAY = 24 * 60;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<ClipRect> clipRects = new ArrayList<>();
    private float scale = 1.0f;
    private float progress;

    public TimeBlockBar(Context context) {
        this(context, null);
    }

    public TimeBlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFE5E5E5);
        blockPaint.setColor(0xFF4A90E2);
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        // A null list becomes an empty one, so onDraw can always loop over it. The list is kept by
        // reference, so changes the caller makes later appear on the next redraw.
        this.clipRects = clipRects != null ? clipRects : new ArrayList<ClipRect>();
        invalidate();
    }

    public void setScale(float scale) {
        // Keeping scale at 1 or more means dayWidth is never narrower than the view, so the offset
        // in onDraw never goes negative.
        this.scale = Math.max(1.0f, scale);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dayWidth = getWidth() * scale;
        // Example: width 300 and scale 2 give a dayWidth of 600. A progress of 0.5 gives an offset
        // of 150, so the view shows minutes 360 to 1080.
        float offset = (dayWidth - getWidth()) * progress;
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        for (ClipRect clip : clipRects) {
            // Start and end are read as minutes since midnight. Blocks outside the shown part get
            // x values below 0 or above the width.
            float left = clip.getStart() / MINUTES_OF_DAY * dayWidth - offset;
            float right = clip.getEnd() / MINUTES_OF_DAY * dayWidth - offset;
            canvas.drawRect(left, 0, right, getHeight(), blockPaint);
        }
    }
}
