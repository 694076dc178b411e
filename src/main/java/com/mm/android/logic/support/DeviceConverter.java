/*
 * Maps cloud-side DHDevice and DHChannel records into the local Device and Channel entities,
 * turning string states and enum names into the integer codes those entities store. convertDevice
 * re-encrypts the device password with the account's encrypt key and reads channel 0 from the
 * device cache for cover settings. convertChannel looks up its parent device in the same cache to
 * decide online state and to merge abilities. Both methods return null for null input, and a field
 * is left at the entity's default when its source text cannot be parsed.
 */
package com.mm.android.logic.support;

import android.text.TextUtils;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.DeviceType;

public class DeviceConverter {
    public DeviceConverter() {
    }

    public static Device convertDevice(DHDevice dev) {
        if (dev == null) {
            return null;
        } else {
            Device result = new Device();
            result.setSN(dev.getDeviceId());
            result.setDeviceName(dev.getName());
            result.setPort(dev.getPort());
            // The stored username and password are decrypted with the device id as the second
            // argument, so that id must match the one the values were encrypted with.
            String user = SecureStringUtils.decryptAes(dev.getDeviceUsername(), dev.getDeviceId());
            String pwd = SecureStringUtils.decryptAes(dev.getDevicePassword(), dev.getDeviceId());
            // Only the password is re-encrypted, with the account provider's key; the username
            // goes into the Device as decrypted text.
            pwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), pwd);
            result.setUserName(user);
            result.setPassWord(pwd);
            // A missing or non-numeric RTSP port leaves the Device's own default in place rather
            // than throwing.
            if (NumberUtils.isInteger(dev.getRtsp_port())) {
                result.setRtspPort(Integer.valueOf(dev.getRtsp_port()));
            }

            // equalsIgnoreCase makes the lowercasing irrelevant; a null mode or any other mode
            // string yields 1.
            result.setEncryptMode(DHDevice.EncryptMode.DEFAULT.name().toLowerCase().equalsIgnoreCase(dev.getEncryptMode()) ? 0 : 1);

            // The model name is checked before the catalog, so a "Chime" reported under the NVR
            // catalog still becomes CHIME. A SmartLock catalog maps to DOORBELL, and anything
            // unmatched keeps IPC.
            int deviceType = DeviceType.IPC;
            if ("Doorbell".equalsIgnoreCase(dev.getDeviceModelName())) {
                deviceType = DeviceType.DOORBELL;
            } else if ("Doorbell Wired".equalsIgnoreCase(dev.getDeviceModelName())) {
                deviceType = DeviceType.DOORBELL_WIRED;
            } else if ("Chime".equalsIgnoreCase(dev.getDeviceModelName())) {
                deviceType = DeviceType.CHIME;
            } else if (DHDevice.DeviceCatalog.NVR.name().equalsIgnoreCase(dev.getCatalog())) {
                deviceType = DeviceType.NVR;
            } else if (DHDevice.DeviceCatalog.SmartLock.name().equalsIgnoreCase(dev.getCatalog())) {
                deviceType = DeviceType.DOORBELL;
            } else if (DHDevice.DeviceCatalog.IPC.name().equalsIgnoreCase(dev.getCatalog())) {
                deviceType = DeviceType.IPC;
            } else if (DHDevice.DeviceCatalog.TS.name().equalsIgnoreCase(dev.getCatalog())) {
                deviceType = DeviceType.TS;
            } else if (DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(dev.getCatalog())) {
                deviceType = DeviceType.ARC;
            }
            result.setDeviceType(deviceType);

            // P2P devices are always reported online, whatever their status field says.
            if (dev.isP2PDevice()) {
                result.setIsOnline("online");
            } else {
                result.setIsOnline(dev.getStatus());
            }

            result.setChannelCount(dev.getChannelNum());
            // P2P gives 0, Easy4IP gives 1, and any other or null access type gives 2.
            result.setDevPlatform(DHDevice.AccessType.P2P.name().equalsIgnoreCase(dev.getAccessType()) ? 0 : (DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(dev.getAccessType()) ? 1 : 2));
            String ability = dev.getAbility();
            // P2P and Easy4IP devices both gain PTZ and AudioTalk; for example "WLAN" becomes
            // "WLAN,PTZ,AudioTalk". Nothing removes duplicates if those abilities were already
            // listed.
            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(dev.getAccessType()) || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(dev.getAccessType())) {
                if (TextUtils.isEmpty(ability)) {
                    ability = "PTZ,AudioTalk";
                } else {
                    ability = ability + ",PTZ,AudioTalk";
                }
            }

            result.setAbilityString(ability);
            result.setCapacity(ability);
            result.setIsShared(dev.isShare() ? 1 : 0);
            result.setHasAccounts(DHDevice.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(dev.getShareToOthers()) ? 1 : 0);
            result.setDevModelName(dev.getDeviceModelName());
            result.setAlarmLocalCount(dev.getAlarmInChannels());

            // Storage codes are abnormal 0, normal 1, empty 2 and recovering 3, with -1 for a null
            // or unrecognised status.
            int storageState;
            if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(dev.getSdcardStatus())) {
                storageState = 0;
            } else if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(dev.getSdcardStatus())) {
                storageState = 1;
            } else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(dev.getSdcardStatus())) {
                storageState = 2;
            } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(dev.getSdcardStatus())) {
                storageState = 3;
            } else {
                storageState = -1;
            }
            result.setStorageState(storageState);
            result.setWifiSSID(dev.getWifiSsId());
            // Empty text sets 0, but non-numeric text is only logged, so the Device keeps whatever
            // value it already had; the electric field below behaves the same way.
            if (TextUtils.isEmpty(dev.getWifiIntensity())) {
                result.setWifiIntensity(0);
            } else {
                try {
                    result.setWifiIntensity(Integer.parseInt(dev.getWifiIntensity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.setWifiLinkEnable("exist".equalsIgnoreCase(dev.getWifiLinkEnable()) ? 1 : 0);
            if (TextUtils.isEmpty(dev.getElectric())) {
                result.setElectric(0);
            } else {
                try {
                    result.setElectric(Integer.parseInt(dev.getElectric()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.setElectricType(dev.getElectricType());

            // Cover settings come from channel "0" in the device cache; if that channel is not
            // cached, both cover fields stay unset.
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(dev.getDeviceId(), "0");
            if (channel != null) {
                result.setDevCoverMode(DHChannel.CoverMode.custom.name().equalsIgnoreCase(channel.getPicType()) ? 1 : 0);
                result.setDevCoverPath(channel.getPicUrl());
            }

            return result;
        }
    }

    public static Channel convertChannel(DHChannel chl) {
        if (chl == null) {
            return null;
        } else {
            Channel result = new Channel();
            // parseInt throws NumberFormatException for a null or non-numeric channel id, and the
            // exception reaches the caller.
            result.setNum(Integer.parseInt(chl.getChannelId()));
            result.setName(chl.getChannelName());
            result.setDeviceSN(chl.getDeviceId());
            result.setElectricType(chl.getElectricType());
            // Without a cached parent device, the channel is treated as online.
            String onlineState = "online";
            DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(chl.getDeviceId());
            if (dev != null) {
                onlineState = dev.isP2PDevice() ? onlineState : dev.getStatus();
                // For multi-channel devices that are not non-PaaS, the channel's own status
                // replaces the device-level state.
                if (!dev.isNonPaasDevice() && dev.getChannelNum() > 1) {
                    onlineState = chl.getStatus();
                }
            }

            // offline maps to 0 and sleep to 4; online, null or any other text maps to 1.
            result.setOnlineStatus("offline".equalsIgnoreCase(onlineState) ? 0 : ("online".equalsIgnoreCase(onlineState) ? 1 : ("sleep".equalsIgnoreCase(onlineState) ? 4 : 1)));
            // expired maps to 3, using to 2, and anything else to 1.
            result.setCloudState(DHChannel.StorageStatus.expired.name().equalsIgnoreCase(chl.getStorageStrategyStatus()) ? 3 : (DHChannel.StorageStatus.using.name().equalsIgnoreCase(chl.getStorageStrategyStatus()) ? 2 : 1));

            if (NumberUtils.isInteger(chl.getElectric())) {
                result.setElectric(Integer.valueOf(chl.getElectric()));
            }

            result.setWifiLinkEnable("exist".equalsIgnoreCase(chl.getWifiLinkEnable()) ? 1 : 0);

            if (NumberUtils.isInteger(chl.getWifiIntensity())) {
                result.setWifiIntensity(Integer.valueOf(chl.getWifiIntensity()));
            }

            result.setWifiSSID(chl.getWifiSsId());
            String ability = chl.getAbility();
            // When the parent device is not cached, the channel's ability string is used
            // unchanged, without UnsupportLiveShare, PTZ or AudioTalk.
            if (dev != null) {
                String devAbility = dev.getAbility();
                // Channel and device abilities are joined with a comma, and an empty side is
                // skipped. For example "A" and "B" give "A,B,UnsupportLiveShare", and two empty
                // sides give just "UnsupportLiveShare".
                String combined = TextUtils.isEmpty(ability) ? (devAbility == null ? "" : devAbility) : (TextUtils.isEmpty(devAbility) ? ability : ability + "," + devAbility);
                if (!TextUtils.isEmpty(combined)) {
                    ability = combined + ",UnsupportLiveShare";
                } else {
                    ability = combined + "UnsupportLiveShare";
                }

                // Both forms are removed so that the token disappears whether it sits in the
                // middle or at the end; "TimedCruise,UnsupportLiveShare" becomes
                // "UnsupportLiveShare".
                if (!TextUtils.isEmpty(ability) && ability.contains("TimedCruise")) {
                    ability = ability.replace("TimedCruise,", "").replace("TimedCruise", "");
                }

                if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(dev.getAccessType()) || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(dev.getAccessType())) {
                    if (TextUtils.isEmpty(ability)) {
                        ability = "PTZ,AudioTalk";
                    } else {
                        ability = ability + ",PTZ,AudioTalk";
                    }
                }
            }

            result.setAbilityString(ability);
            // Only the status "on" counts as open; null or any other value marks the camera
            // closed.
            result.setCameraClose(DHChannel.CameraStatus.on.name().equalsIgnoreCase(chl.getCameraStatus()) ? 0 : 1);
            String path = chl.getPicUrl();
            // In auto cover mode the path is fetched from the custom provider by device and
            // channel id; otherwise the channel's picture URL is used as is.
            result.setChanCoverPath(DHChannel.CoverMode.auto.name().equalsIgnoreCase(chl.getPicType()) ? ProviderLocator.getDHDeviceCustomProvider().getCoverPath(chl.getDeviceId(), chl.getChannelId()) : path);
            return result;
        }
    }
}
