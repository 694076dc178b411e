/*
 * Draws a round base with a knob that follows the finger, clamped to two thirds of the base
 * radius, and turns the touch into direction reports to a RudderListener. A gesture opens with
 * onTouchStart and, while a listener is set, ends with onTouchEnd. In between, moves beyond a
 * quarter of the radius mark the gesture as a drag and report each new direction, and a drag ends
 * with onDirectionChanged(null). A release without a drag reports a single onDirectionClick
 * instead. setRudderEnabled(false) and release end a gesture in progress through cancelTouch,
 * which also recentres the knob.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreno.videoview.Direction;

/**
 * PTZ joystick. Dragging the knob past a small dead zone reports the direction it points to, and
 * every change of it; letting go reports a null direction. A tap without a drag reports one click
 * in the direction of the touched point. With four-direction support only Up/Down/Left/Right are
 * reported, otherwise the diagonals too.
 */
public class Rudder extends View {

    /**
     * Fraction of the radius the finger must move from the centre before a move counts as a drag:
     * on a 200 px wide view (radius 100) this is 25 px.
     */
    private static final float DEAD_ZONE = 0.25f;

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RudderListener listener;
    /**
     * Separate from View.setEnabled: when false, touches are refused and the view is drawn at half
     * alpha.
     */
    private boolean rudderEnabled = true;
    private boolean supportFourDirection;

    private float knobX;
    private float knobY;
    /**
     * True once a move in this gesture has left the dead zone; on release it decides between a
     * click and an end-of-drag report.
     */
    private boolean dragging;
    /**
     * True from ACTION_DOWN until the gesture ends; setRudderEnabled uses it to decide whether the
     * listener must be told the gesture ended.
     */
    private boolean touching;
    /**
     * Last reported direction, so repeated moves inside one sector report nothing new.
     */
    private Direction currentDirection;

    public Rudder(Context context) {
        this(context, null);
    }

    public Rudder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Rudder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        knobPaint.setColor(Color.WHITE);
    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    public void setRudderEnabled(boolean enabled) {
        this.rudderEnabled = enabled;
        setAlpha(enabled ? 1.0f : 0.5f);
        if (!enabled) {
            // Sends the same reports as ACTION_CANCEL, so a listener is never left with a drag
            // that has no end.
            if (touching && listener != null) {
                if (dragging) {
                    listener.onDirectionChanged(null);
                }
                listener.onTouchEnd();
            }
            cancelTouch();
        }
    }

    public void setSupportFourDirection(boolean supportFourDirection) {
        this.supportFourDirection = supportFourDirection;
    }

    /**
     * Drops the listener; a drag in progress ends without further reports.
     */
    public void release() {
        // The listener is cleared before cancelTouch, so ending the gesture here reports nothing.
        listener = null;
        cancelTouch();
    }

    private void cancelTouch() {
        touching = false;
        dragging = false;
        currentDirection = null;
        resetKnob();
        invalidate();
    }

    private void resetKnob() {
        // Uses the current size, which is 0 before layout; onSizeChanged recentres once the real
        // size is known.
        knobX = getWidth() / 2f;
        knobY = getHeight() / 2f;
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetKnob();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, basePaint);
        // The knob radius is a third of the base radius and its travel is limited to two thirds,
        // so at full travel the knob's edge just touches the base's edge.
        canvas.drawCircle(knobX, knobY, radius / 3f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rudderEnabled) {
            return false;
        }
        float radius = getRadius();
        // A view with no size has no centre to measure from, so the touch is refused.
        if (radius <= 0) {
            return false;
        }
        // Offsets from the centre, computed once because every branch below uses them.
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                dragging = false;
                currentDirection = null;
                if (listener != null) {
                    listener.onTouchStart();
                }
                // The press only moves the knob; the first direction is reported by a later move
                // that leaves the dead zone.
                moveKnob(dx, dy, radius);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(dx, dy, radius);
                // The dead-zone test uses the finger's unclamped offset, not the knob's position.
                if (Math.hypot(dx, dy) > radius * DEAD_ZONE) {
                    dragging = true;
                    Direction direction = toDirection(dx, dy);
                    if (direction != currentDirection) {
                        currentDirection = direction;
                        if (listener != null) {
                            listener.onDirectionChanged(direction);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (dragging) {
                        listener.onDirectionChanged(null);
                    } else {
                        // The click direction comes from the release point, not the press point. A
                        // release exactly at the centre gives angle 0 and so Right.
                        listener.onDirectionClick(toDirection(dx, dy));
                    }
                    listener.onTouchEnd();
                }
                cancelTouch();
                return true;
            // A cancel never counts as a click, even when no drag happened.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (dragging) {
                        listener.onDirectionChanged(null);
                    }
                    listener.onTouchEnd();
                }
                cancelTouch();
                return true;
            default:
                // Other actions, such as extra pointers, go to the default View handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveKnob(float dx, float dy, float radius) {
        double distance = Math.hypot(dx, dy);
        // The limit is two thirds of the radius. With radius 90 it is 60, so a finger at (120, 0)
        // puts the knob at offset (60, 0), on the same ray as the finger.
        float limit = radius * 2f / 3f;
        if (distance > limit) {
            dx = (float) (dx * limit / distance);
            dy = (float) (dy * limit / distance);
        }
        knobX = getWidth() / 2f + dx;
        knobY = getHeight() / 2f + dy;
        invalidate();
    }

    /**
     * Angle 0 points right and grows counter-clockwise (screen y grows downwards).
     */
    private Direction toDirection(float dx, float dy) {
        // dy is negated because screen y grows downwards; dx = 0 with dy = -50 gives 90 degrees,
        // which is Up.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        if (supportFourDirection) {
            if (angle >= 45 && angle < 135) {
                return Direction.Up;
            } else if (angle >= 135 && angle < 225) {
                return Direction.Left;
            } else if (angle >= 225 && angle < 315) {
                return Direction.Down;
            }
            // Angles from 315 up to 45, wrapping past 0, fall through to Right.
            return Direction.Right;
        }
        // Adding 22.5 centres each 45-degree sector on its direction: 30 degrees gives 52.5 / 45 =
        // 1, Right_up, and 350 gives 372.5 % 360 = 12.5, sector 0, Right.
        int sector = (int) (((angle + 22.5) % 360) / 45);
        switch (sector) {
            case 0:
                return Direction.Right;
            case 1:
                return Direction.Right_up;
            case 2:
                return Direction.Up;
            case 3:
                return Direction.Left_up;
            case 4:
                return Direction.Left;
            case 5:
                return Direction.Left_down;
            case 6:
                return Direction.Down;
            default:
                return Direction.Right_down;
        }
    }

    public interface RudderListener {
        void onTouchStart();

        void onDirectionChanged(Direction direction);

        void onDirectionClick(Direction direction);

        void onTouchEnd();
    }
}
