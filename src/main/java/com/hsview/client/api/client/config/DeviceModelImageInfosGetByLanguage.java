/*
 * Requests, for one language, a two-level catalogue: device types, each listing model names with
 * an image URI. The reply also carries one updateTime for the whole catalogue.
 */
package com.hsview.client.api.client.config;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class DeviceModelImageInfosGetByLanguage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String language;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<DeviceTypeConfigsElement> deviceTypeConfigs;
        /**
         * Has the same string type as the updateTime sent by DeviceModelImageInfosCheck, so it can
         * be stored and passed there unchanged.
         */
        public String updateTime;

        public static class DeviceTypeConfigsElement {
            public String deviceType;
            public List<DevicesElement> devices;

            public static class DevicesElement {
                /**
                 * Kept as a plain string and not parsed into a URI object here.
                 */
                public String deviceImageURI;
                public String deviceModelName;
            }
        }
    }
}
