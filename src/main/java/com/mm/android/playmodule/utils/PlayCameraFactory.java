/*
 * Builds the playback descriptors handed to the video view: cloud-record and device-record cameras
 * from a RecordInfo, and live LCChannel objects from cached channel and device data. Each create
 * method constructs a camera and may stamp a share status on it. It then passes the camera with a
 * start offset to a fill method that copies the record fields and picks credentials. Credentials
 * depend on the device cache, the device's "TCM" ability, the record's encrypt mode and
 * isEasy4ipMode(), which hides or replaces device passwords.
 */
package com.mm.android.playmodule.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

public class PlayCameraFactory
{

    /**
     * 
     * ClassName : PlayCameraFactory.java
     * Description : 创建云存储视频信息.
     * @param info info
     * @return CloudRecordCamera
     */
    public static CloudRecordCamera createCloudRecordCamera(RecordInfo info)
    {
        // The channel index is a string parsed with Integer.valueOf, so a non-numeric index throws
        // NumberFormatException.
        CloudRecordCamera camera = new CloudRecordCamera(info.getDeviceSnCode(), Integer.valueOf(info.getChannelIndex())
                .intValue());

        // An offset of 0 means playback starts at the beginning of the record.
        camera = fillCloudRecordCamera(camera, info, 0);
        return camera;
    }

    /**
     * 
     * ClassName : PlayCameraFactory.java
     * Description : 创建共享云存储视频信息.
     * @param info info
     * @return CloudRecordCamera
     */
    public static CloudRecordCamera createSharedCloudRecordCamera(RecordInfo info, long currentOffset, String shareStatus)
    {
        // The share status is set before filling; fillCloudRecordCamera does not touch it.
        CloudRecordCamera camera = new CloudRecordCamera(info.getDeviceSnCode(), Integer.valueOf(info.getChannelIndex()));

        camera.setShareState(shareStatus);

        camera = fillCloudRecordCamera(camera, info, currentOffset);
        return camera;
    }

    private static CloudRecordCamera fillCloudRecordCamera(CloudRecordCamera camera, RecordInfo info, long currentOffset)
    {
        // Cloud records are always marked encrypted with HLS type 5, whatever the record itself
        // says.
        camera.setEncrypt(true);
        camera.setHlsType(5);
        camera.setRecordId(info.getId());
        camera.setRegion(info.getRegion());
        camera.setRecordPath(info.getCloudUrl());
        int startTime = 0;
        LogUtils.debug("getCloudRecordCamera", "addRecordCamera: startTime" + (currentOffset - info.getStartTime()));
        // currentOffset and the record start are in milliseconds, and the result is seconds into
        // the record. The difference is cast to int before dividing: an offset of 5,030,000 and a
        // start of 5,000,000 give 30,000 / 1000 = 30.
        startTime = currentOffset == 0 ? 0 : (int) (currentOffset - info.getStartTime()) / 1000;
        camera.setStartTime(startTime);
        camera.setRecordType(info.getRecordEventType());
        camera.setRecordEndTime(info.getEndTime());
        camera.setRecordStartTime(info.getStartTime());

        // When true, stored device passwords are replaced by "" or by the serial number instead of
        // being decrypted.
        boolean bHideDevPassword = ProviderLocator.getPortalModuleProvider().isEasy4ipMode();
        DHDevice dhDevice = ProviderLocator.getDeviceCacheProvider().getDevice(info.getDeviceSnCode());
        // Without a cached device, no password is set and the TCM flag keeps the camera's default.
        if(dhDevice != null)
        {
            camera.setSupportTCM(dhDevice.hasAbility("TCM"));

            if(camera.isSupportTCM())
            {
                // The stored username and password are decrypted with the device id.
                camera.setDeviceUsername(SecureStringUtils.decryptAes(dhDevice.getDeviceUsername(), dhDevice.getDeviceId()));
                // A password from the device provider wins. The stored one is decrypted only when
                // that password is empty and passwords are not hidden.
                String password = ProviderLocator.getDeviceProvider().getDevicePassword(info.getDeviceSnCode());
                if(TextUtils.isEmpty(password))
                {
                   password = bHideDevPassword ? "" : SecureStringUtils.decryptAes(dhDevice.getDevicePassword(), dhDevice.getDeviceId());
                }
                camera.setPassword(password);
            }
            else if(info.getEncryptMode() == 1)
            {
                String password = ProviderLocator.getDeviceProvider().getDevicePassword(info.getDeviceSnCode());
                camera.setPassword(TextUtils.isEmpty(password) ? bHideDevPassword ? "" : info.getDeviceSnCode() : password);
            } else if(info.getEncryptMode() == 0){
                camera.setPassword(info.getDeviceSnCode());
            }       	
        }

        return camera;
    }

    /**
     * 
     * ClassName : PlayCameraFactory.java
     * Description : 创建本地存储视频信息.
     * @param info info
     * @return DevRecordCamera
     */
    public static DevRecordCamera createDevRecordCamera(RecordInfo info)
    {
        DevRecordCamera camera = new DevRecordCamera();
        camera = fillDevRecordCamera(camera, info, 0);
        return camera;
    }

    /**
     * 
     * ClassName : PlayCameraFactory.java
     * Description : 创建共享本地存储视频信息.
     * @param info info
     * @return DevRecordCamera
     */
    public static DevRecordCamera createSharedDevRecordCamera(RecordInfo info, long currentOffset, String shareStatus)
    {
        // Shared form: timeOffset replaces the record start time and gives a non-zero playback
        // offset.
        DevRecordCamera camera = new DevRecordCamera();
        camera.setShareState(shareStatus);
        camera = fillDevRecordCamera(camera, info, currentOffset);
        return camera;
    }

    private static DevRecordCamera fillDevRecordCamera(DevRecordCamera camera, RecordInfo info, long timeOffset)
    {
        boolean isEasy4IpDev = false;
        DHDevice device = null;
        try
        {
            // A device missing from the cache makes getAccessType throw, which lands in the catch
            // with device null and isEasy4IpDev false. The null-checked fallbacks below cover that
            // case.
            device = ProviderLocator.getDeviceCacheProvider().getDevice(info.getDeviceSnCode());
            String accessType = device.getAccessType();
            if(DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(accessType) || DHDevice.AccessType.P2P.name().equalsIgnoreCase(accessType) || DHDevice.AccessType.Lorreno.name().equalsIgnoreCase(accessType))
            {
                isEasy4IpDev = true;
            }
        }
        catch(Exception e)
        {
            // device unavailable: isEasy4IpDev stays false
        }
        // An empty ability string when no device was found.
        camera.setAbilitySupport(device != null ? device.getAbility() : "");
        camera.setDeviceSn(info.getDeviceSnCode());
        camera.setChannelId(Integer.valueOf(info.getChannelIndex()));
        camera.setFileName(info.getFileName());
        // startTime is absolute, either the record start or the given offset in milliseconds.
        // offsetTime below is seconds from the record start, computed the same way as the cloud
        // start time.
        camera.setStartTime(timeOffset == 0 ? info.getStartTime() : timeOffset);
        camera.setEndTime(info.getEndTime());
        camera.setNonPassDevice(isEasy4IpDev);
        camera.setEncrypt(true);
        // Default password, replaced by the serial number only when isEasy4ipMode() is true.
        camera.setPassword("");
        camera.setRecordEndTime(info.getEndTime());
        camera.setRecordStartTime(info.getStartTime());
        camera.setStreamType(info.getStreamType());
        camera.setOffsetTime(timeOffset == 0 ? 0 : (int) (timeOffset - info.getStartTime()) / 1000);
        boolean isMustEasy4IP = ProviderLocator.getPortalModuleProvider().isEasy4ipMode();
        // In that mode the platform and all credentials come from the RecordInfo. Otherwise
        // username and pwd are decrypted from the cached device with its id, using "" inputs when
        // no device was found.
        if(isMustEasy4IP)
        {
            camera.setPlat(info.getDevPlatform());
            camera.setUsername(info.getUsername());
            camera.setPwd(info.getPassword());
            camera.setPassword(info.getDeviceSnCode());
            camera.setStreamType(info.getStreamType());
            camera.setRecordEventType(info.getRecordEventType());
            camera.setEasy4ip(true);
        }
        else
        {
            camera.setUsername(SecureStringUtils.decryptAes(device != null ? device.getDeviceUsername() : "",
                    device != null ? device.getDeviceId() : ""));
            camera.setPwd(SecureStringUtils.decryptAes(device != null ? device.getDevicePassword() : "",
                    device != null ? device.getDeviceId() : ""));
        }

        // TLS defaults to off, and the stream entry address stays unset when the device is
        // missing.
        boolean enableTLS = device != null && device.isTlsEnable();
        camera.setTlsEnable(enableTLS);
        if(device != null)
        {
            camera.setStreamEntryAddr(device.getStreamEntryAddr());
        }
        return camera;
    }

    /**
     * 
     * Description : 创建LCChannel.
     * @param lcDevice lcDevice
     * @param dhChannel dhChannel
     * @param dhDevice dhDevice
     * @return LCChannel
     */
    public static LCChannel createLCChannel(@NonNull LCDevice lcDevice, @NonNull DHChannel dhChannel, @NonNull DHDevice dhDevice)
    {
        // The channel id comes from getChannelIdInterValue and the media definition from
        // PlayModuleUtils, chosen by channel and device brand. The parameters are annotated
        // non-null and are not checked.
        LCChannel lcChannel = new LCChannel(lcDevice, dhChannel.getChannelIdInterValue(), PlayModuleUtils.getMediaDefinition(dhChannel, dhDevice.getBrand()), dhChannel.getShareStatus(), dhDevice.getAbility());
        
        // Only the Easy4IP and P2P access types count as P2P here, while fillDevRecordCamera also
        // counts Lorreno. The non-pass flag here comes from isNonPaasDevice(), not from the
        // access type.
        lcChannel.isP2PDevice(DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(dhDevice.getAccessType()) || DHDevice.AccessType.P2P.name().equalsIgnoreCase(dhDevice.getAccessType()));
        lcChannel.setTlsEnable(dhDevice.isTlsEnable());
        lcChannel.setStreamEntryAddr(dhDevice.getStreamEntryAddr());
        lcChannel.setNonPassDevice(dhDevice.isNonPaasDevice());
        return lcChannel;
    }
}
