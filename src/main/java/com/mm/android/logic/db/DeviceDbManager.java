/*
 * Deprecated lazy singleton that only keeps the device repository from ProviderLocator and offers
 * no operations on it. release drops the cached instance, so the next getInstance builds a new
 * manager with a freshly fetched repository.
 */
package com.mm.android.logic.db;

import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceRepository;

@Deprecated
public class DeviceDbManager {
    private static volatile DeviceDbManager instance;

    private DeviceRepository session = ProviderLocator.getDeviceCacheManager();

    public static DeviceDbManager getInstance() {
        if (null == instance) {
            synchronized (DeviceDbManager.class) {
                if (null == instance) {
                    instance = new DeviceDbManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    private DeviceDbManager() {
    }
}
