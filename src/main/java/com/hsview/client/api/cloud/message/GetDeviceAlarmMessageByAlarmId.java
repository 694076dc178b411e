/*
 * Fetches one alarm of a device channel by alarmId and type. The reply holds a single Alarm object
 * rather than a list. Alarm has every field of the element in GetDeviceAlarmMessage except
 * hasLinkage and token.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetDeviceAlarmMessageByAlarmId extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public long alarmId;
        public String channelId;
        public String deviceId;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until a reply fills it, so check it before reading fields.
         */
        public Alarm alarm;

        public static class Alarm {
            public long alarmId;
            public List<DetectElement> detect;
            public String labelType;
            public String lrecordStopTime;
            public List<String> picUrl;
            public String remark;
            public String subType;
            public String thumbUrl;
            public String time;
            public String title;
            public String type;

            /**
             * A separate nested type with the same two fields as the DetectElement in
             * GetDeviceAlarmMessage, so the two cannot be used in place of each other in Java.
             */
            public static class DetectElement {
                public String result;
                public String type;
            }
        }
    }
}
