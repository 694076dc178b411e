/*
 * Draws a one-pixel divider in the paint colour under list rows. getItemOffsets reserves one pixel
 * below every adapter position except the last, and onDraw fills that gap under each laid-out
 * child except the last one in child order. The line spans the list's width inside its left and
 * right padding.
 */
package com.mm.android.mobilecommon.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel line of the given colour below each row but the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public DividerDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the count is 0, so no row gets a gap.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with 3 items, positions 0 and 1 get a bottom offset of 1 and position 2 gets 0.
        outRect.set(0, 0, 0, position < count - 1 ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // The rectangle starts at the child's bottom edge, inside the pixel reserved by
            // getItemOffsets.
            c.drawRect(left, top, right, top + 1, paint);
        }
    }
}
