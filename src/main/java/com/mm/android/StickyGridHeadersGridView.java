package com.mm.android;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Grid whose adapter groups items under headers (see Selectable). Each section starts on a new row
 * under a full-width header cell; the grid shows cells of its own adapter (header, filler and item
 * cells), and its click listeners get the positions of the items in the caller's adapter. The
 * header of the section at the top of the grid stays drawn there while the grid scrolls.
 */
public class StickyGridHeadersGridView extends GridView {

    /** A cell that only completes a row. */
    private static final int FILLER = Integer.MIN_VALUE;

    private boolean headersIgnorePadding;
    private View stickyHeader;
    private long stickyHeaderId = Long.MIN_VALUE;
    private Selectable headers;
    /** Per cell: the item's position, -1 - the section's first item for its header, or FILLER. */
    private final ArrayList<Integer> cells = new ArrayList<>();
    /** The columns asked for (getNumColumns tells them only after the next measure). */
    private int columns;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCells();
            cellAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            layoutCells();
            cellAdapter.notifyDataSetInvalidated();
        }
    };

    private final BaseAdapter cellAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position) >= 0 ? headers.getItem(cells.get(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return cells.get(position) >= 0 ? headers.getItemId(cells.get(position)) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return headers.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return cells.get(position) >= 0 ? headers.getItemViewType(cells.get(position)) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) >= 0 && headers.isEnabled(cells.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell >= 0) {
                return headers.getView(cell, convertView, parent);
            }
            return cell == FILLER ? new Filler(getContext()) : new HeaderCell(headers.getHeaderView(-1 - cell, null, parent));
        }
    };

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
        if (headers != null) {
            headers.unregisterDataSetObserver(observer);
        }
        headers = adapter instanceof Selectable ? (Selectable) adapter : null;
        if (headers != null) {
            headers.registerDataSetObserver(observer);
        }
        layoutCells();
        super.setAdapter(headers == null ? adapter : cellAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
        // the constructor sets the columns before the fields are made
        if (headers != null) {
            observer.onChanged();
        }
    }

    /** Each section: its header, then its items, each part starting a row. */
    private void layoutCells() {
        cells.clear();
        int columns = Math.max(1, this.columns);
        for (int i = 0; headers != null && i < headers.getCount(); i++) {
            if (i == 0 || headers.getItemTimeMillis(i) != headers.getItemTimeMillis(i - 1)) {
                while (cells.size() % columns != 0) {
                    cells.add(FILLER);
                }
                cells.add(-1 - i);
                while (cells.size() % columns != 0) {
                    cells.add(FILLER);
                }
            }
            cells.add(i);
        }
    }

    /** The caller's position of the item in a cell, negative for a header or filler cell. */
    private int item(int position) {
        return headers == null ? position : cells.get(position);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        return item(position) >= 0 && super.performItemClick(view, item(position), id);
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return item(position) >= 0 && listener.onItemLongClick(parent, view, item(position), id);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headers == null || getChildCount() == 0) {
            return;
        }
        // a row starts with a header or an item; the first row's own header shows in place
        int cell = cells.get(getFirstVisiblePosition());
        if (cell < 0 && getChildAt(0).getTop() >= 0) {
            return;
        }
        int position = cell < 0 ? -1 - cell : cell;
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
        // the next section's header pushes this one up
        int top = 0;
        int columns = Math.max(1, this.columns);
        if (getChildCount() > columns && cells.get(getFirstVisiblePosition() + columns) < 0) {
            top = Math.min(0, getChildAt(columns).getTop() - stickyHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(left, top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /** A header cell: as wide as the grid, over the empty rest of its row. */
    private class HeaderCell extends FrameLayout {

        HeaderCell(View header) {
            super(StickyGridHeadersGridView.this.getContext());
            addView(header);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
            int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, MeasureSpec.getSize(widthMeasureSpec)),
                    MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the cell before it in its row. */
    private static class Filler extends View {

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup row = (ViewGroup) getParent();
            int before = row == null ? -1 : row.indexOfChild(this) - 1;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), before < 0 ? 0 : row.getChildAt(before).getMeasuredHeight());
        }
    }
}
