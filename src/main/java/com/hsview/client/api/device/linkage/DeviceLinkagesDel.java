/*
 * Removes linkages from one device channel to the listed targets. Each entry gives the linked
 * device and channel ids, and the reply has no data fields.
 */
package com.hsview.client.api.device.linkage;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceLinkagesDel extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Starts empty; it holds one entry per target to remove.
         */
        public List<LinkagesElement> linkages = new ArrayList<>();

        public static class LinkagesElement {
            public String linkChannelId;
            public String linkDeviceId;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
