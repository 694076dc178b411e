/*
 * Shows a weekly schedule, one row per Period constant holding the day's name and a bar of time
 * blocks. The constructor fixes row order to the enum order and seeds each period with a null
 * list. setPeriodData then replaces the map's contents. getView turns each period's TimeSlice list
 * into ClipRect spans through TimeHelper.toMinutes and hands them to the row's TimeBlockBar.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.helper.TimeHelper;
import com.mm.android.devicemodule.devicemanager.views.TimeBlockBar;
import com.mm.android.devicemodule.devicemanager.entity.ClipRect;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Keyed by period; a null value means the day has no slices to draw.
     */
    private HashMap<InterfaceConstant.Period, List<TimeSlice>> periodData;
    /**
     * Row order: position i maps to the i-th Period constant.
     */
    private List<InterfaceConstant.Period> periods;

    public PeriodAdapter(Activity activity) {
        this.activity = activity;
        periodData = new HashMap<>();
        periods = new ArrayList<>();
        for(int i=0; i<InterfaceConstant.Period.values().length; i++) {
            periods.add(InterfaceConstant.Period.values()[i]);
            periodData.put(InterfaceConstant.Period.values()[i], null);
        }
    }

    public void setPeriodData(Map<InterfaceConstant.Period, List<TimeSlice>> periodData) {
        // Replaces every entry: a period absent from the argument is removed rather than kept as
        // null, and getCount follows the map's size. Nothing is redrawn here.
        this.periodData.clear();
        this.periodData.putAll(periodData);
    }

    @Override
    public int getCount() {
        // Counts map entries, not the periods list.
        return periodData.size();
    }

    @Override
    public Object getItem(int position) {
        return periodData.get(periods.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(DeviceModuleResources.LayoutRes.item_period_list, null);
            holder.dayView = (TextView) convertView.findViewById(DeviceModuleResources.IdRes2.week_day);
            holder.blockBar = (TimeBlockBar) convertView.findViewById(DeviceModuleResources.IdRes2.time_block_bar);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        InterfaceConstant.Period period = periods.get(position);
        // Any period besides the seven named days falls back to the Sunday string.
        String day = period == InterfaceConstant.Period.Monday ? activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_monday) :
                      period == InterfaceConstant.Period.Tuesday ? activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_tuesday) :
                      period == InterfaceConstant.Period.Wednesday ? activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_wednesday) :
                      period == InterfaceConstant.Period.Thursday ? activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_thursday) :
                      period == InterfaceConstant.Period.Friday ? activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_friday) :
                      period == InterfaceConstant.Period.Saturday ? activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_saturday) :
                      period == InterfaceConstant.Period.Sunday ? activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_sunday) : activity.getResources().getString(DeviceModuleResources.ResStrings.device_manager_sunday);
        holder.dayView.setText(day);

        List<TimeSlice> timeSlices = periodData.get(periods.get(position));
        // A null list clears the bar so a recycled row shows no blocks.
        if (timeSlices != null){
            ArrayList<ClipRect> clipRects = buildClipRects(timeSlices);
            holder.blockBar.setClipRects(clipRects);
            // Scale and progress are reset on each bind so a recycled bar keeps nothing from its
            // previous row.
            holder.blockBar.setScale(1.0f);
            holder.blockBar.setProgress(0.0f);
        } else {
            holder.blockBar.setClipRects(new ArrayList<ClipRect>());
        }
        return convertView;
    }

    private ArrayList<ClipRect> buildClipRects(List<TimeSlice> timeSlices) {
        // One ClipRect per slice in list order; an empty list gives an empty bar.
        ArrayList<ClipRect> clips = new ArrayList<>();
        for(TimeSlice timeSlice : timeSlices) {
            String begin = timeSlice.getBeginTime();
            String end = timeSlice.getEndTime();
            // drop the "T" separator and keep the first four digits
            if(begin.contains("T") && end.contains("T")) {
                // E.g. "T083000" becomes "083000" and then "0830". Trimming happens only when both
                // times contain "T"; at least four characters must remain or substring throws.
                begin = begin.replace("T", "").substring(0, 4);
                end = end.replace("T", "").substring(0, 4);
            }
            // Times without "T" reach toMinutes unchanged.
            long startTime = TimeHelper.toMinutes(begin);
            long endTime = TimeHelper.toMinutes(end);
            ClipRect clipRect = new ClipRect(startTime, endTime);
            clips.add(clipRect);
        }
        return clips;
    }


    private class ViewHolder {
        TextView dayView;
        TimeBlockBar blockBar;
    }
}
