/*
 * Shows a small popup describing one status of a device, channel or access point: battery level,
 * Wi-Fi link, door lock, cellular signal or network type. showAtActivity looks up the views, wires
 * the close button and picks one show* routine from type. Most routines start a query through the
 * custom device provider, show a progress bar, and get the result in a MessageCallback. The
 * callback copies the result into the cached device, channel or AP objects, turns it into InfoItem
 * rows, and has showItems fill at most two rows. activity and the view fields are set only in
 * showAtActivity, so every build*, show* and callback path needs that call to have run first.
 */
package com.mm.android.devicehomemodule.views;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicehomemodule.R;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态：电量，信号，锁等
 */
public class DeviceStatusPopWindow extends BasePopupWindow {
    /**
     * Chooses which status showAtActivity queries; showDefault also passes it to buildTypeInfo for
     * the types that need no query.
     */
    PopWindowFactory.PopWindowType type;
    ProgressBar progressBar;
    /**
     * First status row. showItems writes row 0 here, and showLoading and hideLoading also toggle
     * its visibility.
     */
    LinearLayout statusContainer;
    /**
     * Second status row, filled only when showItems gets two or more items; nothing in this class
     * hides it again.
     */
    LinearLayout statusContainer2;
    /**
     * Set by all three constructors: from the device cache by id, from the AP, or passed in
     * directly. The lock and signal callbacks write into it without a null check.
     */
    DHDevice device;//查询的设备
    /**
     * Set only by the channel constructor. When it is null, the device-level queries send channel
     * id "0".
     */
    DHChannel channel;//查询的通道
    /**
     * Set only by the AP constructor. When it is non-null, the power and Wi-Fi queries use the
     * AP-specific provider calls.
     */
    DHAp ap;
    /**
     * Assigned in showAtActivity; every build* method reads its strings through it.
     */
    Activity activity;

    /**
     * The device comes from ProviderLocator's device cache, keyed by the channel's device id; ap
     * stays null.
     */
    protected DeviceStatusPopWindow(View contentView, int width, int height, PopWindowFactory.PopWindowType type, DHChannel channel) {
        super(contentView, width, height);
        this.type = type;
        this.device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        this.channel = channel;
    }

    /**
     * The device is the one the AP carries, and channel stays null, so a signal query from this
     * window sends channel "0".
     */
    protected DeviceStatusPopWindow(View contentView, int width, int height, PopWindowFactory.PopWindowType type, DHAp ap) {
        super(contentView, width, height);
        this.type = type;
        this.device = ap.getDhDevice();
        this.ap = ap;
    }

    /**
     * Device-only window: channel and ap stay null, so every query targets channel "0" of the
     * device.
     */
    protected DeviceStatusPopWindow(View contentView, int width, int height, PopWindowFactory.PopWindowType type, DHDevice device) {
        super(contentView, width, height);
        this.type = type;
        this.device = device;
    }

    @Override
    public void showAtActivity(Activity activity) {
        this.activity = activity;
        View view = this.getContentView();
        ImageView closeImg = (ImageView) view.findViewById(R.id.close_img);
        statusContainer = (LinearLayout) view.findViewById(R.id.status_content_container);
        statusContainer2 = (LinearLayout) view.findViewById(R.id.status_content_container2);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusPopWindow.this.dismiss();
            }
        });

        // Any type other than POWER, WIFI, LOCK or SIGNAL, such as LAN, SIMCARD or NO_SIMCARD,
        // falls to showDefault, which shows a fixed row without querying.
        if (type == PopWindowFactory.PopWindowType.POWER) {
            showPowerStatus();
        } else if (type == PopWindowFactory.PopWindowType.WIFI) {
            showWifiStatus();
        } else if (type == PopWindowFactory.PopWindowType.LOCK) {
            showLockStatus();
        } else if (type == PopWindowFactory.PopWindowType.SIGNAL) {
            showSignalStatus();
        } else {
            showDefault();
        }
    }

    @Override
    public void dismiss() {
        // After closing, calls cancelRequests on the same provider that the show* methods sent
        // their queries through.
        super.dismiss();
        ProviderLocator.getDHDeviceCustomProvider().cancelRequests();
    }

    /** 设置电量值*/
    private void updateElectric(DeviceEletricInfo eletricInfo) {
        // A display mode of 0 gives the list form, with separate lithium, alkaline and general
        // rows. Any other value gives one row built from the minimum level.
        int type = ProviderLocator.getDeviceProvider().getPowerDisplayMode();
        if (type == 0) {
            showItems(buildElectricInfoList(eletricInfo));
        } else {
            showItems(buildElectricInfoSimple(eletricInfo));
        }
    }

    /** 设置wifi信息*/
    private void updateWifi(WifiStateInfo wifiInfo) {
        // Wraps the single row in a list because showItems takes a list.
        InfoItem item = buildWifiInfo(wifiInfo);
        List<InfoItem> list = new ArrayList<InfoItem>();
        list.add(item);
        showItems(list);
    }

    /** 设置门锁状态*/
    private void updateLock(DHDoorLockState lock) {
        // Same single-row wrapping as updateWifi; a null state becomes a "query failed" row.
        InfoItem item = buildLockInfo(lock);
        List<InfoItem> list = new ArrayList<InfoItem>();
        list.add(item);
        showItems(list);
    }

    /** 设置信号状态*/
    private void updateSignal(DHNetworkSignal networkSignal){
        // Called only from signalHandler, after it has stored the signal on the device, which
        // buildNetworkSignalInfo reads from.
        InfoItem item = buildNetworkSignalInfo(networkSignal);
        List<InfoItem> list = new ArrayList<InfoItem>();
        list.add(item);
        showItems(list);
    }

    /** 设置类型信息*/
    private void showDefault(){
        // Runs synchronously with no loading state: the row depends only on type.
        InfoItem item = buildTypeInfo(type);
        List<InfoItem> list = new ArrayList<InfoItem>();
        list.add(item);
        showItems(list);
    }

    private void showItems(List<DeviceStatusPopWindow.InfoItem> infos) {
        // Caps the rows at two. For example, three items put item 0 in the first container and
        // item 1 in the second, and item 2 is dropped. An empty list changes nothing.
        int showSize = infos.size() > 2 ? 2 : infos.size();
        LinearLayout container = null;
        TextView subTV;
        TextView stateTV;
        ImageView stateIV;
        for (int i = 0; i < showSize; i++) {
            // Row 0 uses the unsuffixed view ids inside statusContainer; row 1 uses the
            // "2"-suffixed ids inside statusContainer2.
            if(i==0){
                container = statusContainer;
                subTV = (TextView) container.findViewById(R.id.state_info_sub);
                stateTV = (TextView) container.findViewById(R.id.state_info);
                stateIV = (ImageView) container.findViewById(R.id.state_img);
            }else{
                container = statusContainer2;
                subTV = (TextView) container.findViewById(R.id.state_info_sub2);
                stateTV = (TextView) container.findViewById(R.id.state_info2);
                stateIV = (ImageView) container.findViewById(R.id.state_img2);
            }
            InfoItem info = infos.get(i);

            // Makes the row visible. For row 0 the callbacks then call hideLoading, which shows
            // the same container again.
            container.setVisibility(View.VISIBLE);
            stateTV.setText(info.text);
            stateIV.setImageResource(info.iconRes);

            // A null or empty subText hides the secondary line, so builders pass "" for rows with
            // no percentage.
            if (!TextUtils.isEmpty(info.subText)) {
                subTV.setVisibility(View.VISIBLE);
                subTV.setText(info.subText);
            } else {
                subTV.setVisibility(View.GONE);
            }
        }
    }


    /**
     * One display row: main text, an optional secondary line (hidden when empty), and a drawable
     * resource id for the icon.
     */
    class InfoItem {
        String text;
        String subText;
        int iconRes;

        public InfoItem(String text, String subText, int iconRes) {
            this.text = text;
            this.subText = subText;
            this.iconRes = iconRes;
        }
    }

    private void showPowerStatus() {//显示电量信息
        // Loading hides row 0 until electricHandler replies and calls hideLoading.
        showLoading();
        if (ap != null) {
            // An AP asks for its own electric level, keyed by device id and AP id.
            ProviderLocator.getDHDeviceCustomProvider().getApElectric(device.getDeviceId(), ap.getApId(), electricHandler);
        } else {
            ProviderLocator.getDHDeviceCustomProvider().getElectric(device.getDeviceId(), channel == null ? "0" : channel.getChannelId(), electricHandler);
        }
    }

    private void showWifiStatus() {//显示wifi信息
        showLoading();
        if (ap != null) {
            ProviderLocator.getDHDeviceCustomProvider().getApWifiState(device.getDeviceId(), ap.getApId(), wifiHandler);
        } else {
            ProviderLocator.getDHDeviceCustomProvider().getWifiState(device.getDeviceId(), channel == null ? "0" : channel.getChannelId(), wifiHandler);
        }
    }

    private void showLockStatus() {//显示门锁信息
        showLoading();
        // The lock query is per device only; no channel or AP id is sent.
        ProviderLocator.getDHDeviceCustomProvider().getDoorLockState(device.getDeviceId(), lockHandler);
    }

    private void showSignalStatus(){//显示信号信息
        // When DeviceUtils reports signal-strength support, the value already cached on the device
        // is shown at once, with no query and no loading state.
        if (DeviceUtils.isSignalStrengthSupported(device)) {
            List<InfoItem> list = new ArrayList<InfoItem>();
            InfoItem item = buildSignalInfo(device.getNetworkSignal());
            list.add(item);
            showItems(list);
        } else {
            showLoading();
            // Otherwise the provider is asked, and signalHandler shows the result.
            ProviderLocator.getDHDeviceCustomProvider().getNetworkSignal(device.getDeviceId(), channel == null ? "0" : channel.getChannelId(), signalHandler);
        }
    }

    private void showLoading(){
        // Hides only the first row; the second keeps whatever visibility it had.
        progressBar.setVisibility(View.VISIBLE);
        statusContainer.setVisibility(View.GONE);
    }

    private void hideLoading(){
        // Shows row 0 whatever showItems put in it; the callbacks call this after building rows,
        // so the finished row appears with the bar gone.
        progressBar.setVisibility(View.GONE);
        statusContainer.setVisibility(View.VISIBLE);
    }

    private MessageCallback electricHandler = new MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            // what == 1 means success, with the DeviceEletricInfo in obj. Any other value is shown
            // as a failed query.
            if (1 == msg.what) {
                DeviceEletricInfo eletricInfo = (DeviceEletricInfo) msg.obj;
                // Copies the type and all three levels into the device and, if present, the
                // channel, so the cached objects hold the fresh values.
                if (device != null) {
                    device.setElectricType(eletricInfo.getType());
                    device.setElectric(eletricInfo.getElectric());
                    device.setAlkElec(eletricInfo.getAlkElec());
                    device.setLitElec(eletricInfo.getLitElec());
                }
                if (channel != null) {
                    channel.setElectricType(eletricInfo.getType());
                    channel.setElectric(eletricInfo.getElectric());
                    channel.setAlkElec(eletricInfo.getAlkElec());
                    channel.setLitElec(eletricInfo.getLitElec());
                }
                // For an AP, only the general electric level is copied, and only into an existing
                // state object.
                if (ap != null && ap.getApState() != null) {
                    DHApState apState = ap.getApState();
                    apState.setElectric(eletricInfo.getElectric());
                    ap.setApState(apState);
                }
                updateElectric(eletricInfo);
            } else {
                // A null info makes both electric builders return one "query failed" row with the
                // noquery icon.
                updateElectric((DeviceEletricInfo) null);
            }
            hideLoading();
        }
    };

    private MessageCallback wifiHandler = new MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            // Same success convention as electricHandler: what == 1 with a WifiStateInfo in obj.
            if (1 == msg.what) {
                WifiStateInfo stateInfo = (WifiStateInfo) msg.obj;
                if (device != null) {
                    // The link flag is stored as the strings "exist" or "noExist", and intensity
                    // is stored as its decimal string.
                    device.setWifiLinkEnable(stateInfo.isLinkEnable() ? "exist" : "noExist");
                    device.setWifiSsId(stateInfo.getSSID());
                    device.setWifiIntensity(String.valueOf(stateInfo.getIntensity()));
                }
                if (channel != null) {
                    channel.setWifiLinkEnable(stateInfo.isLinkEnable() ? "exist" : "noExist");
                    channel.setWifiSsId(stateInfo.getSSID());
                    channel.setWifiIntensity(String.valueOf(stateInfo.getIntensity()));
                }
                if (ap != null && ap.getApState() != null) {
                    DHApState apState = ap.getApState();
                    // The AP keeps the Wi-Fi intensity in its sigIntensity field.
                    apState.setSigIntensity(String.valueOf(stateInfo.getIntensity()));
                    ap.setApState(apState);
                }
                updateWifi(stateInfo);
            } else {
                updateWifi((WifiStateInfo) null);
            }
            hideLoading();

        }
    };

    private MessageCallback lockHandler  = new MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            if (1 == msg.what) {
                DHDoorLockState lockState = (DHDoorLockState) msg.obj;
                // Stores the fresh lock state on the device before building the row.
                device.setLockState(lockState);
                updateLock(lockState);
            } else {
                updateLock((DHDoorLockState) null);
            }

            hideLoading();
        }
    };

    private MessageCallback  signalHandler  = new MessageCallback() {

        @Override
        public void onMessage(Message msg) {
            if (1 == msg.what) {
                DHNetworkSignal networkSignal = (DHNetworkSignal) msg.obj;
                // This store must come before updateSignal, because buildNetworkSignalInfo reads
                // the type and intensity from device.getNetworkSignal(), not from its argument.
                device.setNetworkSignal(networkSignal);
                updateSignal(networkSignal);
            } else {
                updateSignal((DHNetworkSignal) null);
            }
            hideLoading();

        }
    };
     
    /**显示门锁状态*/
    private InfoItem buildLockInfo(DHDoorLockState lockState) {
        String stateStr = activity.getString(R.string.common_query_failed);
        int iconRes = R.drawable.home_frame_noquery;
        if (lockState == null) {
            stateStr = activity.getString(R.string.common_query_failed);
        } else {
            if ("beClosed".equals(lockState.state)) {
                if ("door".equals(lockState.objectType)) {//门磁类锁
                    stateStr = activity.getString(R.string.device_lock_be_closed);
                    iconRes = R.drawable.home_frame_door_locked;
                } else if ("lock".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {//门锁  老设备无此字段也是门锁
                    stateStr = activity.getString(R.string.device_doorlock_be_closed);
                    iconRes = R.drawable.home_frame_doorlock_lockup;
                }
            } else if ("notClosed".equals(lockState.state)) {
                // Unlike the "beClosed" branch, an empty objectType here selects the door-sensor
                // strings.
                if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {//门磁类锁
                    stateStr = activity.getString(R.string.device_lock_not_closed);
                    iconRes = R.drawable.home_frame_door_unlocked;
                } else if ("lock".equals(lockState.objectType)) {//门锁
                    stateStr = activity.getString(R.string.device_doorlock_not_closed);
                    iconRes = R.drawable.home_frame_doorlock_locked;
                }
            } else if ("falseLock".equals(lockState.state)) {
                if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {//门磁类锁
                    stateStr = activity.getString(R.string.device_lock_false_lock);
                    iconRes = R.drawable.home_frame_door_lock;
                } else if ("lock".equals(lockState.objectType)) {//门锁
                    stateStr = activity.getString(R.string.device_doorlock_false_lock);
                    iconRes = R.drawable.home_frame_doorlock_lock;
                }
            } else if ("antiLock".equals(lockState.state)) {
                if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {//门磁类锁
                    stateStr = activity.getString(R.string.device_lock_anti_lock);
                    iconRes = R.drawable.home_frame_door_antilock;
                } else if ("lock".equals(lockState.objectType)) {//门锁
                    stateStr = activity.getString(R.string.device_doorlock_anti_lock);
                    iconRes = R.drawable.home_frame_doorlock_antilock;
                }
            }
        }
        // Lock rows never have a secondary line.
        return new InfoItem(stateStr, "", iconRes);
    }

    /** 组装wifi信息*/
    private InfoItem buildWifiInfo(WifiStateInfo wifiInfo){
        // Null info, or an intensity outside 0..5, gives "query failed". A disabled link gives
        // "not connected" with the no-network icon.
        String stateStr = activity.getString(R.string.common_query_failed);
        int iconRes = R.drawable.home_frame_noquery;
        if (wifiInfo == null) {
            stateStr = activity.getString(R.string.common_query_failed);
            iconRes = R.drawable.home_frame_noquery;
        } else if (wifiInfo.isLinkEnable()) {
            int wifiIntensity = wifiInfo.getIntensity();
            StringBuilder subSb = new StringBuilder();
            // The label is the signal-strength prefix, a space, then a level word. For example,
            // intensity 3 gives "<strength> <normal>" with the wifi_normal icon.
            subSb.append(activity.getString(R.string.device_manager_signal_strength)).append(" ");
            switch (wifiIntensity) {
                case 0:
                case 1:
                    stateStr = subSb.append(activity.getString(R.string.mobile_common_weak)).toString();
                    iconRes = R.drawable.home_frame_wifi_less;
                    break;
                case 2:
                case 3:
                    stateStr = subSb.append(activity.getString(R.string.mobile_common_normal)).toString();
                    iconRes = R.drawable.home_frame_wifi_normal;
                    break;
                case 4:
                case 5:
                    stateStr = subSb.append(activity.getString(R.string.mobile_common_strong)).toString();
                    iconRes = R.drawable.home_frame_wifi_more;
                    break;
                default:
                    stateStr = activity.getString(R.string.common_query_failed);
                    iconRes = R.drawable.home_frame_noquery;
                    break;
            }

        } else {
            stateStr = activity.getString(R.string.mobile_common_not_connect);
            iconRes = R.drawable.home_frame_wifi_nonetwork;
        }
        return new InfoItem(stateStr, "", iconRes);
    }

    /** 组装电量信息，列表形式*/
    private List<InfoItem> buildElectricInfoList(DeviceEletricInfo eletricInfo){
        List<InfoItem> list = new ArrayList<InfoItem>();

        if(eletricInfo==null){
            list.add(new InfoItem(activity.getString(R.string.common_query_failed), "", R.drawable.home_frame_noquery));
            return list;
        }

        String type = eletricInfo.getType();
        if(TextUtils.isEmpty(type)){
            type = "battery";
        }
        String electricStr = activity.getString(R.string.common_query_failed);
        String electricSubStr = "";
        int electricIconRes = R.drawable.home_frame_electric_warning;

        // The lithium row's label depends on the power type; its percentage is shown only for
        // "battery".
        if(eletricInfo.hasLitElec()){
            int litElec = Integer.parseInt(eletricInfo.getLitElec());
            if("battery".equals(type)){
                electricStr = activity.getString(R.string.device_liteelec_power_using);
                electricSubStr = String.format(activity.getResources().getString(R.string.device_power_status_tip), litElec)+"%";
                // Icon bands are 40..100 more, 20..39 normal and 0..19 less; values outside 0..100
                // keep the warning icon. For example, 35 gives the normal icon and a sub line of
                // the formatted tip followed by "%".
                if (40 <= litElec && litElec <= 100) {
                    electricIconRes = R.drawable.home_frame_electric_more;
                } else if (20 <= litElec && litElec < 40) {
                    electricIconRes = R.drawable.home_frame_electric_normal;
                }

                // Written as a separate if rather than else-if, but the bands do not overlap, so
                // the result is the same.
                if (0 <= litElec && litElec < 20) {
                    electricIconRes = R.drawable.home_frame_electric_less;
                }
            } else if("adapter".equals(type)){
                electricStr = activity.getString(R.string.device_power_adapter);
                electricSubStr = "";
                electricIconRes = R.drawable.home_frame_electric_adapter;
            } else if("batteryAdapter".equals(type)){
                electricSubStr = "";
                // With "batteryAdapter", exactly 100 means fully charged; any other value shows
                // "charging". Neither shows a percentage.
                if(litElec==100){//充电完成
                    electricStr = activity.getString(R.string.device_liteelec_power_charging_full);
                    electricIconRes = R.drawable.home_frame_electric_success;
                }else{
                    electricStr = activity.getString(R.string.device_liteelec_power_charging);
                    electricIconRes = R.drawable.home_frame_electric_charge;
                }
            }else {
                electricStr = activity.getString(R.string.common_query_failed);
                electricSubStr = "";
                electricIconRes = R.drawable.home_frame_electric_warning;
            }
            InfoItem item = new InfoItem(electricStr, electricSubStr, electricIconRes);
            list.add(item);
        }

        // The alkaline row always uses the battery wording and percentage, whatever the power
        // type.
        if (eletricInfo.hasAlkElec()) {//碱性电池电量
            int alkElec = Integer.parseInt(eletricInfo.getAlkElec());
            electricStr = activity.getString(R.string.device_alkelec_power_using);
            electricSubStr = String.format(activity.getResources().getString(R.string.device_power_status_tip), alkElec)+"%";
            if (40 <= alkElec && alkElec <= 100) {
                electricIconRes = R.drawable.home_frame_electric_more;
            } else if (20 <= alkElec && alkElec < 40) {
                electricIconRes = R.drawable.home_frame_electric_normal;
            }

            if (0 <= alkElec && alkElec < 20) {
                electricIconRes = R.drawable.home_frame_electric_less;
            }
            InfoItem item = new InfoItem(electricStr, electricSubStr, electricIconRes);
            list.add(item);
        }

        // The general level is added only while fewer than two rows exist, so it is skipped when
        // both lithium and alkaline rows are present.
        if (eletricInfo.hasElectric() && list.size() < 2) {
            int electric = Integer.parseInt(eletricInfo.getElectric());
            if("battery".equals(type)){
                electricStr = activity.getString(R.string.device_power_using);
                electricSubStr = String.format(activity.getResources().getString(R.string.device_power_status_tip), electric)+"%";
                if (40 <= electric && electric <= 100) {
                    electricIconRes = R.drawable.home_frame_electric_more;
                } else if (20 <= electric && electric < 40) {
                    electricIconRes = R.drawable.home_frame_electric_normal;
                }

                if (0 <= electric && electric < 20) {
                    electricIconRes = R.drawable.home_frame_electric_less;
                }
            } else if("adapter".equals(type)){
                electricSubStr = "";
                electricStr = activity.getString(R.string.device_power_adapter);
                electricIconRes = R.drawable.home_frame_electric_adapter;
            } else if("batteryAdapter".equals(type)){
                electricSubStr = "";
                if(electric==100){
                    electricStr = activity.getString(R.string.device_power_charge_completed);
                    electricIconRes = R.drawable.home_frame_electric_success;
                }else{
                    electricStr = activity.getString(R.string.device_power_charging);
                    electricIconRes = R.drawable.home_frame_electric_charge;
                }
            }else {
                electricStr = activity.getString(R.string.common_query_failed);
                electricSubStr = "";
                electricIconRes = R.drawable.home_frame_electric_warning;
            }
            InfoItem item = new InfoItem(electricStr, electricSubStr, electricIconRes);
            list.add(item);
        }

        // If none of the three has* flags is set, one row is added with the initial defaults:
        // "query failed", an empty sub line and the warning icon.
        if (list.size() == 0) {
            InfoItem item = new InfoItem(electricStr, electricSubStr, electricIconRes);
            list.add(item);
        }

        return list;
    }


    /** 组装电量信息，简单形式*/
    private List<InfoItem> buildElectricInfoSimple(DeviceEletricInfo eletricInfo){
        List<InfoItem> list = new ArrayList<InfoItem>();

        if(eletricInfo==null){
            list.add(new InfoItem(activity.getString(R.string.common_query_failed), "", R.drawable.home_frame_noquery));
            return list;
        }

        String type = eletricInfo.getType();
        if(TextUtils.isEmpty(type)){
            type = "battery";
        }
        String electricStr = activity.getString(R.string.common_query_failed);
        String electricSubStr = "";
        int electricIconRes = R.drawable.home_frame_electric_warning;

        // Read before the type branch and used by both the battery bands and the batteryAdapter
        // full-charge check.
        int electric = eletricInfo.getMinElectric();

        if("battery".equals(type)){
            electricStr = activity.getString(R.string.device_power_using);
            electricSubStr = String.format(activity.getResources().getString(R.string.device_power_status_tip), electric)+"%";
            if (40 <= electric && electric <= 100) {
                electricIconRes = R.drawable.home_frame_electric_more;
            } else if (20 <= electric && electric < 40) {
                electricIconRes = R.drawable.home_frame_electric_normal;
            }

            if (0 <= electric && electric < 20) {
                electricIconRes = R.drawable.home_frame_electric_less;
            }
        } else if("adapter".equals(type)){
            electricSubStr = "";
            electricStr = activity.getString(R.string.device_power_adapter);
            electricIconRes = R.drawable.home_frame_electric_adapter;
        } else if("batteryAdapter".equals(type)){
            // A level of exactly 100 reads as charge completed; anything else reads as charging.
            if(electric==100){
                electricSubStr = "";
                electricStr = activity.getString(R.string.device_power_charge_completed);
                electricIconRes = R.drawable.home_frame_electric_success;
            }else{
                electricSubStr = "";
                electricStr = activity.getString(R.string.device_power_charging);
                electricIconRes = R.drawable.home_frame_electric_charge;
            }
        }else {
            electricSubStr = "";
            electricStr = activity.getString(R.string.common_query_failed);
            electricIconRes = R.drawable.home_frame_electric_warning;
        }
        InfoItem item = new InfoItem(electricStr, electricSubStr, electricIconRes);
        list.add(item);

        if (list.size() == 0) {
            InfoItem item2 = new InfoItem(electricStr, electricSubStr, electricIconRes);
            list.add(item2);
        }

        return list;
    }


    /** 显示信号状态*/
    private InfoItem buildNetworkSignalInfo(DHNetworkSignal networkSignal){
        String sigStrengthStr = activity.getString(R.string.common_query_failed);
        int resid = R.drawable.home_frame_noquery;

        if(networkSignal==null){
            return new InfoItem(sigStrengthStr, "", resid);
        }

        String type = device.getNetworkSignal().getType();

        // An empty type, or one matching the NOSIM type string in any case, gives the no-SIM row
        // right away, without looking at intensity.
        if (TextUtils.isEmpty(type) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(type)) {//没有信号
            sigStrengthStr = activity.getString(R.string.device_netaccess_no_simcard_tip);
            resid = R.drawable.home_frame_nosim;
            return new InfoItem(sigStrengthStr, "", resid);
        }

        String sigStrength = device.getNetworkSignal().getIntensity();
        // An empty intensity string stays 0 and so reads as weak; a non-empty one must parse as an
        // integer.
        int intensity = 0;
        if (!TextUtils.isEmpty(sigStrength)) {
            intensity = Integer.parseInt(sigStrength);
        }

        StringBuilder subSb = new StringBuilder();
        subSb.append(activity.getString(R.string.device_signal_common_tip));
        // Levels 2..3 are normal and 4..5 strong. Everything else, including 0, 1 and any negative
        // or larger value, falls to the weak branch through default.
        switch (intensity) {
            case 0:
            case 1:
            default:
                resid = R.drawable.home_frame_signal_less;
                sigStrengthStr = subSb.append(activity.getString(R.string.mobile_common_weak)).toString();
                break;
            case 2:
            case 3:
                resid = R.drawable.home_frame_signal_normal;
                sigStrengthStr = subSb.append(activity.getString(R.string.mobile_common_normal)).toString();
                break;
            case 4:
            case 5:
                resid = R.drawable.home_frame_signal_more;
                sigStrengthStr = subSb.append(activity.getString(R.string.mobile_common_strong)).toString();
                break;
        }

        return new InfoItem(sigStrengthStr, "", resid);
    }

    /**
     * Takes a raw strength reading. The argument must be non-null: showSignalStatus passes
     * device.getNetworkSignal() directly.
     */
    private InfoItem buildSignalInfo(DHNetworkSignal networkSignal) {
        String sigStatusStr = activity.getString(R.string.common_query_failed);
        int resid = R.drawable.home_frame_noquery;
        String sigStrength = networkSignal.getSigStrength();
        String error = "";

        int intensity = 0;
        // A reading that cannot be parsed leaves intensity at 0 and sets error, so the row reads
        // "query failed" followed by that error text.
        try {
            if (!TextUtils.isEmpty(sigStrength)) {
                intensity = Integer.parseInt(sigStrength);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            error = "服务转化强度失败";
        }

        StringBuilder subSb = new StringBuilder();
        subSb.append(activity.getString(R.string.device_signal_common_tip));
        // 0, whether empty, unparsable or a real zero, counts as no reading and gets the warning
        // icon.
        if (0 == intensity) {
            sigStatusStr = activity.getString(R.string.common_query_failed) + error;
            resid = R.drawable.home_icon_signal_warning_n;
        } else if (intensity < -115) {
            resid = R.drawable.home_frame_signal_less;
            sigStatusStr = subSb.append(activity.getString(R.string.mobile_common_weak)).toString();
        } else if (-115 <= intensity && intensity <= -109) {
            resid = R.drawable.home_frame_signal_normal;
            sigStatusStr = subSb.append(activity.getString(R.string.mobile_common_normal)).toString();
        } else if (intensity > -109) {
            resid = R.drawable.home_frame_signal_more;
            sigStatusStr = subSb.append(activity.getString(R.string.mobile_common_strong)).toString();
        }

        return new InfoItem(sigStatusStr, "", resid);
    }


    /** 显示类型信息*/
    private InfoItem buildTypeInfo(PopWindowFactory.PopWindowType type){
        String typeStr = activity.getString(R.string.common_query_failed);
        int resid = R.drawable.home_frame_noquery;

        switch (type) {
            case LAN:
                resid = R.drawable.home_frame_wirenetwork;
                typeStr = activity.getString(R.string.mobile_common_wired);
                break;
            case SIMCARD:
                resid = R.drawable.home_frame_datenetwork;
                typeStr = activity.getString(R.string.mobile_common_cellular);
                break;
            case NO_SIMCARD:
                resid = R.drawable.home_frame_nosim;
                typeStr = activity.getString(R.string.device_netaccess_no_simcard_tip);
                break;
            default:
                break;
        }

        return new InfoItem(typeStr, "", resid);
    }

}
