/*
 * Sends a list of entries, each naming an alarm by alarmId, channelId, deviceId and type, together
 * with a submit string. The reply has no fields.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class SetDeviceMessageUserRecommend extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public List<MsgListElement> msgList = new ArrayList<>();

        public static class MsgListElement {
            /**
             * Typed as String here, whereas the alarm query types hold alarmId as a long, so a
             * value copied over needs converting, e.g. with Long.toString.
             */
            public String alarmId;
            public String channelId;
            public String deviceId;
            public String submit;
            public String type;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
