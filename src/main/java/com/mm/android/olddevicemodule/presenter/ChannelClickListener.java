/*
 * Handles taps on a channel list by position, so the list passed to setChannels must match the
 * adapter's order. Type 202 opens the channel settings screen for the tapped channel. Type 203
 * reports the channel number to the SimpleCallback and closes it; other types do nothing.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.logic.db.Channel;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.view.callback.SimpleCallback;

import java.util.ArrayList;

public class ChannelClickListener implements AdapterView.OnItemClickListener {

	private Activity activity;
	private int channelType;
	private SimpleCallback channelView;
	private ArrayList<Channel> channels;
	public ChannelClickListener(Activity activity, int type) {
		this.activity = activity;
		this.channelType = type;
	}
	
	public void setChannelView(SimpleCallback view) {
		this.channelView = view;
	}
	
	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Channel channel = channels.get(position);
		// setChannels must be called before any tap, and setChannelView before taps when the type
		// is 203.
		switch (channelType) {
			case 202:
				DeviceUtils.openChannelSetting(activity, channel.getDeviceSN(), channel.getName(), channel.getNum(), 202);
				break;
			case 203:
				channelView.selectChannel(channels.get(position).getNum());
				channelView.close();
				break;
		}
	}

}
