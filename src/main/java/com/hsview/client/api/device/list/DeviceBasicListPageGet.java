/*
 * Lists devices by bindId, limit, type and needApInfo. Each reply element adds channel and ap
 * sublists to its bindId, catalog, model and name fields.
 */
package com.hsview.client.api.device.list;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class DeviceBasicListPageGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Primitive long and int that stay 0 when unset.
         */
        public long bindId;
        public int limit;
        /**
         * A String rather than a boolean.
         */
        public String needApInfo;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<DeviceListElement> deviceList;

        public static class DeviceListElement {
            public List<AplistElement> aplist;
            public long bindId;
            public String catalog;
            /**
             * Held as a String, not a number.
             */
            public String channelNum;
            public List<ChannelsElement> channels;
            public String deviceId;
            public String deviceModel;
            public String deviceModelName;
            public String deviceName;

            public static class AplistElement {
                public String apId;
                public String apName;
            }

            /**
             * Each channel here is only an id and name pair.
             */
            public static class ChannelsElement {
                public String channelId;
                public String channelName;
            }
        }
    }
}
