/*
 * The request's content holds per-channel alarm rules for a device, each rule being a begin time,
 * end time and period string. The response data class is empty.
 */
package com.hsview.client.api.transfer.alarm;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class AlarmPlanSet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            public List<ChannelsElement> channels = new ArrayList<>();

            public static class ChannelsElement {
                /**
                 * A boxed Integer, so a channel left unset stays null rather than 0, unlike the
                 * int channel ids in other requests.
                 */
                public Integer channelId;
                /**
                 * Each channel starts with an empty rule list that is ready for appending.
                 */
                public List<RulesElement> rules = new ArrayList<>();

                public static class RulesElement {
                    public String beginTime;
                    public String endTime;
                    public String period;
                }
            }
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
