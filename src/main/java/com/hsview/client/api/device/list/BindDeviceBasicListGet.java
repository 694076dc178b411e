/*
 * Fetches a basic list of devices and takes no request parameters. Each element gives the
 * deviceId, name, catalog, accessType and channelNum, all as strings.
 */
package com.hsview.client.api.device.list;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class BindDeviceBasicListGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until assigned.
         */
        public List<DeviceListElement> deviceList;

        public static class DeviceListElement {
            public String accessType;
            public String catalog;
            /**
             * A String, so parse it before using it as a count.
             */
            public String channelNum;
            public String deviceId;
            public String name;
        }
    }
}
