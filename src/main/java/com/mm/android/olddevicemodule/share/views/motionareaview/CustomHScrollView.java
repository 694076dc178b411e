/*
 * A HorizontalScrollView whose scrolling can be switched off: while the flag is false it neither
 * intercepts nor handles touches, so a drag inside it reaches the child view instead.
 */
package com.mm.android.olddevicemodule.share.views.motionareaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view around the motion grid; it stops scrolling while the grid is drawn on.
 */
public class CustomHScrollView extends HorizontalScrollView {
    /**
     * Starts true, so the view scrolls normally until a caller turns it off.
     */
    private boolean scrollable = true;

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting on false skips the superclass, so no drag is ever started.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
