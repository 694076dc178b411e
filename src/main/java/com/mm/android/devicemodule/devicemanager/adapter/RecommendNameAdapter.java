/*
 * Feeds a grid of suggested names, each stored as a string resource id and turned into text only
 * when its cell is drawn. getItem returns the id itself, not the text.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;

public class RecommendNameAdapter extends BaseAdapter {

    private Context context;
    /**
     * String resource ids; getCount reads the length, so the array must not be null.
     */
    private int[] names;

    public RecommendNameAdapter(Context context, int[] names) {
        this.context = context;
        this.names = names;
    }

    /**
     * Returns the array itself, so changes made through it show on the grid's next redraw.
     */
    public int[] getNames() {
        return names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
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
            convertView = LayoutInflater.from(context).inflate(DeviceModuleResources.LayoutRes.item_key_name_recommend_grid, null);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Looked up on every bind, so the holder only carries the view between calls and saves no
        // lookup.
        holder.nameView = (TextView) convertView.findViewById(DeviceModuleResources.IdRes2.key_edit_name_recommend);
        holder.nameView.setText(context.getString(names[position]));
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
