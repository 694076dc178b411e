// Stand-in for DragSortListView (com.mobeta.android.dslv), which Maven Central does not serve:
// only the members the app calls.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to another position. The drag itself is run by a
 * DragSortController set as touch listener; when a row is dropped elsewhere the DropListener gets
 * the old and the new position.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Gives the view that marks the dragged row, and takes it back when the drag ends.
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private int dragFrom = INVALID_POSITION;
    private View floatView;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    void startDrag(int position) {
        dragFrom = position;
        if (floatViewManager != null) {
            floatView = floatViewManager.onCreateFloatView(position);
        }
    }

    /**
     * Ends the drag at the given position; a drop on another valid row is reported.
     */
    void stopDrag(int to) {
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        if (floatViewManager != null && floatView != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        if (dropListener != null && to != INVALID_POSITION && to != from) {
            dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
        }
    }
}
