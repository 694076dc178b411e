/*
 * Writes an AP's plan through /ag/operate/setApPlan: area type, delay setting and the time rules,
 * mirroring what GetApPlan reads.
 */
package com.hsview.client.api.ag.operate;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class SetApPlan extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String defenceAreaType;
        public String deviceId;
        public String enableDelay;
        /**
         * Starts as an empty list, so the body always holds a rules array, [] when nothing is
         * added.
         */
        public List<RulesElement> rules = new ArrayList<>();

        public static class RulesElement {
            public String beginTime;
            public String endTime;
            public String period;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
