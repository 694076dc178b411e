/*
 * Loads device lists from the cloud on a background executor and writes them into the shared
 * device cache. Each of the two load methods submits a HandlerTask that fetches data, saves it
 * through the cache manager from ProviderLocator, then posts message 1 with the list to the
 * caller's handler. The getters and setDeviceFlags simply delegate to that same cache manager. The
 * executor is created lazily on first use. release cancels its tasks, clears the cache and drops
 * both the executor and the list manager, and both are obtained again on the next load.
 */
package com.mm.android.devicemodule.devicemainpage.devicelist.model;

import com.mm.android.devicemodule.devicemainpage.devicelist.DeviceListControl;
import android.content.Context;
import android.os.Handler;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClient;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListControlImpl implements DeviceListControl {

    Context context;
    PreferenceHelper settingsHelper;
    /**
     * volatile so that the double-checked creation below publishes a fully built executor to other
     * threads. Without it, a thread could see a non-null but unfinished object.
     */
    private volatile ApiClientImpl taskExecutor;
    private DeviceListManager deviceCache;

    public DeviceListControlImpl() {
        this.context = ProviderLocator.getAppProvider().getAppContext();
        this.settingsHelper = PreferenceHelper.getInstance(context);
        this.deviceCache = ProviderLocator.getDHDeviceNetProvider();
    }

    /**
     * Creates the executor on the first call, and again after release has set it to null, so loads
     * keep working after a release.
     */
    public ApiClient getTaskExecutor() {
        if (taskExecutor == null) {
            // Locks on the class, so creation is serialized across every instance. The second null
            // check stops two threads that both passed the first check from each creating an
            // executor.
            synchronized (DeviceListControlImpl.class) {
                if (taskExecutor == null) {
                    taskExecutor = new ApiClientImpl();
                }
            }
        }
        return taskExecutor;
    }

    @Override
    public void loadDeviceDetails(final long pageId, final List<BaseDeviceLite> liteDevices, final Handler handler) {
        // release nulls the list manager, so it is looked up again here.
        if (deviceCache == null) {
            deviceCache = ProviderLocator.getDHDeviceNetProvider();
        }
        // Captured in a final local so the task keeps using this manager even if release nulls the
        // field while the task runs.
        final DeviceListManager cache = deviceCache;
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<DHDevice> devices = new ArrayList<>();
                // A null reply is treated as no devices: the page is then saved empty, and message
                // 1 carries an empty list.
                List<DHDevice> info = ProviderLocator.getSaasProvider().getDeviceDetails(liteDevices, 20000);
                if (info != null) {
                    devices.addAll(info);
                }
                // The list is saved under pageId, then each device is added to the list manager;
                // the handler is told only after both steps.
                ProviderLocator.getDeviceCacheManager().saveDevices(pageId, devices);
                for (DHDevice device :
                        devices) {
                    cache.addDeviceToList(device);
                }
                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        getTaskExecutor().submitTask(task);
    }

    @Override
    public void loadBindDevices(final Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<DHDeviceLite> temp = new ArrayList();
                List<DHDeviceLite> devices;
                // The cursor starts at -1 for the first page. Each later page is requested after
                // the bindId of the last device received.
                long bindId = -1;
                // page through the bound devices until a page comes back short
                do {
                    devices = ProviderLocator.getSaasProvider().getLiteDevices(bindId, DeviceLoginHelper.MAX_CACHE_SIZE, DeviceMainPageHelper.DeviceBindType.bindAndShare.name(), "true", 20000);
                    if (devices != null)
                        temp.addAll(devices);
                    // A null page, or one shorter than MAX_CACHE_SIZE, is the last one. If
                    // MAX_CACHE_SIZE were 20, pages of 20, 20 and 7 would take three requests and
                    // give 47 devices. When the total is an exact multiple, one more request
                    // returns a short or empty page that ends the loop.
                    if (devices == null || devices.size() != DeviceLoginHelper.MAX_CACHE_SIZE)
                        break;
                    bindId = devices.get(devices.size() - 1).getBindId();
                } while (true);
                // Copied into a new ArrayList of BaseDeviceLite because a List<DHDeviceLite>
                // cannot be passed where that type is required. The whole list is saved under
                // INVALID_ID rather than under a page id.
                ProviderLocator.getDeviceCacheManager().saveLiteDevices(DeviceLoginHelper.INVALID_ID, new ArrayList<BaseDeviceLite>(temp));
                handler.obtainMessage(1, temp).sendToTarget();
            }
        };
        getTaskExecutor().submitTask(task);
    }

    @Override
    public List<DHDeviceLite> getLiteDevices() {
        return ProviderLocator.getDeviceCacheManager().getDeviceLites();
    }

    @Override
    public List<DHDevice> getDevices() {
        return ProviderLocator.getDeviceCacheManager().getDevices();
    }

    @Override
    public List<BaseDeviceLite> listDevices(long pageId, boolean cacheAll) {
        return ProviderLocator.getDeviceCacheManager().listDevices(pageId, cacheAll);
    }

    @Override
    public void setDeviceFlags(boolean showChannel, boolean fromMultipleChoose) {
        ProviderLocator.getDeviceCacheManager().setDeviceFlags(showChannel, fromMultipleChoose);
    }

    public void clearDeviceCache() {
        ProviderLocator.getDeviceCacheManager().clear();
    }

    /**
     * Cancels pending tasks and drops the executor and list manager. The next load, or the next
     * getTaskExecutor call, creates them again.
     */
    @Override
    public void release() {
        clearDeviceCache();
        deviceCache = null;
        if (taskExecutor != null) {
            taskExecutor.cancelAll();
            taskExecutor = null;
        }
    }

}
