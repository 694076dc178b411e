package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * Cloud storage state of channels, converted from the server reply by JSON, so the field names
 * are those of the reply.
 */
public class CloudStateInfo {

    private List<DeviceStoragesBean> deviceStorages;

    public List<DeviceStoragesBean> getDeviceStorages() {
        return deviceStorages;
    }

    public static class DeviceStoragesBean {
        private String deviceId;
        private String channelId;
        private String storageStrategyStatus;
        private String storageStrategyExpireTime;
        public String getDeviceId() {
            return deviceId;
        }
        public String getChannelId() {
            return channelId;
        }
        public String getStorageStrategyStatus() {
            return storageStrategyStatus;
        }
        public String getStorageStrategyExpireTime() {
            return storageStrategyExpireTime;
        }
    }
}
