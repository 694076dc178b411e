/*
 * Sends a list of preset and action pairs to be carried out. The reply body declares no fields.
 */
package com.hsview.client.api.ai.geofence;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class ImplementPresetAction extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty. Each element pairs one presetId with one actionType string.
         */
        public List<PresetActionElement> presetAction = new ArrayList<>();

        public static class PresetActionElement {
            public String actionType;
            public String presetId;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
