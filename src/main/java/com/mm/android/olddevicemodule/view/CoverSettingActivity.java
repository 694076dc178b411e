/*
 * Lets the user set how a device's cover image is chosen; only a switch to auto snapshot can be
 * triggered here. The device is looked up by the "devSN" serial, and a CoverPresenter takes clicks
 * on the title back button and, for single-channel devices, on the auto snapshot row. The
 * presenter reaches back through ContextCallback: selectCover with event 1 leads to
 * applyCoverMode(0), which shows progress and then asks the presenter to set the mode. The custom,
 * snapshot and photo options are always shown disabled.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseReceiverActivity;
import com.mm.android.olddevicemodule.presenter.CoverPresenter;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.ContextCallback;

public class CoverSettingActivity extends BaseReceiverActivity implements ContextCallback
{
	private ImageView customSelect;
	private CoverPresenter presenter;
	private DeviceCommonTitle titleBar;
	private ImageView autoSnapshotSelect;
	private RelativeLayout autoSnapshotLayout;

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		setContentView(R2.layout.activity_device_setting_cover_setting);
		super.onCreate(paramBundle);
		// initPresenter uses the views found in initViews, so this order must hold.
		initViews();
		initPresenter();
	}

	private void initViews()
	{
		this.titleBar = ((DeviceCommonTitle)findViewById(R2.id.device_settings_cover_title));
		this.autoSnapshotLayout = ((RelativeLayout)findViewById(R2.id.auto_snapshot));
		this.autoSnapshotSelect = ((ImageView)findViewById(R2.id.auto_snapshot_select));
		this.customSelect = ((ImageView)findViewById(R2.id.cover_custom_select));
		// These three views are disabled on every device, whatever its channel count.
		UiUtils.setViewsEnabledAnimated(false, new View[] { findViewById(R2.id.cover_custom_tv) });
		UiUtils.setViewsEnabledAnimated(false, new View[] { findViewById(R2.id.device_settings_cover_snapshot) });
		UiUtils.setViewsEnabledAnimated(false, new View[] { findViewById(R2.id.device_settings_cover_photo) });
	}

	private void initPresenter()
	{
		Device device = DeviceManager.getInstance().getDevice(getIntent().getExtras().getString("devSN"));
		this.presenter = new CoverPresenter(this, this, device);
		// A device with, say, 4 channels gets the auto snapshot text disabled, its mark hidden and
		// no row listener; a 1-channel device gets a working row.
		if (device.getChannelCount() > 1)
		{
			UiUtils.setViewsEnabledAnimated(false, new View[] { findViewById(R2.id.cover_snapshot_tv) });
			this.autoSnapshotSelect.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Mode 0 marks auto snapshot; any other value marks the custom option.
			if (device.getDevCoverMode() == 0)
			{
				this.autoSnapshotSelect.setVisibility(View.VISIBLE);
				this.customSelect.setVisibility(View.INVISIBLE);
			}
			else
			{
				this.autoSnapshotSelect.setVisibility(View.INVISIBLE);
				this.customSelect.setVisibility(View.VISIBLE);
			}
			this.autoSnapshotLayout.setOnClickListener(this.presenter);
		}
		this.titleBar.setLeftListener(this.presenter);
	}

	@Override
	public void goBack()
	{
		finish();
	}

	/**
	 * Only shows the loading indicator with an empty message; applyCoverMode calls it so progress
	 * is visible before the presenter starts.
	 */
	public void unregisterStatusReceiver()
	{
		showLoading("", false);
	}

	@Override
	public void hideLoading()
	{
		hideProgress();
	}

	@Override
	public void showErrorToast(int messageId, int errorCode)
	{
		showToastAt(messageId, errorCode);
	}

	@Override
	public void onMessage(String message)
	{
		showMessage(message);
	}

	@Override
	public void selectCover(Context context, int event)
	{
		// Any event other than 1 is ignored.
		if (event == 1)
			useAutoSnapshot();
	}

	public void useAutoSnapshot()
	{
		applyCoverMode(0);
	}

	/**
	 * Mode 0 is the value useAutoSnapshot passes, the same value initPresenter reads as auto
	 * snapshot.
	 */
	public void applyCoverMode(int mode)
	{
		unregisterStatusReceiver();
		this.presenter.setCoverMode(mode, false);
	}
}
