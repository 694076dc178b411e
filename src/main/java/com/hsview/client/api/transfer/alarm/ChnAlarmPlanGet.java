/*
 * Requests one device channel's alarm plan. The response lists rules with begin time, end time and
 * period strings, the same rule shape AlarmPlanSet sends per channel.
 */
package com.hsview.client.api.transfer.alarm;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class ChnAlarmPlanGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until assigned.
         */
        public List<RulesElement> rules;

        public static class RulesElement {
            public String beginTime;
            public String endTime;
            public String period;
        }
    }
}
