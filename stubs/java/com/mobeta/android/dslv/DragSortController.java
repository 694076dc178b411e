// Stand-in for DragSortListView (com.mobeta.android.dslv), which Maven Central does not serve:
// only the members the app calls.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts a drag when a row is touched on its drag handle, marks the row with the background
 * colour while it is dragged, and drops it on the row under the finger when it is released.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    private final DragSortListView listView;
    private int dragHandleId;
    private int backgroundColor;
    private Drawable savedBackground;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        this.dragHandleId = id;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int position = listView.pointToPosition(x, y);
                if (position != AdapterView.INVALID_POSITION && isOnDragHandle(position, x, y)) {
                    listView.startDrag(position);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Unlike the library, where the row floats under the finger and the other rows
                // shift, a move here only keeps the touch until the drop.
                return listView.isDragging();
            case MotionEvent.ACTION_UP:
                if (listView.isDragging()) {
                    listView.stopDrag(listView.pointToPosition(x, y));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (listView.isDragging()) {
                    listView.stopDrag(AdapterView.INVALID_POSITION);
                    return true;
                }
                return false;
            default:
                return listView.isDragging();
        }
    }

    private boolean isOnDragHandle(int position, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        if (dragHandleId == 0) {
            return true;
        }
        View handle = row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        View parent = (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains(x, y);
    }

    @Override
    public View onCreateFloatView(int position) {
        // The library floats an image of the row with this colour behind it, while this stub
        // recolours the row itself in place.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row != null) {
            savedBackground = row.getBackground();
            row.setBackgroundColor(backgroundColor);
        }
        return row;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        floatView.setBackground(savedBackground);
        savedBackground = null;
    }
}
