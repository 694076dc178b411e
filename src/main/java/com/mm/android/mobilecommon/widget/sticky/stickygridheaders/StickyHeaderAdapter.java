package com.mm.android.mobilecommon.widget.sticky.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

import com.mm.android.Selectable;

/**
 * Adapter of a sticky-header grid: items with equal header ids form one section under the view
 * getHeaderView builds.
 */
public interface StickyHeaderAdapter extends Selectable {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);

    @Override
    default long getItemTimeMillis(int position) {
        return getHeaderId(position);
    }
}
