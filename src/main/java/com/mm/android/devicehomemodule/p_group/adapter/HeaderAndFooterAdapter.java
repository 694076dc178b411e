/*
 * Shows DHGroup names in group_list_item rows using the quick-adapter base class, which inflates
 * that layout and calls convert for each item.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.mobilecommon.entity.device.DHGroup;

public class HeaderAndFooterAdapter extends BaseQuickAdapter {


    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Items arrive as raw Objects; each one must be a DHGroup for this cast to succeed.
        convertGroup(helper, (DHGroup) item);
    }

    public HeaderAndFooterAdapter() {
        super(DeviceHomeResources.Layout2.group_list_item);
    }

    protected void convertGroup(@NonNull  BaseViewHolder helper, DHGroup dhGroup) {
        helper.setText(DeviceHomeResources.Id.list_item, dhGroup.getGroupName());
    }
}
