/*
 * Sends alarm, channel-modify, channel-delete, linkage and flow-enable requests to the SaaS
 * provider on executor tasks, and posts each boolean or list result to the caller's Handler as
 * what 1. After a successful change it updates the device cache to match; a delete also posts an
 * AlarmEvent on the default EventBus. getLinkageDevices merges the provider's full linkage list
 * with the cached devices and channels into LinkageDeviceInfo rows. Those rows mark which channels
 * already appear in the caller's linkages, and which one sits at the given index. init must run
 * first, because it creates the executor.
 */
package com.mm.android.devicemodule.devicemanager.async;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.LinkageManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/DHDeviceModule/provider/DHApNetProvider")
public class LinkageOperator implements LinkageManager {

    /**
     * An index of -1 means there is no current entry to mark in buildLinkageDeviceList.
     */
    private final int                 currentIndex = -1;
    /**
     * Created in init; every request method calls execute on it.
     */
    ApiClientImpl                     executor;

    @Override
    public void init(Context context) {
        executor = new ApiClientImpl();

    }

    @Override
    public void release() {

    }

    @Override
    public void queryDeviceOnline(final String deviceUUid, final String channelUUid, final boolean isEnabled, final Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Sets the channel's "alarm" parameter to "on" or "off" from isEnabled, and the
                // handler receives the provider's boolean.
                boolean result = ProviderLocator.getSaasProvider().setDeviceParam(deviceUUid, channelUUid,
                        "alarm", isEnabled ?
                                "on" :
                                "off", 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        executor.execute(handlerTask);
    }

    @Override
    public void modifyChannel(String deviceUUid, String channelUUid, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().modifyChannel(deviceUUid, channelUUid, 15000);
                // The cache is notified only after the provider reports success, so a failed
                // modify leaves the cache unchanged.
                if (result) {
                    ProviderLocator.getDeviceCacheManager().onChannelModified(deviceUUid, channelUUid);
                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }

            }
        };
        executor.execute(handlerTask);
    }

    @Override
    public void queryDevice(String deviceUUid, String channelUUid, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Deletes the channel through the provider. On success the channel is removed from
                // the cache, and an AlarmEvent tells EventBus subscribers about the deletion.
                boolean result = ProviderLocator.getSaasProvider().deleteChannel(deviceUUid, channelUUid,
                        15000);
                if (result) {
                    ProviderLocator.getDeviceCacheManager().removeChannel(deviceUUid, channelUUid);
                    EventBus.getDefault().post(new AlarmEvent("event_message_device_deleted"));
                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        executor.execute(handlerTask);

    }

    @Override
    public void getLinkages(String deviceUUid, String channelUUid, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<LinkageInfo> list = ProviderLocator.getSaasProvider().getLinkageList(deviceUUid, channelUUid,
                        15000);
                if (handler != null) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
        executor.execute(handlerTask);
    }

    @Override
    public void removeLinkages(String deviceUUid, String channelUUid, List<LinkageInfo> linkages, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Sends the given linkage list through setLinkageList; the handler receives the
                // provider's boolean.
                boolean result = ProviderLocator.getSaasProvider().setLinkageList(deviceUUid, channelUUid, linkages,
                        15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        executor.execute(handlerTask);
    }

    @Override
    public void getLinkageDevices(final List<LinkageInfo> linkageinfos, final int index, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Fetches the full linkage list without a device or channel filter, so
                // buildLinkageDeviceList can match it against every cached channel.
                List<LinkageInfo> allLinkageinfos = ProviderLocator.getSaasProvider().getAllLinkageList(
                        15000);
                List<LinkageDeviceInfo> linkageDeviceList = buildLinkageDeviceList(allLinkageinfos, linkageinfos, index);
                if (handler != null) {
                    handler.obtainMessage(1, linkageDeviceList).sendToTarget();
                }
            }
        };
        executor.execute(handlerTask);
    }

    @Override
    public void setLinkage(final String deviceUuid, final String channelUuid, final LinkageInfo linkageinfo, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().setLinkage(deviceUuid, channelUuid, linkageinfo,
                        15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        executor.execute(handlerTask);
    }

    /**
     * Builds one row per cached channel that is neither shared nor on an IHG-catalog device, using
     * createDeviceInfo defaults. It then refreshes each row for every provider linkage that links
     * to that row's device and channel, and marks whether the caller's linkages contain it.
     */
    private List<LinkageDeviceInfo> buildLinkageDeviceList(List<LinkageInfo> allLinkageinfos, List<LinkageInfo> linkageinfos, int index) {
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDeviceList();
        List<DHChannel> channels = null;
        // With no cached devices, channels stays null and the method returns an empty list.
        if (devices != null && devices.size() > 0) {
            channels = new ArrayList<DHChannel>();
            for (DHDevice device : devices) {
                channels.addAll(device.getChannels());
            }
        }
        // Copies the flattened channels into a fresh list; the copy holds the same channel
        // objects.
        List<DHChannel> list = channels;
        if (list != null && list.size() > 0) {
            channels = new ArrayList<DHChannel>();
            for (DHChannel channel : list) {
                channels.add(channel);
            }
        }

        List<LinkageDeviceInfo> linkageDeviceInfos = new ArrayList<LinkageDeviceInfo>();

        if (channels == null) {
            return linkageDeviceInfos;
        }

        for (DHChannel channel : channels) {
            // Shared channels never become rows.
            if (channel.isShared()) {
                continue;
            }

            DHDevice device = null;

            try {
                // getDevice declares BusinessException; when it is thrown, device stays null and
                // the channel is skipped.
                device = getDevice(channel.getDeviceId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (device != null && (!DHDevice.DeviceCatalog.IHG.name().equals(device.getCatalog()))) {
                linkageDeviceInfos.add(createDeviceInfo(channel));
            }

        }

        // The nested scan costs rows × linkages comparisons, and a row matched by several linkages
        // is refreshed once per match.
        for (LinkageDeviceInfo info : linkageDeviceInfos) {
            for (LinkageInfo linkageinfo : allLinkageinfos) {
                if (linkageinfo.getLinkChannelId().equals(info.getChannelId())
                        && linkageinfo.getLinkDeviceId().equals(info.getDeviceId())) {
                    DHChannel channel = null;
                    // The channel is looked up only while its device is still cached; otherwise
                    // the row keeps its createDeviceInfo values.
                    if (ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId()) != null) {
                        channel = ProviderLocator.getDeviceCacheManager()
                                .getChannel(info.getDeviceId(), info.getChannelId());
                    }
                    if (null == channel) {
                        continue;
                    }
                    // These ids equal the ones just matched, so the assignment does not change
                    // which channel the row refers to.
                    info.setDeviceId(linkageinfo.getLinkDeviceId());
                    info.setChannelId(linkageinfo.getLinkChannelId());

                    info.setChannelUUid(channel.getUuid());
                    // A channel in either the online or the sleep state is shown as online.
                    info.setIsOnLine(DHChannel.ChannelState.online.name().equals(channel.getStatus())
                            || DHChannel.ChannelState.sleep.name().equals(channel.getStatus()));
                    // Reset before the scan, so only a match in the caller's linkages can set
                    // these flags.
                    info.setIsLinkage(false);
                    info.setIsCurrentIndex(false);
                    if (!linkageinfos.isEmpty()) {
                        for (LinkageInfo link : linkageinfos) {
                            if (link.getLinkDeviceId().equals(linkageinfo.getLinkDeviceId())
                                    && link.getLinkChannelId().equals(linkageinfo.getLinkChannelId())) {
                                info.setIsLinkage(true);
                                // When index is not -1 it must be a valid position in
                                // linkageinfos, or get throws. For example, with linkageinfos
                                // [A/1, B/2] and index 1, row B/2 gets isLinkage and
                                // isCurrentIndex set to true, while row A/1 gets only isLinkage.
                                if (index != currentIndex) {
                                    LinkageInfo current = linkageinfos.get(index);
                                    if (current.getLinkDeviceId().equals(linkageinfo.getLinkDeviceId())
                                            && current.getLinkChannelId().equals(linkageinfo.getLinkChannelId())) {
                                        info.setIsCurrentIndex(true);
                                    }
                                }
                            }
                        }

                    }

                    // isLinkageMax is taken from the provider linkage's isExceed flag.
                    info.setIsLinkageMax(linkageinfo.getIsExceed());
                    // Here abilities come from hasAbilityInDevice, while createDeviceInfo checks
                    // hasAbility on both the channel and the device.
                    info.setIsEnable(channel.hasAbilityInDevice("RemoteControl"));
                    info.setIsPTZ(channel.hasAbilityInDevice("PTZ") || channel.hasAbilityInDevice("PT"));
                }
            }
        }
        return linkageDeviceInfos;
    }

    private LinkageDeviceInfo createDeviceInfo(DHChannel channel) {
        LinkageDeviceInfo info = new LinkageDeviceInfo();
        info.setDeviceId(channel.getDeviceId());
        // Both the device id and the device uuid are filled from the channel's device id.
        info.setDeviceUuid(channel.getDeviceId());
        info.setChannelId(channel.getChannelId());
        info.setChannelUUid(channel.getUuid());
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // An app type of 1 passes true as the first argument of DeviceUtils.getDeviceName.
        int deviceNameRes = ProviderLocator.getAppProvider().getAppType();
        info.setName(DeviceUtils.getDeviceName(deviceNameRes == 1, device, false,
                channel.getChannelName()));
        // Matches the same online and sleep states as the build loop, but ignores case.
        info.setIsOnLine("online".equalsIgnoreCase(channel.getStatus())
                || "sleep".equalsIgnoreCase(channel.getStatus()));
        // Defaults for the row, which the build loop overwrites when a provider linkage matches
        // it.
        info.setIsLinkage(false);
        info.setIsCurrentIndex(false);
        info.setIsLinkageMax(false);
        DHDevice dhDevice = null;
        try {
            dhDevice = getDevice(channel.getDeviceId());
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // The flag is set if the ability is present on either the channel or its device; a null
        // device contributes nothing.
        info.setIsEnable(channel.hasAbility("RemoteControl") || (dhDevice != null && dhDevice.hasAbility("RemoteControl")));
        info.setIsPTZ(channel.hasAbility("PTZ") || (dhDevice != null && dhDevice.hasAbility("PTZ"))
                || channel.hasAbility("PT") || (dhDevice != null && dhDevice.hasAbility("PT")));
        return info;
    }

    private DHDevice getDevice(String deviceUUid) throws BusinessException {
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceUUid);
    }

    @Override
    public void queryDeviceFlagged(final String uuid, final String flowTableId, final boolean flowCmd, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Integer.parseInt throws NumberFormatException if flowTableId is not a decimal
                // integer, and the request fails before the provider is called.
                boolean result = ProviderLocator.getSaasProvider().setFlowEnable(uuid, Integer.parseInt(flowTableId), flowCmd, "",
                        15000);

                if (result) {
                    // The cache flow state changes only after the provider reports success.
                    ProviderLocator.getDeviceCacheManager().updateFlowState(uuid, flowTableId);

                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }

        };

        executor.execute(handlerTask);

    }

}
