/*
 * Looks up settings by appKey and clientPushId. The reply returns language, sound, timeFormat, an
 * int status, an int timezoneOffset and a receiveTime list of Strings, which stays null unless
 * assigned.
 */
package com.hsview.client.api.user.push;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetClientPushConfig extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String appKey;
        public String clientPushId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String language;
        public List<String> receiveTime;
        public String sound;
        public int status;
        public String timeFormat;
        public int timezoneOffset;
    }
}
