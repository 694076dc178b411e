/*
 * Shows the channels stored for one device, found by the "devSN" serial, and returns the chosen
 * channel number to the caller as "channelNum". List item clicks go to a ChannelClickListener
 * presenter, which holds the same channel list and calls back selectChannel and close through
 * SimpleCallback. The pick is kept in selectedChannelNum until close or the title's back button
 * puts it into the result. For channel type 203 the back button finishes with no result set, and
 * the adapter's setShowUnfolder is switched off.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.adapter.ChannelListAdapter;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.presenter.ChannelClickListener;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.share.views.title.TitleClickListener;
import com.mm.android.olddevicemodule.view.callback.SimpleCallback;

import java.util.ArrayList;

public class ChannelListActivity extends BaseActivity implements SimpleCallback
{
	private int channelType;
	private String deviceSn;
	private ListView channelListView;
	//所选通道存储的变量
	private int selectedChannelNum;
	/**
	 * Shared by the presenter and the adapter, and replaced in both whenever a child activity
	 * returns, so positions clicked in the list match the presenter's entries.
	 */
	private ArrayList<Channel> channels;
	private DeviceCommonTitle titleBar;
	private ChannelListAdapter channelAdapter;
	private ChannelClickListener presenter;

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		setContentView(R2.layout.activity_channel_list);
		super.onCreate(paramBundle);
		// initData must run first: initViews hands the presenter and the channel list to the list
		// view and the adapter, which would get nulls otherwise.
		initData();
		initViews();
	}

	private void initData()
	{
		// With no extra the type defaults to 3; only 203 changes behaviour in this class.
		this.channelType = getIntent().getIntExtra("selectchanneltype", 3);
		this.deviceSn = getIntent().getStringExtra("devSN");
		//获取通道
		this.channels = ((ArrayList)ChannelDbManager.getInstance().getChannels(this.deviceSn));
		//设置P层
		this.presenter = new ChannelClickListener(this, this.channelType);
		this.presenter.setChannels(this.channels);
		this.presenter.setChannelView(this);
	}

	private void initViews()
	{
		this.channelListView = ((ListView)findViewById(R2.id.list));
		this.titleBar = ((DeviceCommonTitle)findViewById(R2.id.title_layout));
		this.titleBar.setTitleText(getResources().getString(R2.string.device_setting_choose_channel));
		this.titleBar.setLeftListener(new TitleClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				// For type 203 no result is set, so the caller gets the default canceled result;
				// otherwise it gets selectedChannelNum, which is 0 if nothing was picked.
				if (channelType != 203)
				{
					Intent intent = new Intent();
					intent.putExtra("channelNum", selectedChannelNum);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		this.titleBar.setRightVisibility(false);
		this.channelAdapter = new ChannelListAdapter(this, this.channels);
		if (this.channelType == 203)
			this.channelAdapter.setShowUnfolder(false);
		this.channelListView.setAdapter(this.channelAdapter);
		this.channelListView.setOnItemClickListener(this.presenter);
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
	{
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Runs for every returning child, whatever its request or result code, rereading the
		// database and giving the new list to both presenter and adapter.
		this.channels = ((ArrayList)ChannelDbManager.getInstance().getChannels(this.deviceSn));
		this.presenter.setChannels(this.channels);
		this.channelAdapter.setChannels(this.channels);
		this.channelAdapter.notifyDataSetChanged();
	}

	@Override
	public void selectChannel(int channelNum)
	{
		// Only records the number; finishing happens later in close or the back button.
		this.selectedChannelNum = channelNum;
	}

	@Override
	public void close()
	{
		// Unlike the back button, close returns RESULT_OK whatever the channel type.
		Intent intent = new Intent();
		intent.putExtra("channelNum", this.selectedChannelNum);
		setResult(RESULT_OK, intent);
		finish();
	}
}
