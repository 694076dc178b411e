/*
 * Queries the alarm messages of one apId on a device, bounded by begin and end alarm ids and by a
 * begin and end time, together with a count. Each returned alarm carries its id, type, subType,
 * title, remark, times and two flags.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetApAlarmMessage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        /**
         * The long and int fields default to 0 when not set, so none of these bounds can be left
         * absent: an unset one is just 0.
         */
        public long beginAlarmId;
        public String beginTime;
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
             * Both flags are primitives and read false unless the reply sets them.
             */
            public boolean hasLinkage;
            public boolean isStopSosAlarm;
            public String remark;
            public String serverTime;
            public String subType;
            public String time;
            public String title;
            public String type;
        }
    }
}
