/*
 * Caches an inflated list-item view and the lookups of its child views. The holder is stored in
 * the item view's tag, so an adapter can reuse both when the list recycles the view.
 */
package com.mm.android.mobilecommon.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private SparseArray<View> views;
    private View itemView;


    /**
     * A new holder is made only for a null convertView; otherwise convertView must have come from
     * this method, because its tag is cast to ViewHolder. Callers return getItemView as the row
     * view.
     */
    public static ViewHolder obtain(int layoutId, View convertView, Context context, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(holder);
            holder.itemView = convertView;
            holder.views = new SparseArray<View>();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    /**
     * The view with that id, typed as the caller's variable.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Each id is searched with findViewById once and then served from the SparseArray. The
        // unchecked cast means a wrong target type fails at the caller's assignment.
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }

    public View getItemView(){
        return itemView;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return getItemView();
    }
}
