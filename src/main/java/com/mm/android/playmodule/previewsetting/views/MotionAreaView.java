/*
 * Shows a rows-by-columns grid over the view and lets a drag set or clear cells, keeping them in a
 * byte array where 1 means set and 0 clear. setGridSize must come first: it allocates the array,
 * and every other method loops over rows and columns, so before it the grid is empty and touches
 * are refused. Each touch event maps the finger to a cell through markCell, which writes the
 * mode's value and records whether anything changed. On release or cancel the listener gets a copy
 * of the array, but only if the drag changed a cell. onDraw paints the set cells, then the cell
 * under the finger, then the grid lines.
 */
package com.mm.android.playmodule.previewsetting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grid laid over the video in which the user marks motion-detection cells by dragging.
 * Mode 0 marks cells, mode 1 erases them. A marked cell is 1 in the area array, a free cell 0.
 */
public class MotionAreaView extends View {

    /**
     * Called once per finished drag with a fresh copy of the grid, so the receiver may keep or
     * change it without touching the view's state.
     */
    public interface MotionAreaChangedListener {
        void onMotionAreaChanged(byte[][] regions);
    }

    private final Paint areaPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint touchPaint = new Paint();
    /**
     * Starts with zero rows, so the loops and onDraw do nothing until setGridSize; after that it
     * is always rows by columns.
     */
    private byte[][] areas = new byte[0][0];
    private int rows;
    private int columns;
    /**
     * Any value other than 1 marks cells, because markCell only tests for 1.
     */
    private int mode;
    private boolean draggingAnimation = true;
    /**
     * Set when a drag flips at least one cell; cleared on each ACTION_DOWN and after reporting.
     */
    private boolean changed;
    /**
     * -1 means no cell is under the finger, and onDraw then skips the highlight.
     */
    private int touchRow = -1;
    private int touchColumn = -1;
    private MotionAreaChangedListener listener;

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The alpha values keep the fills translucent so the picture underneath stays visible.
        areaPaint.setColor(Color.argb(0x66, 0xFF, 0x4A, 0x3A));
        areaPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        linePaint.setStrokeWidth(1);
        touchPaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        touchPaint.setStyle(Paint.Style.FILL);
    }

    public void setGridSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // A new array drops all previous marks, even when the size is unchanged, so setAreas must
        // be called after this.
        areas = new byte[rows][columns];
        invalidate();
    }

    /**
     * Copies the given areas into the grid; cells outside the grid are ignored.
     */
    public void setAreas(byte[][] regions) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Any non-zero input counts as marked and is stored as 1, while missing rows or
                // short rows leave cells clear. For example, a 2x3 input on a 4x4 grid clears rows
                // 2 and 3 and column 3, and null clears every cell. The listener is not told.
                areas[r][c] = (regions != null && r < regions.length && c < regions[r].length && regions[r][c] != 0)
                        ? (byte) 1 : (byte) 0;
            }
        }
        invalidate();
    }

    public byte[][] getAreas() {
        // Returns a copy so that callers cannot change the view's cells through it.
        byte[][] copy = new byte[rows][columns];
        for (int r = 0; r < rows; r++) {
            System.arraycopy(areas[r], 0, copy[r], 0, columns);
        }
        return copy;
    }

    public void clearAreas() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                areas[r][c] = 0;
            }
        }
        invalidate();
    }

    public void reverseAreas() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Flips every cell; like setAreas and clearAreas, it does not notify the listener.
                areas[r][c] = areas[r][c] == 0 ? (byte) 1 : (byte) 0;
            }
        }
        invalidate();
    }

    /**
     * 0 marks the dragged cells, 1 erases them.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Whether the cell under the finger is highlighted while dragging.
     */
    public void setDraggingAnimation(boolean draggingAnimation) {
        this.draggingAnimation = draggingAnimation;
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the divisions below against zero rows or columns.
        if (rows <= 0 || columns <= 0) {
            return;
        }
        // Float cell sizes spread the leftover pixels over all cells: a width of 100 over 3
        // columns gives cells of 33.33 px whose last edge lands exactly at 100.
        float cellWidth = (float) getWidth() / columns;
        float cellHeight = (float) getHeight() / rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (areas[r][c] != 0) {
                    canvas.drawRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight, areaPaint);
                }
            }
        }
        if (draggingAnimation && touchRow >= 0 && touchColumn >= 0) {
            canvas.drawRect(touchColumn * cellWidth, touchRow * cellHeight, (touchColumn + 1) * cellWidth,
                    (touchRow + 1) * cellHeight, touchPaint);
        }
        // The lines are drawn last so they stay visible over the fills; using <= draws the closing
        // edge too, giving rows + 1 lines.
        for (int r = 0; r <= rows; r++) {
            canvas.drawLine(0, r * cellHeight, getWidth(), r * cellHeight, linePaint);
        }
        for (int c = 0; c <= columns; c++) {
            canvas.drawLine(c * cellWidth, 0, c * cellWidth, getHeight(), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also refuses a zero width or height, which markCell divides by.
        if (!isEnabled() || rows <= 0 || columns <= 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                changed = false;
                // Keeps scrolling parents from taking over the gesture, so a vertical drag keeps
                // marking cells.
                getParent().requestDisallowInterceptTouchEvent(true);
                markCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                markCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchRow = -1;
                touchColumn = -1;
                invalidate();
                // Reported at most once per gesture and only when a cell really changed.
                // ACTION_CANCEL reports too, so cells set before a cancel are kept and announced.
                if (changed && listener != null) {
                    listener.onMotionAreaChanged(getAreas());
                }
                changed = false;
                return true;
            default:
                return true;
        }
    }

    private void markCell(float x, float y) {
        // Scales the position to an index: x = 250 on a 1000 px wide, 22-column view gives
        // (int)(250 * 22 / 1000) = 5. An x equal to the width gives 22, which is out of range and
        // ignored. A small negative x truncates to 0 and hits the first column.
        int c = (int) (x * columns / getWidth());
        int r = (int) (y * rows / getHeight());
        if (r < 0 || r >= rows || c < 0 || c >= columns) {
            return;
        }
        byte value = mode == 1 ? (byte) 0 : (byte) 1;
        // Only a real change sets changed, so dragging over cells that already hold the value does
        // not cause a report.
        if (areas[r][c] != value) {
            areas[r][c] = value;
            changed = true;
        }
        // The highlight follows the finger even over cells that did not change.
        touchRow = r;
        touchColumn = c;
        invalidate();
    }
}
