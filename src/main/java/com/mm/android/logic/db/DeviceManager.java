package com.mm.android.logic.db;

import com.mm.android.logic.support.DeviceConverter;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceRepository;

@Deprecated
public class DeviceManager {
    /**
     * volatile so the double-checked lock in getInstance never publishes a half-built instance.
     */
    private static volatile DeviceManager instance;

    private DeviceRepository session = ProviderLocator.getDeviceCacheManager();

    public static DeviceManager getInstance() {
        if (null == instance) {
            synchronized (DeviceManager.class) {
                if (null == instance) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only clears the static reference. The next getInstance builds a new manager with a fresh
     * repository lookup.
     */
    public void release() {
        instance = null;
    }

    private DeviceManager() {
    }

    /**
     * The device is read from the repository and converted, so the result is a new object on
     * every call. Returns null for an unknown device.
     */
    public Device getDevice(String deviceSN) {
        return DeviceConverter.convertDevice(session.getDevice(deviceSN));
    }

    public Device getDeviceBySN(String deviceSN) {
        return getDevice(deviceSN);
    }

    public Device getDeviceById(String deviceId) {
        return getDevice(deviceId);
    }
}
