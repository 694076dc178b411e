/*
 * Deletes the alarm messages of one channel on a device, chosen by a list of alarm ids. The reply
 * has no fields.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeleteDeviceAlarmMessage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts as an empty list of boxed Long ids, so add() works on a fresh request.
         */
        public List<Long> alarmIds = new ArrayList<>();
        public String channelId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
