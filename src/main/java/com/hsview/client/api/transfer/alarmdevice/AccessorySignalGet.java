/*
 * Request sending a device id and a list of accessory ids; the reply returns a list of signal
 * entries, each pairing an accessory id with an integer intensity.
 */
package com.hsview.client.api.transfer.alarmdevice;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class AccessorySignalGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            /**
             * Empty ArrayList by default, so ids can be added directly without creating a list
             * first.
             */
            public List<String> accessoryId = new ArrayList<>();
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<SignalElement> signal;

        public static class SignalElement {
            public String accessoryId;
            public int intensity;
        }
    }
}
