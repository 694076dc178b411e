/*
 * A ViewPager whose swiping can be switched on and off. While canScroll is false, which is the
 * default, it neither intercepts nor consumes touch events, so swipes reach its children and
 * parents instead. setCurrentItem always switches pages without animation.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyCustomScrollViewPager extends ViewPager {
    boolean canScroll = false;

    public MyCustomScrollViewPager(Context context) {
        super(context);
    }

    public MyCustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is checked on each touch event, so a change applies from the next touch.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {     // 不消费touch事件
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {     // 不拦截touch事件
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


    @Override
    public void setCurrentItem(int item) {
        // Passing false makes even the one-argument call jump straight to the page. Callers that
        // want smooth scrolling must use the two-argument overload.
        super.setCurrentItem(item, false);
    }
}
