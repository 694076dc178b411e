/*
 * Lets the user choose the Wi-Fi network and password for the device, stores them in the shared
 * add info, and then either sends them to the device or moves straight on. initViews builds the
 * list over wifiList and may prefill the network name. The presenter is built with the soft-AP
 * flag and reports back through the show methods. Those callbacks set deviceReached, and onClick
 * reads it to decide between calling setWlan and waiting for its callback, or calling goNext at
 * once. A refresh event from the title reloads the list while the page is resumed.
 */
package com.mm.android.deviceaddmodule.netconfig;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.WlanListContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.WifiListPresenter;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.olddevicemodule.adapter.WlanAdapter;
import com.mm.android.olddevicemodule.entity.WlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi network the device joins and its password. The networks the device sees are listed (the
 * device is reached on its hotspot, or logged in on the LAN); the one tapped, or the phone's own, is
 * kept in the add info and sent to the device before the wait for it to come online. A device that
 * can't be reached gets it from the phone by sound or smart config.
 */
public class WifiPwdFragment extends BaseDeviceAddFragment implements WlanListContract.View, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Argument key for the soft-AP flag; isSoftAp reads it as false when the arguments or the key
     * are absent.
     */
    private static final String SOFT_AP_PARAM = "soft_ap_param";

    WlanListContract.Presenter presenter;
    TextView tipText;
    EditText ssidEdit;
    EditText passwordEdit;
    /**
     * Backs the adapter directly, so showWifiList must change this list in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    final List<WlanInfo> wifiList = new ArrayList<>();
    WlanAdapter adapter;
    /**
     * Set to true only by showWifiList and showNoWifi, and never reset here; onClick sends the
     * network to the device only when this is true or the flow is soft-AP.
     */
    boolean deviceReached;
    /**
     * Callback of the latest Next press; each press replaces it with a new one.
     */
    MessageCallback wlanCallback;

    /**
     * The flag goes into the fragment arguments, which the framework restores with the fragment,
     * rather than into a field.
     */
    public static WifiPwdFragment newInstance(boolean softAp) {
        WifiPwdFragment fragment = new WifiPwdFragment();
        Bundle args = new Bundle();
        args.putBoolean(SOFT_AP_PARAM, softAp);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isSoftAp() {
        return getArguments() != null && getArguments().getBoolean(SOFT_AP_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_pwd, container, false);
    }

    @Override
    protected void initViews(View view) {
        // REFRESH title mode gives the title the refresh action that onMessageEvent handles.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.REFRESH);
        tipText = (TextView) view.findViewById(R.id.wifi_list_tip);
        ssidEdit = (EditText) view.findViewById(R.id.wifi_ssid);
        passwordEdit = (EditText) view.findViewById(R.id.wifi_pwd);
        ListView listView = (ListView) view.findViewById(R.id.wifi_list);
        // The adapter shares wifiList, so row positions in onItemClick index straight into it.
        adapter = new WlanAdapter(R.layout.item_old_device_wifi_list, wifiList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.tv_next).setOnClickListener(this);
        // on the device's hotspot the phone's own network is the device's
        if (!isSoftAp() && ssidEdit.length() == 0) {
            // Fills only an empty field, so a name already in it is kept.
            ssidEdit.setText(new DHWifiUtil(getActivity()).getCurrentSSID());
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter receives the same soft-AP flag, and its results come back through
        // showWifiList, showNoWifi, showWifiListError and hideEmptyState.
        presenter = new WifiListPresenter(this, isSoftAp());
    }

    @Override
    public void showWifiList(List<WlanInfo> list) {
        // Any list counts as an answer from the device, even an empty one.
        deviceReached = true;
        wifiList.clear();
        wifiList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyState() {
        tipText.setText(R.string.add_device_choose_wifi);
    }

    @Override
    public void showNoWifi() {
        // A device that answers with no networks still counts as reached.
        deviceReached = true;
        tipText.setText(R.string.add_devices_smartconfig_msg_no_wifi);
    }

    @Override
    public void showWifiListError() {
        // off the hotspot a device not yet on the network gets it by sound or smart config: no failure
        tipText.setText(isSoftAp() ? R.string.device_list_wifi_failed : R.string.add_device_choose_wifi);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies only the name; the password is typed by the user, so focus moves to that field.
        ssidEdit.setText(wifiList.get(position).getWlanSSID());
        passwordEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // An empty name stops here with a toast, but an empty password is accepted and stored.
        if (TextUtils.isEmpty(ssid)) {
            showToast(R.string.add_device_choose_wifi);
            return;
        }
        DeviceAddInfo.WifiInfo wifiInfo = new DeviceAddInfo.WifiInfo();
        wifiInfo.setSsid(ssid);
        wifiInfo.setPassword(password);
        // Stored before the branch below, so the next page finds the network whichever path is
        // taken.
        DeviceAddManager.getInstance().getDeviceAddInfo().setWifiInfo(wifiInfo);
        // Example: off the hotspot, when the list load failed, showWifiListError leaves
        // deviceReached false, so Next goes on without calling setWlan.
        if (!isSoftAp() && !deviceReached) {
            goNext();
            return;
        }
        // The loading state is cleared only inside the callback.
        showLoading();
        wlanCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // A result that arrives after the fragment is gone is dropped, so no UI is
                // touched.
                if (!isActive()) {
                    return;
                }
                hideLoading();
                // A what of 1 means the device took the network; any other value keeps the user on
                // this page with a toast.
                if (msg.what == 1) {
                    goNext();
                } else {
                    showToast(R.string.add_device_config_failed);
                }
            }
        };
        DeviceAddManager.getInstance().setWlan(ssid, password, wlanCallback);
    }

    /**
     * The hotspot flow goes through the countdown page, while the other flows go to the next page.
     */
    private void goNext() {
        if (isSoftAp()) {
            DeviceAddNavigator.navigateAfterCountDown(this);
        } else {
            DeviceAddNavigator.navigateNext(this);
        }
    }

    /**
     * The title's refresh button asks the device for its networks again.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only the resumed page reloads, so other fragments that receive the same event do
        // nothing.
        if (event instanceof DeviceAddEvent && DeviceAddEvent.REFRESH_ACTION.equals(event.getCode()) && isResumed()
                && presenter != null) {
            presenter.loadWifiList();
        }
    }
}
