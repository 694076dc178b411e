/*
 * Request sending a device id and a channel id; the reply holds one integer, enable.
 */
package com.hsview.client.api.transfer.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SpeechInteractionGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * An int rather than a boolean, so it can hold values other than 0 and 1.
         */
        public int enable;
    }
}
