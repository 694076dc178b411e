/*
 * Narrows the pull rules of PullToRefreshBase: an end may be pulled only when the matching
 * canScroll hook returns false and the base rules allow it, and both hooks return false unless a
 * subclass overrides them. Its own OnRefreshListener2 is adapted onto the base listener, so
 * callbacks receive this view typed as ScrollAwarePullToRefreshBase.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A PullToRefreshBase whose listener receives this type, and whose subclasses can hold back the
 * pull at either end while the content there may still scroll (canScrollTop, canScrollBottom).
 */
public abstract class ScrollAwarePullToRefreshBase<T extends View> extends PullToRefreshBase<T> {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(ScrollAwarePullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(ScrollAwarePullToRefreshBase<V> refreshView);
    }

    public ScrollAwarePullToRefreshBase(Context context) {
        super(context);
    }

    public ScrollAwarePullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollAwarePullToRefreshBase(Context context, Mode mode) {
        super(context, mode);
    }

    /**
     * Wraps the listener in a base OnRefreshListener2, replacing any listener set earlier; the
     * wrapper ignores the view argument and passes this object.
     */
    public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onPullDownToRefresh(ScrollAwarePullToRefreshBase.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(ScrollAwarePullToRefreshBase.this);
            }
        });
    }

    protected boolean canScrollTop() {
        return false;
    }

    protected boolean canScrollBottom() {
        return false;
    }

    @Override
    protected boolean canPullFromStart() {
        // canScrollTop is checked first, so while it returns true the mode and readiness checks
        // are not run.
        return !canScrollTop() && super.canPullFromStart();
    }

    @Override
    protected boolean canPullFromEnd() {
        return !canScrollBottom() && super.canPullFromEnd();
    }
}
