/*
 * Turns devices into login parameters for LCSDK_Login and answers device, channel and AP
 * classification questions. addDevices copies the list, then on a ThreadUtils worker runs
 * buildLoginParams, serializes the result with Gson and hands the JSON to LCSDK_Login.
 * buildLoginParams decrypts each device's credentials and picks a login type and ports from the
 * app type, a stored preference and the device's abilities and port fields. The helpers read
 * DHDevice fields and, for channels, look up the owning device in ProviderLocator's device cache;
 * several answer differently when isPaasEnabled, which tests for app type 1.
 */
package com.mm.android.device.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.resources.AppResources;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoginHelper {
    public static int MAX_CACHE_SIZE = 128;
    public static int MIN_CACHE_SIZE = 16;
    public static int DEFAULT_CACHE_SIZE = 128;
    public static long INVALID_ID = -1;

    /**
     * The copy is taken on the calling thread so later changes to the caller's list do not reach
     * the background task; a null list makes addAll throw here.
     */
    public static void addDevices(List<DHDevice> devices) {
        final List<DHDevice> list = new ArrayList<>();
        list.addAll(devices);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<DeviceLoginParams> params = buildLoginParams(list);
                Gson gson = new Gson();
                String devicesJson = gson.toJson(params);
                LCSDK_Login.getInstance().addDevices(devicesJson);
            }
        });
    }

    /**
     * Returns an empty list for null or empty input; an unparsable port string makes
     * Integer.parseInt throw NumberFormatException, which escapes and aborts the whole list.
     */
    public static List<DeviceLoginParams> buildLoginParams(List<DHDevice> devices) {
        List<DeviceLoginParams> params = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            for (DHDevice dhDevice : devices) {
                String devicePassword = dhDevice.getDevicePassword();
                String deviceUsername = dhDevice.getDeviceUsername();

                final boolean isForceRTSP = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isForceRTSP", false);
                // Both credentials are decrypted with the device's own id as the second argument.
                devicePassword = SecureStringUtils.decrypt(devicePassword, dhDevice.getDeviceId());
                deviceUsername = SecureStringUtils.decrypt(deviceUsername, dhDevice.getDeviceId());
                boolean paasEnabled = isPaasEnabled();
                // Login type 0 only for a non-PaaS device while PaaS is enabled; every other case
                // gets 1.
                int loginType = paasEnabled && dhDevice.isNonPaasDevice() ? 0 : 1;
                // The first matching case picks the port: a non-PaaS device's own port (37777 if
                // empty), 37777 when the preference forces it, the private media port defaulting
                // to 554 for RTSV2 or PBSV2 or to 8086 for RTSV1 or PBSV1, else the RTSP port
                // defaulting to 554. For example, PaaS off, no force, ability RTSV1 and an empty
                // private media port gives 8086.
                int port;
                if (paasEnabled && dhDevice.isNonPaasDevice()) {
                    port = TextUtils.isEmpty(dhDevice.getPort()) ? 37777 : Integer.parseInt(dhDevice.getPort());
                } else if (isForceRTSP) {
                    port = 37777;
                } else if (dhDevice.hasAbility("RTSV2") || dhDevice.hasAbility("PBSV2")) {
                    port = !TextUtils.isEmpty(dhDevice.getPrivateMediaPort()) ? Integer.parseInt(dhDevice.getPrivateMediaPort()) : 554;
                } else if (dhDevice.hasAbility("RTSV1") || dhDevice.hasAbility("PBSV1")) {
                    port = !TextUtils.isEmpty(dhDevice.getPrivateMediaPort()) ? Integer.parseInt(dhDevice.getPrivateMediaPort()) : 8086;
                } else {
                    port = !TextUtils.isEmpty(dhDevice.getRtsp_port()) ? Integer.parseInt(dhDevice.getRtsp_port()) : 554;
                }

                DeviceLoginParams deviceLoginParams = new DeviceLoginParams(
                        dhDevice.getDeviceId(), loginType, port, deviceUsername, devicePassword);
                if (paasEnabled) {
                    ExtP2PInfo extP2PInfo = new ExtP2PInfo();

                    // dstPort starts from the RTSP port or 554; TSV2, checked first, or TSV1 swaps
                    // in the private media port with a 554 or 8086 default.
                    int dstPort = TextUtils.isEmpty(dhDevice.getRtsp_port()) ? 554 : Integer.parseInt(dhDevice.getRtsp_port());

                    if (DeviceHelper.containsItem(dhDevice.getAbility(), "TSV2")) {
                        dstPort = TextUtils.isEmpty(dhDevice.getPrivateMediaPort()) ? 554 : Integer.parseInt(dhDevice.getPrivateMediaPort());
                    } else if (DeviceHelper.containsItem(dhDevice.getAbility(), "TSV1")) {
                        dstPort = TextUtils.isEmpty(dhDevice.getPrivateMediaPort()) ? 8086 : Integer.parseInt(dhDevice.getPrivateMediaPort());
                    }

                    extP2PInfo.setType(loginType);
                    extP2PInfo.setDstPort(dstPort);

                    List<ExtP2PInfo> extP2PInfos = new ArrayList<>();
                    extP2PInfos.add(extP2PInfo);

                    // The app-type test repeats the isPaasEnabled check that opened this branch,
                    // so unless the app type changed meanwhile, a second entry of type 0 on port
                    // 37777 is added for every device not marked non-PaaS.
                    if (!dhDevice.isNonPaasDevice() && ProviderLocator.getAppProvider().getAppType() == 1) {
                        ExtP2PInfo extP2PInfo2 = new ExtP2PInfo();
                        extP2PInfo2.setDstPort(37777);
                        extP2PInfo2.setType(0);

                        extP2PInfos.add(extP2PInfo2);
                    }

                    deviceLoginParams.setExtP2PInfo(extP2PInfos);
                }
                params.add(deviceLoginParams);
            }
        }

        return params;
    }

    public static boolean isPaasEnabled() {
        return ProviderLocator.getAppProvider().getAppType() == 1;
    }

    /**
     * A null channel or a device missing from the cache gives false; otherwise more than one
     * channel is needed, so a count of 1 gives false.
     */
    public static boolean isChannelOfMultiChannelDevice(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCache().getDevice(channel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        return dhDevice.getChannelNum() > 1;
    }

    public static boolean isMultiChannelDevice(DHDevice dhDevice) {
        return dhDevice != null && dhDevice.getChannelNum() > 1;
    }

    public static boolean isGatewayDevice(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }

        // An IHG catalog, compared ignoring case, returns false before the ARC and AGW tests, even
        // with AGW in the abilities; ARC must match case exactly, and AGW counts only with PaaS
        // enabled.
        if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(dhDevice.getCatalog())) {
            return false;
        }

        if (DHDevice.DeviceCatalog.ARC.name().equals(dhDevice.getCatalog())) {
            return true;
        }

        if (isPaasEnabled() && dhDevice.getAbility() != null && dhDevice.getAbility().contains("AGW")) {
            return true;
        }

        return false;
    }

    public static boolean isGatewayDeviceWithChannels(DHDevice dhDevice) {
        return dhDevice != null && isGatewayDevice(dhDevice) && dhDevice.getChannelNum() != 0;
    }

    public static boolean isGatewayDeviceWithoutChannels(DHDevice dhDevice) {
        // A null device gives false, since isGatewayDevice returns false before the channel fields
        // are read; a zero count or an empty channels list qualifies.
        return isGatewayDevice(dhDevice) && (dhDevice.getChannelNum() == 0 || dhDevice.getChannels().size() == 0);
    }

    public static boolean isShareableApOnlyDevice(DHDevice dhDevice) {
        return dhDevice != null
                && (DeviceLoginHelper.isGatewayDevice(dhDevice) || DeviceLoginHelper.isAxDevice(dhDevice))
                && dhDevice.isShare() && dhDevice.getChannels().size() <= 0
                && dhDevice.getAps().size() > 0;
    }

    public static boolean isSmartLockDevice(DHDevice dhDevice) {
        // With PaaS enabled no device counts as a smart lock; otherwise the catalog must equal
        // SmartLock exactly.
        if (isPaasEnabled()) {
            return false;
        }

        return dhDevice != null
                && dhDevice.getCatalog() != null
                && DHDevice.DeviceCatalog.SmartLock.name().equals(dhDevice.getCatalog());
    }

    public static boolean isAxDevice(DHDevice device) {
        // The device must be non-null, because the fallback reads its abilities; when the AX-type
        // and gateway tests do not both pass, an ability containing AX still gives true.
        if (DeviceUtils.isAxType(device)
                && DeviceLoginHelper.isGatewayDevice(device)) {
            return true;
        }

        return device.getAbility() != null && device.getAbility().contains("AX");
    }

    public static boolean isChannelOffline(DHChannel channel) {
        if (channel == null) {
            return true;
        }

        // A null channel or an uncached device counts as offline; otherwise either the device or
        // the channel status equal to offline, ignoring case, is enough.
        DHDevice dhDevice = ProviderLocator.getDeviceCache().getDevice(channel.getDeviceId());
        if (dhDevice == null) {
            return true;
        }

        if ("offline".equalsIgnoreCase(dhDevice.getStatus())
                || "offline".equalsIgnoreCase(channel.getStatus())) {
            return true;
        }
        return false;
    }

    public static boolean isSmartLockOnly(DHDevice dhDevice) {
        if (isSmartLockDevice(dhDevice)) {
            return true;
        }

        return false;
    }


    public static int getApStateResource(DHAp dhAp) {
        int stateResId = AppResources.StringIds.mobile_common_online;
        int offlineResId = AppResources.StringIds.common_offline;

        // Device offline takes priority over every ability; the device status is compared ignoring
        // case, but the AP status must equal the offline enum name exactly.
        if (("offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus()))
                || (DHAp.ApStatus.offline.name().equals(dhAp.getApStatus()))) {
            return offlineResId;
        } else {
            // Checked in order: OnlyArmed gives armed, NoAccessories online, an input AP on a
            // non-AX device gives disalarm when apEnable is off in any case and armed otherwise,
            // an output AP online; anything else keeps the online default.
            if (dhAp.hasAbility("OnlyArmed")) {
                stateResId = AppResources.StringIds.mobile_common_armed;
            } else if (dhAp.hasAbility("NoAccessories")) {
                stateResId = AppResources.StringIds.mobile_common_online;
            } else if (DHAp.IoType.in.name().equalsIgnoreCase(dhAp.getIoType())
                    && !isAxDevice(dhAp.getDhDevice())) {
                if (DHAp.ApEnable.off.name().equalsIgnoreCase(dhAp.getApEnable())) {
                    stateResId = AppResources.StringIds.mobile_common_disalarm;
                } else {
                    stateResId = AppResources.StringIds.mobile_common_armed;
                }
            } else if (DHAp.IoType.out.name().equalsIgnoreCase(dhAp.getIoType())) {
                stateResId = AppResources.StringIds.mobile_common_online;
            }
        }
        return stateResId;
    }

    /**
     * null gives an empty string; the counter keeps the comma off the last item, so [a, b, c]
     * gives a,b,c, an empty list gives an empty string and a null item is appended as the text
     * null.
     */
    public static String joinWithComma(List<String> stringList) {
        if(stringList == null) {
            return "";
        }
        int i = 0;
        StringBuilder builder = new StringBuilder();
        for(String item : stringList) {
            i++;
            builder.append(item);
            if(i < stringList.size()) {
                builder.append(",");
            }
        }
        return builder.toString();

    }
}
