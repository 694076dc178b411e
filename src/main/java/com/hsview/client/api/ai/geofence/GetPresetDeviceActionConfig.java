/*
 * Sends a list of preset ids and receives, for each preset, its location fields, open flag, remark
 * and a per-device list of actionType and enable pairs. The request body is created up front, so
 * callers can fill presetId directly. The response tree is not initialised, so data and its nested
 * lists stay null until a reply fills them.
 */
package com.hsview.client.api.ai.geofence;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class GetPresetDeviceActionConfig extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts as an empty list, so ids can be added without a null check.
         */
        public List<String> presetId = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<PresetInfoElement> presetInfo;

        public static class PresetInfoElement {
            public List<ActionsElement> actions;
            /**
             * A primitive, so it reads false when never set.
             */
            public boolean isOpen;
            public String lastAction;
            /**
             * Coordinates and range are kept as strings, and nothing here parses them as numbers.
             */
            public String latitude;
            public String longitude;
            public String presetId;
            public String presetName;
            public String range;
            public String remark;

            public static class ActionsElement {
                public List<DevActionElement> devAction;
                public String deviceId;

                public static class DevActionElement {
                    public String actionType;
                    public boolean enable;
                }
            }
        }
    }
}
