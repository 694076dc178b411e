/*
 * Request sending a device id, a channel id and an integer enable as flat fields, with no content
 * wrapper; the reply body is empty.
 */
package com.hsview.client.api.transfer.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SpeechInteractionSet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Defaults to 0 if not set.
         */
        public int enable;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
