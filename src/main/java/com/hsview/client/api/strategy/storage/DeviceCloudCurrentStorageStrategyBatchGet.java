/*
 * Reads the current cloud storage strategy for many device channels in one call. The request lists
 * device and channel pairs, and the response returns one status entry per pair.
 */
package com.hsview.client.api.strategy.storage;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceCloudCurrentStorageStrategyBatchGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty; add one element per device and channel pair.
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();

        public static class DeviceListElement {
            public String channelId;
            public String deviceId;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until assigned, with entries keyed again by deviceId and channelId so they can be
         * matched to the request.
         */
        public List<DeviceStoragesElement> deviceStorages;

        public static class DeviceStoragesElement {
            public String channelId;
            public String deviceId;
            /**
             * All status and expiry values are Strings.
             */
            public String recordSwitchStatus;
            public String storageStrategyExpireTime;
            public String storageStrategyStatus;
        }
    }
}
