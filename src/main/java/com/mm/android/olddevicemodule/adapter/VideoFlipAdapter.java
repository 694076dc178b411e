/*
 * Lists local alarm inputs, each with a numbered label and a toggle icon. Icon state is read from
 * selectedMap, keyed by list position, and is updated only through setSelected. A tap posts a
 * ShareArgs event tagged "alarmLocal" on the default EventBus, carrying the row position and the
 * icon's state at that moment. The icon therefore changes only after setSelected and a refresh.
 */
package com.mm.android.olddevicemodule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.share.ShareArgs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoFlipAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    /**
     * Zero-based alarm numbers; each label shows its value plus one.
     */
    private List<Integer> indexes;
    private Map<Integer, Boolean> selectedMap;

    public VideoFlipAdapter(Context context, List<Integer> indexes) {
        this.context = context;
        this.indexes = indexes;
        this.selectedMap = new HashMap<>();
        // Seeded for each position of the initial list; setIndexes does not reseed it, so added
        // rows start unselected.
        for (int i = 0; i < this.indexes.size(); i++) {
            this.selectedMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return indexes.size();
    }

    @Override
    public Object getItem(int position) {
        return indexes.get(position);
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

        // Reset first because a recycled row may carry an earlier row's state; positions without
        // an entry stay unselected.
        holder.icon.setSelected(false);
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

        // With indexes [0, 2] the rows read as the localized local-alarm text followed by 1 and 3.
        holder.text.setText(context.getResources().getString(R2.StringRes2.device_manager_local_alarm) + (indexes.get(position) + 1));
        holder.icon.setOnClickListener(this);
        // The tag stores the position so the shared onClick can tell the rows apart.
        holder.icon.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        ImageView flipIcon = (ImageView) v.findViewById(R2.IdRes2.device_settings_video_flip_icon);
        Bundle bundle = new Bundle();
        bundle.putInt("channelNum", position);
        // True when the icon was selected before this tap; the icon itself is not toggled here.
        bundle.putBoolean("isCancelPush", flipIcon.isSelected());
        ShareArgs shareArgs = new ShareArgs(bundle);
        shareArgs.setMessage("alarmLocal");
        EventBus.getDefault().post(shareArgs);
    }

    class FlipHolder {
        TextView text;
        ImageView icon;
    }

    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
        this.notifyDataSetChanged();
    }

    /**
     * Does not redraw; notifyDataSetChanged is needed before the icon shows the change.
     */
    public void setSelected(int position, boolean isSelected) {
        this.selectedMap.put(position, isSelected);
    }
}
