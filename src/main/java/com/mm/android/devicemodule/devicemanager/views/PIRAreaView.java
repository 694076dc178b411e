package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The PIR detection area: a half disc over the bottom centre, split into equal sectors
 * (one per state) that the user turns on or off with a tap. The radius is the detection range in
 * percent of the full range.
 */
public class PIRAreaView extends View {

    public interface AreaChangeListener {
        void onAreaStatesLoaded(SparseBooleanArray states, boolean isAnyAreaSelected);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private SparseBooleanArray states = new SparseBooleanArray();
    private AreaChangeListener listener;
    private int radius = 100;
    private int motionAreaRadius = 100;

    public PIRAreaView(Context context) {
        this(context, null);
    }

    public PIRAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x664A90E2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFF4A90E2);
        linePaint.setStrokeWidth(2);
    }

    public void setListener(AreaChangeListener listener) {
        this.listener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        this.states = states != null ? states.clone() : new SparseBooleanArray();
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return states.clone();
    }

    /**
     * The saved detection range, in percent.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The range being edited, in percent; this is what is drawn.
     */
    public void setMotionAreaRadius(int radius) {
        this.motionAreaRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = states.size();
        if (count == 0) {
            return;
        }
        float full = Math.min(getWidth() / 2f, getHeight());
        float r = full * Math.max(0, Math.min(100, motionAreaRadius)) / 100f;
        float cx = getWidth() / 2f;
        float cy = getHeight();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 180f / count;
        for (int i = 0; i < count; i++) {
            float start = 180f + i * sweep;
            if (states.valueAt(i)) {
                canvas.drawArc(oval, start, sweep, true, fillPaint);
            }
            canvas.drawArc(oval, start, sweep, true, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || states.size() == 0) {
            return true;
        }
        double dx = event.getX() - getWidth() / 2.0;
        double dy = getHeight() - event.getY();
        if (dy < 0) {
            return true;
        }
        // 0 degrees at the left edge, 180 at the right: the order the sectors are drawn in.
        double angle = 180 - Math.toDegrees(Math.atan2(dy, dx));
        int index = Math.min(states.size() - 1, (int) (angle / (180.0 / states.size())));
        int key = states.keyAt(index);
        states.put(key, !states.get(key));
        invalidate();
        if (listener != null) {
            boolean any = false;
            for (int i = 0; i < states.size(); i++) {
                any = any || states.valueAt(i);
            }
            listener.onAreaStatesLoaded(states.clone(), any);
        }
        return true;
    }
}
