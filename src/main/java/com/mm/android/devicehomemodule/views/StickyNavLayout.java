package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Root of the device home: a vertical layout of a top part, the group tab strip and the device
 * lists. Dragging up first scrolls the top part away until the tab strip sticks at the top;
 * dragging down brings it back once the list shown is at its start. The list then gets its pull
 * (refresh at the top while the top part is fully shown, loading more once it is gone).
 */
public class StickyNavLayout extends LinearLayout {
    private final int touchSlop;
    private OnScrollChangedListener scrollChangedListener;
    private SwitchListener switchListener;
    private float lastY;
    private boolean dragging;
    private boolean top = true;
    private boolean canScroll;

    public interface OnScrollChangedListener {
        /**
         * isTop: the top part is fully shown.
         */
        void onTopChanged(boolean isTop, boolean canScroll);

        /**
         * canScroll: the top part is gone and the lists scroll under the tab strip.
         */
        void onCanScrollChanged(boolean canScroll);
    }

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
        notifySwitch();
    }

    /**
     * The last child fills the height left under the tab strip, so it covers the screen when the
     * top part is scrolled away.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        View content = getChildAt(count - 1);
        int height = getMeasuredHeight() - getChildAt(count - 2).getMeasuredHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (height > 0 && params.height != height) {
            params.height = height;
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private int getScrollRange() {
        return getChildCount() < 3 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean collapse = dy < 0 && getScrollY() < getScrollRange();
                    boolean expand = dy > 0 && getScrollY() > 0 && !canChildScrollUp(getChildAt(getChildCount() - 1));
                    if (collapse || expand) {
                        dragging = true;
                        lastY = event.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                scrollBy(0, (int) -dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging || super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        int range = getScrollRange();
        super.scrollTo(x, Math.max(0, Math.min(y, range)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean isTop = t == 0;
        boolean isCollapsed = getScrollRange() > 0 && t >= getScrollRange();
        if (isTop != top) {
            top = isTop;
            if (scrollChangedListener != null) {
                scrollChangedListener.onTopChanged(top, canScroll);
            }
            notifySwitch();
        }
        if (isCollapsed != canScroll) {
            canScroll = isCollapsed;
            if (scrollChangedListener != null) {
                scrollChangedListener.onCanScrollChanged(canScroll);
            }
            notifySwitch();
        }
    }

    private void notifySwitch() {
        if (switchListener != null) {
            switchListener.onSwitchOn(top);
            switchListener.onSwitchOff(canScroll);
        }
    }

    /**
     * Whether the shown scrolling view inside this child can still scroll towards its start.
     */
    private static boolean canChildScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canChildScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
