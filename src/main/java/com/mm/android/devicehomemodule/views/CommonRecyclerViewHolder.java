package com.mm.android.devicehomemodule.views;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Keeps the item view in its own convertView field as well, which getConvertView returns.
 */
public class CommonRecyclerViewHolder extends BaseViewHolder {

    View convertView;

    @Override
    public View getConvertView() {
        return convertView;
    }

    protected CommonRecyclerViewHolder(View view) {
        super(view);
        convertView = view;
    }
}
