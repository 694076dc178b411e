/*
 * Lets a grid RecyclerView wrap its content by measuring every adapter item in onMeasure instead
 * of taking the size it is given. Items are grouped by index into runs of getSpanCount(), each
 * item counted as one span; a run is a row in vertical orientation and a column in horizontal.
 * Within a run, sizes along the run add up and the cross size is the largest child; runs then
 * stack the other way. measureChild fills the shared childSize array for one position, and the
 * total is then clipped by the parent's measure spec.
 */
package com.mm.android.devicehomemodule.adpater;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrappableGridLayoutManager extends GridLayoutManager {
    /**
     * Output of measureChild: width at index 0, height at 1, each including margins and decoration
     * insets. It is overwritten for every item, so it carries nothing from one measure to the
     * next.
     */
    private int[] childSize = new int[2];

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMeasureMode = View.MeasureSpec.getMode(widthSpec);
        int heightMeasureMode = View.MeasureSpec.getMode(heightSpec);
        int maxWidth = View.MeasureSpec.getSize(widthSpec);
        int maxHeight = View.MeasureSpec.getSize(heightSpec);

        int totalWidth = 0, totalHeight = 0;
        int maxRowWidth = 0, maxRowHeight = 0;
        // Worked example, vertical, span count 3, five 100x50 items: the rows are 300 and 200 wide
        // and 50 high each, so the totals come out 300 by 100. With no items the loop is skipped
        // and both totals stay 0.
        for (int i=0 ; i<getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // A new run starts here, so the previous run's extents are folded into the totals and
            // the run is seeded with this child. At i = 0 the run extents are still 0, so this
            // fold adds nothing.
            if (i%getSpanCount() == 0) {
                if (getOrientation() == HORIZONTAL) {
                    totalWidth += maxRowWidth;
                    totalHeight = Math.max(totalHeight, maxRowHeight);
                } else {
                    totalWidth = Math.max(totalWidth, maxRowWidth);
                    totalHeight += maxRowHeight;
                }
                maxRowWidth = childSize[0];
                maxRowHeight = childSize[1];
            } else {
                if (getOrientation() == HORIZONTAL) {
                    maxRowWidth = Math.max(maxRowWidth, childSize[0]);
                    maxRowHeight = maxRowHeight + childSize[1];
                } else {
                    maxRowWidth = maxRowWidth + childSize[0];
                    maxRowHeight = Math.max(maxRowHeight, childSize[1]);
                }
            }
            // The last group has no later group start to fold it in, so it is folded in here.
            if (i==getItemCount()-1) {
                if (getOrientation() == HORIZONTAL) {
                    totalWidth += maxRowWidth;
                    totalHeight = Math.max(totalHeight, maxRowHeight);
                } else {
                    totalWidth = Math.max(totalWidth, maxRowWidth);
                    totalHeight += maxRowHeight;
                }
            }
        }

        int measureWidth = totalWidth;
        int measureHeight = totalHeight;

        // EXACTLY takes the parent's size, AT_MOST caps the content size at it, and UNSPECIFIED
        // keeps the content size.
        switch (widthMeasureMode) {
            case View.MeasureSpec.EXACTLY:
                measureWidth = maxWidth;
                break;
            case View.MeasureSpec.AT_MOST:
                measureWidth = Math.min(maxWidth, measureWidth);
                break;
        }

        switch (heightMeasureMode) {
            case View.MeasureSpec.EXACTLY:
                measureHeight = maxHeight;
                break;
            case View.MeasureSpec.AT_MOST:
                measureHeight = Math.min(maxHeight, measureHeight);
                break;
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }

    private void measureChild(RecyclerView.Recycler recycler, int whichPos, int widthSpec, int heightSpec, int[] itemSize) {
        View child = recycler.getViewForPosition(whichPos);
        // On a null view the method returns without writing, so itemSize keeps the previous item's
        // values.
        if (child == null) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Padding is passed as space already used, so getChildMeasureSpec resolves MATCH_PARENT
        // and WRAP_CONTENT against the room that remains.
        child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
        itemSize[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        itemSize[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        Rect decorRect = new Rect();
        // ItemDecoration insets take room in the grid as well, so they are added on top of the
        // margins.
        calculateItemDecorationsForChild(child, decorRect);
        itemSize[0] += decorRect.left;
        itemSize[0] += decorRect.right;
        itemSize[1] += decorRect.top;
        itemSize[1] += decorRect.bottom;
        // The view was fetched only to measure it; handing it back to the recycler lets the real
        // layout pass reuse it.
        recycler.recycleView(child);
    }
}
