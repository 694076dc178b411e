/*
 * Sends an alarmId with its apId and deviceId and receives a list of linked entries. Each entry
 * carries its own deviceId and channelId, plus picture URLs, a thumbnail URL, a token, a name, a
 * type and a time.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetApLinkageMessage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public long alarmId;
        public String apId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<AlarmsElement> alarms;

        public static class AlarmsElement {
            public long alarmId;
            public String channelId;
            public String deviceId;
            public String name;
            /**
             * A list of URLs, whereas thumbUrl is a single string.
             */
            public List<String> picUrl;
            public String thumbUrl;
            public String time;
            public String token;
            public String type;
        }
    }
}
