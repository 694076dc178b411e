/*
 * Slides the last child left over the earlier children, which onLayout pins to the right edge,
 * using translationX by up to the widest bottom view's width. onInterceptTouchEvent claims a
 * gesture once horizontal travel passes the touch slop and beats vertical travel. onTouchEvent
 * then follows the finger and, on release, snaps the row open or closed at half the distance.
 * Listeners are told only about real changes of the open flag.
 */
package com.mm.android.mobilecommon.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that swipes left to uncover the views behind it. The last child is the surface; the
 * children before it are the bottom views, laid out at the right edge. Listeners hear when the row
 * ends up open or closed.
 */
public class SwipeLayout extends FrameLayout {

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    /**
     * Settled state, changed only in setOpen; both onLayout and the drag base read it.
     */
    private boolean open = false;
    private float downX;
    private float downY;
    private boolean dragging = false;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    private View getSurfaceView() {
        // The highest-index child, which FrameLayout draws last and so on top; null when the
        // layout has no children.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Width of the widest bottom view, which is how far the surface moves.
     */
    private int getDragDistance() {
        int distance = 0;
        // Skips the surface itself: bottom views of 80 and 120 px give 120, and no bottom views
        // give 0.
        for (int i = 0; i < getChildCount() - 1; i++) {
            distance = Math.max(distance, getChildAt(i).getMeasuredWidth());
        }
        return distance;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottomView = getChildAt(i);
            bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, bottomView.getMeasuredHeight());
        }
        View surface = getSurfaceView();
        if (surface != null) {
            // Restores the offset from the open flag so that an open row stays open after
            // relayout.
            surface.setTranslationX(open ? -getDragDistance() : 0);
        }
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(open ? -getDragDistance() : 0);
        }
        // Closing a row that is already closed resnaps the surface but sends no callback.
        if (this.open != open) {
            this.open = open;
            // The loop runs over a copy, so a listener can register other listeners during
            // dispatch without a ConcurrentModificationException.
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // With a slop of 16, dx 20 and dy 5 claim the gesture, while dx 20 and dy 30 do
                // not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Until this returns true, the children receive the events; after that, the rest of the
        // gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        View surface = getSurfaceView();
        int distance = getDragDistance();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // The down must be consumed here to receive the later move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (surface != null) {
                    float base = open ? -distance : 0;
                    // Clamps the offset to [-distance, 0]: with distance 120, an open row and the
                    // finger 50 px right of downX, the offset is -120 + 50 = -70.
                    float x = Math.max(-distance, Math.min(0, base + ev.getX() - downX));
                    surface.setTranslationX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (surface != null) {
                    // Opens only past half the distance: -70 < -60 opens, while exactly -60
                    // closes.
                    setOpen(surface.getTranslationX() < -distance / 2f);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
