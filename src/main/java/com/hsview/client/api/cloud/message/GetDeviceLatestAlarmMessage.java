/*
 * Sends the same request shape as GetDeviceAlarmMessageByLimit. In the reply, each AP or channel
 * entry is one flat record holding its alarm fields and an int unread, not a group that holds an
 * alarm list.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceLatestAlarmMessage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty. Each added entry comes with empty apIds and channelIds lists.
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();

        public static class DeviceListElement {
            public List<String> apIds = new ArrayList<>();
            public List<String> channelIds = new ArrayList<>();
            public String deviceId;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<AlarmListElement> alarmList;

        public static class AlarmListElement {
            public List<ApAlarmsElement> apAlarms;
            public List<ChnAlarmsElement> chnAlarms;
            public String deviceId;

            public static class ApAlarmsElement {
                public long alarmId;
                public String apId;
                /**
                 * apType appears only on the AP entry. Channel entries carry media fields such as
                 * picUrl and token instead.
                 */
                public String apType;
                public boolean hasLinkage;
                public String name;
                public String time;
                public String title;
                public String type;
                /**
                 * A primitive int, so it reads 0 when unset.
                 */
                public int unread;
            }

            public static class ChnAlarmsElement {
                public long alarmId;
                public String channelId;
                public String lrecordStopTime;
                public String name;
                public List<String> picUrl;
                public String remark;
                public String thumbUrl;
                public String time;
                public String title;
                public String token;
                public String type;
                public int unread;
            }
        }
    }
}
