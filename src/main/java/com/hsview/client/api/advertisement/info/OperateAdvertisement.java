/*
 * POSTs advertisementId and operation as JSON to /advertisement/info/operateAdvertisement; the
 * answer's data has no fields, so only its result code tells success.
 */
package com.hsview.client.api.advertisement.info;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class OperateAdvertisement extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public long advertisementId;
        public String operation;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
