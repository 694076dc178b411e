/*
 * Answers the DeviceChecker queries that other modules make through the router, either by
 * delegating to DeviceAbilityChecker and DeviceUtils or by reading the device catalog. The class
 * is registered with ARouter under a provider path, and init and release do nothing. hasDevice
 * parses an id of the form device$child$type. It then checks the cached lightweight device entry
 * for the device and, when a child is named, for a matching channel or AP id.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceChecker;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.List;

@Route(path = "/DHDeviceModule/provider/DeviceModuleHelperProvider")
public class DeviceVisibilityFilter implements DeviceChecker{

    @Override
    public boolean isDoorLock(DHDevice dhDevice) {
        return DeviceAbilityChecker.isSmartLockDevice(dhDevice);
    }

    @Override
    public boolean isApDevice(DHDevice dhDevice) {
        // An ARC catalog or an AX device counts as an AP device in any mode, while the AGW ability
        // counts only in advanced mode. Unlike isGatewayDevice, IHG devices are not excluded here.
        if (dhDevice != null && DHDevice.DeviceCatalog.ARC.name().equals(dhDevice.getCatalog())) {
            return true;
        }
        if (dhDevice != null && DeviceAbilityChecker.isAXDevice(dhDevice)) {
            return true;
        }
        return DeviceAbilityChecker.isAdvancedMode() && dhDevice != null && dhDevice.hasAbility("AGW");
    }

    /**
     * Corridor (HY catalog) devices open the corridor call preview.
     */
    @Override
    public boolean isCorridorDevice(DHDevice dhDevice) {
        return DeviceUtils.isHy(dhDevice);
    }

    /**
     * Chimes have no video, so their channels are left out of channel pickers.
     */
    @Override
    public boolean isHidden(DHDevice dhDevice) {
        return dhDevice != null && DHDevice.DeviceCatalog.Chime.name().equals(dhDevice.getCatalog());
    }

    @Override
    public boolean isP2pDevice(DHDevice dhDevice) {
        return dhDevice != null && dhDevice.isP2PDevice();
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean hasDevice(String id) {
        // 格式：设备ID$子ID$类型
        String[] idTic = id.split("\\$");
        // Fewer than three parts counts as absent. String.split drops trailing empty parts, so
        // "dev$ch$" yields only two parts and is rejected.
        if (idTic.length < 3) {
            return false;
        }
        String deviceID = idTic[0];
        String childID = idTic[1];
        String type = idTic[2];
        DHDeviceLite deviceLite = ProviderLocator.getDeviceCacheManager().getDeviceLite(deviceID);
        if (deviceLite == null) {
            return false;
        }
        // A child id of "-1" needs no channel or AP match; the cached device alone is enough.
        if ("-1".equalsIgnoreCase(childID)) {
            return true;
        }
        // For app type 0, any child of an IHG device is accepted without checking the id lists.
        if(ProviderLocator.getAppProvider().getAppType() == 0 && isIHGDevice(deviceID)){
            return true;
        }
        // The type is parsed as an int and compared with the Channel ordinal. A non-numeric type
        // throws NumberFormatException, and any other number is looked up among the AP ids.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == Integer.parseInt(type)) {
            List<String> channels = deviceLite.getChannelIdList();
            // Ids match ignoring case. A null or empty list falls through to the final false.
            if (channels != null && channels.size() > 0) {
                boolean isExist = false;
                for (String channel : channels) {
                    if (channel.equalsIgnoreCase(childID)) {
                        isExist = true;
                        break;
                    }
                }
                return isExist;
            }
        } else {
            List<String> aps = deviceLite.getApIdList();
            if (aps != null && aps.size() > 0) {
                boolean isExist = false;
                for (String ap : aps) {
                    if (ap.equalsIgnoreCase(childID)) {
                        isExist = true;
                        break;
                    }
                }
                return isExist;
            }
        }
        return false;
    }

    /** 检查是不是IHG网关
     */
    private boolean isIHGDevice(String deviceId){
        // Needs the full cached device to read its catalog; an uncached device is not treated as
        // IHG.
        DHDevice device =  ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if(device==null){
            return false;
        }
        return DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog());
    }
}
