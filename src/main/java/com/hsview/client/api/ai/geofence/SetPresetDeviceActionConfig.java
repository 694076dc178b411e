/*
 * Sends, for one presetId, a list of devices, each with a channelId and a list of actionType and
 * enable pairs. The reply has no fields. Unlike the element type in GetPresetDeviceActionConfig,
 * each device entry here also carries a channelId.
 */
package com.hsview.client.api.ai.geofence;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class SetPresetDeviceActionConfig extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public List<ActionsElement> actions = new ArrayList<>();
        public String presetId;

        public static class ActionsElement {
            public String channelId;
            /**
             * Initialised empty, so actions can be appended to a new element without a null check.
             */
            public List<DevActionElement> devAction = new ArrayList<>();
            public String deviceId;

            public static class DevActionElement {
                public String actionType;
                /**
                 * A primitive, so an entry added without setting this reads false.
                 */
                public boolean enable;
            }
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
