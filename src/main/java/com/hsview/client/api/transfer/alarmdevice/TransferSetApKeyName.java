/*
 * Request carrying a device id, accessory id, key id, name and type as flat fields, matching the
 * fields of a TransferGetApKeys key entry; the reply body is empty.
 */
package com.hsview.client.api.transfer.alarmdevice;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class TransferSetApKeyName extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String accessoryId;
        public String deviceId;
        public String keyId;
        public String name;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
