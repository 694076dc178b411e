/*
 * A vertical pull-to-refresh container around a RecyclerView. The base class asks
 * isReadyForPullStart and isReadyForPullEnd whether a pull may begin. These answer true when the
 * list is empty or has no adapter, or when its first or last adapter item is laid out without
 * crossing the list's top or bottom edge. canScrollTop and canScrollBottom return flags set by
 * callers, and both are false until set.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.ScrollAwarePullToRefreshBase;

public class PullToRefreshRecyclerView2 extends ScrollAwarePullToRefreshBase<RecyclerView> {
    private boolean scrollTopEnabled;
    private boolean scrollBottomEnabled;

    /**
     * The base class calls this to create the inner view; it delegates to createRecyclerView,
     * which subclasses can override.
     */
    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    public PullToRefreshRecyclerView2(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView2(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isAtTop();
    }

    @Override
    protected boolean canScrollTop() {
        return scrollTopEnabled;
    }

    @Override
    protected boolean canScrollBottom() {
        return scrollBottomEnabled;
    }

    public void setCanScrollBottom(boolean canScrollBottom) {
        scrollBottomEnabled = canScrollBottom;
    }

    public void setCanScrollTop(boolean canScrollUp) {
        scrollTopEnabled = canScrollUp;
    }

    /**
     * An empty list or a missing adapter counts as the top, so a pull can start on an empty
     * screen. Otherwise the first child must be adapter position 0 with its top not above the
     * RecyclerView's top. Example: position 0 at top 0 with the list at top 0 returns true.
     */
    public boolean isAtTop() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.getItemCount() == 0)
            return true;

        if (getFristVisiblePosition() == 0) {
            if (this.mRefreshableView.getChildAt(0).getTop() < this.mRefreshableView.getTop()) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Child 0 is the first laid-out child; returns -1 when no child is laid out.
     */
    public int getFristVisiblePosition() {
        View view = this.mRefreshableView.getChildAt(0);
        return view != null ? this.mRefreshableView.getChildPosition(view)
                : -1;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isAtBottom();
    }

    /**
     * The mirror of isAtTop. Example: with 20 items, the last child must be position 19 and its
     * bottom must not extend past the RecyclerView's bottom.
     */
    public boolean isAtBottom() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.getItemCount() == 0)
            return true;

        if (getLastVisiblePosition() == adapter.getItemCount() - 1) {
            if (this.mRefreshableView.getChildAt(this.mRefreshableView
                    .getChildCount() - 1).getBottom() > this.mRefreshableView.getBottom()) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Returns -1 when the RecyclerView has no laid-out children.
     */
    public int getLastVisiblePosition() {
        View view = this.mRefreshableView
                .getChildAt(this.mRefreshableView.getChildCount() - 1);
        return view != null ? this.mRefreshableView.getChildPosition(view)
                : -1;
    }

}
