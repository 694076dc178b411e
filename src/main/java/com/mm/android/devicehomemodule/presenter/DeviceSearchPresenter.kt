/*
 * Searches cached devices for typed text, and looks up a device, channel or access point by id,
 * using the local device cache first and the network only when the cache misses. The filter runs
 * synchronously over the cache's device lites. Each suspend lookup shows progress on the view,
 * does its cache-then-network work on the IO dispatcher, writes any fetched device back into the
 * cache, and hides progress before returning. Network exceptions are logged and turn into a null
 * result instead of propagating.
 */
package com.mm.android.devicehomemodule.presenter

import android.text.TextUtils
import com.mm.android.devicehomemodule.constract.LinkContract
import com.mm.android.mobilecommon.base.mvp.BasePresenter
import com.mm.android.mobilecommon.device.DeviceUtils
import com.mm.android.mobilecommon.entity.device.DHAp
import com.mm.android.mobilecommon.entity.device.DHChannel
import com.mm.android.mobilecommon.entity.device.DHDevice
import com.mm.android.mobilecommon.entity.device.DHDeviceLite
import com.mm.android.mobilecommon.utils.LogUtils
import com.mm.android.router.ProviderLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class DeviceSearchPresenter<T : LinkContract.LinkView>(view: T) :
    BasePresenter<T>(view),
    LinkContract.LinkPresenter {

    companion object

    /**
     * Returns matching devices in cache order, each at most once. A device matches when the input
     * appears, ignoring case, in its device name or id, in a channel name or id (multi-channel
     * devices only), or in an access point name or id. Example: input "Cam" matches a device named
     * "Front camera". An empty input is contained in every string, so every device with a
     * non-empty name or id is returned.
     */
    fun filterDevicesByInput(inputText: String): List<DHDeviceLite> {
        val filteredData: MutableList<DHDeviceLite> = ArrayList()

        val deviceLites = ProviderLocator.getDeviceCacheManager().deviceLites
        LogUtils.i("DeviceSearchPresenter", "filterDevicesByInput:" + deviceLites.size)
        for (deviceLite in deviceLites) {
            // Each cache element is treated as a DHDeviceLite; the cast throws if an element is of
            // another type.
            deviceLite as DHDeviceLite
            var match = false
            //设备名搜索
            if (!TextUtils.isEmpty(deviceLite.deviceName)
                && deviceLite.deviceName.lowercase(Locale.getDefault())
                    .contains(inputText.lowercase(Locale.getDefault()))
            ) {
                filteredData.add(deviceLite)
                // Setting the flag keeps the id check below from adding the same device a second
                // time when both name and id match.
                match = true
            }
            if (!match
                && !TextUtils.isEmpty(deviceLite.deviceId)
                && deviceLite.deviceId.lowercase(Locale.getDefault())
                    .contains(inputText.lowercase(Locale.getDefault()))
            ) {
                filteredData.add(deviceLite)
            }

            // Channel matches are only checked for multi-channel devices. The contains check skips
            // devices that were already added.
            if (DeviceUtils.isMultiChannelDevice(deviceLite) && deviceLite.channelLites != null) {
                for (channel in deviceLite.channelLites) {
                    //通道名搜索
                    if ((!TextUtils.isEmpty(channel.channelName)
                                && channel.channelName.lowercase(Locale.getDefault())
                            .contains(inputText.lowercase(Locale.getDefault()))
                                || (!TextUtils.isEmpty(channel.channelId) && channel.channelId.lowercase(
                            Locale.getDefault()
                        )
                            .contains(inputText.lowercase(Locale.getDefault()))))
                        && !filteredData.contains(deviceLite)
                    ) {
                        filteredData.add(deviceLite)
                    }
                }
            }
            // Access point matches are checked for every device that has an access point list,
            // whatever its channel count.
            if (deviceLite.apLites != null) {
                for (ap in deviceLite.apLites) {
                    //ap名搜索
                    if (((!TextUtils.isEmpty(ap.apName)
                                && ap.apName.lowercase(Locale.getDefault())
                            .contains(inputText.lowercase(Locale.getDefault())))
                        || (!TextUtils.isEmpty(ap.apId)
                                && (ap.apId.lowercase(Locale.getDefault())
                            .contains(inputText.lowercase(Locale.getDefault())))))
                        && !filteredData.contains(deviceLite)
                    ) {
                        filteredData.add(deviceLite)
                    }
                }
            }
        }
        return filteredData
    }

    /**
     * Returns the cached device when there is one. Otherwise it fetches the device from the
     * network with a 5000 timeout and caches it, so the next call for the same id is served from
     * the cache. Returns null when neither source yields the device.
     */
    suspend fun getDeviceById(deviceId: String): DHDevice? {
        // viewRef.get() returns null once the view is gone; the loading calls are then skipped.
        viewRef.get()?.showProgress()
        val device = withContext(Dispatchers.IO) {
            var dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
            if (null == dhDevice) {
                try {
                    dhDevice = ProviderLocator.getSaasProvider().getDeviceInfoFromNet(deviceId, 5000)
                    if (null != dhDevice) {
                        //从网络获取成功后缓存设备信息
                        ProviderLocator.getDeviceCacheManager().saveDevice(dhDevice)
                    }
                } catch (e: Exception) {
                    LogUtils.i("DeviceSearchPresenter", "deviceDetailsInfoGetByDeviceId error:${e.message}")
                }
            }
            return@withContext dhDevice
        }
        // Runs back on the caller's context after the IO block has finished.
        viewRef.get()?.hideProgress()
        return device
    }

    /**
     * A cache miss fetches the whole device rather than a single channel. The result can still be
     * null when the fetched device has no channel with this id.
     */
    suspend fun getChannelByDeviceId(deviceId: String, channelId: String): DHChannel? {
        viewRef.get()?.showProgress()
        val device = withContext(Dispatchers.IO) {
            var channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId)
            if (null == channel) {
                try {
                    val dhDevice = ProviderLocator.getSaasProvider().getDeviceInfoFromNet(deviceId, 5000)
                    // Unlike getDeviceById, a fetched device that has no channels is not saved to
                    // the cache.
                    if (null != dhDevice && dhDevice.channels.isNotEmpty()) {
                        //从网络获取成功后缓存设备信息
                        ProviderLocator.getDeviceCacheManager().saveDevice(dhDevice)
                        // find returns the first channel whose id equals channelId, or null if
                        // there is none.
                        channel =
                            dhDevice.channels.find { it -> it.channelId == channelId }
                    }
                } catch (e: Exception) {
                    LogUtils.i("DeviceSearchPresenter", "getChannelByDeviceId error:${e.message}")
                }
            }
            return@withContext channel
        }
        viewRef.get()?.hideProgress()
        return device
    }

    /**
     * Same cache-then-network flow as getChannelByDeviceId, applied to the device's access point
     * list and matched by apId.
     */
    suspend fun getApByDeviceId(deviceId: String, apId: String): DHAp? {
        viewRef.get()?.showProgress()
        val device = withContext(Dispatchers.IO) {
            var ap = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId)
            if (null == ap) {
                try {
                    val dhDevice =
                        ProviderLocator.getSaasProvider().getDeviceInfoFromNet(deviceId, 5000)
                    // A fetched device that has no access points is neither cached nor searched.
                    if (null != dhDevice && dhDevice.aps.isNotEmpty()) {
                        //从网络获取成功后缓存设备信息
                        ProviderLocator.getDeviceCacheManager().saveDevice(dhDevice)
                        ap = dhDevice.aps.find { it -> it.apId == apId }
                    }
                } catch (e: Exception) {
                    LogUtils.i("DeviceSearchPresenter", "getApByDeviceId error:${e.message}")
                }
            }
            return@withContext ap
        }
        viewRef.get()?.hideProgress()
        return device
    }
}
