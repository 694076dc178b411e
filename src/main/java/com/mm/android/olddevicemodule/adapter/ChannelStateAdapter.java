/*
 * Fills each channel row with the channel's name and a cloud storage status text chosen from its
 * cloud state code; BaseListAdapter inflates and holds the views and calls convert for each row.
 */
package com.mm.android.olddevicemodule.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.logic.db.Channel;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.olddevicemodule.R2;

import java.util.List;

public class ChannelStateAdapter extends BaseListAdapter<Channel> {

    private Resources resources;

    public ChannelStateAdapter(int layoutId, List<Channel> listDatas, Context context) {
        super(layoutId, listDatas, context);
        this.resources = context.getResources();
    }

    @Override
    public void convert(ViewHolder viewHolder, Channel channel, int position, ViewGroup parent) {
        TextView name = (TextView) viewHolder.getView(R2.IdRes2.channel_state_list_item_name);
        TextView state = (TextView) viewHolder.getView(R2.IdRes2.channel_state_list_item_state);
        name.setText(channel.getName());
        // Codes 2, 3 and 5 map to normal, expired and expiring; every other value, including 4,
        // shows the not-opened text.
        if (channel.getCloudState() == 2) {
            state.setText(resources.getString(R2.StringRes2.device_manager_normal));
        } else if (channel.getCloudState() == 3) {
            state.setText(resources.getString(R2.StringRes2.device_settings_cloud_expired));
        } else if (channel.getCloudState() == 5) {
            state.setText(resources.getString(R2.StringRes2.device_settings_cloud_state_expiring));
        } else {
            state.setText(resources.getString(R2.StringRes2.device_settings_cloud_not_open));
        }
    }
}
