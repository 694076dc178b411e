/*
 * Flat list adapter that shows only each device's name in a sort row. It starts with an empty
 * device list, which BaseListAdapter's own methods fill later.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;

public class DeviceSortAdapter extends BaseListAdapter<DHDevice> {

    public DeviceSortAdapter(Context context) {
        super(DeviceModuleResources.LayoutRes.dev_sort_item, new ArrayList<DHDevice>(), context);
    }

    @Override
    public void onBindView(ViewHolder holder, DHDevice device, int position, ViewGroup parent) {
        TextView device_name = (TextView) holder.getView(DeviceModuleResources.IdRes2.device_name);
        // Only the name is bound, so a device with a null name shows an empty row.
        device_name.setText(device.getName());
    }

}
