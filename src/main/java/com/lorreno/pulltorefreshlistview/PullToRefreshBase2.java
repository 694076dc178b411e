package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A PullToRefreshBase whose listener receives this type, and whose subclasses can hold back the
 * pull at either end while the content there may still scroll (canScrollTop, canScrollBottom).
 */
public abstract class PullToRefreshBase2<T extends View> extends PullToRefreshBase<T> {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase2<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase2<V> refreshView);
    }

    public PullToRefreshBase2(Context context) {
        super(context);
    }

    public PullToRefreshBase2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshBase2(Context context, Mode mode) {
        super(context, mode);
    }

    public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onPullDownToRefresh(PullToRefreshBase2.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(PullToRefreshBase2.this);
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
        return !canScrollTop() && super.canPullFromStart();
    }

    @Override
    protected boolean canPullFromEnd() {
        return !canScrollBottom() && super.canPullFromEnd();
    }
}
