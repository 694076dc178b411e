/*
 * Request carrying a device id, a channel id and two integer settings, sensitive and threshold,
 * nested in content; the reply body has no fields.
 */
package com.hsview.client.api.transfer.alarm;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class MotionDetectSensitiveSet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            /**
             * If left unset, this int and threshold stay 0, which looks the same as a deliberate
             * 0.
             */
            public int sensitive;
            public int threshold;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
