/*
 * Keeps the whole add state in the DeviceAddManager singleton's DeviceAddInfo and in the LAN
 * results of SearchDeviceManager, and decides every page from them. dispatchIntentData starts the
 * manager, records location and flags, and opens the first page. After that,
 * dispatchPageNavigation walks a fixed chain of checks each time a step ends. The start config
 * methods set the add type in info before navigating, so later pages read it. recycle stops the
 * search and the manager when the flow ends.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.SearchDeviceManager;
import com.mm.android.deviceaddmodule.contract.DeviceNetContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;

/**
 * Presenter of DeviceAddActivity. It starts each add from the activity's extras and, whenever a
 * step is done, picks the next page from what is known of the device: its bind state, its status
 * in the cloud, whether it is on the LAN without an account, and its network setup modes.
 */
public class DeviceNetPresenter implements DeviceNetContract.Presenter {
    WeakReference<DeviceNetContract.View2> viewRef;
    /**
     * Defaults to BLANK; setCurTitleMode also turns a null into BLANK, so getCurTitleMode never
     * returns null.
     */
    String curTitleMode = DeviceAddHelper.TitleMode.BLANK.name();

    public DeviceNetPresenter(DeviceNetContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Extras: device_param (serial, or the hub), hub_pair_param, hub_type_param,
     * is_device_detail_param (an accessory added from its gateway's detail), offline_config_param
     * (a device of the account that needs a new network), device_model_name_param and
     * device_imei_param.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        DeviceNetContract.View2 view = viewRef.get();
        if (view == null) {
            return;
        }
        // The manager is started before its add info is read or written.
        DeviceAddManager.getInstance().start();
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        // Coordinates are taken once, when the add starts.
        info.setGpsInfo(getGpsInfo(view.getContextInfo()));
        String deviceParam = intent.getStringExtra("device_param");
        boolean isDeviceDetail = intent.getBooleanExtra("is_device_detail_param", false);
        boolean offlineConfig = intent.getBooleanExtra("offline_config_param", false);
        info.setDeviceDetail(isDeviceDetail);
        info.setWifiOfflineMode(offlineConfig);
        // Hub pairing wins over offline config, which wins over scanning; with both flags set, the
        // hub page opens but the offline flag is still recorded in info.
        if (intent.getBooleanExtra("hub_pair_param", false)) {
            info.setCurDeviceAddType(DeviceAddInfo.DeviceAddType.HUB);
            view.goCallHeadPage(deviceParam, intent.getStringExtra("hub_type_param"));
        } else if (offlineConfig) {
            view.goResultPage(deviceParam, intent.getStringExtra("device_model_name_param"), intent.getStringExtra("device_imei_param"));
        } else {
            // Outside hub pairing and offline config, a non-empty device_param is taken as the
            // gateway's ID.
            if (!TextUtils.isEmpty(deviceParam)) {
                // an accessory is added to this gateway
                DeviceAddInfo.GatewayInfo gatewayInfo = new DeviceAddInfo.GatewayInfo();
                gatewayInfo.setDeviceId(deviceParam);
                info.setGatewayInfo(gatewayInfo);
            }
            view.goScanPage();
        }
    }

    private DeviceAddInfo.GpsInfo getGpsInfo(Context context) {
        DeviceAddInfo.GpsInfo gpsInfo = new DeviceAddInfo.GpsInfo();
        // Empty strings are the default, so the coordinates are never null, even with no manager,
        // no provider or no permission.
        gpsInfo.setLongitude("");
        gpsInfo.setLatitude("");
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return gpsInfo;
        }
        try {
            // Enabled providers are tried in list order and the first cached fix wins; no new fix
            // is requested.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    gpsInfo.setLongitude(String.valueOf(location.getLongitude()));
                    gpsInfo.setLatitude(String.valueOf(location.getLatitude()));
                    break;
                }
            }
        } catch (SecurityException e) {
            // no location permission: the device is bound without a place
        }
        return gpsInfo;
    }

    @Override
    public void startSearch() {
        DeviceNetContract.View2 view = viewRef.get();
        if (view != null) {
            // The LAN search started here is what findDevice consults later in
            // dispatchPageNavigation.
            SearchDeviceManager.getInstance().startSearch(view.getContextInfo());
        }
    }

    @Override
    public void dispatchPageNavigation() {
        DeviceNetContract.View2 view = viewRef.get();
        // Nothing is navigated when the view is gone or not active.
        if (view == null || !view.isViewActive()) {
            return;
        }
        DeviceAddManager manager = DeviceAddManager.getInstance();
        DeviceAddInfo info = manager.getDeviceAddInfo();
        // A device already bound in this add opens the bind page with false, while one bound to
        // this account in the cloud opens it with true.
        if (manager.isBound()) {
            view.goDeviceBindPage(false);
            return;
        }
        // The argument tells the gateway page whether a gateway was already set from the intent.
        if ("AP".equalsIgnoreCase(info.getCatalog()) && !info.isWifiOfflineMode()) {
            // an accessory is added to a gateway of the account
            view.goGatewayPage(info.getGatewayInfo() != null);
            return;
        }
        // Bind status is checked only outside offline mode.
        if (!info.isWifiOfflineMode()) {
            if (DeviceAddInfo.BindStatus.bindByMe.name().equals(info.getBindStatus())) {
                view.goDeviceBindPage(true);
                return;
            }
            if (DeviceAddInfo.BindStatus.bindByOther.name().equals(info.getBindStatus())) {
                // The code "1001" is shown by ErrorTipPresenterImpl as the bound-elsewhere tip,
                // with no options and no way back.
                view.goErrorTipPage("1001");
                return;
            }
        }
        // An IMEI alone is enough to pick NB-IoT, and the type is set so later steps see it.
        if (DeviceAddInfo.DeviceAddType.NBIOT.equals(info.getCurDeviceAddType()) || !TextUtils.isEmpty(info.getImeiCode())) {
            info.setCurDeviceAddType(DeviceAddInfo.DeviceAddType.NBIOT);
            view.goNetConfigPage(true);
            return;
        }
        String status = info.getStatus();
        // Only a non-empty status other than offline counts as online; an empty status falls
        // through to the LAN and mode checks.
        if (!info.isWifiOfflineMode() && !TextUtils.isEmpty(status) && !DeviceAddInfo.Status.offline.name().equals(status)) {
            // online in the cloud: it only needs its credentials, then the bind
            if (info.hasAbility("Auth") && TextUtils.isEmpty(info.getDevicePwd())) {
                view.goDeviceLoginPage();
            } else if (info.hasAbility("RegCode") && TextUtils.isEmpty(info.getRegCode())) {
                view.goSecCodePage();
            } else {
                view.goCloudConnectPage();
            }
            return;
        }
        // Found only if startSearch has already seen the device on the LAN.
        DEVICE_NET_INFO_EX lanDevice = SearchDeviceManager.getInstance().findDevice(info.getDeviceSn());
        if (lanDevice != null && SearchDeviceManager.isUninitialized(lanDevice)) {
            view.goDeviceInitPage(lanDevice);
            return;
        }
        // Modes are found by substring, and a null mode string counts as none.
        String configMode = info.getConfigMode() == null ? "" : info.getConfigMode();
        boolean lan = configMode.contains(DeviceAddInfo.ConfigMode.LAN.name());
        boolean softAp = configMode.contains(DeviceAddInfo.ConfigMode.SoftAP.name());
        boolean wifi = configMode.contains(DeviceAddInfo.ConfigMode.SmartConfig.name())
                || configMode.contains(DeviceAddInfo.ConfigMode.SoundWave.name());
        // SmartConfig and SoundWave count as one family. Examples: "LAN,SoftAP" gives 2 and opens
        // the chooser; "SmartConfig,SoundWave" gives 1 and starts Wi-Fi config; an empty string
        // gives 0 and opens the chooser.
        int modes = (lan ? 1 : 0) + (softAp ? 1 : 0) + (wifi ? 1 : 0);
        if (modes != 1) {
            view.goNetConfigPage(false);
        } else if (lan) {
            startWiredConfig();
        } else if (softAp) {
            startSoftApConfig();
        } else {
            startWifiConfig();
        }
    }

    @Override
    public void startWiredConfig() {
        // The type is set even when the view is gone, so info stays in step with the chosen mode.
        DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.LAN);
        DeviceNetContract.View2 view = viewRef.get();
        if (view != null) {
            view.goWiredConfigPage();
        }
    }

    @Override
    public void startWifiConfig() {
        DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.WLAN);
        DeviceNetContract.View2 view = viewRef.get();
        if (view != null) {
            view.goWifiConfigPage();
        }
    }

    @Override
    public void startSoftApConfig() {
        DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.SOFTAP);
        DeviceNetContract.View2 view = viewRef.get();
        if (view != null) {
            view.goSoftApConfigPage();
        }
    }

    @Override
    public void setCurTitleMode(String titleMode) {
        curTitleMode = titleMode == null ? DeviceAddHelper.TitleMode.BLANK.name() : titleMode;
    }

    @Override
    public String getCurTitleMode() {
        return curTitleMode;
    }

    /**
     * A device bound in this add can be shared.
     */
    @Override
    public boolean isShareEnable() {
        // Reads the manager's bound flag, so sharing becomes available only after the bind in this
        // add.
        return DeviceAddManager.getInstance().isBound();
    }

    @Override
    public void shareDevice() {
        DeviceNetContract.View2 view = viewRef.get();
        // The share page needs an Activity context; any other context does nothing.
        if (view == null || !(view.getContextInfo() instanceof Activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The device is named by its serial number.
        bundle.putString("device_id", DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn());
        ProviderLocator.getAppProvider().goDeviceShare((Activity) view.getContextInfo(), bundle);
    }

    /**
     * Stops asking the gateway about an accessory being paired.
     */
    @Override
    public void stopAddDevice() {
        // Only sets the manager's cancelled flag.
        DeviceAddManager.getInstance().setCancelled(true);
    }

    @Override
    public void completeAction(boolean isPositive) {
        DeviceNetContract.View2 view = viewRef.get();
        if (view != null) {
            view.completeAction(isPositive);
        }
    }

    /**
     * Ends the LAN search and the add; safe to call more than once.
     */
    @Override
    public void recycle() {
        // The search is stopped before the manager.
        SearchDeviceManager.getInstance().stopSearch();
        DeviceAddManager.getInstance().stop();
    }
}
