/*
 * Sends deviceId, channelId, msgId and count and receives video message entries. Each entry points
 * to a recording through recordId, recordToken and region, and also holds a single picUrl string,
 * a name, a title and a time.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetVideoMessageList extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public int count;
        public String deviceId;
        public long msgId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<MessagesElement> messages;

        public static class MessagesElement {
            public String channelId;
            public String deviceId;
            public long msgId;
            public String name;
            /**
             * A single URL string here, while the alarm reply types use a List for picUrl.
             */
            public String picUrl;
            /**
             * recordId and region have the same names and types as the RecordsElement fields in
             * DeleteCloudRecordByRecordIds.
             */
            public long recordId;
            public String recordToken;
            public String region;
            public String time;
            public String title;
        }
    }
}
