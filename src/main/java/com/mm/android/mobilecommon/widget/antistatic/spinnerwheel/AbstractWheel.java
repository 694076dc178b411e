/*
 * Implements the wheel view itself. Items come from a text adapter whose views are measured, laid
 * out and drawn straight onto the canvas, one row per item, with the current item in the middle
 * row. setCurrentItem is the single place that changes the selection and tells listeners. Dragging
 * accumulates a pixel offset and converts it into item steps through setCurrentItem. Height is
 * split evenly among the visible rows.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of items from an adapter. It draws the visible items around the current one, which sits
 * in the middle between two lines; a drag moves the selection by whole items, and a cyclic wheel
 * wraps at both ends. Listeners hear every change of the current item.
 */
public abstract class AbstractWheel extends View {

    private AbstractWheelTextAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private Interpolator interpolator;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    /**
     * Never added to the screen; it serves only as the parent passed to the adapter when item
     * views are built.
     */
    private final FrameLayout itemHost;
    private float lastTouchY;
    /**
     * Pixels of drag not yet turned into item steps, kept within half an item by onTouchEvent and
     * added to each row's position when drawn.
     */
    private float dragOffset;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xffcccccc);
        itemHost = new FrameLayout(context);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            // The reset to 0 happens without notifying listeners.
            currentItem = 0;
        }
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        // At least one row, so getItemHeight never divides by zero.
        this.visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item; out of range it wraps on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps both ways: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy, so a listener may add listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    protected int getItemHeight() {
        // Integer division drops any leftover pixels, so rows may not fill the height exactly.
        return Math.max(1, getHeight() / visibleItems);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size asks for 40dp per visible row, and a width of the minimum plus two
        // rows.
        int itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth() + itemHeight * 2, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int itemHeight = getItemHeight();
        int half = visibleItems / 2;
        // With 5 visible rows, half is 2 and rows −3 to 3 are drawn; the extra row on each side
        // fills the gap left while dragging.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            // No view is passed for reuse, so a fresh item view is built for every row on every
            // draw. On a non-cyclic wheel, indices past either end return null and are skipped.
            View item = adapter.getItem(index, null, itemHost);
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Row i is placed at (half + i) item heights from the top, so i = 0, the current item,
            // lands in the middle row.
            canvas.translate(0, (half + i) * itemHeight + dragOffset);
            if (i != 0) {
                item.setAlpha(0.4f);
            }
            item.draw(canvas);
            canvas.restore();
        }
        // The two lines border the middle row.
        canvas.drawLine(0, half * itemHeight, getWidth(), half * itemHeight, linePaint);
        canvas.drawLine(0, (half + 1) * itemHeight, getWidth(), (half + 1) * itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragOffset = 0;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int itemHeight = getItemHeight();
                // The loops step as often as needed, so a fast move can pass several items.
                // Example: height 80 and offset 100 gives one step back with offset −20. At the
                // end of a non-cyclic wheel the step is ignored, but the offset is still reduced.
                while (dragOffset > itemHeight / 2f) {
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset < -itemHeight / 2f) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the leftover offset, so the wheel snaps to the current item
                // without animation.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
