package com.mm.android.devicehomemodule.views;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The base holder receives no item view; getConvertView returns the convertView field instead.
 */
public class CommonRecyclerViewHolder extends BaseViewHolder {

    View convertView;

    @Override
    public View getConvertView() {
        return convertView;
    }

    protected CommonRecyclerViewHolder() {
        super(null);
    }
}
