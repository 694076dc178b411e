/*
 * Backs a list of alarm switches, one row per entry of a SparseBooleanArray that maps a switch key
 * to its on/off state. A row's title, shown state and tap all read the entry at that row's index.
 * A tap shows a spinner and sends the key with the opposite of the shown state to the listener; it
 * does not flip the row. The caller then writes the result back through setSwitchState, which
 * returns to mode 0 and redraws. setMode moves all rows at once between showing states (0),
 * loading (1) and a failure text (any other value).
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.widget.CommonItem;

public class AlarmSwitchAdapter extends BaseAdapter {

    Context context;
    SparseBooleanArray switchStates;
    OnSwitchChangeListener listener;
    /**
     * Shared by every row: 0 draws each stored state, 1 shows loading, any other value shows the
     * failure text.
     */
    int mode = 0;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(int index, boolean selected);
    }

    public AlarmSwitchAdapter(Context context, SparseBooleanArray switchStates, OnSwitchChangeListener listener) {
        this.context = context;
        this.switchStates = switchStates;
        this.listener = listener;

        // A null map becomes an empty one, so getCount returns 0 and later calls never dereference
        // null.
        if(this.switchStates == null) {
            this.switchStates = new SparseBooleanArray();
        }
    }

    public void setSwitchStates(SparseBooleanArray switchStates) {
        // Mode is reset but nothing is redrawn here, so rows change only on the caller's next
        // refresh. clear() empties the previously held map before it is replaced, so any other
        // holder of that map sees it empty too.
        mode  = 0;
        this.switchStates.clear();
        this.switchStates = switchStates;
    }

    public void setMode(int mode) {
        this.mode  = mode;
        notifyDataSetChanged();
    }

    public void setSwitchState(int key, boolean open) {
        mode = 0;
        // Only a key already in the map is updated and redrawn; an unknown key changes nothing,
        // though mode is still reset to 0.
        for(int i=0;i<switchStates.size();i++){
            if(key == switchStates.keyAt(i)){
                switchStates.put(key, open);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return switchStates.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads by index, as titles and clicks use keyAt(position).
        return switchStates.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(DeviceModuleResources.LayoutRes.item_common_item, null);
            holder.itemView = (CommonItem) convertView.findViewById(DeviceModuleResources.IdRes2.item_common_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemView.setSubVisible(false);
        // A single switch gets a bare title; with more, the key plus one is appended, e.g. key 0
        // shows as the title followed by 1.
        if(switchStates.size() == 1) {
            holder.itemView.setTitle(context.getString(DeviceModuleResources.ResStrings.device_manager_local_alarm));
        } else {
            holder.itemView.setTitle(context.getString(DeviceModuleResources.ResStrings.device_manager_local_alarm)+(switchStates.keyAt(position)+1));
        }
        if(mode == 0) {
            // A recycled row may still show the loading of mode 1 or of a tap.
            holder.itemView.setLoadingVisible(false);
            holder.itemView.setSwitchSelected(switchStates.valueAt(position));
        } else if(1 == mode){
            holder.itemView.setLoadingVisible(true);
        } else{
            holder.itemView.setName(DeviceModuleResources.ResStrings.mobile_common_get_info_failed);
        }

        final ViewHolder viewHolder = holder;
        holder.itemView.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View v) {
                // With no listener a tap does nothing, not even the spinner.
                if(listener != null) {
                    viewHolder.itemView.setLoadingVisible(true);
                    // The reported value negates what the row shows now, e.g. a row showing on
                    // reports false.
                    listener.onSwitchChanged(switchStates.keyAt(position), !viewHolder.itemView.isSwitchSelected());
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        CommonItem itemView;
    }
}
