package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages are built anew each time a page is chosen, so a page always shows the
 * state its adapter holds at that moment. Swiping can be switched off.
 */
public class ViewPagerNoCache extends ViewPager {

    private boolean scrollEnabled = true;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setCurrentPage(int index, boolean smoothScroll) {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            // 重新设置adapter，丢弃已创建的页面
            setAdapter(adapter);
        }
        setCurrentItem(index, smoothScroll);
    }
}
