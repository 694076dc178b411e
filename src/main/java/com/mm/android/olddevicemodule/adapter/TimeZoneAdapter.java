/*
 * Shows a single-choice list of cities with their time zones and marks the row at selectedPosition
 * with a check icon; getSelectedCity returns the city at that position.
 */
package com.mm.android.olddevicemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.CityHelper.City;
import com.mm.android.olddevicemodule.R2;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;
    /**
     * Defaults to the first row, so getSelectedCity returns the first city until another is
     * chosen; it needs a non-empty list.
     */
    private int selectedPosition = 0;

    public TimeZoneAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    public City getSelectedCity() {
        return cities.get(selectedPosition);
    }

    /**
     * Does not redraw; call notifyDataSetChanged so the check mark moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeZoneHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R2.LayoutRes.item_device_setting_timezone, parent, false);
            holder = new TimeZoneHolder();
            holder.name = (TextView) convertView.findViewById(R2.IdRes2.time_zone_name);
            holder.select = (ImageView) convertView.findViewById(R2.IdRes2.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (TimeZoneHolder) convertView.getTag();
        }

        // The label is the zone in parentheses followed directly by the city name, with no space
        // between them.
        holder.name.setText("(" + cities.get(position).getTimeZone() + ")" + cities.get(position).getName());
        if (position == selectedPosition) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE removes the icon's space on unselected rows.
            holder.select.setVisibility(View.GONE);
        }
        return convertView;
    }

    class TimeZoneHolder {
        TextView name;
        ImageView select;
    }
}
