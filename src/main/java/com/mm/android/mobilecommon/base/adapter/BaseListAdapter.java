package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout. Subclasses fill a row in their bind hook (under one of its
 * names). A row may hold a SwipeLayout (its id from getSwipeLayoutId); a tap on one of its menu
 * views reaches the LazyLoadView with the view id, the menu index and the row position. The
 * adapter is busy while a row is swiped open.
 */
public class BaseListAdapter<T> extends BaseAdapter implements SwipeAdapterInterface {

    protected List<T> list;
    protected int layoutId;
    protected Context context;
    protected LazyLoadView lazyLoadView;
    private final SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);

    public BaseListAdapter(int layoutId, List<T> list, Context context) {
        this(layoutId, list, context, null);
    }

    public BaseListAdapter(int layoutId, List<T> list, Context context, LazyLoadView lazyLoadView) {
        this.layoutId = layoutId;
        this.list = list == null ? new ArrayList<T>() : list;
        this.context = context;
        this.lazyLoadView = lazyLoadView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(layoutId, convertView, context, parent);
        View itemView = holder.getItemView();
        int swipeId = getSwipeLayoutResourceId(position);
        if (swipeId != 0) {
            if (convertView == null) {
                swipeManager.initialize(itemView, position);
            } else {
                swipeManager.updateConvertView(itemView, position);
            }
            View found = itemView.findViewById(swipeId);
            if (found instanceof SwipeLayout) {
                bindSwipeMenu((SwipeLayout) found, position);
            }
        }
        T item = getItem(position);
        convert(holder, item, position, parent);
        bindView(holder, item, position, parent);
        onBindView(holder, item, position, parent);
        return itemView;
    }

    private void bindSwipeMenu(final SwipeLayout swipeLayout, final int position) {
        boolean enabled = isSwipeEnabled(position);
        swipeLayout.setSwipeEnabled(enabled);
        if (!enabled && swipeManager.isOpen(position)) {
            swipeLayout.close();
        }
        for (int i = 0; i < swipeLayout.getChildCount() - 1; i++) {
            final int menuIndex = i;
            swipeLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.close();
                    if (lazyLoadView != null) {
                        lazyLoadView.onSwipeMenuClick(v.getId(), menuIndex, position);
                        lazyLoadView.onMenuClick(v.getId(), menuIndex, position);
                        lazyLoadView.onSwipeDelete(v.getId(), menuIndex, position);
                        lazyLoadView.onChannelDelete(v.getId(), menuIndex, position);
                        lazyLoadView.onItemDelete(v.getId(), menuIndex, position);
                    }
                }
            });
        }
    }

    public void convert(ViewHolder holder, T item, int position, ViewGroup parent) {
    }

    public void bindView(ViewHolder holder, T item, int position, ViewGroup parent) {
    }

    public void onBindView(ViewHolder holder, T item, int position, ViewGroup parent) {
    }

    /**
     * Id of the SwipeLayout in a row; 0 means the rows do not swipe.
     */
    public int getSwipeLayoutId(int position) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return getSwipeLayoutId(position);
    }

    public boolean isSwipeEnabled(int position) {
        return true;
    }

    /**
     * True while a row is swiped open.
     */
    public boolean isBusy() {
        for (int i = 0; i < list.size(); i++) {
            if (swipeManager.isOpen(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes every open row.
     */
    public void resetState() {
        for (int i = 0; i < list.size(); i++) {
            swipeManager.closeItem(i);
        }
        notifyDataSetChanged();
    }

    public boolean isItemSwiped() {
        return isBusy();
    }

    /**
     * Closes the open rows; true when one was open.
     */
    public boolean clearSelection() {
        if (isBusy()) {
            resetState();
            return true;
        }
        return false;
    }

    public List<T> getData() {
        return list;
    }

    public void setData(List<T> data) {
        // Copied first: callers may hand back the list getData gave them.
        List<T> items = data == null ? null : new ArrayList<T>(data);
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
    }

    public void refreshData(List<T> data) {
        setData(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    public void clearData() {
        list.clear();
    }

    public void clear() {
        clearData();
    }

    /**
     * Hears a tap on a swipe menu view of a row: the view id, the menu index and the row
     * position. Implementers override it under one of these names.
     */
    public interface LazyLoadView {
        default void onSwipeMenuClick(int menuId, int menuIndex, int position) {
        }

        default void onMenuClick(int menuId, int menuIndex, int position) {
        }

        default void onSwipeDelete(int menuId, int menuIndex, int position) {
        }

        default void onChannelDelete(int menuId, int menuIndex, int position) {
        }

        default void onItemDelete(int menuId, int menuIndex, int position) {
        }
    }
}
