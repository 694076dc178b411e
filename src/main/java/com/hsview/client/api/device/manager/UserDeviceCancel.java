/*
 * Cancels a user's device. Beside the two cloud-delete flags it adds a validCode, which
 * UserDeviceUnbind's request lacks. The response declares no data fields.
 */
package com.hsview.client.api.device.manager;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class UserDeviceCancel extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * String flags with no default; they stay null unless set.
         */
        public String deleteCloudAlarms;
        public String deleteCloudRecords;
        public String deviceId;
        public String validCode;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
