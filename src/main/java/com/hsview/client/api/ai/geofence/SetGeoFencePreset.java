/*
 * Sends the settings of one preset: the open flag, coordinates, range and remark. The reply body
 * has no fields.
 */
package com.hsview.client.api.ai.geofence;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SetGeoFencePreset extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * A boolean cannot be absent, so this defaults to false if never set.
         */
        public boolean isOpen;
        public String latitude;
        public String longitude;
        public String presetId;
        public String range;
        public String remark;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
