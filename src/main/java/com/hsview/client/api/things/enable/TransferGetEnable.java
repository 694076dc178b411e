/*
 * Names a device channel and a type. The response returns enable as a string, not a boolean, so no
 * boolean conversion happens here.
 */
package com.hsview.client.api.things.enable;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class TransferGetEnable extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String enable;
    }
}
