/*
 * Loads and edits a device's Wi-Fi settings as a chain of callbacks. loadWlanInfo requests the
 * current WLAN config, and onResult(int, int, Object) turns its first entry into currentWlan. If
 * that entry's enable flag is off, it is first written back enabled through SetConfigTask, and
 * onResult(int, String) continues the chain. loadWlanList then requests nearby networks, and
 * onGetConfigResult merges the scan into currentWlan and wlanList before showing both. A tap on an
 * open network saves it at once with an empty password, while other networks open the password
 * screen. wlanList and currentWlan are shared state that each load rewrites.
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.google.gson.Gson;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.business.manager.DeviceCallbacks;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.config.GetConfigTask;
import com.mm.android.olddevicemodule.config.NewConfigTask;
import com.mm.android.olddevicemodule.config.SetConfigTask;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.helper.StringUtils;
import com.mm.android.olddevicemodule.share.views.DeviceLoadingView;
import com.mm.android.olddevicemodule.view.callback.WlanCallback;

import java.util.ArrayList;
import java.util.List;

public class WifiSettingsPresenter extends BaseView implements AdapterView.OnItemClickListener, GetConfigTask.GetConfigListener, NewConfigTask.NewConfigListener, SetConfigTask.SetConfigListener, DeviceCallbacks.SaveResultCallback, DeviceLoadingView.LoadingHandler {
    private Context context;
    private WlanCallback view;
    private List<WlanInfo> wlanList;
    private Device device;
    private WlanInfo currentWlan;
    Gson gson;

    /**
     * The constructor starts the first load, so the view must already be able to show dialogs.
     */
    public WifiSettingsPresenter(Context context, WlanCallback view, Device dev) {
        this.view = view;
        this.context = context;
        wlanList = new ArrayList<WlanInfo>();
        device = dev;
        gson = new Gson();
        loadWlanInfo(false);
    }

    /**
     * When refreshWlanList is true, the caller's refresh indicator replaces the progress dialog
     * and loading view. Either way, the callback that ends the load dismisses the dialog.
     */
    private void loadWlanInfo(boolean refreshWlanList){
        // With a null device nothing is shown and no request is sent.
        if(device == null){
            return;
        }
        if(!refreshWlanList){
            view.showProgressDialog("");
            view.showLoadingView();
        }
        // Continues in onResult.
        DeviceManager.getInstance().getWlanConfig(device, (NewConfigTask.NewConfigListener) this);
    }

    /**
     * Changes only the local currentWlan and the current-network row under the saved-network
     * label; no request goes to the device here.
     */
    public void saveWlanPassword(String password) {
        if (null == currentWlan) {
            return;
        }
        currentWlan.setWlanPassword(password);
        String current = context.getResources().getString(R2.StringRes2.device_settings_saved_network);
        view.showCurrentNetwork(current, currentWlan);
    }



    @Override
    public void onResult(int result, int seq, Object netConfig) {
        LogUtils.log("32752","get wifi connection callback = " + result);
        // A nonzero result, or a config of any other type, falls through to the failure view
        // below.
        if(result == 0 && netConfig instanceof CFG_NETAPP_WLAN){
            CFG_NETAPP_WLAN netApp = (CFG_NETAPP_WLAN)netConfig;
            // Only stuWlanInfo[0] is read, and its first key is taken as the password.
            boolean dhcpEnable = netApp.stuWlanInfo[0].bEnable;
            currentWlan = new WlanInfo();
            currentWlan.setWlanSSID(StringUtils.bytesToString((netApp.stuWlanInfo[0].szSSID)));
            currentWlan.setWlanQuality(0);
            String password = StringUtils.bytesToString((netApp.stuWlanInfo[0].szKeys[0]));
            // Everything from the first "&&&" on is dropped, so "abc&&&x" becomes "abc".
            if(password.contains("&&&")){
                password = password.substring(0,password.indexOf("&&&"));
            }
            currentWlan.setWlanPassword(password);
            // An empty password marks the network as open (auth 0, algorithm 0); otherwise auth is
            // 7. onItemClick checks the same zero pair to skip the password screen.
            if(password.length() == 0){
                currentWlan.setWlanAuthMode(0);
                currentWlan.setWlanEncrAlgr(0);
            } else {
                currentWlan.setWlanAuthMode(7);
                currentWlan.setWlanEncrAlgr(0);
            }
            // With the flag already set, the list loads straight away. Otherwise the flag is set
            // and written as "WLan" first, and onResult(int, String) loads the list only if that write
            // succeeds.
            if(dhcpEnable){
                loadWlanList();
            }else {
                netApp.stuWlanInfo[0].bEnable = true;
                LogUtils.log("32752", "-----------start DHCP enable-------------");
                // onResult(int, String) continues only if the config name it gets back is "WLan".
                new SetConfigTask(device, -1, "WLan", netApp, this).execute(new String[0]);
            }
            return;
        }
        view.dismissProgressDialog();
        view.showLoadFailedView();
        // This code adds the not-supported toast after the failure view.
        if(result == -2147483569){
            view.showToast(context.getResources().getString(R2.StringRes2.device_settings_wifi_not_support));
        }
    }

    private void loadWlanList(){
        // The list is cleared before each scan, so a refresh does not duplicate entries.
        wlanList.clear();
        // start get the wifi list
        LogUtils.log("32752", "--start get the wifi list---");
        DeviceManager.getInstance().getWlanList(device, (GetConfigTask.GetConfigListener) this);
    }

    @Override
    public void onGetConfigResult(int result, int seq, Object netConfig){
        LogUtils.log("32752","get wifi list callback = " + result);
        // The dialog closes before the outcome is known, on success and failure alike.
        view.dismissProgressDialog();
        if(result == 0 && netConfig instanceof SDKDEV_WLAN_DEVICE_LIST_EX){
            SDKDEV_WLAN_DEVICE_LIST_EX wlan = (SDKDEV_WLAN_DEVICE_LIST_EX) netConfig;
            byte wlanCount = wlan.bWlanDevCount;
            WlanInfo wlanInfo;
            String wlanSSID;
            int wlanEncry;
            // wlanCount is a byte from the device, and entries past it in lstWlanDev are not read.
            for (int i = 0; i < wlanCount; i++) {
                wlanEncry = DeviceUtils.getWlanEncry(wlan.lstWlanDev[i].byAuthMode,wlan.lstWlanDev[i].byEncrAlgr);
                wlanSSID = StringUtils.bytesToString(wlan.lstWlanDev[i].szSSID);
                wlanInfo = new WlanInfo();
                // Quality is nRSSIQuality plus 100, so -60 becomes 40.
                wlanInfo.setWlanQuality(wlan.lstWlanDev[i].nRSSIQuality + 100);
                wlanInfo.setWlanSSID(wlanSSID);
                wlanInfo.setWlanEncry(wlanEncry);
                wlanInfo.setWlanAuthMode(wlan.lstWlanDev[i].byAuthMode);
                wlanInfo.setWlanEncrAlgr(wlan.lstWlanDev[i].byEncrAlgr);
                // The entry matching the current SSID is not added to the list. It refreshes
                // currentWlan's quality and security and keeps the known password, so that network
                // appears only in the current-network row.
                if ((null != currentWlan)
                        && wlanSSID.equals(currentWlan.getWlanSSID())) {
                    wlanInfo.setWlanPassword(currentWlan.getWlanPassword());

                    currentWlan.setWlanQuality(wlan.lstWlanDev[i].nRSSIQuality + 100);
                    currentWlan.setWlanEncry(wlanEncry);
                    currentWlan.setWlanAuthMode(wlan.lstWlanDev[i].byAuthMode);
                    currentWlan.setWlanEncrAlgr(wlan.lstWlanDev[i].byEncrAlgr);
                } else {
                    wlanList.add(wlanInfo);
                }
            }
            String current;// Current network.
            // A missing current network, or one with an empty SSID, hides that row.
            if(null!=currentWlan && currentWlan.getWlanSSID().length() != 0){
                current = context.getResources().getString(R2.StringRes2.device_setting_current_network);
                view.showCurrentNetwork(current, currentWlan);
            }else {
                view.hideCurrentNetwork();
            }
            view.showWlanList(wlanList);
            return;
        }
        // This code adds the not-supported toast before the failure view.
        if(result == -2147483569){
            view.showToast(context.getResources().getString(R2.StringRes2.device_settings_wifi_not_support));
        }
        view.showLoadFailedView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R2.IdRes2.title_left) {
            view.goBack();
        }else if (viewId == R2.IdRes2.title_right){
            // A refresh skips the progress dialog and loading view; the callbacks still call
            // dismiss either way.
            view.showRefreshing();
            loadWlanInfo(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {
        // position indexes wlanList, which excludes the current network.
        currentWlan = wlanList.get(position);
        if(currentWlan.getWlanAuthMode() == 0 && currentWlan.getWlanEncrAlgr() == 0){
            view.showProgressDialog("");
            // The empty password matches the open network, and the answer comes back in
            // onWlanSaved.
            DeviceManager.getInstance().changeWlan(device, currentWlan, "", this);
        }else{
            view.openWlanPassword(device,currentWlan);
        }
    }

    @Override
    public void onResult(int result, String configName) {
        LogUtils.log("32752", "set DHCP enable callback = " + result);
        // Only a successful write of the "WLan" config goes on to the scan.
        if(result == 0 && configName.equals("WLan")){
            loadWlanList();
        }else {
            view.dismissProgressDialog();
            view.showLoadFailedView();
        }
    }

    @Override
    public void onWlanSaved(boolean result, int requestId) {
        view.dismissProgressDialog();
        // requestId is only logged; success hands an empty string to onPasswordSaved.
        LogUtils.log("32752","change wifi callback = " + requestId);
        if(!result){
            view.showToast(context.getResources().getString(R2.StringRes2.device_manager_save_failed));
        }else{
            view.onPasswordSaved("");
        }
    }

    @Override
    public void onRetry() {
        // A retry does a full reload, with the progress dialog and loading view.
        loadWlanInfo(false);
    }
}
