/*
 * Fetches what is known about a device before binding it. The request may be keyed by device id,
 * model code, model name or IMEI. The response reports existence, bind status, model details and
 * wifi setup modes.
 */
package com.hsview.client.api.device.manager;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class UserDeviceInfoToBindGet extends HsviewRequest {
    public RequestData data = new RequestData();

    /**
     * Every request field is an optional String, and nothing here checks that at least one is set.
     */
    public static class RequestData {
        public String deviceCodeModel;
        public String deviceId;
        public String deviceModelName;
        public String imeiCode;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String ability;
        public String accessType;
        public String bindStatus;
        public String brand;
        public String catalog;
        public String channelNum;
        /**
         * deviceExist and bindStatus are Strings rather than booleans, so callers compare text
         * values.
         */
        public String deviceExist;
        public String deviceModel;
        public String family;
        public String modelName;
        public String port;
        public String status;
        public String type;
        public String userAccount;
        public String watchSetupVideoUrl;
        public String wifiConfigMode;
        public String wifiTransferMode;
    }
}
