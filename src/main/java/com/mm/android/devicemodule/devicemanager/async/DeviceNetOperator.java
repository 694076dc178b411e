/*
 * Implements the DeviceListManager provider routed at
 * /DHDeviceModule/provider/DHDeviceNetProvider. The synchronous calls read the device cache or
 * fetch one device from the SaaS provider. The Handler-taking calls wrap a request in a Call and
 * hand it to post, which runs it as a HandlerTask on the executor. The executor is created in
 * init, so init must run before any asynchronous method. Many overloads funnel into one worker
 * method, for example the device-level ability calls pass an empty channel id. Delete calls clear
 * the cached device only when the provider answers true, and the reload paths write fetched
 * devices back into the cache.
 */
package com.mm.android.devicemodule.devicemanager.async;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.mm.android.device.manage.DeviceListManager;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device and channel ability switches, device linkages and the device list, sent to the SaaS
 * provider on the executor. Each result goes back as message what=1 whose obj is the provider
 * result; switch requests answer a Boolean, ability queries an AbilityStatusInfo.
 */
@Route(path = "/DHDeviceModule/provider/DHDeviceNetProvider")
public class DeviceNetOperator implements DeviceListManager {

    /**
     * Passed as the timeout argument of each provider request in this class, including the
     * blocking findDevice.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Created by init; post uses it without a check, so init must come before any Handler method.
     */
    private ApiClientImpl executor;

    /**
     * One unit of remote work: its return value becomes the message obj, and a BusinessException
     * leaves through doBusiness.
     */
    private interface Call {
        Object run() throws BusinessException;
    }

    @Override
    public void init(Context context) {
        // Each init replaces the executor, so tasks queued on an earlier one are no longer
        // reachable through this object.
        executor = new ApiClientImpl();
    }

    @Override
    public void release() {

    }

    /**
     * Runs call on the executor thread. When a handler is given, it sends what=1 with the result
     * as obj.
     */
    private void post(final Handler handler, final Call call) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A BusinessException thrown here skips the send below and leaves HandlerTask to
                // deal with it.
                Object result = call.run();
                // With a null handler the request still runs and only its result is dropped.
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public List<DHDevice> getDeviceList() throws BusinessException {
        // Read from the local cache only; no network request is made.
        return ProviderLocator.getDeviceCacheManager().getDeviceList();
    }

    @Override
    public DHDevice findDevice(String deviceId) throws BusinessException {
        // Blocking network request on the calling thread, unlike the Handler methods.
        // loadDeviceListByIds and updateChannelStorage call it from inside their tasks, so it runs
        // on the executor there.
        return ProviderLocator.getSaasProvider().getDeviceInfoFromNet(deviceId, TIMEOUT);
    }

    @Override
    public void addDeviceToList(DHDevice deviceInfo) {
        // Null is ignored, so a null from findDevice leaves the cache as it is.
        if (deviceInfo != null) {
            ProviderLocator.getDeviceCacheManager().saveDevice(deviceInfo);
        }
    }

    @Override
    public void deleteSharedDevice(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Shared devices are always sent with "retain", and the cache entry is cleared
                // only after the provider answers true.
                boolean result = ProviderLocator.getSaasProvider().isStringPairSetFour(deviceId, "retain", TIMEOUT);
                if (result) {
                    ProviderLocator.getDeviceCacheManager().clearDevice(deviceId);
                }
                return result;
            }
        });
    }

    @Override
    public void deleteDevice(final String deviceId, final boolean deletedByThirdParty, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // For example, deletedByThirdParty true sends "retain" and false sends "delete";
                // in both cases the cache is cleared only on true.
                boolean result = ProviderLocator.getSaasProvider().isStringPairSetFour(deviceId, deletedByThirdParty ? "retain" : "delete", TIMEOUT);
                if (result) {
                    ProviderLocator.getDeviceCacheManager().clearDevice(deviceId);
                }
                return result;
            }
        });
    }

    @Override
    public void loadDeviceListByIds(String groupId, String tag, final List<String> deviceIds, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Fetches one device per id in order, each as a separate request. The list matches
                // deviceIds index for index, and a BusinessException on any id stops the loop, so
                // no list is posted.
                List<DHDevice> devices = new ArrayList<>();
                for (String deviceId : deviceIds) {
                    DHDevice device = findDevice(deviceId);
                    addDeviceToList(device);
                    devices.add(device);
                }
                return devices;
            }
        });
    }

    @Override
    public void getAbilityStatus(String deviceId, String ability, Handler handler) {
        // Delegates with channelId "", the same form setAbilityStatus and setDeviceRecordEnable
        // use for the device itself.
        getAbilityStatus(deviceId, "", ability, handler);
    }

    @Override
    public void getAbilityStatus(final String deviceId, final String channelId, final String ability, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The provider's bindChannel result is posted as it comes back.
                return ProviderLocator.getSaasProvider().bindChannel(deviceId, channelId, ability, TIMEOUT);
            }
        });
    }

    @Override
    public void loadDeviceChannels(String deviceId, String channelId, String ability, Handler handler) {
        // Same request as the four-argument getAbilityStatus, so the reply arrives the same way.
        getAbilityStatus(deviceId, channelId, ability, handler);
    }

    @Override
    public void getAbilityStatus(final String deviceId, final String channelId, final List<String> deviceAbilities, final List<String> channelAbilities, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Channel abilities go in a one-entry map keyed by channelId. A null or empty list
                // sends an empty map, not null, unlike subscribeAbilities, which passes null.
                Map<String, List<String>> channels = new HashMap<>();
                if (channelAbilities != null && !channelAbilities.isEmpty()) {
                    channels.put(channelId, channelAbilities);
                }
                return ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, deviceAbilities, channels, TIMEOUT);
            }
        });
    }

    @Override
    public void subscribeAbilities(final String deviceId, final List<String> abilities, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Device abilities only: the channel map argument is null.
                return ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, abilities, null, TIMEOUT);
            }
        });
    }

    /**
     * The channel's states are answered in the device map, which is where the lock screen reads
     * them.
     */
    @Override
    public void subscribeDoorAbilities(final String deviceId, final String channelId, final List<String> abilities, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Only channel abilities are requested: the device list is null and the map holds
                // channelId alone.
                AbilityStatusInfo info = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, null,
                        Collections.singletonMap(channelId, abilities), TIMEOUT);
                SparseArray<HashMap<String, String>> channels = info.getChannelArray();
                // The channel's entry is looked up by channelId parsed as an int, so channelId
                // must be a decimal number. For example, "2" reads key 2 of the SparseArray, and a
                // missing key or a null array leaves the device map null.
                info.setDeviceMap(channels == null ? null : channels.get(Integer.parseInt(channelId)));
                return info;
            }
        });
    }

    @Override
    public void setAbilityStatus(String deviceId, String ability, boolean enable, Handler handler) {
        // Delegates with channelId "", the device-level form of the five-argument overload.
        setAbilityStatus(deviceId, "", ability, enable, handler);
    }

    @Override
    public void setAbilityStatus(final String deviceId, final String channelId, final String ability, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Posts the provider's setAbilitySwitch answer unchanged.
                return ProviderLocator.getSaasProvider().setAbilitySwitch(deviceId, channelId, ability, enable, TIMEOUT);
            }
        });
    }

    @Override
    public void loadDeviceChannelsOpt(String deviceId, String channelId, String ability, boolean enable, Handler handler) {
        // Same request as the five-argument setAbilityStatus.
        setAbilityStatus(deviceId, channelId, ability, enable, handler);
    }

    @Override
    public void setChannelRecordEnable(String deviceId, int channel, boolean enable, Handler handler) {
        // The channel number becomes its decimal string, for example 3 becomes "3", and the
        // ability is localRecord's enum name.
        setAbilityStatus(deviceId, String.valueOf(channel), DHDevice.AbilitysSwitch.localRecord.name(), enable, handler);
    }

    @Override
    public void setDeviceRecordEnable(String deviceId, boolean enable, Handler handler) {
        // Same localRecord switch, applied to the device itself with channelId "".
        setAbilityStatus(deviceId, "", DHDevice.AbilitysSwitch.localRecord.name(), enable, handler);
    }

    /**
     * Reads the device again, so the cached channels carry the cloud storage state the cloud has
     * now.
     */
    @Override
    public void updateChannelStorage(final String deviceId, String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Answers true when a device came back and was cached, and false when findDevice
                // returned null.
                DHDevice device = findDevice(deviceId);
                addDeviceToList(device);
                return device != null;
            }
        });
    }

    @Override
    public void setCloudStorage(final String deviceId, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Posts the provider's setCloudStorage answer unchanged.
                return ProviderLocator.getSaasProvider().setCloudStorage(deviceId, enable, TIMEOUT);
            }
        });
    }

    @Override
    public void deleteCloudStorage(String deviceId, String storageType, Handler handler) {
        // Handled as setCloudStorage with enable false, so the answer arrives as that call's
        // result.
        setCloudStorage(deviceId, false, handler);
    }

    @Override
    public void getLinkages(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The provider's listLinkages result for the device and channel is posted
                // unchanged.
                return ProviderLocator.getSaasProvider().listLinkages(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setLinkage(final String deviceId, final String channelId, final LinkageInfo linkageInfo, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // setLinkageAlt's result is posted unchanged.
                return ProviderLocator.getSaasProvider().setLinkageAlt(deviceId, channelId, linkageInfo, TIMEOUT);
            }
        });
    }

    @Override
    public void deleteLinkages(final String deviceId, final String channelId, final List<LinkageInfo> linkageInfos, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // All given linkages go to isKeyLinkageList in one request, and its answer is
                // posted.
                return ProviderLocator.getSaasProvider().isKeyLinkageList(deviceId, channelId, linkageInfos, TIMEOUT);
            }
        });
    }

    /**
     * The cameras to choose from are built as for an accessory's linkages.
     */
    @Override
    public void getLinkageDevices(List<LinkageInfo> linkageInfos, int sortType, Handler handler) {
        // Passed straight to the AP net provider with the same handler; this class's executor and
        // post are not involved.
        ProviderLocator.getDHApNetProvider().getLinkageDevices(linkageInfos, sortType, handler);
    }
}
