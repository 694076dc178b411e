/*
 * Reads per-channel time rules. The request lists channel numbers in an initially empty list. Each
 * reply channel carries its channelId with a list of rules, each holding a beginTime, endTime and
 * period String.
 */
package com.hsview.client.api.transfer.record;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class LocalRecordPlanGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            public List<Integer> channels = new ArrayList<>();
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<ChannelsElement> channels;

        public static class ChannelsElement {
            /**
             * Primitive int here, unlike the boxed Integer in LocalRecordPlanSet, so a value never
             * assigned reads as 0.
             */
            public int channelId;
            public List<RulesElement> rules;

            public static class RulesElement {
                public String beginTime;
                public String endTime;
                public String period;
            }
        }
    }
}
