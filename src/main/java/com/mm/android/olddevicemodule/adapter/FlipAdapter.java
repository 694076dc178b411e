/*
 * Lists channels, each with a name and a toggle icon whose selected state comes from selectedMap,
 * keyed by list position. A tap on an icon logs an event and passes the position to the registered
 * FlipListener. The adapter does not change the state itself, so the caller updates it through
 * setSelected and refreshes the list, and isSelected reads the same map back.
 */
package com.mm.android.olddevicemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.logic.db.Channel;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.R2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipAdapter extends BaseAdapter {

    private Context context;
    private List<Channel> channels;
    private FlipListener listener;
    /**
     * Seeded with false for each position present at construction; later positions get entries
     * only through setSelected.
     */
    private Map<Integer, Boolean> selectedMap;

    public FlipAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
        this.selectedMap = new HashMap<>();
        for (int i = 0; i < this.channels.size(); i++) {
            this.selectedMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlipHolder holder = null;
        if (convertView == null) {
            holder = new FlipHolder();
            convertView = LayoutInflater.from(context).inflate(R2.LayoutRes.item_device_setting_video_flip, null);
            holder.text = (TextView) convertView.findViewById(R2.IdRes2.device_settings_video_flip_text);
            holder.icon = (ImageView) convertView.findViewById(R2.IdRes2.device_settings_video_flip_icon);
            convertView.setTag(holder);
        } else {
            holder = (FlipHolder) convertView.getTag();
        }

        // Positions seeded by the constructor always have an entry, so each gets an explicit state
        // here; a position without one keeps whatever state its recycled view had.
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            if (entry.getKey() != position)
                continue;

            if (entry.getValue()) {
                holder.icon.setSelected(true);
            } else {
                holder.icon.setSelected(false);
            }
            break;
        }

        holder.text.setText(channels.get(position).getName());
        // A new listener is set on every bind, so the captured position matches the row currently
        // shown; with no FlipListener registered, nothing happens, not even the log call.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    LogUtils.logEvent("32752", "channel flip click -> position:" + position + " channelNum" + channels.get(position).getNum());
                    listener.onFlip(position);
                }
            }
        });
        holder.icon.setTag(position);
        return convertView;
    }

    class FlipHolder {
        TextView text;
        ImageView icon;
    }

    public void setSelected(int position, boolean isSelected) {
        this.selectedMap.put(position, isSelected);
    }

    /**
     * Unboxes the stored Boolean, so the position must have an entry or a NullPointerException is
     * thrown.
     */
    public boolean isSelected(int position) {
        return selectedMap.get(position);
    }

    public void setFlipListener(FlipListener listener) {
        this.listener = listener;
    }

    public interface FlipListener {
        void onFlip(int position);
    }
}
