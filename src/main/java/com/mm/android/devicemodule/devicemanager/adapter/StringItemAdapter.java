/*
 * Shows plain strings, one per row, in the item_name text view with a fixed unselected background;
 * a null string shows as empty text.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class StringItemAdapter extends BaseListAdapter<String> {

    public StringItemAdapter(int itemViewResID, List<String> devSDCardInfoList, Context context) {

        super(itemViewResID, devSDCardInfoList, context);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position, ViewGroup parent) {

        TextView TextView = (TextView) holder.getView(DeviceModuleResources.IdRes2.item_name);
        // Set on every bind so a recycled row never keeps a different background.
        TextView.setBackgroundResource(DeviceModuleResources.DrawableRes2.mobile_common_leba_bg_single_unselected);
        TextView.setText(item == null ? "" : item);
    }
}
