/*
 * Reads a device's current version and upgrade availability by deviceId. The response nests the
 * candidate package in UpgradeInfo.
 */
package com.hsview.client.api.device.manager;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class DeviceVersionGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * A primitive boolean, so it reads false on a fresh object. upgradeInfo stays null until
         * assigned, so check it before reading packageUrl.
         */
        public boolean canBeUpgrade;
        public UpgradeInfo upgradeInfo;
        public String version;

        public static class UpgradeInfo {
            public String description;
            public String packageUrl;
            public String version;
        }
    }
}
