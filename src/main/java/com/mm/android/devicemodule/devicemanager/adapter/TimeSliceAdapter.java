/*
 * Shows time slices as "HH:mm-HH:mm" rows and hides the divider under the last row. Each slice's
 * begin and end times go through TimeHelper.toCalendar, and only the hour and minute are printed.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.devicemodule.devicemanager.helper.TimeHelper;

import java.util.Calendar;
import java.util.List;

public class TimeSliceAdapter extends BaseListAdapter<TimeSlice> {
    public TimeSliceAdapter(List<TimeSlice> infos, Context context) {
        super(DeviceModuleResources.LayoutRes.item_time_list, infos, context);
    }

    @Override
    public void convert(ViewHolder holder, TimeSlice info, int position, ViewGroup parent) {
        TextView time = holder.getView(DeviceModuleResources.IdRes2.time);
        View divider = holder.getView(DeviceModuleResources.IdRes2.divider);
        // A null slice leaves the row's text and divider as they were from their previous binding.
        if (info == null) {
            return;
        }
        Calendar dteStart = TimeHelper.toCalendar(info.getBeginTime());
        Calendar dteEnd = TimeHelper.toCalendar(info.getEndTime());
        final StringBuilder sb = new StringBuilder();
        // %02d pads single digits; e.g. a begin of 8:05 and an end of 17:30 give "08:05-17:30".
        sb.append(String.format("%02d", dteStart.get(Calendar.HOUR_OF_DAY))).append(":").append(String.format("%02d", dteStart.get(Calendar.MINUTE)));
        sb.append("-");
        sb.append(String.format("%02d", dteEnd.get(Calendar.HOUR_OF_DAY))).append(":").append(String.format("%02d", dteEnd.get(Calendar.MINUTE)));
        time.setText(sb.toString());
        // Visibility is set in both branches because rows are reused. Only the row at getCount() -
        // 1 loses its divider, so in a list of three, position 2 hides it.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
