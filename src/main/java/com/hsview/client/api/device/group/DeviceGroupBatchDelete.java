/*
 * Deletes several device groups in one call. Their ids go in a list of Long despite the singular
 * field name, and the reply has no data fields.
 */
package com.hsview.client.api.device.group;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupBatchDelete extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Boxed Long elements, so the list can hold a null entry; it starts empty.
         */
        public List<Long> groupId = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
