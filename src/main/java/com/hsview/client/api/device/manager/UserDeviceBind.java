/*
 * Binds a device to the current user. The request carries identifiers, credentials, a code, a key
 * and a location. The response reports bind status, the device name, record retention and stream
 * details.
 */
package com.hsview.client.api.device.manager;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class UserDeviceBind extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String code;
        public String deviceId;
        public String deviceKey;
        public String devicePassword;
        public String deviceUsername;
        public String imeiCode;
        /**
         * Latitude and longitude are Strings, so any numeric formatting is left to the caller.
         */
        public String latitude;
        public String longitude;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    /**
     * Every response value, including recordSaveDays, is a String and is null until assigned.
     */
    public static class ResponseData {
        public String bindStatus;
        public String deviceName;
        public String recordSaveDays;
        public String seviceTime;
        public String streamType;
        public String userAccount;
    }
}
