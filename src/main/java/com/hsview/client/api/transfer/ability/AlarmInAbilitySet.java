/*
 * The request's content holds channel entries, each a channel id with an enable string, in the
 * same shape AlarmInAbilityGet returns. The response data class is empty.
 */
package com.hsview.client.api.transfer.ability;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class AlarmInAbilitySet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            /**
             * Starts empty; an added element whose channelId is never set stays 0, because it is a
             * primitive int.
             */
            public List<ChannelsElement> channels = new ArrayList<>();

            public static class ChannelsElement {
                public int channelId;
                public String enable;
            }
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
