package com.mm.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyGridHeadersGridView: items that share a header id belong to one section,
 * headed by the view getHeaderView builds for them.
 */
public interface Selectable extends ListAdapter {

    /**
     * The header id of the item at position; equal ids form one section.
     */
    long getItemTimeMillis(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
