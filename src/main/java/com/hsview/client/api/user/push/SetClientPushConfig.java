/*
 * Sends appKey, clientPushId, language, sound, timeFormat and an int timezoneOffset. Unlike
 * UpdateClientPushConfig it carries no status or receiveTime, and the reply declares no fields.
 */
package com.hsview.client.api.user.push;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SetClientPushConfig extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String appKey;
        public String clientPushId;
        public String language;
        public String sound;
        public String timeFormat;
        public int timezoneOffset;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
