/*
 * Serves device-status requests through the router path. The cached DHDevice for a serial number
 * decides which SaaS-provider query runs, and most results are written back into the device cache
 * before the caller hears of them. Message 2 is the failure reply in startLocation and
 * getElectric. Location runs on two threads: startLocation registers a one-shot network listener
 * on the main looper, and postLocation does the geocoding inside a task. The locationManager and
 * locationListener fields are shared by startLocation, releaseLocation and stopLocation, and
 * addressData is shared by updateAddressData and getAddressData.
 */
package com.mm.android.device.info;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.mediafiles.MediaFileNames;
import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.location.LocationInfo;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.ApKeyManager;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ApKeyManager, but the methods with bodies deal with device status: battery, Wi-Fi,
 * signal, door lock, invitations, sharing, cruise configs and the phone's location. Each
 * asynchronous one submits a HandlerTask
 * through getHelper(), refreshes the device cache when a result arrives, and answers the caller's
 * Handler with message 1 carrying the result.
 */
@Route(path = "/apiModule/provider/DHDeviceCustomProvider")
public class DeviceInfoService extends BaseProvider implements ApKeyManager {
    /**
     * Set by startLocation and kept afterwards; releaseLocation clears only the listener, not this
     * field.
     */
    private LocationManager locationManager;
    /**
     * Non-null only while a single location request is pending; releaseLocation sets it to null,
     * so a second release does nothing.
     */
    private LocationListener locationListener;
    /**
     * Written by the background task in updateAddressData and read by getAddressData on the
     * caller's thread; volatile makes the latest write visible there. Until the first fetch
     * finishes it holds its initial value.
     */
    private volatile String addressData = "";

    /**
     * Like the other ApKey checks in this class, answers false without contacting the device or
     * the provider.
     */
    @Override
    public boolean isApKeyShared(String sn, String channel) {
        return false;
    }

    @Override
    public boolean isApKeyUsable(String deviceSn, String channel) throws BusinessException {
        return false;
    }

    @Override
    public void queryStatus(Handler handler) {
        // Devices are handled one after another on the task's thread. For each IHG-catalog device,
        // the defence state from the provider is stored as its scene mode; other catalogs are
        // skipped.
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                for (DHDevice device : ProviderLocator.getDeviceCacheManager().getDevices()) {
                    if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                        String mode = ProviderLocator.getSaasProvider().getDepartDefenceState(device.getDeviceId(), "", 15000);
                        ProviderLocator.getDeviceCacheManager().updateSceneMode(device.getDeviceId(), mode);
                    }
                }
                // A single message 1 with no payload follows the whole loop, so the caller learns
                // only that the refresh ended. An exception thrown for one device leaves the loop
                // before this message is sent.
                if (getHandler() != null) {
                    getHandler().obtainMessage(1).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    /**
     * Fetches the address data in the background; getAddressData answers it once it has come.
     */
    @Override
    public void updateAddressData() throws BusinessException {
        // No Handler is given, so the caller is never told when the fetch ends; until the
        // assignment below runs, getAddressData keeps returning the previous value.
        HandlerTask task = new HandlerTask(null) {
            @Override
            public void execute() throws BusinessException {
                addressData = ProviderLocator.getSaasProvider().getAddressData(15000);
            }
        };
        getHelper().submit(task);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean setApKeyEnabled(String sn, String channel, boolean enable) {
        return false;
    }

    @Override
    public void inviteUsers(final String sn, final List<UserInviteInfo> users, final Handler handler) {
        // The invite list returned by the provider, not the list passed in, is posted as the
        // message object; nothing is cached.
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<UserInviteInfo> inviteInfoList =
                        ProviderLocator.getSaasProvider().inviteUsers(sn, users, 15000);
                Handler handler = getHandler();
                if(handler != null) {
                    handler.obtainMessage(1, inviteInfoList).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    @Override
    public boolean verifyApKey(String sn, String channel, String username) {
        return false;
    }

    @Override
    public void startLocation(final Handler handler) {
        // Drops any listener left from an earlier call first, so only one request is live and its
        // callback answers this handler.
        releaseLocation();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removing the listener before replying makes this one fix end the request; a
                // later stopLocation then finds no listener to remove.
                releaseLocation();
                postLocation(location, handler);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // requestSingleUpdate delivers at most one fix from the network provider, and the main
            // looper makes onLocationChanged run on the main thread; postLocation then moves the
            // geocoding off it.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing location permission raises SecurityException and an unknown provider
            // raises IllegalArgumentException. Both end the request and answer message 2 with a
            // LocationInfo whose only set field is the TypeCriteriaException type.
            releaseLocation();
            LocationInfo info = new LocationInfo();
            info.setLocationType(LocationInfo.LocationType.TypeCriteriaException);
            handler.obtainMessage(2, info).sendToTarget();
        }
    }

    private void postLocation(final Location location, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The type starts as a network fix and switches to the network-exception type only
                // when geocoding throws IOException. If the geocoder finds no address, the info
                // goes out with the type alone.
                LocationInfo info = new LocationInfo();
                info.setLocationType(LocationInfo.LocationType.TypeNetWorkLocation);
                try {
                    // Asks for at most one address for the fix's latitude and longitude; Geocoder
                    // does blocking work, which is why this runs in a task rather than in the
                    // listener.
                    List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        info.setCountry(address.getCountryName());
                        info.setProvince(address.getAdminArea());
                        info.setCity(address.getLocality());
                        info.setDistrict(address.getSubLocality());
                    }
                } catch (IOException e) {
                    info.setLocationType(LocationInfo.LocationType.TypeNetWorkException);
                }
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, info).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    @Override
    public void releaseLocation() {
        // removeUpdates needs both fields set; with no request pending, this call only clears the
        // listener.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = null;
    }

    @Override
    public void shareSnapKey(Context context, View view, String extra) {
        // Opens the system chooser for a plain-text send whose text is extra.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, extra);
        context.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void getDoorLockState(final String sn, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Fetches the whole device record from the network and keeps only its lock state,
                // which is cached for sn before the reply.
                DHDoorLockState lockState = ProviderLocator.getSaasProvider().getDeviceInfoFromNet(sn, 15000).getLockState();
                ProviderLocator.getDeviceCacheManager().updateDoorLockState(sn, lockState);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, lockState).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    @Override
    public void getElectric(final String sn, final String channel, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The cached device picks one of three provider queries, checked in this order:
                // channel devices by channel number, state devices, then any other device with the
                // "Electric" ability. The first match wins, and a device matching none leaves the
                // info null.
                DeviceEletricInfo deviceEletricInfo = null;
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(sn);
                if(DeviceUtils.isChannelDevice(dhDevice)) {
                    // channel must hold a decimal integer here; Integer.parseInt throws
                    // NumberFormatException otherwise, for example for "a1".
                    deviceEletricInfo = ProviderLocator.getSaasProvider().getChannelElectric(sn, Integer.parseInt(channel), 15000);
                    if(deviceEletricInfo != null) {
                        // Channel results are cached per channel, while the two other branches
                        // store battery info for the whole device.
                        ProviderLocator.getDeviceCacheManager().updateChannelElectric(sn, channel, deviceEletricInfo.getType(), deviceEletricInfo.getElectric(), deviceEletricInfo.getAlkElec(), deviceEletricInfo.getLitElec());
                    }
                } else if(DeviceUtils.isStateDevice(dhDevice)) {
                    deviceEletricInfo = ProviderLocator.getSaasProvider().getStateDeviceElectric(sn, 15000);
                    if(deviceEletricInfo != null) {
                        ProviderLocator.getDeviceCacheManager().setBatteryInfo(sn, deviceEletricInfo.getType(), deviceEletricInfo.getElectric(), deviceEletricInfo.getAlkElec(), deviceEletricInfo.getLitElec());
                    }
                } else if(dhDevice.hasAbility("Electric")) {
                    deviceEletricInfo = ProviderLocator.getSaasProvider().getDeviceElectric(sn, 15000);
                    if(deviceEletricInfo != null) {
                        ProviderLocator.getDeviceCacheManager().setBatteryInfo(sn, deviceEletricInfo.getType(), deviceEletricInfo.getElectric(), deviceEletricInfo.getAlkElec(), deviceEletricInfo.getLitElec());
                    }
                }
                // Message 1 carries the info whenever a query returned one; otherwise message 2
                // with no object reports that no battery data was found.
                if(getHandler() != null && deviceEletricInfo != null) {
                    DeviceEletricInfo eletricInfo = deviceEletricInfo;
                    getHandler().obtainMessage(1, eletricInfo).sendToTarget();
                } else if(getHandler() != null) {
                    getHandler().obtainMessage(2, null).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    @Override
    public boolean updateApKey(String sn, String channel, ApKeyInfo apkeyInfo) {
        return false;
    }

    @Override
    public void startDefenceSetting(Activity activity, int requestCode, Bundle bundle) {

    }

    @Override
    public void openHelp(Activity activity) {
        // Opens the common web view on the offline-help URL from the app provider, titled with the
        // common_offline string.
        activity.startActivity(CommonWebViewActivity.newIntent(activity, activity.getString(MobileCommonR.StringRes2.common_offline), ProviderLocator.getAppProvider().getOfflineHelpUrl()));
    }

    @Override
    public boolean createApKey(String str, String str2, String str3, String str4, String str5) throws BusinessException {
        return false;
    }

    @Override
    public void getApElectric(final String sn, final String channel, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Builds the reply itself: the type is always "battery", and the provider's
                // integer level becomes the electric string, so 85 becomes "85". The same text is
                // cached as the channel's battery.
                DeviceEletricInfo deviceEletricInfo = new DeviceEletricInfo();
                deviceEletricInfo.setType("battery");
                int eletric = ProviderLocator.getSaasProvider().getChannelBattery(sn, channel, 15000);
                deviceEletricInfo.setElectric(String.valueOf(eletric));
                ProviderLocator.getDeviceCacheManager().updateChannelBattery(sn, channel, String.valueOf(eletric) + "");
                if(getHandler() != null) {
                    getHandler().obtainMessage(1, deviceEletricInfo).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    @Override
    public void getWifiState(final String sn, final String channel, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Channel devices are queried by channel number and cached per channel. Other
                // devices try the state-device query, then the device Wi-Fi query when DeviceUtils
                // reports support or the "WIFI" ability is present, and cache the result for the
                // whole device.
                WifiStateInfo wifiStateInfo = null;
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(sn);
                if(DeviceUtils.isChannelDevice(dhDevice)) {
                    wifiStateInfo = ProviderLocator.getSaasProvider().getChannelWifiState(sn, Integer.parseInt(channel), 15000);
                    if(wifiStateInfo != null) {
                        // The cache receives "exist" or "noExist" from isLinkEnable, then the
                        // SSID, then the intensity as text.
                        ProviderLocator.getDeviceCacheManager().updateChannelWifi(sn, channel, wifiStateInfo.isLinkEnable() ? "exist" : "noExist", wifiStateInfo.getSSID(), wifiStateInfo.getIntensity() + "");
                    }
                } else {
                    if(DeviceUtils.isStateDevice(dhDevice)) {
                        wifiStateInfo = ProviderLocator.getSaasProvider().getStateDeviceWifiState(sn, 15000);
                    } else if(DeviceUtils.supportsWifiState(dhDevice)) {
                        wifiStateInfo = ProviderLocator.getSaasProvider().getDeviceWifiState(sn, 15000);
                    } else if(dhDevice.hasAbility("WIFI")) {
                        wifiStateInfo = ProviderLocator.getSaasProvider().getDeviceWifiState(sn, 15000);
                    }
                    if(wifiStateInfo != null) {
                        ProviderLocator.getDeviceCacheManager().updateWifi(sn, wifiStateInfo.isLinkEnable() ? "exist" : "noExist", wifiStateInfo.getSSID(), wifiStateInfo.getIntensity() + "");
                    }
                }
                // If no query ran or the provider gave null, no message is sent, so in that case
                // the caller gets no reply at all.
                if(getHandler() != null && wifiStateInfo != null) {
                    getHandler().obtainMessage(1, wifiStateInfo).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    @Override
    public void revokeApKeyUsers(final String sn, final List<UserInviteInfo> users, final Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The boolean from revokeUsers is boxed into the message object; nothing is
                // cached.
                boolean revokeflag = ProviderLocator.getSaasProvider().revokeUsers(sn, users, 15000);
                Handler handler = getHandler();
                if(handler != null) {
                    handler.obtainMessage(1, revokeflag).sendToTarget();
                }

            }
        };
        getHelper().submit(task);
    }

    @Override
    public String getAddressData() throws BusinessException {
        return addressData;
    }

    @Override
    public void getNetworkSignal(final String sn, final String channel, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                DHNetworkSignal dhNetworkSignal = null;
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(sn);
                // Devices with the "SIMCA" ability get a full network-signal record, which is
                // cached before the reply. Otherwise, when channel is non-empty, the strength of
                // that one channel is requested and only its intensity is copied into a new
                // DHNetworkSignal, which is not cached.
                if(dhDevice.hasAbility("SIMCA")) {
                    dhNetworkSignal = ProviderLocator.getSaasProvider().getNetworkSignal(sn, 15000);
                    if(dhNetworkSignal != null) {
                        ProviderLocator.getDeviceCacheManager().updateNetworkSignal(sn, dhNetworkSignal);
                    } else {
                        dhNetworkSignal = null;
                    }
                } else if(!TextUtils.isEmpty(channel)) {
                    List<String> channels = new ArrayList<>();
                    channels.add(channel);
                    List<SignalStrengthInfo> signalStrengths = ProviderLocator.getSaasProvider().getSignalStrengths(sn, channels, 15000);
                    // Only the first entry is used; an empty list leaves the signal null, so no
                    // message goes out.
                    if(!signalStrengths.isEmpty()) {
                        SignalStrengthInfo signalStrengthInfo = signalStrengths.get(0);
                        dhNetworkSignal = new DHNetworkSignal();
                        dhNetworkSignal.setIntensity(String.valueOf(signalStrengthInfo.getIntensity()));
                    }

                }
                if(getHandler() != null && dhNetworkSignal != null) {
                    getHandler().obtainMessage(1, dhNetworkSignal).sendToTarget();
                }

            }
        };
        getHelper().submit(task);

    }

    @Override
    public void lockApKey(String sn, String channel, Handler handler) {
    }

    @Override
    public void unlockApKey(String sn, String channel, Handler handler) {
    }

    @Override
    public void getApWifiState(final String sn, final String channel, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The signal query covers just this channel, and a result counts only when exactly
                // one entry comes back. In that case a linked WifiStateInfo with that intensity is
                // built and the intensity is cached as the channel signal. A null, empty or longer
                // list gives no cache write and no message.
                List<String> channels = new ArrayList<>();
                channels.add(channel);
                List<SignalStrengthInfo> signalStrengths = ProviderLocator.getSaasProvider().getSignalStrengths(sn, channels, 15000);
                WifiStateInfo wifiStateInfo = null;
                if(signalStrengths != null && signalStrengths.size() == 1) {
                    wifiStateInfo = new WifiStateInfo();
                    wifiStateInfo.setLinkEnable(true);
                    wifiStateInfo.setIntensity(signalStrengths.get(0).getIntensity());
                }
                if(wifiStateInfo != null) {
                    ProviderLocator.getDeviceCacheManager().updateChannelSignal(sn, channel, signalStrengths.get(0).getIntensity() + "");
                }
                if(getHandler() != null && wifiStateInfo != null) {
                    getHandler().obtainMessage(1, wifiStateInfo).sendToTarget();
                }
            }
        };
        getHelper().submit(task);
    }

    @Override
    public String getCoverPath(@NonNull String deviceSn, @NonNull String channelIndex) {
        String filePath = MediaFileNames.getPictureFilePath(deviceSn, channelIndex);
        return ImageDownloader.Scheme.FILE.wrap(filePath);
    }

    @Override
    public void stopLocation(Handler handler) {
        // Clears any pending request, then answers message 1 with no object, whether or not a
        // request was running.
        releaseLocation();
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void cancelRequests() {
        // Asks getHelper() to cancel all of its tasks, so this reaches every pending request made
        // through this provider, not just one.
        getHelper().cancelAll();
    }

    @Override
    public boolean hasApKey(String sn) throws BusinessException {
        return false;
    }

    @Override
    public void openHomeSensor() {
    }

    @Override
    public boolean checkApKeyPermission(String str, String str2, int i) {
        return false;
    }

    @Override
    public void startTransferDevice(final Activity activity, final int filterId, final String extra, final String msg, final boolean isPopup) {
    }

    @Override
    public void openHomePlugin() {
    }

    @Override
    public List<ApSnapKeyInfo> queryApSnapKeys(String sn, String channel, long startTime, int count) {
        return null;
    }

    @Override
    public List<CruiseConfig> queryCruiseConfigs(String sn, String channel) throws BusinessException {
        // Runs on the caller's thread and blocks until the provider answers; the list is returned
        // unchanged and not cached.
        return ProviderLocator.getSaasProvider().getCruiseConfigs(sn, channel, 15000);
    }

    @Override
    public List<ApUnlockRecordInfo> queryUnlockRecords(String sn, String channel, long startTime, int count) {
        return null;
    }

    @Override
    public boolean isApKeyExpired(String sn, String channel) throws BusinessException {
        // Cancels the share of the device with the signed-in account itself, using one entry of
        // type "userId" with the current user id and no functions. The provider's result is
        // returned unchanged.
        List<ShareInfo> shareInfoList = new ArrayList<>();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setAccountType("userId");
        shareInfo.setAccount(String.valueOf(ProviderLocator.getAccountProvider().getUserId()));
        shareInfo.setFunctions("");
        shareInfoList.add(shareInfo);
        return ProviderLocator.getSaasProvider().cancelShareDevice(sn, "", shareInfoList, 15000);
    }

    @Override
    public ApSnapKeyInfo fetchApSnapKey(String str, String str2, String str3, String str4) {
        return null;
    }

    @Override
    public void shareDevice(Bundle bundle) {
        // The bundle's extras go to the share web view. FLAG_ACTIVITY_NEW_TASK is required because
        // the activity starts from the provider's context, which need not be an Activity.
        Intent intent = CommonWebViewActivity.newIntent(context, "", ProviderLocator.getWebViewUrlProvider().getDeviceShareUrl());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
