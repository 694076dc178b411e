/*
 * Shows the Wi-Fi networks seen by a device and the one it is connected to, and lets the user give
 * a password for a chosen network. The device arrives as a serialized "device" extra. A
 * WifiSettingsPresenter handles list item clicks, taps on the connected area, loading-view retries
 * and both title buttons, and drives the screen through WlanCallback. The refresh button starts
 * disabled and is enabled once a list arrives. Picking a network opens DevWifiPwdActivity with
 * request 147, and a returned "ssidPassword" is toasted and handed to the presenter's
 * saveWlanPassword. The presenter is released when the activity is destroyed.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.adapter.WlanAdapter;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.presenter.WifiSettingsPresenter;
import com.mm.android.olddevicemodule.share.views.DeviceLoadingView;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.WlanCallback;

import java.util.ArrayList;
import java.util.List;

public class DevWifiListActivity extends BaseActivity implements WlanCallback
{
	private Device device;
	private ListView listView;
	private ImageView connectedModeIcon;
	private ImageView connectedSignalIcon;
	private TextView connectedSsid;
	private TextView connectedTitle;
	private DeviceCommonTitle titleBar;
	private WifiSettingsPresenter presenter;
	private DeviceLoadingView loadingView;
	private LinearLayout connectedArea;
	private LinearLayout listArea;
	private WlanAdapter adapter;
	private List<WlanInfo> wifiList;

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		setContentView(R2.layout.activity_device_setting_wifi_list);
		super.onCreate(paramBundle);
		initViews();
		// initData attaches listeners and the adapter to views, so initViews must run first.
		initData();
	}

	private void initViews()
	{
		this.listView = ((ListView)findViewById(R2.id.device_settings_wifi_list));
		this.connectedArea = ((LinearLayout)findViewById(R2.id.device_settings_wifi_connected_area));
		this.connectedSsid = ((TextView)findViewById(R2.id.device_settings_wifi_connected_ssid));
		this.connectedTitle = ((TextView)findViewById(R2.id.device_settings_wifi_connected_title));
		this.connectedModeIcon = ((ImageView)findViewById(R2.id.device_settings_wifi_connected_mode));
		this.connectedSignalIcon = ((ImageView)findViewById(R2.id.device_settings_wifi_connected_len));
		this.listArea = ((LinearLayout)findViewById(R2.id.device_settings_wifi_list_area));
		this.loadingView = ((DeviceLoadingView)findViewById(R2.id.device_settings_wifi_loading));
		this.titleBar = ((DeviceCommonTitle)findViewById(R2.id.device_settings_wifi_title));
	}

	private void initData()
	{
		Bundle bundle = getIntent().getExtras();
		// With no extras the device stays null and the presenter is built with null.
		if (bundle != null)
			this.device = ((Device) bundle.getSerializable("device"));
		this.presenter = new WifiSettingsPresenter(this, this, this.device);
		// The adapter's backing list; showWlanList changes it in place with clear and addAll
		// rather than replacing it, so the adapter sees the new contents.
		this.wifiList = new ArrayList<>();
		this.adapter = new WlanAdapter(R2.layout.item_old_device_wifi_list, this.wifiList, this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.presenter);
		this.connectedArea.setOnClickListener(this.presenter);
		this.loadingView.setLoadingHandler(this.presenter);
		this.titleBar.setLeftVisibility(true);
		this.titleBar.setRightVisibility(true);
		// Refresh stays off until the first list arrives in showWlanList.
		this.titleBar.setRightEnable(false);
		this.titleBar.setRightIcon(R2.drawable.common_nav_refresh_n);
		this.titleBar.setRightIconText(getString(R2.string.common_refresh));
		this.titleBar.setLeftListener(this.presenter);
		this.titleBar.setRightListener(this.presenter);
	}

	@Override
	public void goBack()
	{
		finish();
	}

	@Override
	public void showProgressDialog(String message)
	{
		// The message is ignored; progress shows in the embedded loading view, whereas
		// showRefreshing uses the base dialog.
		this.loadingView.showLoading();
	}

	@Override
	public void showRefreshing()
	{
		showLoading(R2.string.common_msg_wait, false);
	}

	@Override
	public void dismissProgressDialog()
	{
		this.loadingView.hideLoading();
	}

	@Override
	public void showToast(String message)
	{
		super.showToast(message);
	}

	@Override
	public void showWlanList(List<WlanInfo> list)
	{
		// Closes the dialog that showRefreshing may have opened.
		hideProgress();
		this.titleBar.setRightEnable(true);
		this.listArea.setVisibility(View.VISIBLE);
		this.wifiList.clear();
		this.wifiList.addAll(list);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void showLoadFailedView()
	{
		hideProgress();
		// If an earlier list is still on screen it is kept and only a toast appears; with an empty
		// list the loading view shows its failed state and refresh is disabled.
		if (this.wifiList.size() > 0)
		{
			showToastRes(R2.string.device_list_wifi_failed);
			return;
		}
		this.titleBar.setRightEnable(false);
		this.loadingView.showLoadFailed();
	}

	@Override
	public void hideCurrentNetwork()
	{
		this.connectedTitle.setVisibility(View.GONE);
		this.connectedArea.setVisibility(View.GONE);
	}

	@Override
	public void showCurrentNetwork(String title, WlanInfo wlanInfo)
	{
		this.connectedTitle.setVisibility(View.VISIBLE);
		this.connectedArea.setVisibility(View.VISIBLE);
		this.connectedSsid.setText(wlanInfo.getWlanSSID());
		this.connectedTitle.setText(title);
		// The mode icon is hidden only when both the auth mode and the encryption algorithm are 0.
		if ((wlanInfo.getWlanAuthMode() == 0) && (wlanInfo.getWlanEncrAlgr() == 0))
			this.connectedModeIcon.setVisibility(View.INVISIBLE);
		else
			this.connectedModeIcon.setVisibility(View.VISIBLE);
		// Quality picks the icon: below 35 gives wifi2, 35 to 74 gives wifi1, 75 and up gives
		// wifi; for example 50 gives wifi1.
		if (wlanInfo.getWlanQuality() < 35)
			this.connectedSignalIcon.setImageResource(R2.drawable.device_body_wifi_list_wifi2_n);
		else if (wlanInfo.getWlanQuality() < 75)
			this.connectedSignalIcon.setImageResource(R2.drawable.device_body_wifi_list_wifi1_n);
		else
			this.connectedSignalIcon.setImageResource(R2.drawable.device_body_wifi_list_wifi_n);
	}

	@Override
	public void showLoadingView()
	{
		// Hides the list and both connected views so only the loading view is shown.
		this.listArea.setVisibility(View.GONE);
		this.connectedArea.setVisibility(View.GONE);
		this.connectedTitle.setVisibility(View.GONE);
		this.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void openWlanPassword(Device device, WlanInfo wlanInfo)
	{
		Intent intent = new Intent(this, DevWifiPwdActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("wlanInfo", wlanInfo);
		bundle.putSerializable("device", device);
		intent.putExtras(bundle);
		// 147 must match the request code checked in onActivityResult.
		startActivityForResult(intent, 147);
	}

	@Override
	public void onPasswordSaved(String password)
	{
		showToast(getResources().getString(R2.string.device_manager_save_success));
		this.presenter.saveWlanPassword(password);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK; a result without a password is ignored.
		if ((requestCode == 147) && (resultCode == -1))
		{
			String password = data.getStringExtra("ssidPassword");
			if (password != null)
				onPasswordSaved(password);
		}
	}

	/**
	 * 4 is the value of KEYCODE_BACK and also of View.INVISIBLE; other keys, or Back while the
	 * title button shows, go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back key is ignored while the title's back button is hidden
		return ((keyCode != 4) || (this.titleBar.getLeftVisibility() != 4)) && super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs after the base class has done its teardown.
		this.presenter.release();
	}
}
