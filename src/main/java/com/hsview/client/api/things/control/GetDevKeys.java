/*
 * Requests a device's keys. The response lists each key with its id, name, type and two boolean
 * flags.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetDevKeys extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until assigned; in each KeysElement, bHijackAlarm and bManager default to false if
         * they are never set.
         */
        public List<KeysElement> keys;

        public static class KeysElement {
            public boolean bHijackAlarm;
            public boolean bManager;
            public String keyId;
            public String name;
            public String type;
        }
    }
}
