/*
 * Lists the channels of one device with their state and opens the app's cloud-storage screen for
 * the tapped channel. The device serial comes from the "devSN" extra, and the channels are read
 * from ChannelDbManager by that serial. A SettingsPresenter receives title clicks. The activity
 * answers through ProgressCallback: it shows or hides progress, shows mapped error text and, on
 * onSaveSuccess, rereads the channels and rebuilds the list. When a child returns with request 146
 * and RESULT_OK, the device is reloaded through the presenter.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.adapter.ChannelStateAdapter;
import com.mm.android.olddevicemodule.base.BaseReceiverActivity;
import com.mm.android.olddevicemodule.presenter.SettingsPresenter;
import com.mm.android.olddevicemodule.view.callback.ProgressCallback;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class CloudStorageActivity extends BaseReceiverActivity
		implements AdapterView.OnItemClickListener, ProgressCallback
{
	private ListView channelListView;
	private CommonTitle titleBar;
	private String deviceSn;
	private SettingsPresenter presenter;
	private List<Channel> channels;
	private ChannelStateAdapter channelStateAdapter;

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		setContentView(R2.layout.activity_device_setting_cloud_storage);
		super.onCreate(paramBundle);
		initViews();
	}

	private void initViews()
	{
		this.titleBar = ((CommonTitle)findViewById(R2.id.device_settings_cloud_storage_title));
		this.channelListView = ((ListView)findViewById(R2.id.device_settings_cloud_storage_list));
		// The serial must be read before the channel lookup on the next line and is reused by
		// onSaveSuccess and onActivityResult.
		this.deviceSn = getIntent().getExtras().getString("devSN");
		this.channels = ChannelDbManager.getInstance().getChannels(this.deviceSn);
		this.presenter = new SettingsPresenter(this);
		this.titleBar.setTitleBar(R2.drawable.common_title_back, 0, R2.string.device_setting_cloud_storage);
		this.titleBar.setOnTitleClickListener(this.presenter);
		// The adapter wraps the channel list fetched above, one row per channel, using the given
		// row layout.
		this.channelStateAdapter = new ChannelStateAdapter(R2.layout.activity_channel_state_list, channels, this);
		this.channelListView.setAdapter(this.channelStateAdapter);
		this.channelListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item comes from the list's adapter; a null item is ignored, so nothing opens.
		Channel channel = (Channel)parent.getItemAtPosition(position);
		if (channel != null)
		{
			Bundle bundle = new Bundle();
			// The channel number is passed as text, so channel 2 becomes "2", alongside the
			// channel's own device serial.
			bundle.putString("CHANNEL_INDEX", String.valueOf(channel.getNum()));
			bundle.putString("DEVICE_SNCODE", channel.getDeviceSN());
			ProviderLocator.getAppProvider().openCloudStorage(this, bundle);
		}
	}

	@Override
	public void goBack()
	{
		finish();
	}

	@Override
	public void showLoading()
	{
		showLoading("", false);
	}

	@Override
	public void hideLoading()
	{
		hideProgress();
	}

	@Override
	public void showError(int errorCode)
	{
		// The numeric code is turned into readable text and passed on with the code itself.
		showMessage(ErrorCodeMapper.getErrorMessage(errorCode, this), errorCode);
	}

	@Override
	public void onSaveSuccess()
	{
		// Instead of updating the existing adapter, a fresh list is read and a new adapter is set
		// on the list view.
		this.channels = ChannelDbManager.getInstance().getChannels(this.deviceSn);
		this.channelStateAdapter = new ChannelStateAdapter(R2.layout.activity_channel_state_list, channels, this);
		this.channelListView.setAdapter(this.channelStateAdapter);
		this.channelStateAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the value of RESULT_OK; any other request code or result is ignored.
		if ((requestCode == 146) && (resultCode == -1))
			this.presenter.loadDevice(DeviceManager.getInstance().getDevice(this.deviceSn));
	}
}
