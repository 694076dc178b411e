/*
 * Lists the Wi-Fi networks a device can see and lets the user pick one. initViews sets up an empty
 * list and hands the launch intent to the presenter, then starts a scan. The presenter reports
 * back through showCurrentWifi, showWifiList, setScanState and showLoading. Picking a network
 * opens the password page. Every return from that page starts a new scan. Leaving the screen
 * always sends the current network back to the caller.
 */
package com.mm.android.devicemodule.devicemanager.p_networkconfig;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.WifiInfoAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.WifiContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceWifiListPresenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a device sees. Tapping one opens DeviceWifiPasswordActivity for it; the
 * network the device is on goes back to the caller as DEVICE_CURRENT_WIFI_INFO.
 */
public class DeviceWifiListActivity<T extends WifiContract.WifiPresenter> extends ConfirmExitActivity<T> implements WifiContract.WifiView, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {
    protected TextView currentSsidView;
    protected TextView scanButton;
    protected ListView wifiListView;
    protected WifiInfoAdapter adapter;

    @Override
    protected void initContentView() {
        setContentView(DeviceModuleResources.LayoutRes.activity_device_wifi_list);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.device_wifi_list_title);
        title.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.mobile_common_network_config);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        currentSsidView = findViewById(DeviceModuleResources.IdRes2.device_wifi_current_ssid);
        scanButton = findViewById(DeviceModuleResources.IdRes2.device_wifi_scan_btn);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.scanWifi();
            }
        });
        wifiListView = findViewById(DeviceModuleResources.IdRes2.device_wifi_list);
        // The adapter starts empty, and showWifiList swaps in each scan result.
        adapter = new WifiInfoAdapter(DeviceModuleResources.LayoutRes.item_device_wifi, new ArrayList<WifiInfo>(), this);
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(this);
        // The presenter shows what it reads at once, so it starts once the views exist.
        presenter.dispatchIntentData(getIntent());
        presenter.scanWifi();
    }

    @Override
    public void initPresenter() {
        // Unchecked cast. The presenter is always DeviceWifiListPresenter, whatever T a subclass
        // binds.
        presenter = (T) new DeviceWifiListPresenter<>(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position is resolved by the presenter, not the adapter, and a null
        // result opens nothing.
        WifiInfo wifiInfo = presenter.getWifi(position);
        if (wifiInfo == null) {
            return;
        }
        Intent intent = new Intent(this, DeviceWifiPasswordActivity.class);
        intent.putExtra("DHDEVICE_INFO", presenter.getDevice());
        intent.putExtra("DEVICE_WIFI_INFO", wifiInfo);
        // Request code 0 is not checked in onActivityResult. Any return triggers a rescan,
        // whatever the result code, a cancel included.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device may have changed networks, so both lists are read again.
        presenter.scanWifi();
    }

    @Override
    public void onTitleClick(int id) {
        // Only the left title button is handled. It goes through onBackPressed, so the caller gets
        // the same result as with the system back key.
        if (id == CommonTitle.ID_LEFT) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK. It is set before super.onBackPressed so that it is in
        // place when the activity closes.
        Intent intent = new Intent();
        intent.putExtra("DEVICE_CURRENT_WIFI_INFO", presenter.getCurrentWifi());
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        // The SSID shows only when the info is present and its link is enabled. Otherwise the text
        // is cleared to empty rather than left stale.
        currentSsidView.setText(curWifiInfo != null && curWifiInfo.isLinkEnable() ? curWifiInfo.getSSID() : "");
    }

    @Override
    public void showWifiList(List<WifiInfo> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setScanState(boolean isScanning, boolean isEnabled) {
        // The button is enabled only when scanning is allowed and no scan is running. For example,
        // (isScanning true, isEnabled true) disables it, which stops a second scan from starting
        // mid-scan.
        scanButton.setEnabled(isEnabled && !isScanning);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }
}
