/*
 * Request sending a device id with content holding an integer channelId; the reply body is empty.
 */
package com.hsview.client.api.transfer.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class RemoteDeviceUnbind extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            /**
             * An int here, defaulting to 0, while MotionDetectSensitiveSet and
             * SpeechInteractionGet keep channelId as a String directly in RequestData.
             */
            public int channelId;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
