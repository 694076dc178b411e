/*
 * Pairs a request whose content lists channel numbers with a Response whose ResponseData mirrors,
 * per channel, the same plan shape that CruiseConfig sends: plans with collection entries and time
 * spans.
 */
package com.hsview.client.api.transfer.media;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class CruiseQuery extends HsviewRequest {
    /**
     * Built eagerly with an empty channels list, so integers can be added to it before the request
     * is used.
     */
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
        /**
         * Unlike the request side, none of the reply lists has an initializer, so each stays null
         * unless something assigns it; check before iterating.
         */
        public List<ChannelsElement> channels;

        public static class ChannelsElement {
            public List<CruisePlanElement> cruisePlan;

            public static class CruisePlanElement {
                public List<CollectionElement> collection;
                public String cruiseName;
                public String cruisePath;
                public List<CruisesElement> cruises;
                public String mode;

                public static class CollectionElement {
                    public String name;
                    public int stayTime;
                }

                public static class CruisesElement {
                    public String beginTime;
                    public String endTime;
                    public String period;
                }
            }
        }
    }
}
