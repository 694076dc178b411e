/*
 * Plugs a RecyclerView into the library's pull-to-refresh base as the refreshable view, pulling
 * along the vertical axis. The base asks the two readiness checks whether a pull may start, and
 * both checks come from the list's own scroll limits.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;

/**
 * Pull to refresh around a RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing the attributes lets XML settings on this view apply to the inner RecyclerView as
        // well.
        return new RecyclerView(context, attrs);
    }

    /**
     * At the top when the list cannot scroll further up.
     */
    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A positive direction asks about scrolling down, so the pull from the end is allowed only
        // when the list is at its bottom.
        return !getRefreshableView().canScrollVertically(1);
    }
}
