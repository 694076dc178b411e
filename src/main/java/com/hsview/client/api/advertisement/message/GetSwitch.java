/*
 * Reads the switch: an empty {} body goes to /advertisement/message/getSwitch, and the answer's
 * enable string lands in Response.data.
 */
package com.hsview.client.api.advertisement.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetSwitch extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String enable;
    }
}
