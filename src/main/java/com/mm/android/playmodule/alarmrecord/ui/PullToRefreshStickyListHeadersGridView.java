/*
 * Wraps a grid with sticky section headers in the pull-to-refresh base, creating it as the
 * refreshable view and telling the base when the grid rests at its top or bottom edge so a pull
 * may begin there. A grid with no adapter or an empty adapter counts as ready at both ends.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

/**
 * Pull to refresh around a grid with sticky section headers.
 */
public class PullToRefreshStickyListHeadersGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshStickyListHeadersGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new StickyGridHeadersGridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready only when item 0 is visible and the first child's top has not scrolled above the
        // top padding. Example: with top padding 8, a child top of 8 is ready and a top of 2 is
        // not.
        GridView grid = getRefreshableView();
        if (grid.getAdapter() == null || grid.getAdapter().isEmpty()) {
            return true;
        }
        return grid.getFirstVisiblePosition() == 0 && grid.getChildCount() > 0
                && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        if (grid.getAdapter() == null || grid.getAdapter().isEmpty()) {
            return true;
        }
        // Ready only when the last item is visible and the last child's bottom sits inside the
        // bottom padding. Example: height 800 and bottom padding 10 allow a bottom of up to 790.
        int last = grid.getCount() - 1;
        return grid.getLastVisiblePosition() == last && grid.getChildCount() > 0
                && grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }
}
