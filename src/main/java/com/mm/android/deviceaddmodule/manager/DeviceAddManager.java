/*
 * Holds one shared DeviceAddInfo for the device being added and runs each cloud or device call as
 * a HandlerTask on executor, copying results back into that info before replying to the caller's
 * Handler. start() begins an add with a fresh info and a new request id, and every cloud call
 * reads that id when it is submitted. Both start() and stop() end the soft-AP session. The soft-AP
 * calls share one SDK login handle: loginSoftAp or connectDevice must succeed before connectWifi
 * or setWlan, which otherwise fail with a BusinessException. The connecting and cloudConnected
 * flags are only stored here for callers; cancelled also stops the accessory polling.
 */
package com.mm.android.deviceaddmodule.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.deviceaddmodule.SearchDeviceManager;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.AddDeviceResult;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Keeps the device being added and runs the add flow's cloud and device calls. Every call answers
 * its handler with what 1 and the result in obj, or what 2 with the error code in arg1.
 */
public class DeviceAddManager {
    /**
     * Ten seconds in milliseconds; passed as the timeout of cloud and SDK calls, and divided by
     * 1000 where a method takes seconds.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Config command id given to INetSDK.GetDevConfig in loadWlanList to read the Wi-Fi networks
     * the device sees.
     */
    private static final int WLAN_DEVICE_LIST = 0x1A;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeviceAddManager instance;

    private final ApiClientImpl executor = new ApiClientImpl();
    /**
     * Replaced rather than cleared by start() and updateDeviceInfo. Tasks read the field when they
     * run, so they write into whichever info is current at that moment.
     */
    private DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
    /**
     * true between start() and stop(); it is read only through isStarted.
     */
    private boolean started;
    private boolean connecting;
    private boolean cloudConnected;
    private boolean cancelled;
    /**
     * Set by bindDevice from the bind status the cloud returns; start() resets it to false.
     */
    private boolean bound;
    /**
     * Set from the last bindDevice result.
     */
    private String serviceTime;
    /**
     * SDK login handle of the device reached over its hotspot; 0 means not logged in. It is
     * volatile because setWlan and loadWlanList read it without holding the lock.
     */
    private volatile long softApHandle;
    /**
     * Counter raised by endSoftApSession. loginDevice compares it before and after its login to
     * tell whether start() or stop() ran in between.
     */
    private int softApSession;

    public static DeviceAddManager getInstance() {
        // Double-checked locking: the unsynchronised check keeps later calls free of the lock, and
        // the second check inside the lock stops two threads that both saw null from each building
        // an instance.
        if (instance == null) {
            synchronized (DeviceAddManager.class) {
                if (instance == null) {
                    instance = new DeviceAddManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a new add: the device info is cleared and gets a new request id.
     */
    public void start() {
        executor.cancelAll();
        // Ends the soft-AP session before the new add, so a login still running for the previous
        // add logs its handle out again when it returns.
        endSoftApSession();
        deviceAddInfo = new DeviceAddInfo();
        // Each add gets its own random id; cloud calls read it at submit time and send it with the
        // request.
        deviceAddInfo.setRequestId(UUID.randomUUID().toString());
        connecting = false;
        cloudConnected = false;
        cancelled = false;
        bound = false;
        started = true;
    }

    public void stop() {
        // Unlike start(), this keeps deviceAddInfo and the flags, so they can still be read after
        // the add ends.
        executor.cancelAll();
        endSoftApSession();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public DeviceAddInfo getDeviceAddInfo() {
        return deviceAddInfo;
    }

    public DeviceAddInfo getDeviceInfo() {
        return deviceAddInfo;
    }

    public DeviceAddInfo getAddInfo() {
        return deviceAddInfo;
    }

    public void updateDeviceInfo(DeviceAddInfo info) {
        // null is ignored, so deviceAddInfo is never set to null.
        if (info != null) {
            deviceAddInfo = info;
        }
    }

    /**
     * Writes into the current info, so a later start() discards it.
     */
    public void setWifiOfflineMode(boolean wifiOfflineMode) {
        deviceAddInfo.setWifiOfflineMode(wifiOfflineMode);
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setCloudConnected(boolean cloudConnected) {
        this.cloudConnected = cloudConnected;
    }

    public boolean isCloudConnected() {
        return cloudConnected;
    }

    /**
     * The device was bound to the account in this add.
     */
    public boolean isBound() {
        return bound;
    }

    /**
     * Days of the free cloud storage service that came with the bind; "-1" when it never ends.
     */
    public String getServiceTime() {
        return serviceTime;
    }

    /**
     * Read by the accessory polling in queryDeviceInfo(gatewayId, apId, handler); start() resets
     * it to false.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Language code of the default locale, used to pick cached and fetched model lists and
     * introductions.
     */
    private String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Copies what the cloud says about the device into the device being added.
     */
    private void mergeWanInfo(DeviceAddInfo wanInfo) {
        // A null cloud answer changes nothing, and the calling task still replies with the
        // unchanged info.
        if (wanInfo == null) {
            return;
        }
        DeviceAddInfo info = deviceAddInfo;
        // These fields are copied as the cloud gives them, empty or not.
        info.setDeviceExist(wanInfo.getDeviceExist());
        info.setBindStatus(wanInfo.getBindStatus());
        info.setBindAcount(wanInfo.getBindAcount());
        info.setStatus(wanInfo.getStatus());
        info.setAbility(wanInfo.getAbility());
        info.setBrand(wanInfo.getBrand());
        info.setFamily(wanInfo.getFamily());
        info.setCatalog(wanInfo.getCatalog());
        info.setType(wanInfo.getType());
        info.setAccessType(wanInfo.getAccessType());
        info.setPort(wanInfo.getPort());
        info.setWifiTransferMode(wanInfo.getWifiTransferMode());
        info.setChannelNum(wanInfo.getChannelNum());
        // The model and name fields below are taken only when the cloud has a value, so a value
        // set earlier from a scan or from the user's choice survives an empty answer.
        if (!TextUtils.isEmpty(wanInfo.getConfigMode())) {
            info.setConfigMode(wanInfo.getConfigMode());
        }
        if (!TextUtils.isEmpty(wanInfo.getDeviceModel())) {
            info.setDeviceModel(wanInfo.getDeviceModel());
        }
        if (!TextUtils.isEmpty(wanInfo.getModelName())) {
            info.setModelName(wanInfo.getModelName());
        }
        if (!TextUtils.isEmpty(wanInfo.getDeviceCodeModel())) {
            info.setDeviceCodeModel(wanInfo.getDeviceCodeModel());
        }
        if (!TextUtils.isEmpty(wanInfo.getDeviceDefaultName())) {
            info.setDeviceDefaultName(wanInfo.getDeviceDefaultName());
        }
    }

    private void submit(HandlerTask task) {
        executor.submit(task);
    }

    private static void reply(Handler handler, Object result) {
        // No message is sent when the handler is null.
        if (handler != null) {
            handler.obtainMessage(1, result).sendToTarget();
        }
    }

    /**
     * Asks the cloud what it knows of the device: bind state, model, abilities, status and
     * network setup modes. timeout is in seconds.
     */
    public void queryDeviceInfo(final String sn, final String model, final String imei, final int timeout, final Handler handler) {
        // Read on the calling thread before submitting, so the request carries the id of the add
        // that was in progress when the call was made.
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // timeout arrives in seconds and is passed on in milliseconds: loadDeviceInfo's
                // TIMEOUT / 1000 = 10 becomes 10 * 1000 = 10000.
                DeviceAddInfo wanInfo = ProviderLocator.getSaasProvider().getDeviceWanInfo(sn,
                        deviceAddInfo.getDeviceCodeModel(), model, imei, requestId, timeout * 1000);
                mergeWanInfo(wanInfo);
                // obj is the whole merged info, not the raw cloud answer.
                reply(getHandler(), deviceAddInfo);
            }
        });
    }

    public void loadDeviceInfo(String sn, Handler handler) {
        // Uses the model name and IMEI already stored for the device being added.
        queryDeviceInfo(sn, deviceAddInfo.getModelName(), deviceAddInfo.getImeiCode(), TIMEOUT / 1000, handler);
    }

    /**
     * Loads the cloud info of a device that is added again, e.g. to give it a new Wi-Fi.
     */
    public void addWifiDevice(String sn, String deviceCodeModel, String modelName, String imei, Handler handler) {
        // Stored before the query so that the merge and the later steps work on this device.
        deviceAddInfo.setDeviceSn(sn);
        deviceAddInfo.setDeviceCodeModel(deviceCodeModel);
        deviceAddInfo.setModelName(modelName);
        deviceAddInfo.setImeiCode(imei);
        queryDeviceInfo(sn, modelName, imei, TIMEOUT / 1000, handler);
    }

    /**
     * Gets the latest status of the device from the cloud; obj is the status.
     */
    public void queryDeviceStatus(final String sn, final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // TIMEOUT is already in milliseconds here, the same 10000 that queryDeviceInfo
                // gets from 10 seconds.
                DeviceAddInfo wanInfo = ProviderLocator.getSaasProvider().getDeviceWanInfo(sn,
                        deviceAddInfo.getDeviceCodeModel(), deviceAddInfo.getModelName(), deviceAddInfo.getImeiCode(), requestId, TIMEOUT);
                mergeWanInfo(wanInfo);
                // obj is only the status taken from the merged info.
                reply(getHandler(), deviceAddInfo.getStatus());
            }
        });
    }

    /**
     * Binds the device to the account; user name and password come encrypted.
     */
    public void bindDevice(final String sn, final String code, final String deviceKey, final String imei, final String longitude,
                           final String latitude, final String user, final String password, final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A BusinessException from addDevice leaves every stored field and the bound flag
                // as they were.
                AddDeviceResult result = ProviderLocator.getSaasProvider().addDevice(sn, code, deviceKey, imei,
                        longitude, latitude, user, password, requestId, TIMEOUT);
                deviceAddInfo.setBindStatus(result.getBindStatus());
                // bound is true only when the status is neither bindByMe nor bindByOther. For
                // example, bindByOther leaves it false, while any other value, null included,
                // makes it true.
                bound = !DeviceAddInfo.BindStatus.bindByMe.name().equals(result.getBindStatus())
                        && !DeviceAddInfo.BindStatus.bindByOther.name().equals(result.getBindStatus());
                deviceAddInfo.setBindAcount(result.getUserAccount());
                deviceAddInfo.setRecordSaveDays(result.getRecordSaveDays());
                serviceTime = result.getServiceTime();
                // An empty device name in the result keeps the current default name.
                if (!TextUtils.isEmpty(result.getDeviceName())) {
                    deviceAddInfo.setDeviceDefaultName(result.getDeviceName());
                }
                reply(getHandler(), result);
            }
        });
    }

    /**
     * Checks the safety code kept with the device by binding with it.
     */
    public void verifySecCode(String sn, Handler handler) {
        // Missing GPS info becomes empty strings, and the user and password are sent empty.
        DeviceAddInfo.GpsInfo gpsInfo = deviceAddInfo.getGpsInfo();
        // Binds with the stored registration code as code and the stored device password as
        // deviceKey.
        bindDevice(sn, deviceAddInfo.getRegCode(), deviceAddInfo.getDevicePwd(), deviceAddInfo.getImeiCode(),
                gpsInfo == null ? "" : gpsInfo.getLongitude(), gpsInfo == null ? "" : gpsInfo.getLatitude(), "", "", handler);
    }

    /**
     * Any BusinessException becomes null, so callers cannot tell a cache miss from a failed read.
     */
    private DevIntroductionInfo loadIntroduction(String model) {
        try {
            return ProviderLocator.getSaasProvider().getLocalIntroductionInfo(getLanguage(), model);
        } catch (BusinessException e) {
            return null;
        }
    }

    /**
     * The cached introduction of a model; obj is null when nothing is cached.
     */
    public void getCachedIntroduction(final String model, final Handler handler) {
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                DevIntroductionInfo introductionInfo = loadIntroduction(model);
                // A null result leaves the introduction already stored in the info untouched.
                if (introductionInfo != null) {
                    deviceAddInfo.setDevIntroductionInfo(introductionInfo);
                }
                reply(getHandler(), introductionInfo);
            }
        });
    }

    /**
     * Fetches the introduction of a model from the cloud (and caches it).
     */
    public void fetchIntroduction(final String model, final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Unlike getCachedIntroduction, failures are not caught here and leave doBusiness
                // as a BusinessException.
                DevIntroductionInfo introductionInfo = ProviderLocator.getSaasProvider().getDeviceAddState(getLanguage(), model, requestId, TIMEOUT);
                deviceAddInfo.setDevIntroductionInfo(introductionInfo);
                reply(getHandler(), introductionInfo);
            }
        });
    }

    /**
     * Answers the cached model list: what 1 with arg1 0 and the list when it is up to date, arg1 1
     * when it is missing or out of date.
     */
    public void checkDeviceModels(final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                DeviceTypeInfo cached;
                try {
                    // A failed cache read counts as no cache.
                    cached = ProviderLocator.getSaasProvider().getDeviceTypeInfo(getLanguage());
                } catch (BusinessException e) {
                    cached = null;
                }
                Handler h = getHandler();
                // Without a handler nothing is sent and the update check with the cloud is
                // skipped.
                if (h == null) {
                    return;
                }
                if (cached == null) {
                    h.obtainMessage(1, 1, 0, null).sendToTarget();
                    return;
                }
                // The cloud is asked about the cached list's update time; an answer of "true", in
                // any letter case, marks the cache as out of date.
                String updated = ProviderLocator.getSaasProvider().getStringPairValue(cached.getUpdateTime(), requestId, TIMEOUT);
                if ("true".equalsIgnoreCase(updated)) {
                    h.obtainMessage(1, 1, 0, null).sendToTarget();
                } else {
                    // Any other answer, null included, keeps the cached list as obj with arg1 0.
                    h.obtainMessage(1, 0, 0, cached).sendToTarget();
                }
            }
        });
    }

    public void getDeviceModelsByLanguage(final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The list is fetched from the cloud each time, with no cache check.
                reply(getHandler(), ProviderLocator.getSaasProvider().getDeviceTypeByName(getLanguage(), requestId, TIMEOUT));
            }
        });
    }

    /**
     * Sets the model the user chose for the device being added, and asks the cloud what it knows of
     * the device as that model (its network setup modes).
     */
    public void modifyDeviceModel(String sn, String deviceCodeModel, String modelName, String imei, Handler handler) {
        // An empty deviceCodeModel or imei keeps the stored value, while modelName overwrites both
        // the model name and the device model even when it is empty.
        if (!TextUtils.isEmpty(deviceCodeModel)) {
            deviceAddInfo.setDeviceCodeModel(deviceCodeModel);
        }
        deviceAddInfo.setModelName(modelName);
        deviceAddInfo.setDeviceModel(modelName);
        if (!TextUtils.isEmpty(imei)) {
            deviceAddInfo.setImeiCode(imei);
        }
        // The query uses the stored IMEI, which is the new one when a non-empty one was given.
        queryDeviceInfo(sn, modelName, deviceAddInfo.getImeiCode(), TIMEOUT / 1000, handler);
    }

    /**
     * Renames the device (or one channel); obj is true once the cloud has the new name.
     */
    public void modifyDeviceName(final String sn, final String channelId, final String name, final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().enableStringQuad(sn, channelId, name, requestId, TIMEOUT);
                // The stored default name changes only when the cloud answers true.
                if (result) {
                    deviceAddInfo.setDeviceDefaultName(name);
                }
                reply(getHandler(), result);
            }
        });
    }

    /**
     * Adds an accessory to a gateway; obj is true once the cloud accepted it.
     */
    public void addApDevice(final String gatewayId, final String apId, final String apType, final String apModel, final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                reply(getHandler(), ProviderLocator.getSaasProvider().setStringQuint(gatewayId, apId, apType, apModel, requestId, TIMEOUT));
            }
        });
    }

    /**
     * Asks the gateway whether the accessory has paired; what 1 once it exists, what 2 else.
     */
    public void queryDeviceInfo(final String gatewayId, final String apId, final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // cancelled is checked before the blocking call and again after it, so a poll
                // cancelled in the meantime sends nothing.
                if (cancelled) {
                    return;
                }
                AddApResult result = ProviderLocator.getSaasProvider().getAddApResult(gatewayId, apId, requestId, TIMEOUT);
                Handler h = getHandler();
                if (h == null || cancelled) {
                    return;
                }
                // An existing accessory ends the poll with what 1. Otherwise a what 2 with arg1 0
                // reaches the handler 3000 ms later for the caller to poll again.
                if (result.isExist()) {
                    h.obtainMessage(1, result).sendToTarget();
                } else {
                    // the gateway has not seen the accessory yet; ask again after a while
                    h.sendMessageDelayed(h.obtainMessage(2, 0, 0), 3000);
                }
            }
        });
    }

    /**
     * Writes into the info passed in, which need not be the manager's own; a null result changes
     * nothing.
     */
    public void saveApResult(DeviceAddInfo info, AddApResult apResult) {
        if (apResult == null) {
            return;
        }
        info.setDeviceDefaultName(apResult.getApName());
        info.setModelName(apResult.getApModel());
        info.setType(apResult.getApType());
    }

    public void modifyApDeviceName(final String gatewayId, final String apId, final String name, final boolean toDevice, final Handler handler) {
        final String requestId = deviceAddInfo.getRequestId();
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                reply(getHandler(), ProviderLocator.getSaasProvider().setStringBooleanString(gatewayId, apId, name, toDevice, requestId, TIMEOUT));
            }
        });
    }

    /**
     * The names of the account's devices, offered as names for the new one.
     */
    public void loadDeviceList(final Handler handler) {
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Each non-empty name is kept once, in the order first seen. With no cached device
                // list, obj is an empty list.
                List<String> names = new ArrayList<>();
                List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDevices();
                if (devices != null) {
                    for (DHDevice device : devices) {
                        if (!TextUtils.isEmpty(device.getName()) && !names.contains(device.getName())) {
                            names.add(device.getName());
                        }
                    }
                }
                reply(getHandler(), names);
            }
        });
    }

    /**
     * Logs in to the device whose hotspot the phone is on; obj is 0 or the SDK error.
     */
    public void loginSoftAp(final String ssid, final String password, final Handler handler) {
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is the int code from loginDevice, so a failed login still arrives as a what
                // 1 reply.
                reply(getHandler(), loginDevice(ssid, password));
            }
        });
    }

    private int loginDevice(String ssid, String password) {
        int session;
        synchronized (this) {
            // Any earlier login is logged out first, and the session number is read under the same
            // lock.
            logoutSoftAp();
            session = softApSession;
        }
        DEVICE_NET_INFO_EX device = SearchDeviceManager.getInstance().findDevice(deviceAddInfo.getDeviceSn());
        if (TextUtils.isEmpty(ssid) || device == null) {
            // An empty ssid, or a device that SearchDeviceManager has not found, fails before any
            // SDK call.
            return SearchDeviceManager.ERROR_DEVICE_NOT_FOUND;
        }
        // String.trim also strips the NUL padding of the fixed-size IP byte array.
        String ip = new String(device.szIP).trim();
        NET_DEVICEINFO_Ex deviceInfo = new NET_DEVICEINFO_Ex();
        Integer error = 0;
        // The login runs outside the lock, so endSoftApSession is not held up while the SDK waits
        // for the device.
        long handle = INetSDK.LoginEx2(ip, device.nPort, "admin", password, 0, null, deviceInfo, error);
        // A zero handle means the login failed, and the SDK's last error is returned.
        if (handle == 0) {
            return INetSDK.GetLastError();
        }
        synchronized (this) {
            // Example: session 3 is read, stop() raises it to 4 during the login, so the new
            // handle is logged out at once and NET_INVALID_HANDLE is returned.
            if (session != softApSession) {
                INetSDK.Logout(handle);
                return INetSDK.NET_INVALID_HANDLE;
            }
            // Logs out any handle a concurrent login stored in the meantime, so only the newest
            // handle stays open.
            logoutSoftAp();
            softApHandle = handle;
        }
        return 0;
    }

    private synchronized void endSoftApSession() {
        // Raising the counter first makes any login in flight drop its handle when it returns.
        softApSession++;
        logoutSoftAp();
    }

    private synchronized void logoutSoftAp() {
        if (softApHandle != 0) {
            INetSDK.Logout(softApHandle);
            softApHandle = 0;
        }
    }

    /**
     * The Wi-Fi networks the logged in device sees: what 1 with the list, 3 when it sees none.
     */
    public void connectWifi(String ssid, final Handler handler) {
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Reads the list over the handle of an earlier login; with no handle, loadWlanList
                // fails with the SDK's last error.
                loadWlanList(getHandler());
            }
        });
    }

    public void connectDevice(final String ssid, final String password, final Handler handler) {
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A failed login is thrown as a BusinessException carrying its code, so the list
                // is read only over a fresh handle.
                int result = loginDevice(ssid, password);
                if (result != 0) {
                    throw new BusinessException(result);
                }
                loadWlanList(getHandler());
            }
        });
    }

    /**
     * Joins the logged in device to the Wi-Fi network chosen for it; what 1 once the device took it.
     */
    public void setWlan(final String ssid, final String password, final Handler handler) {
        submit(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Without a login handle the SDK is not called and NET_INVALID_HANDLE is thrown
                // instead.
                int result = softApHandle == 0 ? INetSDK.NET_INVALID_HANDLE : NetConfigManager.getInstance().setWlan(softApHandle, ssid, password);
                if (result != 0) {
                    throw new BusinessException(result);
                }
                // obj is the ssid that was sent to the device.
                reply(getHandler(), ssid);
            }
        });
    }

    /**
     * Shared by connectWifi and connectDevice; the caller must hold a login handle.
     */
    private void loadWlanList(Handler handler) throws BusinessException {
        SDKDEV_WLAN_DEVICE_LIST_EX wlan = new SDKDEV_WLAN_DEVICE_LIST_EX();
        // softApHandle is checked first, so GetDevConfig is never called with a zero handle; wlan
        // is filled through the Object array.
        if (softApHandle == 0 || !INetSDK.GetDevConfig(softApHandle, 0, WLAN_DEVICE_LIST, new Object[]{wlan}, 0, TIMEOUT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        List<WlanInfo> list = new ArrayList<>();
        // The loop stops at the smaller of the reported count and the array length. For example, a
        // count of 40 with 32 slots reads 32 entries.
        for (int i = 0; i < wlan.bWlanDevCount && i < wlan.lstWlanDev.length; i++) {
            WlanInfo wlanInfo = new WlanInfo();
            wlanInfo.setWlanSSID(new String(wlan.lstWlanDev[i].szSSID).trim());
            wlanInfo.setWlanQuality(wlan.lstWlanDev[i].nRSSIQuality + 100);
            wlanInfo.setWlanAuthMode(wlan.lstWlanDev[i].byAuthMode);
            wlanInfo.setWlanEncrAlgr(wlan.lstWlanDev[i].byEncrAlgr);
            list.add(wlanInfo);
        }
        if (handler != null) {
            // An empty list is reported as what 3 with no obj rather than as what 1.
            if (list.isEmpty()) {
                handler.obtainMessage(3).sendToTarget();
            } else {
                handler.obtainMessage(1, list).sendToTarget();
            }
        }
    }
}
