/*
 * Sends {"enable": ...} to /advertisement/message/setSwitch; the answer's data has no fields, so
 * only the result code matters.
 */
package com.hsview.client.api.advertisement.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SetSwitch extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String enable;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
