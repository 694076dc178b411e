/*
 * Sets enable values for the abilities of one device, both device-wide and per channel. Each
 * device entry pairs a type with an enable string, and each channel entry holds a channelId and
 * its own list of such pairs. The reply has no data fields.
 */
package com.hsview.client.api.device.ability;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class AbilityEnableConfig extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Both lists start empty, so callers can add entries at once; a side with no entries stays
         * an empty list, not null.
         */
        public List<ChannelsElement> channels = new ArrayList<>();
        public List<DeviceElement> device = new ArrayList<>();
        public String deviceId;

        public static class ChannelsElement {
            /**
             * Primitive int, so an unset channel id reads as channel 0.
             */
            public int channelId;
            public List<DetailElement> detail = new ArrayList<>();

            public static class DetailElement {
                /**
                 * A String rather than a boolean; its accepted values are not checked here.
                 */
                public String enable;
                public String type;
            }
        }

        public static class DeviceElement {
            public String enable;
            public String type;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
