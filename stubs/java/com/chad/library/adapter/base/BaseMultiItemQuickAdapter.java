// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which Maven Central does not
// serve: only the members the app calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * An adapter whose rows take their layout from their item type (addItemType).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        Object item = mData.get(position);
        return item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : 0;
    }

    /**
     * Removes the row at the data position with the sub rows of an expanded row, and takes it
     * out of its parent's sub items.
     */
    @Override
    public void remove(int position) {
        T item = mData.get(position);
        if (item instanceof IExpandable) {
            collapse(position + getHeaderLayoutCount());
        }
        int parent = getParentPositionInAll(position);
        if (parent != -1) {
            ((IExpandable) mData.get(parent)).getSubItems().remove(item);
        }
        super.remove(position);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType));
    }
}
