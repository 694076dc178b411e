/*
 * Queries the alarm messages of one channel on a device, bounded by begin and end alarm ids and by
 * a begin and end time, together with a count. Each alarm carries text and media fields, plus a
 * nested detect list of type and result pairs.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetDeviceAlarmMessage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Ids and count are primitives that default to 0, so an unset bound cannot be told apart
         * from an explicit 0.
         */
        public long beginAlarmId;
        public String beginTime;
        public String channelId;
        public int count;
        public String deviceId;
        public long endAlarmId;
        public String endTime;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<AlarmsElement> alarms;

        public static class AlarmsElement {
            public long alarmId;
            /**
             * Not initialised, so it stays null if the reply gives no detect data for the alarm.
             */
            public List<DetectElement> detect;
            public boolean hasLinkage;
            public String labelType;
            /**
             * The name is kept as spelled. It holds a string, not a parsed time.
             */
            public String lrecordStopTime;
            public List<String> picUrl;
            public String remark;
            public String subType;
            public String thumbUrl;
            public String time;
            public String title;
            public String token;
            public String type;

            public static class DetectElement {
                public String result;
                public String type;
            }
        }
    }
}
