/*
 * Links one device channel to another, with the source given by deviceId and channelId and the
 * target by linkDeviceId and linkChannelId, plus an int hasPreset. The reply has no data fields.
 */
package com.hsview.client.api.device.linkage;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class DeviceLinkageSet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * An int rather than a boolean; it stays 0 when unset.
         */
        public int hasPreset;
        public String linkChannelId;
        public String linkDeviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
