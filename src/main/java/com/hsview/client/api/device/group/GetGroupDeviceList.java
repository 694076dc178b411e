/*
 * Lists the devices of one group. The request's bindId, groupId and limit are primitives, and each
 * reply element carries its own bindId beside the deviceId and string lists of channels and ap
 * entries.
 */
package com.hsview.client.api.device.group;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetGroupDeviceList extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Primitives stay 0 when unset, so an omitted bindId cannot be told apart from 0.
         */
        public long bindId;
        public long groupId;
        public int limit;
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
            public List<String> apList;
            public long bindId;
            public List<String> channelList;
            public String deviceId;
        }
    }
}
