/*
 * Request sending only a device id; the reply holds a string index and a list of index and mode
 * string pairs, shaped like LightTimeGet with mode in place of time.
 */
package com.hsview.client.api.transfer.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class SearchLightWorkModeGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String index;
        /**
         * No default list, so null until assigned.
         */
        public List<ValuesElement> values;

        public static class ValuesElement {
            public String index;
            public String mode;
        }
    }
}
