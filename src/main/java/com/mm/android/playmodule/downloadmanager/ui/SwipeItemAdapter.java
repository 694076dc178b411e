/*
 * List adapter whose rows hold a SwipeLayout. Row creation and recycling go through
 * SwipeItemMangerImpl, which tracks open rows by position and reports back through onItemOpened
 * and onItemClosed. Subclasses bind each row's data and decide for each position whether swiping
 * is allowed. A tap on the swipe layout's first child is passed to ItemActionListener with action
 * 0 and then closes the row.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeItemManagerInterface;

import java.util.List;

/**
 * 支持侧滑操作的列表适配器。
 *
 * @param <T> 列表数据类型
 */
abstract class SwipeItemAdapter<T> extends BaseAdapter implements SwipeAdapterInterface, SwipeItemManagerInterface, SwipeItemMangerImpl.SwipeStateListener {
	/**
	 * Given this adapter so it can ask for swipe layout ids and report open and close events back.
	 */
	private final SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);
	private final List<T> items;
	private final int layoutId;
	final Context context;
	/**
	 * -1 means no open row is cached. onItemOpened sets it, and it is reset when that row closes
	 * or its front view is tapped.
	 */
	private int openPosition = -1;
	private SwipeLayout openLayout;
	private int position;
	private ItemActionListener itemListener;

	private SwipeItemAdapter(int layoutId, List<T> items, Context context) {
		this.items = items;
		this.layoutId = layoutId;
		this.context = context;
		notifyDataSetChanged();
	}

	SwipeItemAdapter(int layoutId, List<T> datas, Context context, ItemActionListener listener) {
		this(layoutId, datas, context);
		this.itemListener = listener;
	}


	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is initialized for this position, and a recycled one is rebound through
		// updateConvertView, so the manager's open state follows the position rather than the
		// view.
		if (convertView == null) {
			holder = ViewHolder.obtain(layoutId, null, context, parent);
			swipeManager.initialize(holder.getItemView(), position);
		} else {
			holder = ViewHolder.obtain(layoutId, convertView, context, parent);
			swipeManager.updateConvertView(holder.getItemView(), position);
		}
		final SwipeLayout swipeLayout = (SwipeLayout) holder.getItemView().findViewById(getSwipeLayoutResourceId(position));
		if (swipeLayout != null) {
			boolean enabled = isSwipeEnabled(position);
			swipeLayout.setSwipeEnabled(isSwipeEnabled(position));
			// When swiping is off for this position but the manager still has it open, it is
			// closed so the row cannot stay open without a way to swipe it shut.
			if (!enabled && swipeManager.isOpen(position)) {
				swipeManager.closeItem(position);
			}

			// The listener is set again on each bind so it captures the row's current position.
			swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						itemListener.onItemAction(v.getId(), 0, position);
					}
					swipeLayout.close();
					closeItem(position);
					// 取消缓存
					openPosition = -1;

				}
			});
		}
		bindView(holder, getItem(position), position, parent);
		return holder.getItemView();
	}

	public void closeItem(int position) {
		swipeManager.closeItem(position);
	}

	protected abstract void bindView(ViewHolder holder, T data, int position, ViewGroup parent);

	protected abstract boolean isSwipeEnabled(int position);

	/*
	 *
	 * Data related methods
	 *
     */
	private void addItems(List<T> datas) {
		items.addAll(datas);
	}

	public void clear() {
		items.clear();
		position = 0;
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Copies the new contents into the existing list. Passing that same list does nothing, since
	 * clearing it first would empty the source too.
	 */
	public void setItems(List<T> datas) {
		if (datas != items) {
			clear();
			addItems(datas);
		}
	}

	@Override
	public void onItemClosed(int position, SwipeLayout layout) {
		//item 打开关闭监听
		if (openPosition == position) {
			openPosition = -1;
		}
	}

	@Override
	public void onItemOpened(int position, SwipeLayout layout) {
		this.openPosition = position;
		this.openLayout = layout;
	}

	public interface ItemActionListener {
		void onItemAction(int viewId, int itemAction, int pos);
	}
}
