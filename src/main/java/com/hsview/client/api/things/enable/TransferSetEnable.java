/*
 * Sets the enable string for a given type on a device channel, with the same fields
 * TransferGetEnable uses plus enable. The response data class is empty.
 */
package com.hsview.client.api.things.enable;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class TransferSetEnable extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String enable;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
