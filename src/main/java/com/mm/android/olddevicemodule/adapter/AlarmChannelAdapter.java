/*
 * Lists a device's channels followed by its local alarm inputs in one ListView with two row types:
 * channel rows show a name, and alarm rows show a numbered label and a toggle icon. Alarm
 * selection lives in selectedMap, keyed by absolute list position (channel count plus alarm
 * offset); the constructor seeds it from AlarmPrefs and setChannelSelected updates it. Tapping an
 * alarm icon leaves the map unchanged and posts a ShareArgs event tagged "alarmLocal" on the
 * default EventBus. The icon therefore changes only after setChannelSelected and a refresh.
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

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.share.ShareArgs;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AlarmChannelAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private List<Channel> channels;
    /**
     * Zero-based alarm numbers shown after the channel rows; each label displays its value plus
     * one.
     */
    private List<Integer> alarmIndexes;
    /**
     * Keyed by absolute position, so alarm offset i is stored at channels.size() + i.
     */
    private Map<Integer, Boolean> selectedMap;

    public AlarmChannelAdapter(Context context, String deviceSN) {
        this.context = context;
        channels = ChannelDbManager.getInstance().getChannels(deviceSN);
        alarmIndexes = new ArrayList<>();
        selectedMap = new HashMap<>();
        // With 4 channels and a stored alarm count of 2, the alarm rows sit at positions 4 and 5,
        // and their saved states go into keys 4 and 5.
        if (AlarmPrefs.hasAlarmLocal(deviceSN)) {
            int alarmSize = AlarmPrefs.getAlarmLocal(deviceSN);
            for (int i = 0; i < alarmSize; i++) {
                alarmIndexes.add(i);
                selectedMap.put(channels.size() + i, AlarmPrefs.getChannelAlarmLocal(deviceSN, i));
            }
        }
    }

    /**
     * Replaces the alarm rows and redraws; selectedMap is left as it is, so existing entries keep
     * their positions.
     */
    public void setAlarmIndexes(List<Integer> alarmIndexes) {
        this.alarmIndexes = alarmIndexes;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size() + alarmIndexes.size();
    }

    /**
     * Returns a Channel for the first rows and an Integer alarm number after them, so callers must
     * check the type.
     */
    @Override
    public Object getItem(int position) {
        if (position < channels.size()) {
            return channels.get(position);
        } else {
            return alarmIndexes.get(position - channels.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < channels.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ChannelHolder channelHolder = null;
        FlipHolder flipHolder = null;
        // A row is inflated and given its holder according to its type, so a recycled view carries
        // the holder that matches its type.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R2.LayoutRes.item_device_setting_alarm_message_channel, null);
                    channelHolder = new ChannelHolder();
                    channelHolder.name = (TextView) convertView.findViewById(R2.IdRes2.device_settings_alarm_message_channel_name);
                    convertView.setTag(channelHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R2.LayoutRes.item_device_setting_video_flip, null);
                    flipHolder = new FlipHolder();
                    flipHolder.text = (TextView) convertView.findViewById(R2.IdRes2.device_settings_video_flip_text);
                    flipHolder.icon = (ImageView) convertView.findViewById(R2.IdRes2.device_settings_video_flip_icon);
                    convertView.setTag(flipHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    channelHolder = (ChannelHolder) convertView.getTag();
                    break;
                case 1:
                    flipHolder = (FlipHolder) convertView.getTag();
                    break;
            }
        }

        // The icon is reset first because a recycled row may still show an earlier row's state;
        // positions with no map entry stay unselected.
        if (flipHolder != null) {
            flipHolder.icon.setSelected(false);
            for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                if (entry.getKey() != position)
                    continue;
                if (entry.getValue()) {
                    flipHolder.icon.setSelected(true);
                } else {
                    flipHolder.icon.setSelected(false);
                }
                break;
            }
        }

        switch (viewType) {
            case 0:
                channelHolder.name.setText(channels.get(position).getName());
                break;
            case 1:
                // Converts the absolute position back to an alarm offset, e.g. position 5 with 4
                // channels gives 1.
                int index = position - channels.size();
                if (flipHolder != null) {
                    flipHolder.text.setText(context.getResources().getString(R2.StringRes2.device_manager_local_alarm) + (alarmIndexes.get(index) + 1));
                    // The tag holds the offset, not the absolute position, and onClick sends that
                    // offset as channelNum.
                    flipHolder.icon.setTag(index);
                    flipHolder.icon.setOnClickListener(this);
                }
                break;
        }
        return convertView;
    }

    private class ChannelHolder {
        TextView name;
    }

    private class FlipHolder {
        TextView text;
        ImageView icon;
    }

    @Override
    public void onClick(View v) {
        // v is the tapped icon; findViewById on it returns the icon itself because its id matches.
        int position = (int) v.getTag();
        ImageView flipIcon = (ImageView) v.findViewById(R2.IdRes2.device_settings_video_flip_icon);
        Bundle bundle = new Bundle();
        bundle.putInt("channelNum", position);
        // True when the icon is selected at the moment of the tap; the icon itself is not toggled
        // here.
        bundle.putBoolean("isCancelPush", flipIcon.isSelected());
        ShareArgs shareArgs = new ShareArgs(bundle);
        shareArgs.setMessage("alarmLocal");
        EventBus.getDefault().post(shareArgs);
    }

    /**
     * Takes an alarm offset and stores it under its absolute position; it does not redraw, so
     * notifyDataSetChanged is needed before the icon changes.
     */
    public void setChannelSelected(int position, boolean isSelected) {
        selectedMap.put(position + channels.size(), isSelected);
    }
}
