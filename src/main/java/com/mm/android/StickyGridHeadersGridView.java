package com.mm.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid whose adapter groups items under headers (see Selectable). The header of the section at the
 * top of the grid stays drawn in the grid's top padding while the grid scrolls.
 */
public class StickyGridHeadersGridView extends GridView {

    private boolean headersIgnorePadding;
    private View stickyHeader;
    private long stickyHeaderId = Long.MIN_VALUE;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With true the header spans the full width, ignoring the grid's side padding.
     */
    public void setHeadersIgnorePadding(boolean ignorePadding) {
        this.headersIgnorePadding = ignorePadding;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyHeader = null;
        stickyHeaderId = Long.MIN_VALUE;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof Selectable) || adapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        Selectable headers = (Selectable) adapter;
        int position = getFirstVisiblePosition();
        long headerId = headers.getItemTimeMillis(position);
        if (stickyHeader == null || headerId != stickyHeaderId) {
            stickyHeader = headers.getHeaderView(position, stickyHeader, this);
            stickyHeaderId = headerId;
        }
        int left = headersIgnorePadding ? 0 : getPaddingLeft();
        int width = getWidth() - left - (headersIgnorePadding ? 0 : getPaddingRight());
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(left, 0, left + width, stickyHeader.getMeasuredHeight());
        canvas.save();
        canvas.translate(left, 0);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
