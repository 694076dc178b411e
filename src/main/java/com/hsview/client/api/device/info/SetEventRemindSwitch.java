/*
 * Writes the remind switch for a device and type. The reply has no data fields.
 */
package com.hsview.client.api.device.info;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SetEventRemindSwitch extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Primitive boolean, so leaving it unset cannot be told apart from an explicit false.
         */
        public boolean enable;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
